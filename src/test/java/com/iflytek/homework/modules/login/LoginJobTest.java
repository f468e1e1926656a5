/*
 * Drives the login screen and the main screen against the in-process backend, and checks the app's
 * visible result (toasts, started activities, stored settings) together with the backend's own
 * records found through Req. The backend's JSON objects are live: a teacher object fetched with
 * Req.find changes as the app's requests reach the backend, so the tests wait on its fields
 * instead of reading them once. The covered cases are a normal login, refused logins, the
 * password-recovery dialog, the server-address dialog, logging out, and taking over an account
 * that is logged in on another device. Jobs.waitFor polls a condition for work that finishes
 * asynchronously, while assertions made without a wait expect a result produced within the click
 * itself.
 */
package com.iflytek.homework.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LoginJobTest {

    @Test
    public void teacherLogsInWithTheAccountOfTheBackend() {
        // A non-null intent for the main screen is taken as a completed login, and the current
        // user info is read after it.
        Intent main = Jobs.login();
        assertNotNull(main);
        // The user id and subject are the ones the backend holds for the default test account.
        assertEquals("10001", GlobalVariables.getCurrentUserInfo().getUserId());
        assertEquals("数学", GlobalVariables.getCurrentUserInfo().getBank());
    }

    @Test
    public void aWrongPasswordAndEmptyFieldsAreRefused() {
        Activity login = Jobs.openLogin();
        // The first click is made with both fields still empty, so the refusal comes from the
        // empty-field check before any request is sent.
        login.findViewById(R.id.login_in).performClick();
        Jobs.waitFor("the empty-field check", () -> "账号或密码不能为空".equals(Jobs.toast()));
        ((EditText) login.findViewById(R.id.et_TelNum)).setText(Jobs.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_PwdNum)).setText("wrong-pass1");
        // The account is right but the password is not, so this refusal comes from the backend.
        login.findViewById(R.id.login_in).performClick();
        Jobs.waitFor("the refusal", () -> "用户名或密码错误".equals(Jobs.toast()));
    }

    @Test
    public void forgotPasswordSendsTheMailOnlyForTheRightEmail() {
        Activity login = Jobs.openLogin();
        Jobs.clickText(login.getWindow().getDecorView(), "忘记密码？");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        // The dialog reads from the top: its title, the labelled fields, then its buttons.
        assertTrue(Jobs.text(form), Jobs.text(form).startsWith("找回密码\n"));
        // Confirming with both fields blank toasts at once, which is why no wait is used.
        Jobs.clickText(form, "确定");
        assertEquals("请输入用户名和邮箱", Jobs.toast());
        Jobs.field(form, "请输入用户名").setText("lijun");
        Jobs.field(form, "请输入注册邮箱").setText("other@school.example");
        // The user name is valid but the email does not match the registered one, so recovery
        // fails.
        Jobs.clickText(form, "确定");
        Jobs.waitFor("the failure", () -> "密码找回失败，请重新输入".equals(Jobs.toast()));
        // After a failed attempt the dialog stays open for another try.
        assertTrue(dialog.isShowing());
        Jobs.field(form, "请输入用户名").setText("lijun");
        Jobs.field(form, "请输入注册邮箱").setText("lijun@school.example");
        Jobs.clickText(form, "确定");
        Jobs.waitFor("the mail", () -> "密码找回邮件已发至您的注册邮箱，请注意查收".equals(Jobs.toast()));
        // The backend marks the teacher whose mail matched, which shows the request reached it
        // with the right pair.
        assertTrue(Req.find("teachers", "id", "10002").has("resetMailSent"));
    }

    @Test
    public void theServerAddressIsSetCleanedAndUsedForTheLogin() {
        Activity login = Jobs.openLogin();
        login.findViewById(R.id.setbaseurl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog asks for the server's address, not for a comment (its layout is the comment dialog's).
        View form = dialog.getWindow().getDecorView();
        // The dialog's text is read only after pending work has run.
        Jobs.settle();
        assertTrue(Jobs.text(form), !Jobs.text(form).contains("评语"));
        // A value that is only the scheme counts as empty and is refused with a toast.
        Jobs.field(form, "请输入域名地址").setText("http://");
        Jobs.clickText(form, "确定");
        assertEquals("请输入域名地址", Jobs.toastText());
        ((EditText) dialog.findViewById(R.id.content)).setText("http://127。0。0。1 :8080");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("http://127.0.0.1:8080/", IniUtils.getString("baseurl", ""));
        // The login URL is built from the stored base address, so the login that follows goes to
        // this server.
        assertEquals("http://127.0.0.1:8080/jcservice/Login/clientLogin", UrlFactory.getLoginUrl());
        ((EditText) login.findViewById(R.id.et_TelNum)).setText(Jobs.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_PwdNum)).setText(Jobs.PASSWORD);
        login.findViewById(R.id.login_in).performClick();
        Jobs.waitFor("the login", () -> "10001".equals(GlobalVariables.getCurrentUserInfo().getUserId()));
        login.findViewById(R.id.setbaseurl).performClick();
        // The restore button removes the stored address, so reading it falls back to the default
        // passed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.restore).performClick();
        assertEquals("", IniUtils.getString("baseurl", ""));
    }

    @Test
    public void logOutEndsTheSessionAndTheTeacherLogsInAgain() {
        // A completed login is needed before the main screen can be built from its intent.
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        JsonObject teacher = Req.find("teachers", "id", "10001");
        // The backend records the device of a live session on the teacher, and logging out removes
        // it.
        assertTrue(teacher.has("sessionMac"));
        main.findViewById(R.id.exit_ll).performClick();
        // The exit row sends the teacher back to the login screen and closes the main screen.
        assertEquals(LoginShell.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        Jobs.waitFor("the logout", () -> !teacher.has("sessionMac"));
        // The app also saves a local flag marking that the user logged out.
        assertTrue(IniUtils.getBoolean("isExit", false));
        assertNotNull(Jobs.login());
        assertTrue(teacher.has("sessionMac"));
    }

    @Test
    public void anAccountInUseElsewhereIsTakenOverWithLogInAnyway() throws Exception {
        // The backend must be running before the raw HTTP request below, which bypasses the app.
        Jobs.startBackend();
        String other = "02:00:00:00:00:99";
        // A forced login (isforce=true) from another device's MAC address is sent with the
        // password encrypted by the app's own desEncrypt and then URL-encoded, so the backend
        // accepts it as a real client login.
        String body = "loginvalue=lijun&usertype=0&isforce=true&mac=" + other + "&pwd="
                + URLEncoder.encode(CommonUtils.desEncrypt("Xyz98765", "YOUR_KEY"), "UTF-8");
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080/jcservice/Login/clientLogin").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.disconnect();
        JsonObject teacher = Req.find("teachers", "id", "10002");
        // The account's session now belongs to the other device, so the app's login below finds it
        // in use.
        assertEquals(other, teacher.get("sessionMac").getAsString());

        Activity login = Jobs.openLogin();
        ((EditText) login.findViewById(R.id.et_TelNum)).setText("lijun");
        ((EditText) login.findViewById(R.id.et_PwdNum)).setText("Xyz98765");
        login.findViewById(R.id.login_in).performClick();
        // A one-element array lets the lambda store the intent it finds for use after the wait.
        Intent[] prompt = new Intent[1];
        Jobs.waitFor("the prompt", () -> (prompt[0] = Jobs.started(SafeUtils.class)) != null);
        // The prompt activity is only recorded as started, so it is built here to make it show its
        // dialog.
        Robolectric.buildActivity(SafeUtils.class, prompt[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Jobs.text(dialog.getWindow().getDecorView()).contains("登录提醒"));
        // The cancel button on this prompt is the one that goes ahead with the login.
        dialog.findViewById(R.id.cancel).performClick();
        Jobs.waitFor("the main screen", () -> Jobs.started(MainFragmentShell.class) != null);
        assertEquals("10002", GlobalVariables.getCurrentUserInfo().getUserId());
        assertFalse(other.equals(teacher.get("sessionMac").getAsString()));
        // After the takeover the session is tied to this device's MAC address.
        assertEquals(CommonUtils.getMacAddress(RuntimeEnvironment.getApplication()), teacher.get("sessionMac").getAsString());
    }
}
