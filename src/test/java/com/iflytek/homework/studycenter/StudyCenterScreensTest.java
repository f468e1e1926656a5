package com.iflytek.homework.studycenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens the purchase history the way the integral page starts it. */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterScreensTest {

    /** The screens come after login: a signed-in teacher, stored the way the login screen does. */
    @Before
    public void signIn() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\"}}", UserInfoModel.class));
    }

    @Test
    public void purchaseHistory() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Activity a = Robolectric.buildActivity(PurchaseHistoryShell.class, new Intent(from, PurchaseHistoryShell.class)).setup().get();
        assertTrue(((ViewGroup) a.findViewById(R.id.baserelativelayout)).getChildCount() > 0);
    }
}
