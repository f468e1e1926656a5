/*
 * Opens each classroom board screen directly with the Intent extras its callers pass, through the
 * helpers it inherits from Screens. Each test checks the first thing its screen does: building
 * toolbars and pages, routing camera results to the annotation or comparison board, finishing
 * after a refused camera or capture request, or loading a local tips page. Pictures that must
 * decode are written to a per-test temporary folder. Paths under /nofile are only counted, never
 * read.
 */
package com.iflytek.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iflytek.Screens;
import com.mobile.customcamera.CameraActivity2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The classroom board screens, opened the way the toolbar and the courseware lists start them. */
public class WpsScreensTest extends Screens {

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small picture file, as the camera leaves it. */
    private String picture(String name) throws Exception {
        // Writes a 40x30 JPEG at quality 90 as name.jpg. newFile throws if the name already
        // exists, so each call needs its own name.
        File file = folder.newFile(name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void commonBoardOpensWithItsToolbars() {
        // An empty Intent brings no pictures, so the pager starts with no pages.
        CommonBoardActivity board = open(CommonBoardActivity.class, new Intent());
        assertNotNull(board.boardActionBarView);
        assertNotNull(board.whiteBoardNavView);
        assertEquals(0, board.pagerAdapter.getCount());
    }

    @Test
    public void coursewareBoardShowsAPagePerPicture() {
        Activity host = caller();
        // The two paths point at files that don't exist; the board still makes one page per path.
        CoursewareBoardActivity.start(host, new ArrayList<>(Arrays.asList("/nofile/a.jpg", "/nofile/b.jpg")), false);
        CoursewareBoardActivity board = open(CoursewareBoardActivity.class, started(host));
        assertEquals(2, board.viewPager.getAdapter().getCount());
    }

    @Test
    public void cameraPicturesOpenTheExplanationBoards() throws Exception {
        // picSize 4 is handed on to the camera under the lower-case key "picsize".
        Intent select = new Intent().putExtra("ImgType", "camera").putExtra("picSize", 4);
        WpsImageSelectActivity activity = open(WpsImageSelectActivity.class, select);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(CameraActivity2.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(4, camera.intent.getIntExtra("picsize", 0));

        // One picture: the annotation board.
        Intent one = new Intent().putStringArrayListExtra("pic_from_camera_result", new ArrayList<>(Arrays.asList("/nofile/a.jpg")));
        // A single path routes the result to ExplanationBoardActivity and finishes the select
        // screen.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, one);
        Intent explanation = started(activity);
        assertEquals(ExplanationBoardActivity.class.getName(), explanation.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ExplanationBoardActivity board = open(ExplanationBoardActivity.class, explanation);
        assertEquals(1, board.viewPager.getAdapter().getCount());

        // Two pictures: the side-by-side comparison.
        WpsImageSelectActivity again = open(WpsImageSelectActivity.class, select);
        // The two-picture route gets real decodable JPEGs rather than /nofile paths.
        Intent two = new Intent().putStringArrayListExtra("pic_from_camera_result", new ArrayList<>(Arrays.asList(picture("a"), picture("b"))));
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, two);
        Intent contrastive = started(again);
        assertEquals(ContrastiveExplanationActivity.class.getName(), contrastive.getComponent().getClassName());
        ContrastiveExplanationActivity compare = open(ContrastiveExplanationActivity.class, contrastive);
        assertNotNull(compare.findViewById(R.id.verticalViewPager));
        // Both pictures share one page of the vertical pager, so the count is 1, not 2.
        assertEquals(1, ((android.support.v4.view.ViewPager) compare.findViewById(R.id.verticalViewPager)).getAdapter().getCount());
    }

    @Test
    public void physicalBoothOpensTheBareCameraAndClosesAfterIt() {
        // The booth screen starts the camera for a result at once, with hide_all_widget set. A
        // cancelled result finishes the booth.
        WpsPhysicalBoothActivity activity = open(WpsPhysicalBoothActivity.class, new Intent());
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity2.class.getName(), camera.intent.getComponent().getClassName());
        assertTrue(camera.intent.getBooleanExtra("hide_all_widget", false));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenShotAsksForCaptureAndClosesWhenRefused() {
        ScreenShotActivity activity = open(ScreenShotActivity.class, new Intent());
        // Only checks that a request for a result was started on open. Refusing it with
        // RESULT_CANCELED finishes the screen.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewShowsThePhoneTips() {
        // The phone-type constant picks both the title and the tips.html asset the web view loads
        // from android_asset.
        Intent intent = new Intent().putExtra(WpsWebViewActivity.PHONE_TYPE, WpsWebViewActivity.vivoX9);
        WpsWebViewActivity activity = open(WpsWebViewActivity.class, intent);
        assertEquals("vivo x9设置详情", text(activity, R.id.title));
        assertEquals("file:///android_asset/vivo_x9/tips.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
