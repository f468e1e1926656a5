/*
 * Persists the login result as a Gson JSON string under one IniUtils key and reads it back. Each
 * clear method loads the stored model, blanks one credential field and saves it again, so they
 * rely on saveLoginModel and getLoginModelFromSp using the same key.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.elpmobile.utils.IniUtils;

/**登录后返回的结果
*@category com.iflytek.commonlibrary.models
*/
public class LoginModel extends BaseModel {


    private LoginBean data;

    public LoginBean getData() {
        return data;
    }

    public void setData(LoginBean data) {
        this.data = data;
    }

    public static LoginModel getLoginModelFromSp() {
        Gson gson = new Gson();
        String userInfo = IniUtils.getString("key_login_model_3_3", ""); // 获取用户信息
        // Gson returns null for the empty default, so this yields null when nothing has been
        // saved.
        return gson.fromJson(userInfo, LoginModel.class);
    }

    public static void saveLoginModel(LoginModel model) {
        Gson gson = new Gson();
        IniUtils.putString("key_login_model_3_3", gson.toJson(model));
        // userId is written only when both the model and its data are present; otherwise the
        // earlier userId stays in place.
        if (model != null && model.getData() != null) {
            IniUtils.putString("userId", model.getData().getId());
        }
    }

    public static void clearUserName() {
        LoginModel loginModel = getLoginModelFromSp();
        if (loginModel != null && loginModel.getData() != null) {
            loginModel.getData().setUserName("");
            saveLoginModel(loginModel);
        }
    }

    public static void clearPassword() {
        LoginModel loginModel = getLoginModelFromSp();
        if (loginModel != null && loginModel.getData() != null) {
            loginModel.getData().setPassword("");
            saveLoginModel(loginModel);
        }
    }

    public static void clearLoginModelFromSp() {
        // Only the model key is cleared; the userId entry written by saveLoginModel is not touched
        // here.
        IniUtils.clear("key_login_model_3_3");
    }

}
