package com.iflytek.homework.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.iflytek.commonlibrary.introsviews.IntrosViewsShell;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.views.SlideMenu;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.common_ui.ImageItemShell;
import com.iflytek.homework.integral.CumtrapzShell;
import com.iflytek.homework.integral.HellperActivity;
import com.iflytek.homework.integral.PersonageIntegralShell;
import com.iflytek.homework.modules.errornotebook.ErrorNoteBookMainShell;
import com.iflytek.homework.modules.errornotebook.ErrorNoteBookStuShell;
import com.iflytek.homework.modules.interaction.SearchStudentActivity;
import com.iflytek.homework.modules.login.LoginShell;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.modules.login.SetUpActivity;
import com.iflytek.homework.notifition.ShellNotification;
import com.iflytek.homework.qr_code.TeacherQRActivity;
import com.iflytek.homework.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Opens the start and core screens the way their callers do, with no user logged in and no
 * backend, and checks that each one shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartCoreScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void loginShellShowsTheLoginFormOnceTheUpdateCheckAnswers() throws Exception {
        IniUtils.createFile(RuntimeEnvironment.getApplication().getPackageName());
        IniUtils.putBoolean("isExit", false);
        LoginShell shell = open(LoginShell.class, intent(LoginShell.class));
        // The first start of this version shows the intro pages; the form waits for their result.
        ShadowActivity.IntentForResult intros = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(IntrosViewsShell.class.getName(), intros.intent.getComponent().getClassName());
        shadowOf(shell).receiveResult(intros.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, shell.findViewById(R.id.login_root_view).getVisibility());
        // The shell asks the update service first; with no server the check fails, which counts
        // as "no new version", and the form shows.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        View form = shell.findViewById(R.id.login_root_view);
        for (int i = 0; i < 200 && form.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, form.getVisibility());
        assertNotNull(shell.findViewById(R.id.et_TelNum));
        assertNotNull(shell.findViewById(R.id.et_PwdNum));
    }

    @Test
    public void mainShellOpensItsSideMenuAndExitsToTheLoginScreen() {
        Intent intent = intent(MainFragmentShell.class);
        intent.putExtra("form", false);
        MainFragmentShell shell = open(MainFragmentShell.class, intent);
        FragmentTabHost tabHost = shell.findViewById(android.R.id.tabhost);
        // No user is logged in, so the community tab stays hidden.
        assertEquals(3, tabHost.getTabWidget().getTabCount());
        tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        tabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        tabHost.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        SlideMenu menu = shell.findViewById(R.id.slidemenu);
        assertTrue(menu.isClosed());
        shell.findViewById(R.id.header_photo_cpb).performClick();
        // The menu slides open as the window is drawn.
        View root = shell.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(bitmap));
        }
        assertFalse(menu.isClosed());
        assertEquals(View.VISIBLE, shell.findViewById(R.id.masking).getVisibility());
        shell.findViewById(R.id.exit_ll).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginShell.class.getName(), next.getComponent().getClassName());
        assertTrue(shell.isFinishing());
    }

    @Test
    public void setUpActivityShowsItsRows() {
        SetUpActivity shell = open(SetUpActivity.class, intent(SetUpActivity.class));
        assertNotNull(shell.findViewById(R.id.re_update_pwd));
    }

    @Test
    public void personageIntegralShellShowsTheChartAndOpensTheAccumulatedList() {
        PersonageIntegralShell shell = open(PersonageIntegralShell.class, intent(PersonageIntegralShell.class));
        assertNotNull(shell.findViewById(R.id.line));
        assertNotNull(shell.findViewById(R.id.all_earnings));
        // The points panel opens the accumulated points list.
        shell.findViewById(R.id.yesterdaylly).performClick();
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(CumtrapzShell.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cumtrapzShellShowsItsTitle() {
        // The title and the list are filled once the integral request answers; here it fails.
        CumtrapzShell shell = open(CumtrapzShell.class, intent(CumtrapzShell.class));
        assertNotNull(shell.findViewById(R.id.fh));
        assertNotNull(shell.findViewById(R.id.mRdaylistview));
    }

    @Test
    public void hellperActivityShowsTheHelpPage() {
        HellperActivity shell = open(HellperActivity.class, intent(HellperActivity.class));
        assertNotNull(shell.findViewById(R.id.fh));
    }

    @Test
    public void imageItemShellShowsItsTitle() {
        Intent intent = intent(ImageItemShell.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("file:///sdcard/a.png", "file:///sdcard/b.png")));
        intent.putExtra("index", 0);
        ImageItemShell shell = open(ImageItemShell.class, intent);
        assertEquals("图片预览", ((TextView) shell.findViewById(R.id.center_title)).getText().toString());
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void errorNoteBookMainShellShowsItsTabs() {
        ErrorNoteBookMainShell shell = open(ErrorNoteBookMainShell.class, intent(ErrorNoteBookMainShell.class));
        assertNotNull(shell.findViewById(R.id.errornotebook_tiku_tv));
        assertNotNull(shell.findViewById(R.id.errornotebook_stu_tv));
    }

    @Test
    public void errorNoteBookStuShellShowsItsTitle() {
        ErrorNoteBookStuShell shell = open(ErrorNoteBookStuShell.class, intent(ErrorNoteBookStuShell.class));
        assertNotNull(shell.findViewById(R.id.center_title));
    }

    @Test
    public void searchStudentActivityShowsTheSearchBox() {
        SearchStudentActivity shell = open(SearchStudentActivity.class, intent(SearchStudentActivity.class));
        assertNotNull(shell.findViewById(R.id.et_search));
        assertNotNull(shell.findViewById(R.id.recycler_view));
    }

    @Test
    public void shellNotificationLoadsTheList() {
        ShellNotification shell = open(ShellNotification.class, intent(ShellNotification.class));
        assertNotNull(shell.findViewById(R.id.notification_content_fragm));
    }

    @Test
    public void teacherQrActivityOpensTheScanner() {
        TeacherQRActivity shell = open(TeacherQRActivity.class, intent(TeacherQRActivity.class));
        assertNotNull(shell.findViewById(R.id.button_back));
    }

    @Test
    public void wxEntryActivityOpens() {
        WXEntryActivity shell = open(WXEntryActivity.class, intent(WXEntryActivity.class));
        assertNotNull(shell);
    }
}
