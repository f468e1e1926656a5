/*
 * Robolectric tests of the settings screen, which settings() reaches by logging in, settling the
 * main shell and pressing its settings entry. One test fills the app and web view caches and
 * checks that clearing empties both and shows "0 B". The other two work against the started
 * backend: one tries password changes against teacher 10001's live record, the other edits update
 * entry "0" and follows the update badge, dialog and download. Both backend tests put back what
 * they changed in a finally block, so later tests see the seeded data again.
 */
package com.iflytek.homework.modules.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.utils.LocalCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import backend.Backend;
import backend.Req;

/** The slide menu's 设置: the cache and version, 修改密码, and the app update check and download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SettingsJobTest {

    // The settings entry must be clicked before SetUpActivity is built, because Jobs.started gives
    // the intent that this click started; Jobs.settle lets the main shell finish loading before
    // the click.
    static SetUpActivity settings() {
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        main.findViewById(R.id.settings_ll).performClick();
        return Robolectric.buildActivity(SetUpActivity.class, Jobs.started(SetUpActivity.class)).setup().get();
    }

    @Test
    public void settingsShowTheVersionAndClearTheCache() {
        SetUpActivity settings = settings();
        assertTrue(Jobs.text(settings).contains("当前版本"));
        // The file goes into the first app cache directory, so the clearing has something of its
        // own to delete.
        File cached = new File(LocalCacheManager.getInstance(settings).getAppCacheDir()[0], "old-page.json");
        cached.getParentFile().mkdirs();
        writeBytes(cached, "{}".getBytes(StandardCharsets.UTF_8));
        // What a web view keeps in its disk cache.
        File page = new File(settings.getCacheDir(), "WebView/Default/HTTP Cache/f_000001");
        page.getParentFile().mkdirs();
        writeBytes(page, "<html></html>".getBytes(StandardCharsets.UTF_8));
        TextView size = settings.findViewById(R.id.tv_clear_cache_size);
        // The size is filled in later, so the test waits for text such as "12.5 KB", "3KB" or "0
        // B" that matches the pattern.
        Jobs.waitFor("the cache size", () -> size.getText().toString().matches("[0-9.]+ ?[KMG]?B"));
        settings.findViewById(R.id.re_ic_clear_cache).performClick();
        Jobs.waitFor("the clearing", () -> "清理成功".equals(Jobs.toastText()));
        // Read only after the success toast, when the shown size has been reset.
        assertEquals("0 B", size.getText().toString());
        assertTrue(!cached.exists());
        assertTrue(!page.exists());
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheRightOldOneAndAGoodNewOne() {
        Jobs.startBackend();
        // The record is the live JSON object, so the reads further down see the change made
        // through the screen.
        JsonObject teacher = Req.find("teachers", "id", "10001");
        SetUpActivity settings = settings();
        try {
            settings.findViewById(R.id.re_update_pwd).performClick();
            UpdatePassword change = Robolectric.buildActivity(UpdatePassword.class, Jobs.started(UpdatePassword.class)).setup().get();
            // Only the wrong old password is refused after waiting; the two cases below are
            // asserted at once, right after the press.
            type(change, "Wrong1234", "Newpass2026", "Newpass2026");
            Jobs.waitFor("the refusal", () -> "旧密码错误".equals(Jobs.toastText()));
            // "12345678" has digits only, so it breaks the digits-and-letters rule; the expected
            // toast keeps its trailing space.
            type(change, Jobs.PASSWORD, "12345678", "12345678");
            assertEquals("新密码须是8-16位数字和字母组合哦 ", Jobs.toastText());
            type(change, Jobs.PASSWORD, "Newpass2026", "Newpass2027");
            assertEquals("请两次输入密码一致", Jobs.toastText());
            // None of the three refused attempts has changed the stored password.
            assertEquals(Jobs.PASSWORD, Req.str(teacher, "password"));
            type(change, Jobs.PASSWORD, "Newpass2026", "Newpass2026");
            Jobs.waitFor("the change", () -> "密码修改成功，请牢记!".equals(Jobs.toastText()));
            assertEquals("Newpass2026", Req.str(teacher, "password"));
            assertTrue(change.isFinishing());
        } finally {
            // Put the seeded password back even if an assertion failed, so that later logins with
            // Jobs.PASSWORD still work.
            teacher.addProperty("password", Jobs.PASSWORD);
        }
    }

    // Fills the old, new and repeated password fields in that order, then presses rightText, the
    // button that submits them.
    private static void type(Activity change, String old, String first, String again) {
        ((EditText) change.findViewById(R.id.ori_pass)).setText(old);
        ((EditText) change.findViewById(R.id.fir_pass)).setText(first);
        ((EditText) change.findViewById(R.id.sure_pass)).setText(again);
        change.findViewById(R.id.rightText).performClick();
    }

    @Test
    public void aNewVersionIsFoundAndDownloaded() throws Exception {
        Jobs.startBackend();
        JsonObject update = Backend.data.getAsJsonObject("updates").getAsJsonObject("0");
        // A deep copy of the entry is restored in the finally block, because the properties below
        // change the shared record in place.
        JsonObject kept = update.deepCopy();
        byte[] apk = "a new teacher app package".getBytes(StandardCharsets.UTF_8);
        writeBytes(new File(Backend.files, "apk/homework-99.apk"), apk);
        StringBuilder md5 = new StringBuilder();
        // Each digest byte is masked to 0..255 and printed as two lowercase hex digits, so byte -1
        // becomes "ff" and byte 10 becomes "0a"; the entry's md5 then matches exactly the bytes
        // served at its path.
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        update.addProperty("code", "99");
        update.addProperty("version", "9.9");
        update.addProperty("info", "新增作文批改");
        update.addProperty("md5", md5.toString());
        // The path names the apk file written into Backend.files above.
        update.addProperty("path", "http://127.0.0.1:8080/apk/homework-99.apk");
        try {
            SetUpActivity settings = settings();
            // The badge appears just from opening settings, before check version is pressed.
            Jobs.waitFor("the badge", () -> settings.findViewById(R.id.iv_need_update).getVisibility() == View.VISIBLE);
            settings.findViewById(R.id.re_check_version).performClick();
            assertEquals("正在检索,请稍后", Jobs.toastText());
            DialogFragment[] hint = new DialogFragment[1];
            // A one-slot array holds the dialog because a lambda can only assign through an
            // effectively final reference; the dialog is found under the empty tag.
            Jobs.waitFor("the update dialog", () -> (hint[0] = (DialogFragment) settings.getFragmentManager().findFragmentByTag("")) != null);
            View dialog = hint[0].getDialog().getWindow().getDecorView();
            assertTrue(Jobs.text(dialog).contains("新增作文批改"));
            dialog.findViewById(R.id.tv_install_or_update).performClick();
            File saved = new File(LocalCacheManager.getInstance(RuntimeEnvironment.getApplication()).getAppUpdateDownloadFilePath());
            // Waits until the whole file has arrived and the backend records "99" as updateRemoved
            // for teacher 10001.
            Jobs.waitFor("the download", () -> saved.length() == apk.length
                    && "99".equals(Req.str(Req.find("teachers", "id", "10001"), "updateRemoved")));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            Backend.data.getAsJsonObject("updates").add("0", kept);
        }
    }

    // Creates missing parent directories and turns an IOException into an AssertionError, so a
    // failed write fails the test.
    private static void writeBytes(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
