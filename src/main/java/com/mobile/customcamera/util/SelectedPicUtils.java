/*
 * Persists the list of selected picture paths as one JSON-style array string under a single
 * IniUtils key. It reads that string back, keeping only paths whose files still exist.
 */
package com.mobile.customcamera.util;

import com.iflytek.elpmobile.utils.IniUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已选择图片工具类，用于存取图片
 */

public class SelectedPicUtils {
    /**
     * Builds the text by concatenation; for the list ["/a.jpg"] it stores [{imgPath:"/a.jpg"},]. A
     * null list writes nothing, so the old stored value stays.
     */
    public static void saveSelectedPics(ArrayList<String> mDatas)
    {
        if (mDatas != null)
        {
            String tmp = "[";
            for (String path : mDatas)
            {
                tmp += "{imgPath:\"" + path + "\"},";
            }
            tmp += "]";
            IniUtils.putString(Constants.SELECTED_PIC_SHARE_KEY, tmp);
        }
    }
    public static void clear()
    {
        IniUtils.putString(Constants.SELECTED_PIC_SHARE_KEY, null);
    }

    /**
     * 从共享store中获取图片，只返回仍存在的文件路径
     */
    public static ArrayList<String> getSelectedPicFromShare()
    {
        ArrayList<String> mDatas = new ArrayList<String>();
        try
        {
            String tmp = IniUtils.getString(Constants.SELECTED_PIC_SHARE_KEY, null);
            if (tmp != null)
            {
                JSONArray jsonArray = new JSONArray(tmp);
                final int len = jsonArray.length();
                for (int i = 0; i < len; i++)
                {
                    // Each element is read as a string and parsed again as an object, and paths of
                    // files no longer on disk are dropped. On a JSONException, the paths gathered
                    // before it are still returned.
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                    File file = new File(jsonObject.getString("imgPath"));
                    if (file.exists())
                    {
                        mDatas.add(jsonObject.getString("imgPath"));
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mDatas;
    }
}
