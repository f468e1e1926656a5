package com.iflytek.homework.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/** 微课 -> 我的微课 -> 本地上传: a video from the phone is listed once and becomes a micro-lesson; 下一步 with none chosen is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class UploadVideoLessonJobTest {

    private static NativeVideoActivity openVideos(Activity main) {
        main.findViewById(R.id.headtab2).performClick();
        Jobs.settle();
        Lessons.page(main, MyMcvListFragment.class).findViewById(R.id.native_upload).performClick();
        return Lessons.open(NativeVideoActivity.class);
    }

    /** One test: the scan's video table is opened once per process (a static of the app), and a second
     * test's sandbox would find it closed. */
    @Test
    public void teacherUploadsAPhoneVideoAsALesson() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/class_demo.mp4");
        video.getParentFile().mkdirs();
        // A phone video: the scan lists .mp4 files of 100 KB and more.
        Files.write(video.toPath(), new byte[200 * 1024]);
        Activity main = Lessons.mainOnTab(1);
        RuntimeEnvironment.getApplication().getSharedPreferences("10001", Context.MODE_PRIVATE).edit()
                .putString("BOOK_CODE", "rj-math-3a").putString("BOOK_NAME", "数学三年级上册")
                .putString("UNIT_CODE", "u1").putString("UNIT_NAME", "第一单元").commit();
        // A phone stops the app on an exception that no thread catches: the scan's must not throw.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        NativeVideoActivity videos;
        try {
            videos = openVideos(main);
            videos.findViewById(R.id.tv_next).performClick();
            Lessons.toast("请选择微课视频");
            Lessons.row(videos.findViewById(R.id.recycler_view), "class_demo.mp4").findViewById(R.id.ll_main).performClick();
            Jobs.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
        // Listed once: the screen lists the videos kept by a scan at its start, and the scan's finds at its end.
        assertEquals(1, ((EasyRecyclerView) videos.findViewById(R.id.recycler_view)).getmRecycler().getAdapter().getItemCount());
        videos.findViewById(R.id.tv_next).performClick();
        McvSettings settings = Lessons.open(McvSettings.class);
        Lessons.click(settings.findViewById(R.id.gd_classList), "三年级");
        Lessons.click(settings.findViewById(R.id.gd_lable), "拓展提高");
        ((EditText) settings.findViewById(R.id.mcvTitle)).setText("课堂演示视频");
        settings.findViewById(R.id.finish).performClick();
        Lessons.toast("创建微课成功");

        JsonObject made = null;
        for (JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("title").getAsString().equals("课堂演示视频")) {
                made = e.getAsJsonObject();
            }
        }
        assertNotNull(made);
        assertEquals("三年级", made.get("gradename").getAsString());
        assertEquals("拓展提高", made.get("tags").getAsString());
        String url = made.get("filename").getAsString();
        assertTrue(url, url.startsWith("http://files.example/aliba/upload/mcv/") && url.endsWith("class_demo.mp4"));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(200 * 1024, in.readAllBytes().length);
        }
        Lessons.row(Lessons.page(main, MyMcvListFragment.class), "课堂演示视频");
    }
}
