/*
 * Tests the bulk download of a class's submissions for checking without a network. The student
 * list stores the downloaded frames through OffLineWorkFrameDAO; checking then runs with both the
 * device network and the local HTTP backend turned off, and the upload list sends the stored
 * checks once both are back. network switches both at once, so the saved NetworkInfo must be
 * passed back in to restore them. The second test adds one student by hand, removes him, adds him
 * again and then downloads.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.Backend;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.module.checkwork.uploadlist.HomeworkStudentUploadShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** 全部下载: the class's unchecked submissions are kept on the device, checked offline and uploaded later. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckDownloadJobTest {

    @Test
    public void theUncheckedSubmissionsAreDownloadedCheckedOfflineAndUploadedLater() {
        JsonObject work = CheckJobs.copyOfWork();
        // Two students' work unchecked: 李小红's as well.
        JsonObject second = CheckJobs.unchecked(work, "50002");
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // With the hint flag true the download shows its hint dialog first, and 我知道了 closes it so
        // the download goes on.
        IniUtils.putBoolean("KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW", true);
        students.findViewById(R.id.ll_download).performClick();
        CheckJobs.tap(CheckJobs.dialog(), "我知道了");
        Jobs.waitFor("the download", () -> Jobs.text(students).contains("下载完成"));
        String shwid = CheckJobs.submission(work, "50001").get("shwid").getAsString();
        // The stored frame is keyed by the shwid followed by a comma, and its status must be 1059.
        OffLineWorkFrameInfo kept = new OffLineWorkFrameDAO(null).find(shwid + ",");
        assertNotNull(kept);
        assertEquals(1059, kept.getStatus());
        assertTrue(Jobs.text(students), Jobs.text(students).contains("已下载"));

        // Away from the network the teacher checks 张小明 from the kept copy, and uploads the marks back online.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so the offline part can be undone afterwards.
        NetworkInfo online = net.getActiveNetworkInfo();
        // null leaves the device with no active network, and the backend servers are stopped as
        // well.
        network(net, null);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        for (String name : new String[]{"张小明", "李小红"}) {
            HomeWorkCheckBaseShell check = CheckJobs.check(students, name);
            assertTrue(Jobs.text(check), Jobs.text(check).contains("一、画一画"));
            // The downloaded picture shows on the offline check screen.
            Jobs.waitFor(name + "'s picture", () -> CheckJobs.pictureShown(check));
            CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "√");
            check.findViewById(R.id.finish).performClick();
            // Settling between students lets one check finish saving before the next row is
            // opened.
            Jobs.settle();
        }
        JsonObject marked = CheckJobs.submission(work, "50001");
        // Status stays 0 because nothing reached the backend while offline.
        assertEquals(0, marked.get("status").getAsInt());
        // Both checks are kept for the upload list (the second one's saving may still be under way).
        Jobs.waitFor("both checks kept", () -> {
            int checks = 0;
            // Stored checks of this work are counted, and two means both students' checks were
            // saved.
            for (com.iflytek.commonlibrary.models.CheckHwInfo info : new com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO(null).findAll("")) {
                checks += work.get("workid").getAsString().equals(info.getWorkId()) ? 1 : 0;
            }
            return checks == 2;
        });
        // finish on the student list opens the upload list, which is built from its intent as
        // before.
        students.findViewById(R.id.finish).performClick();
        HomeworkStudentUploadShell uploads = Robolectric.buildActivity(HomeworkStudentUploadShell.class,
                Jobs.next(HomeworkStudentUploadShell.class)).setup().get();
        // Both rows must show the waiting state before the network comes back.
        Jobs.waitFor("the waiting uploads", () -> Jobs.text(uploads).contains("张小明") && Jobs.text(uploads).contains("李小红")
                && Jobs.text(uploads).contains(uploads.getString(R.string.uploadwait)));
        // The network and backend are restored before any upload is tried.
        network(net, online);
        // Back online: 张小明's row is uploaded by its own 上传, then the rest by 全部上传.
        Jobs.clickText(com.iflytek.homework.ClassesJobs.rowOnScreen(uploads.getWindow().getDecorView(), "张小明"), uploads.getString(R.string.upload));
        Jobs.waitFor("张小明's upload", () -> marked.get("status").getAsInt() == 2);
        // finish here is 全部上传, which uploads the rest, 李小红's check.
        uploads.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the uploads", () -> second.get("status").getAsInt() == 2);
        // Both √ marks reach the backend as isright 1.
        assertEquals(1, marked.getAsJsonArray("answers").get(0).getAsJsonObject().get("isright").getAsInt());
        assertEquals(1, second.getAsJsonArray("answers").get(0).getAsJsonObject().get("isright").getAsInt());
        service.destroy();
    }

    @Test
    public void aStudentAddedByHandIsQueuedTakenOutAndDownloaded() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // With the hint flag false the download starts without the hint dialog.
        IniUtils.putBoolean("KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW", false);
        // 添加下载 queues 张小明, so the button reads 开始下载(1); 已添加下载 takes him out again, and a second
        // 添加下载 queues him for the download.
        CheckJobs.tap(students.getWindow().getDecorView(), "添加下载");
        Jobs.settle();
        assertTrue(Jobs.text(students), Jobs.text(students).contains("开始下载(1)"));
        CheckJobs.tap(students.getWindow().getDecorView(), "已添加下载");
        Jobs.settle();
        assertTrue(Jobs.text(students), Jobs.text(students).contains("添加下载") && !Jobs.text(students).contains("开始下载"));
        CheckJobs.tap(students.getWindow().getDecorView(), "添加下载");
        Jobs.settle();
        students.findViewById(R.id.ll_download).performClick();
        Jobs.waitFor("the download", () -> Jobs.text(students).contains("下载完成"));
        String shwid = CheckJobs.submission(work, "50001").get("shwid").getAsString();
        // The hand-queued student's frame is stored with the same status 1059 as in the bulk
        // download.
        assertEquals(1059, new OffLineWorkFrameDAO(null).find(shwid + ",").getStatus());
    }

    /** Leaves or finds the network: the device's state, and whether the backend can be reached. */
    private static void network(ConnectivityManager net, NetworkInfo info) {
        // The shadowed connectivity manager reports info as the active network, with null meaning
        // none.
        shadowOf(net).setActiveNetworkInfo(info);
        if (info != null) {
            // Bringing the network back also starts the backend again.
            Backend.start();
            return;
        }
        // The running servers are kept as an array in the backend.servers system property;
        // removing the property and stopping each non-null server at once makes the backend
        // unreachable.
        for (Object server : (Object[]) System.getProperties().remove("backend.servers")) {
            if (server != null) {
                ((HttpServer) server).stop(0);
            }
        }
    }
}
