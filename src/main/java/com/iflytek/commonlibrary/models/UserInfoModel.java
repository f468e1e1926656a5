/*
 * Persists the login model as one JSON string under a fixed key through IniUtils, using Gson in
 * both directions. Each saveX helper does a read-modify-write: load the stored model, change one
 * field of its UserInfoBean, then call saveUserInfoModel. If nothing is stored, a helper does
 * nothing. saveUserInfoModel also copies opensubjectleader and userroles into a SharedPreferences
 * file named after the user id.
 */
package com.iflytek.commonlibrary.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;

public class UserInfoModel extends BaseModel {

    /**
     * Every read and write goes through this key; if the string changes, data stored under the old
     * key is no longer found.
     */
    private static final String KEY_USER_INFO_MODEL = "key_user_info_model_3_3";

    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }

    public static UserInfoModel getUserInfoModelFromSp() {
        Gson gson = new Gson();
        String userstr = IniUtils.getString(KEY_USER_INFO_MODEL, "");
        // Gson returns null for the "" default, so callers get null when nothing has been saved;
        // text that is not valid JSON makes fromJson throw instead.
        return gson.fromJson(userstr, UserInfoModel.class);
    }

    public static void saveUserInfoModel(UserInfoModel infoModel) {
        // A null model is stored as the JSON text "null", which the getter reads back as null.
        IniUtils.putString(KEY_USER_INFO_MODEL, new Gson().toJson(infoModel));
        if (infoModel != null && infoModel.getData() != null) {
            // The file name is the user id, and each key starts with that id again, so values for
            // different users stay apart.
            SharedPreferences mySharedPreferences = GlobalVariables.getAppContext().getSharedPreferences(infoModel.getData().getUserid(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt(infoModel.getData().getUserid() + "isOpensubjectleader", infoModel.getData().getOpensubjectleader());
            editor.putString(infoModel.getData().getUserid() + "userroles", infoModel.getData().getUserroles());
            // apply() writes to disk in the background, while the in-memory preferences update at
            // once.
            editor.apply();
        }
    }

    public static void saveStudySection(int section) {
        // Reloads from storage rather than taking a model from the caller, so only what was last
        // saved is changed and written back.
        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModelFromSp();
        if (userInfoModel != null && userInfoModel.getData() != null) {
            userInfoModel.getData().setStudySection(section);
            UserInfoModel.saveUserInfoModel(userInfoModel);
        }
    }

    /**
     * Uses the same load, change, save pattern as saveStudySection, with no effect when nothing is
     * stored.
     */
    public static void saveBank(String bankname, String bankid) {
        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModelFromSp();
        if (userInfoModel != null && userInfoModel.getData() != null) {
            userInfoModel.getData().setBankname(bankname);
            userInfoModel.getData().setBankid(bankid);
            UserInfoModel.saveUserInfoModel(userInfoModel);
        }
    }

    public static void saveUserAvator(String avator){

        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModelFromSp();
        if (userInfoModel != null && userInfoModel.getData() != null) {
            userInfoModel.getData().setTxurl(avator);
            UserInfoModel.saveUserInfoModel(userInfoModel);
        }
    }

    public static void saveDeviceLockState(boolean devicelock){
        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModelFromSp();
        if(userInfoModel != null && userInfoModel.getData() != null){
            userInfoModel.getData().setIsdevicelock(devicelock);
            UserInfoModel.saveUserInfoModel(userInfoModel);
        }
    }
    public static void saveAccInfo(String acc, String accToken){
        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModelFromSp();
        if(userInfoModel != null && userInfoModel.getData() != null){
            userInfoModel.getData().setAccid(acc);
            userInfoModel.getData().setAccToke(accToken);
            UserInfoModel.saveUserInfoModel(userInfoModel);
        }
    }

}
