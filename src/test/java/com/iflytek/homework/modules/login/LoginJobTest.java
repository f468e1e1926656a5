package com.iflytek.homework.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void teacherLogsInWithTheAccountOfTheBackend() {
        Intent main = Jobs.login();
        assertNotNull(main);
        assertEquals("10001", GlobalVariables.getCurrentUserInfo().getUserId());
        assertEquals("数学", GlobalVariables.getCurrentUserInfo().getBank());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        Activity login = Jobs.openLogin();
        ((EditText) login.findViewById(R.id.et_TelNum)).setText(Jobs.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_PwdNum)).setText("wrong-pass1");
        login.findViewById(R.id.login_in).performClick();
        Jobs.waitFor("the refusal", () -> "用户名或密码错误".equals(Jobs.toast()));
    }
}
