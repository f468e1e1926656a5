/*
 * Turns a JSON response into TutorMainInfo objects appended to a list the caller supplies.
 * parseTutirList reads the top-level "data" array, builds one TutorMainInfo per element, converts
 * its nested "list" array into TutorInfo entries, and calls the optional listener once before
 * parsing when the array is not empty.
 */
package com.iflytek.nimsdk.util;

import com.iflytek.nimsdk.model.TutorInfo;
import com.iflytek.nimsdk.model.TutorMainInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
    public static void parseTutirList(List<TutorMainInfo> infos, String jsonString,
                                      ChangIndexListenner changIndexListenner) {
        try {
            // Any exception, such as invalid JSON, a missing "data" or "list" array or a null
            // element, is caught below and stops parsing; entries already added to infos stay
            // there.
            JSONArray data = new JSONObject(jsonString).getJSONArray("data");
            // The listener runs before any entry is added; an empty array or a null listener skips
            // it.
            if (data.length() > 0 && changIndexListenner != null) {
                changIndexListenner.changIndex();
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject mainObj = data.optJSONObject(i);
                TutorMainInfo mainInfo = new TutorMainInfo();
                // Missing string keys default to empty strings, and a missing starCount to 0.
                mainInfo.setmCreateTime(mainObj.optString("createTime", ""));
                mainInfo.setmDayConsume(mainObj.optString("dayConsume", ""));
                mainInfo.setmDayCount(mainObj.optString("dayCount", ""));

                List<TutorInfo> tutorInfos = new ArrayList<>();
                JSONArray list = mainObj.getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject obj = list.optJSONObject(j);
                    TutorInfo info = new TutorInfo();
                    info.setmAvatorUrl(obj.optString("avatorUrl", ""));
                    info.setmConsume(obj.optString("consume", ""));
                    info.setmDisplayName(obj.optString("displayName", ""));
                    info.setmSchoolName(obj.optString("schoolName", ""));
                    info.setmSecond(obj.optString("second", ""));
                    info.setmStarCount(obj.optInt("starCount", 0));
                    tutorInfos.add(info);
                }
                mainInfo.setmList(tutorInfos);
                infos.add(mainInfo);
            }
        } catch (Exception e) {

        }

    }

    public interface ChangIndexListenner {
        void changIndex();
    }
}
