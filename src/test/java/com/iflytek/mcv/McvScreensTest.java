package com.iflytek.mcv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.mcv.app.BasePlayerActivity;
import com.iflytek.mcv.app.McvPlayerActivity;
import com.iflytek.mcv.app.TestActivity;
import com.iflytek.mcv.app.view.base.H5TouchView;
import com.iflytek.mcv.widget.CustomProgressBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;

/** Opens the micro-lesson recorder and players the way the app's helper starts them. */
public class McvScreensTest extends Screens {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Activity from = caller();

    @Before
    public void signInFirst() {
        signIn();
    }

    private Activity open(Class<? extends Activity> type, Intent intent, int mainView) {
        Activity a = open(type, intent);
        assertNotNull(a.findViewById(mainView));
        return a;
    }

    /** Extras as McvAppHelper puts them; a lesson that is not on the device also gets "load_file_path". */
    private Intent player(Class<? extends Activity> type) {
        return new Intent(from, type).putExtra("lessid", "1").putExtra("uesid", "u1").putExtra("load_file_name", "lesson")
                .putExtra("base_url", "http://127.0.0.1:8080/");
    }

    @Test
    public void basePlayer() {
        open(BasePlayerActivity.class, player(BasePlayerActivity.class).putExtra("load_file_path", folder.getRoot().getPath() + "/air/"), R.id.courseware_detail_rl_bottom);
    }

    /** A lesson already on the device: its folder holds the video.ini the recorder wrote; the player builds its page view. */
    @Test
    public void mcvPlayerShowsALessonOnTheDevice() throws Exception {
        File lesson = folder.newFolder("lesson");
        try (FileWriter ini = new FileWriter(new File(lesson, "video.ini"))) {
            ini.write("{\"type\":\"pdfpage\",\"total_time\":5000,\"name\":\"Lesson\"}");
        }
        Intent intent = player(McvPlayerActivity.class).putExtra("load_file_name", lesson.getPath());
        McvPlayerActivity a = (McvPlayerActivity) open(McvPlayerActivity.class, intent, R.id.courseware_detail_rl_bottom);
        assertTrue(a.getPgrBar() instanceof CustomProgressBar);
        assertNotNull(a.getSwitcher());
    }

    @Test
    public void testActivity() {
        open(TestActivity.class, new Intent(from, TestActivity.class), R.id.btnRec);
    }

    /** A courseware page's picture on http://localhost: one on the shared storage is served, the app's own files are not. */
    @Test
    public void coursewarePagesGetPicturesOfTheSharedStorageOnly() throws Exception {
        H5TouchView page = new H5TouchView(from);
        page.loadUrl(1f, "file:///android_asset/courseware.html", null);
        WebView web = (WebView) page.getChildAt(0);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.png");
        File own = new File(from.getFilesDir(), "own.txt");
        assertTrue(picture.getParentFile().mkdirs() && picture.createNewFile() && own.createNewFile());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(web, "http://localhost" + picture.getPath()));
        assertNull(client.shouldInterceptRequest(web, "http://localhost" + own.getPath()));
    }
}
