/*
 * Drives the whiteboard screen end to end under Robolectric, each test reaching it the same way
 * through whiteBoard(): third tab of the main screen, then a touch on its floating button. From
 * there one test presents the students' photo answers as a web page and hands a question to the
 * comparison screen. Another takes two camera photos and turns one of them. The third draws a
 * stroke and shares the page. The share test reads the shared Backend JSON before and after
 * sharing, so its counts are baselines. leave() closes the screens after every test.
 */
package com.iflytek.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.webkit.WebView;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** The whiteboard, from the 课件 tab's floating button: a drawn page shared to the students. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class WhiteBoardJobTest {

    // JUnit runs this after each test, failed ones included, so screens a test left open are
    // closed before the next test starts.
    @After
    public void leave() {
        ClassesJobs.closeAll();
    }

    /** The teacher's uploads that went in as whiteboard shares. */
    private static int shares() {
        // Counts entries of create.docs whose category equals the fixed category string. Each doc
        // must carry a string category, because get(...).getAsString() is called on every one of
        // them.
        int n = 0;
        for (JsonElement e : Backend.data.getAsJsonObject("create").getAsJsonArray("docs")) {
            // The ternary adds 1 per matching doc and 0 otherwise.
            n += "ghnvak6jnkdoh0hg1pdowq".equals(e.getAsJsonObject().get("category").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** The whiteboard, from the 课件 tab's floating button (a tap, as its touch listener takes it). */
    private static Activity whiteBoard() {
        // Index 2 of the tab widget is the third tab, the one the floating button lives on.
        Activity main = ClassesJobs.main();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // Lets the tab switch finish before the button is looked up.
        Jobs.settle();
        View button = main.findViewById(R.id.whiteBoardBtn);
        // Confirms the view is the whiteboard button by its label before touching it; the cast
        // needs the button to be a TextView.
        assertEquals(main.getString(R.string.white_board), ((android.widget.TextView) button).getText().toString());
        // The button acts through its touch listener, so the test sends a down and an up at the
        // same point (10, 10) rather than calling performClick.
        LightClassJobTest.touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        LightClassJobTest.touch(button, MotionEvent.ACTION_UP, 10, 10);
        // Takes the WhiteBoardActivity the tap started; the settle after it lets the screen finish
        // loading before the caller uses it.
        Activity board = ClassesJobs.started(WhiteBoardActivity.class);
        Jobs.settle();
        return board;
    }

    // Presents the photo answers to the homework just handed in, fetches the page the presentation
    // loads, and feeds that page's first question back through the JavaScript interface to reach
    // the comparison screen.
    @Test
    public void showTheStudentsPhotoAnswersAndCompareThem() throws Exception {
        // The latest homework answered with photos: 张小明's and 李小红's on its first question.
        com.iflytek.homework.module.analysis.AnalysisJobsTest.handIn("白板展示的作业", new double[]{10, 4}, new boolean[]{true, false});
        Activity board = whiteBoard();
        board.findViewById(R.id.commentLayout).performClick();
        // The presentation starts after the tap has done its own work, so the test waits until
        // Robolectric records a started activity.
        Jobs.waitFor("the presentation", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity show = ClassesJobs.started(HomeWorkPresentationActivity.class);
        // The shadowed WebView only records the URL, so the page is fetched with a plain HTTP GET;
        // any status but 200 fails here.
        String url = shadowOf((WebView) show.findViewById(R.id.webView)).getLastLoadedUrl();
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        String page = new String(get.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The trailing '<' makes the homework name end the title text, so a longer title starting
        // with the same words would not pass.
        assertTrue(page, page.contains("作业展示：白板展示的作业<"));
        assertTrue(page, page.contains("一、画一画") && page.contains("张小明") && page.contains("李小红") && page.contains("对比讲解"));

        // The page's 对比讲解 hands the question's answers to the app.
        String data = page.substring(page.indexOf("var Q = ") + 8, page.indexOf(";</script>"));
        // data is the text between "var Q = " (8 characters, hence the +8) and the first
        // ";</script>". It must parse as a JSON array whose element 0 is the first question. If
        // either marker is missing, indexOf gives -1 and substring throws.
        JsonObject first = JsonParser.parseString(data).getAsJsonArray().get(0).getAsJsonObject();
        // The object registered under JS_INTERFACE_NAME is what the page's 对比讲解 button calls;
        // calling contrastive directly with the question's JSON does the page's part.
        Object js = shadowOf((WebView) show.findViewById(R.id.webView)).getJavascriptInterface(HomeWorkPresentationActivity.JS_INTERFACE_NAME);
        ((com.iflytek.wps.js.AndroidContrastiveForJs) js).contrastive(first.toString());
        // The comparison Intent carries the parsed answers as a serialized ContrastiveModel under
        // data_from_web.
        android.content.Intent compare = Jobs.next(ContrastiveExplanationActivity.class);
        com.iflytek.wps.model.ContrastiveModel answers = (com.iflytek.wps.model.ContrastiveModel) compare.getSerializableExtra("data_from_web");
        assertEquals("一、画一画", answers.getContrastQue().get(0));
        // The question must bring more than one student's answer, the first being the student who
        // handed in first, with a picture link under /check/pics/.
        assertTrue(answers.getContrastStu().size() > 1);
        assertEquals("张小明", answers.getContrastStu().get(0).getStuname());
        assertTrue(answers.getContrastStu().get(0).getSrc().contains("/check/pics/"));
        // Opening the comparison screen with that Intent checks it can start from web-supplied
        // answers.
        ClassesJobs.open(compare);
        Jobs.settle();
    }

    @Test
    public void twoPhotosTakenFromTheBoardAreComparedSideBySide() throws Exception {
        Activity board = whiteBoard();
        // The camera layout opens a popup; its cameraType entry picks the camera route, which
        // starts WpsImageSelectActivity.
        board.findViewById(R.id.cameraLayout).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cameraType).performClick();
        Activity select = ClassesJobs.started(WpsImageSelectActivity.class);
        // The select screen starts the camera for a result. The test only checks the target class
        // and answers in the camera's place.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(com.mobile.customcamera.CameraActivity2.class.getName(), camera.intent.getComponent().getClassName());
        // What the camera screen hands back: the two photos the teacher took.
        java.util.ArrayList<String> photos = new java.util.ArrayList<>();
        // Writes two real 40x30 PNG files, because the first is later decoded into the screen and
        // its bytes are compared at the end.
        for (int i = 1; i <= 2; i++) {
            java.io.File photo = java.io.File.createTempFile("board-photo-" + i, ".png");
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
            photos.add(photo.getPath());
        }
        // RESULT_OK with both paths under pic_from_camera_result makes the select screen pass them
        // on to the comparison screen and finish.
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("pic_from_camera_result", photos));
        assertTrue(select.isFinishing());
        android.content.Intent compare = Jobs.next(ContrastiveExplanationActivity.class);
        // The paths reach the comparison screen unchanged and in order.
        assertEquals(photos, compare.getStringArrayListExtra("pic_from_camera_result"));
        Activity side = ClassesJobs.open(compare);
        // Both photos on one page, side by side.
        Jobs.waitFor("the comparison page", () -> Jobs.text(side).contains("1/1"));

        // Each tap on 旋转 turns the first photo a quarter; four taps bring it back, so leaving the
        // screen keeps the photo's file as it was.
        View first = side.findViewById(R.id.itemView1);
        android.widget.ImageView image = first.findViewById(R.id.image_view);
        // The photo is loaded after the screen opens, so the test waits for a drawable before
        // measuring.
        Jobs.waitFor("the photo", () -> image.getDrawable() != null);
        byte[] taken = java.nio.file.Files.readAllBytes(new java.io.File(photos.get(0)).toPath());
        // Size before any turn; a quarter turn swaps width and height.
        int wide = image.getDrawable().getIntrinsicWidth(), high = image.getDrawable().getIntrinsicHeight();
        for (int turn = 1; turn <= 4; turn++) {
            Jobs.shown(first.findViewById(R.id.rotate), "旋转").performClick();
            // Turns 1 and 3 give width == high, turns 2 and 4 give width == wide, so after four
            // turns the photo is upright again.
            assertEquals("turn " + turn, turn % 2 == 1 ? high : wide, image.getDrawable().getIntrinsicWidth());
        }
        ClassesJobs.closeAll();
        // The file must hold exactly the bytes read before turning, so rotating and leaving the
        // screen never rewrites the photo on disk.
        assertTrue(java.util.Arrays.equals(taken, java.nio.file.Files.readAllBytes(new java.io.File(photos.get(0)).toPath())));
    }

    @Test
    public void shareAPageToTheStudents() {
        Activity board = whiteBoard();
        board.findViewById(R.id.paintLayout).performClick();
        // One stroke from (40, 40) through (120, 90) to (160, 120) gives the page something to
        // share.
        View paint = LightClassJobTest.paintView(board);
        LightClassJobTest.touch(paint, MotionEvent.ACTION_DOWN, 40, 40);
        LightClassJobTest.touch(paint, MotionEvent.ACTION_MOVE, 120, 90);
        LightClassJobTest.touch(paint, MotionEvent.ACTION_UP, 160, 120);

        // The baselines below are taken after the backend is started, so only the share adds to
        // them.
        Backend.start();
        int before = shares();
        // The new doc is expected at index docs, appended after the existing ones; the message is
        // read at index messages for the same reason.
        int docs = Backend.data.getAsJsonObject("create").getAsJsonArray("docs").size();
        int messages = Backend.data.getAsJsonObject("classroom").getAsJsonArray("shareMessages").size();
        board.findViewById(R.id.shareLayout).performClick();
        // Waits for the toast confirming the share before reading the backend.
        ClassesJobs.waitToast("已成功分享至学生端的教案模块");
        assertEquals(before + 1, shares());
        JsonObject doc = Backend.data.getAsJsonObject("create").getAsJsonArray("docs").get(docs).getAsJsonObject();
        assertEquals("10001", doc.get("owner").getAsString());
        // The title must look like share_12345678_9.jpg: "share_", eight digits, "_", one or more
        // digits, ".jpg".
        assertTrue(doc.get("title").getAsString(), doc.get("title").getAsString().matches("share_\\d{8}_\\d+\\.jpg"));
        // The uploaded file stored under the doc's dir must not be empty.
        assertTrue(Backend.file(doc.get("dir").getAsString()).length() > 0);
        // The students' message comes after the upload, so the test waits for the list to grow.
        Jobs.waitFor("the students' message", () -> Backend.data.getAsJsonObject("classroom").getAsJsonArray("shareMessages").size() > messages);
        JsonObject message = Backend.data.getAsJsonObject("classroom").getAsJsonArray("shareMessages").get(messages).getAsJsonObject();
        // The message points at the new doc's id and is sent to classes 3001 and 3002.
        assertEquals(doc.get("id").getAsString(), message.get("docid").getAsString());
        assertEquals("3001,3002", message.get("classids").getAsString());
    }
}
