/*
 * Parses history homework JSON into material items with sub-images, micro-lesson entries, or the
 * embedded question JSON text. Each method reads the root with JSONTokener and casts it to
 * JSONObject, so a root that is not an object throws and is caught. Items go into the caller's
 * list as they are built, so a failure midway keeps earlier items.
 */
package com.iflytek.commonlibrary.jsonutils;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类描述：历次作业json解析类
 */
public class HistoryJsonParse {
    /**
     * Reads the array named by columnname; if it is missing the loop throws and nothing is added.
     * islan selects which base URL from UrlFactory prefixes the built image paths.
     */
    public static void parsePics(List<MaterialInfoItem> infos, String json, String columnname, boolean islan) {
        JSONTokener tokener = new JSONTokener(json);
        JSONObject jsonObj;
        MaterialInfoItem info;
        ImageItemInfo item;
        String materialid;
        String path;
        String dir;
        int uploadid;
        int count;
        JSONObject itemObj;
        try {
            jsonObj = (JSONObject) tokener.nextValue();
            JSONArray columnArray = jsonObj.optJSONArray(columnname);
            for (int i = 0; i < columnArray.length(); i++) {
                itemObj = columnArray.optJSONObject(i);
                info = new MaterialInfoItem();
                // Added before its fields are set, so an item that fails partway stays in the list
                // half filled.
                infos.add(info);
                materialid = itemObj.optString("materialid", "");
                path = itemObj.optString("path", "");
                dir = itemObj.optString("dir", "");
                uploadid = itemObj.optInt("uploadid", 0);
                count = itemObj.optInt("count", 0);
                // No default given, so a missing "sourcetype" reads as 0.
                int sourcetype = itemObj.optInt("sourcetype");
                int doctype = itemObj.optInt("doctype", 0);

                info.setConvertstatus(itemObj.optString("convertstatus"));
                info.setDownloadurl(itemObj.optString("downloadurl"));
                info.docext = itemObj.optString("docext");

                info.setDir(dir);
                info.setId(materialid);
                info.setSubCount(count);

                info.setThumbUrl(path);
                info.setUploadId(uploadid);

                // doctype 1 is a single music item using path, with subCount forced to 1 whatever
                // "count" says.
                if (doctype == 1) {
                    info.setSubCount(1);
                    info.setMaterialType(MaterialInfoItem.MaterialType.Music);
                    item = new ImageItemInfo();
                    item.setMaterialId(materialid);
                    item.setType(MaterialInfoItem.MaterialType.Music);
                    item.setPath(path);
                    info.addSubImg(item);
                } else {
                    // A single image with an empty material id uses path as its only sub-image.
                    if (count == 1 && StringUtils.isEqual("", materialid)) {
                        item = new ImageItemInfo();
                        item.setIndex(0);
                        item.setMaterialId(materialid);
                        item.setPath(path);
                        info.addSubImg(item);
                    } else if (sourcetype == 2) { // 照片材料集数据解析
                        for (int j = 0; j < count; j++) {
                            item = new ImageItemInfo();
                            item.setIndex(j);
                            item.setMaterialId(materialid);
                            String baseurl;
                            if (islan)
                                baseurl = UrlFactory.getLanBaseUrl();
                            else
                                baseurl = UrlFactory.getBaseUrl();
                            item.setPath(baseurl + dir + String.valueOf(j + 1) + ".png");
                            info.addSubImg(item);
                        }
                    } else {
                        // Other sources use a "/0.0.N.png" pattern, e.g. dir "x" with count 2
                        // gives base+"x/0.0.1.png" and base+"x/0.0.2.png".
                        for (int j = 0; j < count; j++) {
                            item = new ImageItemInfo();
                            item.setIndex(j);
                            item.setMaterialId(materialid);
                            String s = "";
                            if (islan)
                                s = UrlFactory.getLanBaseUrl();
                            else
                                s = UrlFactory.getBaseUrl();
                            item.setPath(s + dir + "/0.0." + (j + 1) + ".png");
                            info.addSubImg(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one McvInfo per element of "anwmvcs"; a missing array throws and adds nothing.
     */
    public static void parseMcv(List<McvInfo> infos, String json) {
        JSONTokener tokener = new JSONTokener(json);
        JSONObject jsonObj;
        McvInfo info;
        try {
            jsonObj = (JSONObject) tokener.nextValue();
            JSONArray anwmvcsArray = jsonObj.optJSONArray("anwmvcs");
            for (int i = 0; i < anwmvcsArray.length(); i++) {
                info = new McvInfo();
                JSONObject obj = anwmvcsArray.optJSONObject(i);
                info.setAcceptor(obj.optString("acceptor", ""));
                info.setIsSelected(obj.optBoolean("select", false));
                info.setLessonId(obj.optString("lessonid", ""));
                info.setMainIds(obj.optString("mainids", ""));
                info.setPakagePath(obj.optString("pakagepath", ""));
                info.setPhoto(obj.optString("photo", ""));
                info.setTitle(obj.optString("title", ""));
                info.setUrl(obj.optString("url", ""));
                info.SetNum(obj.optString("num", ""));
                // The source type comes from "type", while the model's own type is always set to
                // 1.
                info.setSourceType(obj.optInt("type", 0));
                info.setType(1);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "quesjson" text: "" when the key is missing, null when the input cannot be
     * parsed or its root is not an object.
     */
    public static String getQuestionJson(String json) {
        String result;

        JSONTokener tokener = new JSONTokener(json);
        try {
            result = ((JSONObject) tokener.nextValue()).optString("quesjson", "");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
