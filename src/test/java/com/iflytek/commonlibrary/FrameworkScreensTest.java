package com.iflytek.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.baseactivity.BaseShellPhotoEx;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.helpers.HelpWebActivity;
import com.iflytek.commonlibrary.introsviews.IntrosViewsShell;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.security_settings.AccountSafeActivity;
import com.iflytek.commonlibrary.utils.FolderSelectActivity;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.commonlibrary.utils.newbanner.BannerInnerUrlShowActivity;
import com.iflytek.commonlibrary.utils.newbanner.BannerWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opens the framework's base shells and the shared screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T openWithLayout(Class<T> cls, Intent intent) {
        T activity = open(cls, intent);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);
        return activity;
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Intent started(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void baseShellsOpen() {
        assertFalse(open(BaseShellEx.class, new Intent()).isFinishing());
        assertFalse(open(FragmentBaseShellEx.class, new Intent()).isFinishing());
        assertFalse(open(BaseShellPhotoEx.class, new Intent()).isFinishing());
    }

    @Test
    public void helpWebOpens() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://127.0.0.1:8080/help.html");
        HelpWebActivity activity = openWithLayout(HelpWebActivity.class, intent);
        assertEquals("使用帮助", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void introsViewsShowsOnePagePerPicture() {
        Activity caller = caller();
        int[] pictures = {com.iflytek.homework.R.drawable.intros_tea1, com.iflytek.homework.R.drawable.intros_tea2};
        IntrosViewsShell.startForResult(caller, "teacher", pictures, 1);
        IntrosViewsShell shell = openWithLayout(IntrosViewsShell.class, started(caller));
        ViewPager pager = shell.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void updatePasswordOpens() {
        Activity caller = caller();
        UpdatePassword.startActivity(caller, "u1");
        UpdatePassword activity = openWithLayout(UpdatePassword.class, started(caller));
        assertEquals("修改密码", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.rightText).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountSafeOpens() {
        Activity caller = caller();
        AccountSafeActivity.start(caller);
        AccountSafeActivity activity = openWithLayout(AccountSafeActivity.class, started(caller));
        assertNotNull(activity.findViewById(R.id.swipe_refresh_layout));
    }

    @Test
    public void safeUtilsShowsItsDialog() {
        SafeUtils.start(app(), SafeUtils.TOKEN_UNABLE_CODE, "token expired");
        open(SafeUtils.class, shadowOf(app()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("token expired", content.getText().toString());
    }

    @Test
    public void bannerPagesOpen() {
        Activity caller = caller();
        BannerInnerUrlShowActivity.start(caller, "http://127.0.0.1:8080/banner.html");
        BannerInnerUrlShowActivity inner = openWithLayout(BannerInnerUrlShowActivity.class, started(caller));
        assertNotNull(inner.findViewById(R.id.web_contain));

        BannerWebViewActivity.start(caller, "b1");
        openWithLayout(BannerWebViewActivity.class, started(caller));
    }

    @Test
    public void folderSelectListsFolders() {
        FolderSelectActivity activity = openWithLayout(FolderSelectActivity.class, new Intent());
        ListView list = findList((ViewGroup) activity.findViewById(android.R.id.content));
        assertNotNull(list);
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = findList((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
