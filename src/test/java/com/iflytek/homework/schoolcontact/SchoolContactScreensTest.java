package com.iflytek.homework.schoolcontact;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ClassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Opens the school contact screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class SchoolContactScreensTest {

    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    private Activity open(Class<? extends Activity> type, Intent intent, int mainView) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(a.findViewById(mainView));
        return a;
    }


    @Test
    public void chatWithSignedInTeacher() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\"}}", UserInfoModel.class));
        Activity a = open(SchoolContactShell.class, new Intent(from, SchoolContactShell.class).putExtra("flag", 1028)
                .putExtra("reuserid", "u2").putExtra("avator", "").putExtra("rename", "Student"), R.id.baselinelayout);
        assertTrue(((ViewGroup) a.findViewById(R.id.baselinelayout)).getChildCount() > 0);
    }

}
