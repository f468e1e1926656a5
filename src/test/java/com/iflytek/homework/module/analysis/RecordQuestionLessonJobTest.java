/*
 * Records two lessons from a question's attachment screen, deletes one, and checks the attachment
 * the backend receives. Setup writes a blank PNG at each student's first photo path, then opens
 * the mastery tab and the attachment manager. Each loop pass picks 新建微课 from the dialog that child
 * 0 opens, builds the recorder from the intent it started, records, and waits for the row of
 * lessons to grow. A cancelled delete must leave back asking to save, a confirmed one removes the
 * lesson, and finish sends the rest.
 */
package com.iflytek.homework.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.module.analysis.mcv.PicAndMcvManagerActivity;
import com.iflytek.mcv.app.McvRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** A lesson recorded from a question's attachment screen (新建微课) is uploaded and sent to the question's students. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RecordQuestionLessonJobTest {

    @Test
    public void aLessonRecordedForAQuestionIsUploadedAndSent() throws Exception {
        String w = AnalysisJobsTest.handIn("录制讲解测试", new double[]{10, 4}, new boolean[]{true, false});
        // The students' photos of the question, as their app uploaded them.
        for (JsonObject s : AnalysisJobsTest.anSubs(w)) {
            // Each photo path is taken relative to Backend.files, and its folders are created
            // before the write.
            java.io.File photo = new java.io.File(Backend.files, s.getAsJsonArray("pics").get(0).getAsJsonObject().get("path").getAsString());
            photo.getParentFile().mkdirs();
            // ImageIO writes a real 40x30 PNG, so the file can be decoded as an image.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        }
        android.app.Activity a = AnalysisJobsTest.masteryTab(w, "录制讲解测试");
        ExpandableListView table = a.findViewById(R.id.analysis_listview);
        PicAndMcvManagerActivity m = AttachAndVoiceJobsTest.openAttachments(table);
        LinearLayout lessons = m.findViewById(R.id.showquemcv_ll);
        // n is the expected child count after each recording. Child 0 is the one clicked to add a
        // lesson, so the count is 2 after the first recording and 3 after the second.
        for (int n = 2; n <= 3; n++) {
            lessons.getChildAt(0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_newmvc).performClick();
            Intent[] toRecorder = new Intent[1];
            Jobs.waitFor("the recorder", () -> (toRecorder[0] = Jobs.started(McvRecorderActivity.class)) != null);
            McvRecorderActivity recorder = Robolectric.buildActivity(McvRecorderActivity.class, toRecorder[0]).setup().get();
            // Lets the work started by the recorder's setup run before Lessons.record drives it.
            Jobs.settle();
            com.iflytek.homework.mcv.Lessons.record(recorder, () -> { });
            // The lambda needs an effectively final copy of n.
            int shown = n;
            Jobs.waitFor("the recorded lesson on the screen", () -> lessons.getChildCount() == shown);
        }
        // A delete that is called off keeps them unsaved: back asks whether to save.
        lessons.getChildAt(2).findViewById(R.id.mcv_delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        m.findViewById(R.id.fh).performClick();
        assertEquals("是否要保存修改?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());
        // Back has not closed the screen while the save prompt is open.
        assertFalse(m.isFinishing());
        // Closing the prompt by hand keeps the screen open for the delete below.
        ShadowDialog.getLatestDialog().dismiss();
        // Of two lessons recorded here, deleting one leaves the other.
        lessons.getChildAt(2).findViewById(R.id.mcv_delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // What is left is child 0 and the first lesson.
        assertEquals(2, lessons.getChildCount());
        m.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the lesson to be sent", m::isFinishing);

        JsonObject sent = null;
        // The loop keeps the last attachment whose workid matches w, so the latest one sent for
        // the work is checked.
        for (JsonElement e : Backend.data.getAsJsonObject("analysis").getAsJsonArray("attachments")) {
            JsonObject x = e.getAsJsonObject();
            sent = x.get("workid").getAsString().equals(w) ? x : sent;
        }
        assertNotNull(sent);
        assertEquals("lesson", sent.get("kind").getAsString());
        assertEquals(2, sent.get("type").getAsInt());
        assertTrue(sent.toString(), sent.get("path").getAsString().startsWith("aliba/upload/mcv/"));
        // The stored path has no leading slash, so one is added before the backend's uploaded
        // files are looked up.
        assertNotNull(Backend.file("/" + sent.get("path").getAsString()));
        assertTrue(sent.toString(), sent.get("title").getAsString().startsWith("录制讲解测试"));
    }
}
