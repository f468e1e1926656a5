/*
 * Drives the 我的课件 page under Robolectric through two downloads and then the 下载列表 screen, with the
 * fake backend serving the files that doc writes. doc builds on MyCoursewareJobTest.doc and writes
 * the source file under Backend.files. For a converted courseware it also writes a two-page zip
 * and sets the picture and zip URLs that point at it. until advances the main looper's clock in
 * 100 ms steps between checks. The single test depends on its order: the slides are downloaded
 * before they are opened, and both downloads must exist before the list deletes one of them.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.courseware.activity.CoursewareDownloadActivity;
import com.iflytek.homework.courseware.fragment.CoursewareMineFragment;
import com.iflytek.homework.dao.CourseWareDAO;
import com.iflytek.homework.mcv.Lessons;
import com.iflytek.wps.CoursewareBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;
import backend.Req;

/** 课件 -> 我的课件: downloading a courseware from the file host and opening it; 下载列表 deletes downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class DownloadCoursewareJobTest {

    /** A courseware of her cloud disk with its file (and, when converted, the zip of its pages) on the file host. */
    private static JsonObject doc(String title, String type, boolean converted) throws Exception {
        // The record is already in the backend's docs and disk lists, and the files below only
        // give the file host something to serve at paths built from its id.
        JsonObject d = MyCoursewareJobTest.doc(title, type);
        String id = d.get("id").getAsString();
        // The path mirrors the downloadurl that MyCoursewareJobTest.doc sets,
        // courseware/<id>.<type>, so a request for that URL finds this file.
        File source = new File(Backend.files, "courseware/" + id + "." + type);
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), ("the document " + title).getBytes("UTF-8"));
        if (converted) {
            // The zip holds two entries, 1.png and 2.png, and each holds its own name as bytes;
            // the test later expects both as separate unpacked files.
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(Backend.files, "courseware/" + id + ".zip").toPath()))) {
                for (String page : new String[]{"1.png", "2.png"}) {
                    zip.putNextEntry(new ZipEntry(page));
                    zip.write(page.getBytes("UTF-8"));
                }
            }
            // Marks the document as converted and adds the zip URL, so the test can expect the
            // page zip after the source; unconverted documents keep the empty downloadurlimg of
            // the base record.
            d.addProperty("convertstatus", 3);
            d.add("pirurls", Req.json(new String[]{"http://fs.example/courseware/" + id + "/1.png", "http://fs.example/courseware/" + id + "/2.png"}));
            d.addProperty("downloadurlimg", "http://fs.example/courseware/" + id + ".zip");
        }
        return d;
    }

    /** Runs the looper and its clock until the condition holds: the download helper reports after a delay. */
    private static void until(String what, java.util.function.BooleanSupplier done) {
        Jobs.waitFor(what, () -> {
            // Each check first advances the paused main looper by 100 ms, so posts delayed on its
            // clock get to run before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    @Test
    public void teacherDownloadsOpensAndDeletesCourseware() throws Exception {
        Jobs.startBackend();
        // A fresh id makes both titles unique, so rows left by other tests cannot match them.
        String id = Req.nextId();
        JsonObject slides = doc("乘法的初步认识" + id, "pptx", true);
        JsonObject paper = doc("课堂练习" + id, "pdf", false);
        Activity main = Lessons.mainOnTab(2);
        View mine = Lessons.page(main, CoursewareMineFragment.class);
        // The DAO is used here only to look up local download records by courseware id.
        CourseWareDAO local = new CourseWareDAO(null);

        // The download icon: the source and then the zip of its pages, unpacked for opening.
        View row = Lessons.row(mine, "乘法的初步认识" + id);
        row.findViewById(R.id.iv_downloading).performClick();
        until("the slides downloaded", () -> Lessons.toast().contains("下载完成"));
        // The toast alone does not show the row refreshed, so the row is looked up again on each
        // check.
        Jobs.waitFor("the download icon to go", () -> Lessons.row(mine, "乘法的初步认识" + id).findViewById(R.id.iv_downloading).getVisibility() == View.GONE);
        assertTrue(new File(local.find(slides.get("id").getAsString()).getLocalPath()).isFile());

        // The menu's 下载: the document itself.
        Lessons.row(mine, "课堂练习" + id).findViewById(R.id.rl_arrow).performClick();
        Lessons.dialog().findViewById(R.id.tv_download).performClick();
        // Clearing toasts drops the slides' 下载完成, so this wait cannot pass on the earlier one.
        ShadowToast.reset();
        until("the paper downloaded", () -> Lessons.toast().contains("下载完成"));
        File paperFile = new File(local.find(paper.get("id").getAsString()).getLocalPath());
        assertEquals("the document 课堂练习" + id, new String(Files.readAllBytes(paperFile.toPath()), "UTF-8"));

        // Opening the downloaded slides shows its unpacked pages.
        Jobs.started(Activity.class);
        Lessons.row(mine, "乘法的初步认识" + id).findViewById(R.id.ll_main).performClick();
        Jobs.settle();
        Intent board = Jobs.started(CoursewareBoardActivity.class);
        assertNotNull(board);
        // There is one path per zip entry, and the first must end in <id>/1.png and exist, so the
        // zip was unpacked into a folder named by the courseware id.
        ArrayList<String> pages = board.getStringArrayListExtra(CoursewareBoardActivity.COURSEWARE_THUMB_PATH);
        assertEquals(2, pages.size());
        assertTrue(pages.get(0), pages.get(0).endsWith(slides.get("id").getAsString() + File.separator + "1.png") && new File(pages.get(0)).isFile());

        // 下载列表: both downloads; one opened, one ticked and deleted.
        main.findViewById(R.id.iv_head_right).performClick();
        CoursewareDownloadActivity downloads = Lessons.open(CoursewareDownloadActivity.class);
        View list = downloads.findViewById(R.id.recycler_view);
        Lessons.row(list, "乘法的初步认识" + id);
        // The unconverted document opens in the web view with its remote downloadurl.
        Lessons.row(list, "课堂练习" + id).findViewById(R.id.ll_main).performClick();
        Jobs.settle();
        Intent web = Jobs.started(WebviewActivity.class);
        assertNotNull(web);
        assertEquals(paper.get("downloadurl").getAsString(), web.getStringExtra("url"));

        // rightText switches the list to selection mode, so the next click ticks the row instead
        // of opening it and the delete button counts one.
        downloads.findViewById(R.id.rightText).performClick();
        Lessons.row(list, "课堂练习" + id).findViewById(R.id.ll_main).performClick();
        Jobs.settle();
        assertTrue(Jobs.text(downloads).contains("删除(1)"));
        downloads.findViewById(R.id.tv_del).performClick();
        // After confirming, the row, the DAO record and the local file must all be gone, while the
        // slides' row stays.
        Lessons.dialog().findViewById(R.id.right).performClick();
        Jobs.settle();
        assertNull(Lessons.find(list, "课堂练习" + id));
        Lessons.row(list, "乘法的初步认识" + id);
        assertNull(local.find(paper.get("id").getAsString()));
        assertFalse(paperFile.exists());
    }
}
