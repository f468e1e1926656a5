package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 全部下载: the class's unchecked submissions are kept on the device for checking offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckDownloadJobTest {

    @Test
    public void theUncheckedSubmissionsAreDownloaded() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        IniUtils.putBoolean("KEY_DOWNLOAD_CORRECT_HOMEWORK_HINT_NEED_SHOW", true);
        students.findViewById(R.id.ll_download).performClick();
        CheckJobs.tap(CheckJobs.dialog(), "我知道了");
        Jobs.waitFor("the download", () -> Jobs.text(students).contains("下载完成"));
        String shwid = CheckJobs.submission(work, "50001").get("shwid").getAsString();
        OffLineWorkFrameInfo kept = new OffLineWorkFrameDAO(null).find(shwid + ",");
        assertNotNull(kept);
        assertEquals(1059, kept.getStatus());
        assertTrue(Jobs.text(students), Jobs.text(students).contains("已下载"));
    }
}
