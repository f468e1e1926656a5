package com.iflytek.commonlibrary.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.module.answerpreview.AnswerPreviewShell;
import com.iflytek.commonlibrary.module.answerpreview.addcomment.AddCommentShell;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;
import com.iflytek.commonlibrary.module.answerpreview.notation.AnswerNotationShell;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.module.checkwork.uploadlist.HomeworkStudentUploadShell;
import com.iflytek.commonlibrary.module.imagepreview.ImagePreviewActivity;
import com.iflytek.commonlibrary.module.littlechangmessage.SafeControlActivity;
import com.iflytek.commonlibrary.module.viewqanda.AnswerSheetWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.BankWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.ElectronicWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.VolumeWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opens the screens of commonlibrary.module the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Leaves the opened screens, as the user does, so none stays registered for the app's messages. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);
        return activity;
    }

    /** The latest toast, waiting up to five seconds for the failed request's callback to show it. */
    private static String toast() {
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the screen's requests to the unreachable server fail and their callbacks run. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen that starts another one, as the program's callers are activities. */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent that a static start method of the screen sent from the caller. */
    private static Intent started(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A question-and-answer view needs the homework from the server: without it, it says so and closes. */
    private static void assertClosesWithoutHomework(Activity activity) {
        assertEquals("题目和答案预览", text(activity, R.id.center_title));
        assertEquals("获取作业详情失败，请重新尝试", toast());
        assertTrue(activity.isFinishing());
    }

    /** Stores a signed-in teacher the way the login screen does. */
    private static void signIn() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\",\"displayName\":\"Teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\"}}", UserInfoModel.class));
    }

    @Test
    public void answerPreviewOpens() {
        signIn();
        Intent intent = new Intent();
        intent.putExtra("list", "[{\"shwid\":\"h1\",\"student\":{\"id\":\"s1\",\"name\":\"Li Lei\"}}]");
        Activity activity = open(AnswerPreviewShell.class, intent);
        assertEquals("作业成果预览", text(activity, R.id.center_title));
        assertEquals("作业成果获取失败,请重试!", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addCommentOpens() {
        Activity activity = open(AddCommentShell.class, new Intent());
        assertEquals("设置常用短语", text(activity, R.id.center_title));
        assertNotNull(activity.findViewById(R.id.commentcontent_edt));
    }

    @Test
    public void answerDetailOpens() {
        Intent intent = new Intent();
        intent.putExtra("improveinfo", new ReportInfo());
        Activity activity = open(AnswerDetailShell.class, intent);
        assertEquals("看批注", text(activity, R.id.finish));
        assertNotNull(activity.findViewById(R.id.report_lly));
    }

    @Test
    public void answerNotationOpens() {
        Intent intent = new Intent();
        intent.putExtra("pic", new ReportInfo());
        intent.putExtra("ID", 0);
        Activity activity = open(AnswerNotationShell.class, intent);
        assertEquals("教师批注", text(activity, R.id.center_title));
    }

    @Test
    public void homeworkCheckOpens() {
        signIn();
        Intent intent = new Intent();
        intent.putExtra("data", "{\"workid\":\"w1\",\"classid\":\"c1\",\"shwid\":\"h1\",\"islanhw\":false}");
        intent.putExtra("type", 0);
        Activity activity = open(HomeWorkCheckBaseShell.class, intent);
        assertEquals(activity.getString(R.string.request_fail), toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void studentUploadListOpens() {
        Intent intent = new Intent();
        intent.putExtra("workid", "w1");
        Activity activity = open(HomeworkStudentUploadShell.class, intent);
        assertEquals("全部上传", text(activity, R.id.finish));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_txt).getVisibility());
    }






    @Test
    public void imagePreviewOpens() {
        Intent intent = new Intent();
        intent.putExtra("name", "group");
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1:8080/a.png")));
        Activity activity = open(ImagePreviewActivity.class, intent);
        assertEquals("group", text(activity, R.id.center_title));
        assertEquals("1/1", text(activity, R.id.tv_count));
    }

    @Test
    public void safeControlOpens() {
        signIn();
        Activity activity = open(SafeControlActivity.class, new Intent());
        assertEquals("小畅消息", text(activity, R.id.center_title));
        assertNotNull(activity.findViewById(R.id.recycler_view));
    }

    @Test
    public void answerSheetViewOpens() {
        Activity caller = caller();
        AnswerSheetWorkViewQAndAShell.startActivity(caller, "w1");
        assertClosesWithoutHomework(open(AnswerSheetWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void bankViewOpens() {
        Activity caller = caller();
        BankWorkViewQAndAShell.startActivity(caller, "w1", "b1", "s1");
        assertClosesWithoutHomework(open(BankWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void electronicViewOpens() {
        Activity caller = caller();
        ElectronicWorkViewQAndAShell.startActivity(caller, "w1", "b1", "s1");
        assertClosesWithoutHomework(open(ElectronicWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void volumeViewOpens() {
        Activity caller = caller();
        VolumeWorkViewQAndAShell.start(caller, "w1", "b1", "s1");
        assertClosesWithoutHomework(open(VolumeWorkViewQAndAShell.class, started(caller)));
    }

    @Test
    public void webviewDocOpens() {
        String url = "http://127.0.0.1:8080/doc.pdf";
        WebviewActivity.start(app(), url, "doc");
        Activity activity = open(WebviewActivity.class, shadowOf(app()).getNextStartedActivity());
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        assertNotNull(shadowOf(web).getLastLoadedUrl());
    }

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
