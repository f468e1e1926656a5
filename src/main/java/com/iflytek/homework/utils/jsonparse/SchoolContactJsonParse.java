/*
 * Turns a JSON string whose "list" array holds notice entries into NoticeListViewInfo objects and
 * appends them to the caller's list. Each entry gets the current user's avatar, its text fields,
 * and a thumbnail list with lesson items (type 1) first and then picture items with a non-empty
 * path (type 0); the sound list sets the audio path and length. The listener fires once, before
 * any item is parsed, and only when the array is non-empty. A JSONException stops the parse and is
 * only printed, so entries added before it stay in the list.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.models.NoticeThumbInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolContactJsonParse {

    public static void parseNoticeList(final List<NoticeListViewInfo> infos, final String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            // An empty array leaves infos untouched and skips the callback; a missing "list" key
            // throws and skips both.
            if((array.length()>0)){
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);

                NoticeListViewInfo info = new NoticeListViewInfo();
                List<NoticeThumbInfo> mThumbList = new ArrayList<>();
                // The avatar comes from the logged-in user, not from the JSON entry.
                info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
                info.setClassname(itemObj.optString("classname", ""));
                info.setContent(itemObj.optString("content", ""));
                info.setID(itemObj.optString("id", ""));

                // getJSONArray throws when any of these three arrays is absent, which ends the
                // whole parse at this entry.
                JSONArray picarray = itemObj.getJSONArray("piclist");
                JSONArray mcvarray = itemObj.getJSONArray("lessonlist");
                JSONArray soundarray = itemObj.getJSONArray("soundlist");

                ArrayList<String> picList = new ArrayList<>();

                // Lessons are added before pictures, so the thumbnail order is all lessons
                // followed by all pictures.
                for (int j = 0; j < mcvarray.length(); j++) {
                    JSONObject mcvitemObj = mcvarray.optJSONObject(j);
                    NoticeThumbInfo thumbInfo = new NoticeThumbInfo();
                    thumbInfo.setmUrl(mcvitemObj.optString("filename", ""));
                    // 1: micro-lesson video
                    thumbInfo.setmType(1);
                    thumbInfo.setmThumbnail(mcvitemObj.optString("thumbpath", ""));
                    thumbInfo.setmID(mcvitemObj.optString("id", ""));
                    thumbInfo.setmLessID(mcvitemObj.optString("lessonid", ""));
                    thumbInfo.setmDuration(mcvitemObj.optString("duration", ""));
                    mThumbList.add(thumbInfo);
                }
                for (int j = 0; j < picarray.length(); j++) {
                    JSONObject picitemObj = picarray.optJSONObject(j);
                    NoticeThumbInfo thumbInfo = new NoticeThumbInfo();
                    String path=picitemObj.optString("path", "");
                    // Entries with an empty path are dropped entirely. For example, three piclist
                    // items with one empty path give two thumbnails and a picCount of 2.
                    if (!path.isEmpty()){
                        info.addQAPicInfo(path);
                        thumbInfo.setmThumbnail(path);
                        // 0: picture
                        thumbInfo.setmType(0);
                        thumbInfo.setmUrl(path);
                        // The key here is "Id" with a capital I, unlike the "id" used for lessons
                        // and notices.
                        thumbInfo.setmID(picitemObj.optString("Id", ""));
                        picList.add(path);
                        mThumbList.add(thumbInfo);
                    }
                }

                // Each sound overwrites the previous one, so only the last entry's path and length
                // remain; a missing totalTime gives 0.
                for (int j = 0; j < soundarray.length(); j++) {
                    JSONObject sounditemObj = soundarray.optJSONObject(j);
                    info.setMp3Path(sounditemObj.optString("path", ""));
                    info.voiceLength = sounditemObj.optInt("totalTime");
                }
                info.setPicCount(picList.size());
                info.setTime(itemObj.optLong("time", 0));
                info.setViewCount(itemObj.optString("viewcount", ""));
                info.setNoReadCount(itemObj.optInt("noReadCount", 0));
                info.setReadCount(itemObj.optInt("readCount", 0));
                // A missing isComment flag counts as true.
                info.setComment(itemObj.optBoolean("isComment",true));
                info.setSendTime(itemObj.optLong("sendTime",0));
                info.setmThumbList(mThumbList);
                infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface ChangIndexListenner {
        void changindex();
    }
}
