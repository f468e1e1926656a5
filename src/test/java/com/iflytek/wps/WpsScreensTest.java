package com.iflytek.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.customcamera.CameraActivity2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The classroom board screens, opened the way the toolbar and the courseware lists start them. */
@RunWith(RobolectricTestRunner.class)
public class WpsScreensTest {

    private static Intent nextStarted(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small picture file, as the camera leaves it. */
    private String picture(String name) throws Exception {
        File file = folder.newFile(name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void commonBoardOpensWithItsToolbars() {
        CommonBoardActivity board = Robolectric.buildActivity(CommonBoardActivity.class).setup().get();
        assertNotNull(board.boardActionBarView);
        assertNotNull(board.whiteBoardNavView);
        assertEquals(0, board.pagerAdapter.getCount());
    }

    @Test
    public void coursewareBoardShowsAPagePerPicture() {
        Activity host = host();
        CoursewareBoardActivity.start(host, new ArrayList<>(Arrays.asList("/nofile/a.jpg", "/nofile/b.jpg")), false);
        CoursewareBoardActivity board = Robolectric.buildActivity(CoursewareBoardActivity.class, nextStarted(host)).setup().get();
        assertEquals(2, board.viewPager.getAdapter().getCount());
    }

    @Test
    public void pcSyncCoursewareBoardShowsAPagePerPicture() {
        Activity host = host();
        PcSyncCoursewareBoardActivity.start(host, new ArrayList<>(Arrays.asList("/nofile/a.jpg", "/nofile/b.jpg", "/nofile/c.jpg")), true, 800, 600);
        PcSyncCoursewareBoardActivity board = Robolectric.buildActivity(PcSyncCoursewareBoardActivity.class, nextStarted(host)).setup().get();
        assertEquals(3, board.viewPager.getAdapter().getCount());
    }

    @Test
    public void cameraPicturesOpenTheExplanationBoards() throws Exception {
        Intent select = new Intent().putExtra("ImgType", "camera").putExtra("picSize", 4);
        WpsImageSelectActivity activity = Robolectric.buildActivity(WpsImageSelectActivity.class, select).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(CameraActivity2.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(4, camera.intent.getIntExtra("picsize", 0));

        // One picture: the annotation board.
        Intent one = new Intent().putStringArrayListExtra("pic_from_camera_result", new ArrayList<>(Arrays.asList("/nofile/a.jpg")));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, one);
        Intent explanation = nextStarted(activity);
        assertEquals(ExplanationBoardActivity.class.getName(), explanation.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ExplanationBoardActivity board = Robolectric.buildActivity(ExplanationBoardActivity.class, explanation).setup().get();
        assertEquals(1, board.viewPager.getAdapter().getCount());

        // Two pictures: the side-by-side comparison.
        WpsImageSelectActivity again = Robolectric.buildActivity(WpsImageSelectActivity.class, select).setup().get();
        Intent two = new Intent().putStringArrayListExtra("pic_from_camera_result", new ArrayList<>(Arrays.asList(picture("a"), picture("b"))));
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, two);
        Intent contrastive = nextStarted(again);
        assertEquals(ContrastiveExplanationActivity.class.getName(), contrastive.getComponent().getClassName());
        ContrastiveExplanationActivity compare = Robolectric.buildActivity(ContrastiveExplanationActivity.class, contrastive).setup().get();
        assertNotNull(compare.findViewById(R.id.verticalViewPager));
        assertEquals(1, ((android.support.v4.view.ViewPager) compare.findViewById(R.id.verticalViewPager)).getAdapter().getCount());
    }

    @Test
    public void physicalBoothOpensTheBareCameraAndClosesAfterIt() {
        WpsPhysicalBoothActivity activity = Robolectric.buildActivity(WpsPhysicalBoothActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity2.class.getName(), camera.intent.getComponent().getClassName());
        assertTrue(camera.intent.getBooleanExtra("hide_all_widget", false));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenShotAsksForCaptureAndClosesWhenRefused() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewShowsThePhoneTips() {
        Intent intent = new Intent().putExtra(WpsWebViewActivity.PHONE_TYPE, WpsWebViewActivity.vivoX9);
        WpsWebViewActivity activity = Robolectric.buildActivity(WpsWebViewActivity.class, intent).setup().get();
        assertEquals("vivo x9设置详情", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/vivo_x9/tips.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void presentationLoadsThePage() {
        HomeWorkPresentationActivity activity = Robolectric.buildActivity(HomeWorkPresentationActivity.class).setup().get();
        assertEquals("作业展示", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("homework/html/presentation/index.html"));
    }
}
