/*
 * Opens each screen of the module package with the intent its caller builds. Some tests pass the
 * intent in directly. Others call the screen's own start method on a caller activity and reopen
 * the intent that was started, so the screen sees the same extras a real caller sends. Each test
 * checks titles, key views and toasts, and whether the screen finishes. Screens that need server
 * data and cannot get it are expected to toast a failure and close. The "baseurl" value written by
 * unreachableServer is cleared after every test so no later test inherits it.
 */
package com.iflytek.commonlibrary.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.R;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.module.answerpreview.AnswerPreviewShell;
import com.iflytek.commonlibrary.module.answerpreview.addcomment.AddCommentShell;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;
import com.iflytek.commonlibrary.module.answerpreview.notation.AnswerNotationShell;
import com.iflytek.commonlibrary.module.imagepreview.ImagePreviewActivity;
import com.iflytek.commonlibrary.module.littlechangmessage.SafeControlActivity;
import com.iflytek.commonlibrary.module.viewqanda.AnswerSheetWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.BankWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.ElectronicWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.VolumeWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** Opens the screens of commonlibrary.module the way their callers start them. */
public class ModuleScreensTest extends Screens {

    @After
    public void clearServer() {
        // Runs after each test, including tests that never set the value.
        IniUtils.clear("baseurl");
    }

    /** The server address points where nothing listens (the backend stand-in may be up in this JVM). */
    private static void unreachableServer() {
        // Only the answer-sheet and volume tests call this; the bank and electronic views are
        // expected to close without it.
        IniUtils.putString("baseurl", "http://127.0.0.1:9/");
    }

    /** A question-and-answer view needs the homework from the server: without it, it says so and closes. */
    private static void assertClosesWithoutHomework(Activity activity) {
        assertEquals("题目和答案预览", text(activity, R.id.center_title));
        assertEquals("获取作业详情失败，请重新尝试", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerPreviewOpens() {
        // The list extra is a JSON string holding one homework and one student. The result fetch
        // fails, so the screen toasts and finishes.
        signIn();
        Intent intent = new Intent();
        intent.putExtra("list", "[{\"shwid\":\"h1\",\"student\":{\"id\":\"s1\",\"name\":\"Li Lei\"}}]");
        Activity activity = show(AnswerPreviewShell.class, intent);
        assertEquals("作业成果预览", text(activity, R.id.center_title));
        assertEquals("作业成果获取失败,请重试!", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addCommentOpens() {
        // An empty intent is enough to open the phrase editor.
        Activity activity = show(AddCommentShell.class, new Intent());
        assertEquals("设置常用短语", text(activity, R.id.center_title));
        assertNotNull(activity.findViewById(R.id.commentcontent_edt));
        // An empty phrase is refused, and the screen stays open to take one.
        activity.findViewById(R.id.addcomment_confirm_btn).performClick();
        assertEquals("请输入评价短语", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answerDetailOpens() {
        Intent intent = new Intent();
        // An empty ReportInfo under "improveinfo" is enough for the detail screen to open.
        intent.putExtra("improveinfo", new ReportInfo());
        Activity activity = show(AnswerDetailShell.class, intent);
        assertEquals("看批注", text(activity, R.id.finish));
        assertNotNull(activity.findViewById(R.id.report_lly));
    }

    @Test
    public void answerNotationOpens() {
        Intent intent = new Intent();
        intent.putExtra("pic", new ReportInfo());
        // The notation screen takes the report under "pic" and an index under "ID".
        intent.putExtra("ID", 0);
        Activity activity = show(AnswerNotationShell.class, intent);
        assertEquals("教师批注", text(activity, R.id.center_title));
    }

    @Test
    public void imagePreviewOpens() {
        Intent intent = new Intent();
        intent.putExtra("name", "group");
        // The name extra becomes the title, and one URL gives the count text "1/1".
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1:8080/a.png")));
        Activity activity = show(ImagePreviewActivity.class, intent);
        assertEquals("group", text(activity, R.id.center_title));
        assertEquals("1/1", text(activity, R.id.tv_count));
    }

    @Test
    public void safeControlOpens() {
        signIn();
        Activity activity = show(SafeControlActivity.class, new Intent());
        assertEquals("小畅消息", text(activity, R.id.center_title));
        assertNotNull(activity.findViewById(R.id.recycler_view));
    }

    @Test
    public void answerSheetViewOpens() {
        unreachableServer();
        Activity caller = caller();
        // startActivity records an intent on the caller carrying "w1"; started(caller) hands that
        // intent back to open the screen.
        AnswerSheetWorkViewQAndAShell.startActivity(caller, "w1");
        assertClosesWithoutHomework(show(AnswerSheetWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void bankViewOpens() {
        Activity caller = caller();
        // The bank view gets no unreachable server, yet it is still expected to close for lack of
        // homework.
        BankWorkViewQAndAShell.startActivity(caller, "w1", "b1", "s1");
        assertClosesWithoutHomework(show(BankWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void electronicViewOpens() {
        Activity caller = caller();
        ElectronicWorkViewQAndAShell.startActivity(caller, "w1", "b1", "s1");
        assertClosesWithoutHomework(show(ElectronicWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void volumeViewOpens() {
        unreachableServer();
        Activity caller = caller();
        VolumeWorkViewQAndAShell.start(caller, "w1", "b1", "s1");
        assertClosesWithoutHomework(show(VolumeWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void webviewDocOpens() {
        String url = "http://127.0.0.1:8080/doc.pdf";
        // Started from the application context, so the intent is read from the application
        // shadow's queue rather than from an activity.
        WebviewActivity.start(app(), url, "doc");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Activity activity = show(WebviewActivity.class, intent);
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        // Opening the screen must already have asked the WebView to load something.
        assertNotNull(shadowOf(web).getLastLoadedUrl());
        // Turned, the screen comes back with its one document.
        Activity turned = Robolectric.buildActivity(WebviewActivity.class, intent).setup().recreate().get();
        // setup followed by recreate runs the full lifecycle and then a configuration change. A
        // count above one would mean a document fragment was added beside the restored one.
        assertEquals(1, turned.getFragmentManager().getFragments().size());
        assertNotNull(findWebView(turned.getWindow().getDecorView()));
    }

    /**
     * Depth-first search through the view tree that returns the first WebView in child order, or
     * null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView web = findWebView(group.getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
