/*
 * Attaches micro-lessons to a daily homework's answer card in two ways: choosing one of the
 * teacher's existing lessons, or recording a new one in McvRecorderActivity. Both paths open the
 * 上传微课 panel, choose a question number in a dialog, confirm with bt_ok and check that the label
 * counts one attachment. Each then sends to a class and compares the stored lessonjson.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.mcv.app.McvRecorderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 上传微课 on a daily homework's answer card: one of the teacher's micro-lessons goes with the homework. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MicroLessonJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    /** 布置作业 -> 日常作业: a title and a short-answer question with two items, then the answer card. */
    static HomeWorkAnswerCardShell answerCard(String title) {
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText(title);
        return CreateJobs.withQuestions(create, "2");
    }

    @Test
    public void aMicroLessonOfTheTeacherIsAttachedToTheAnswerCard() {
        HomeWorkAnswerCardShell card = answerCard("附微课的作业");
        // Opens the micro-lesson panel on the card; the first tile of mvc_gv then opens a popup of
        // choices.
        card.findViewById(R.id.upload_mvc_tv).performClick();
        Jobs.settle();
        GridView tiles = card.findViewById(R.id.mvc_gv);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_hasmvc).performClick();

        Dialog numbers = ShadowDialog.getLatestDialog();
        // Confirming before any number is chosen is refused with a toast, and the same dialog is
        // used afterwards.
        numbers.findViewById(R.id.tv_sure).performClick();
        assertEquals("没有选择应用题号", Jobs.toast());
        ExpandableListView questions = numbers.findViewById(R.id.expandableListView);
        // Child 1 of group 0 is the second item of the first question, and the stored lessonjson
        // later shows quesort 2 for it.
        questions.getExpandableListAdapter().getChildView(0, 1, true, null, questions).performClick();
        numbers.findViewById(R.id.tv_sure).performClick();

        Dialog lessons = ShadowDialog.getLatestDialog();
        // The lesson list is a pull-to-refresh grid, and its inner GridView holds the items.
        GridView grid = ((PullToRefreshGridView) lessons.findViewById(R.id.all_record_gv)).getRefreshableView();
        // Waits for at least two lessons to load before the named one is picked.
        Jobs.waitFor("the teacher's micro-lessons", () -> grid.getAdapter().getCount() >= 2);
        CreateJobs.clickItem(grid, "认识时间");
        lessons.findViewById(R.id.finish).performClick();
        // The panel's ok button applies the pick, after which the label reads one attachment.
        card.findViewById(R.id.mvc_ll).findViewById(R.id.bt_ok).performClick();
        Jobs.settle();
        assertEquals("上传微课(1个附件)", ((android.widget.TextView) card.findViewById(R.id.upload_mvc_tv)).getText().toString());

        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        CreateJobs.sendTo(send, "三年级(2)班");

        JsonObject row = CreateJobs.homework("附微课的作业");
        assertNotNull(row);
        // One entry for the picked lesson, whose questions list holds the single chosen item:
        // quetype 1 with quesort 2.
        assertEquals("[{\"lessonid\":\"9102\",\"questions\":[{\"quetype\":\"1\",\"quesort\":2}]}]",
                row.getAsJsonObject("content").get("lessonjson").toString());
        HomeWorkAnswerCardShell sentCard = CreateJobs.openRecord(send, R.id.sentedListView, "附微课的作业");
        // The reopened sent card counts the lesson as 查看微课(1).
        Jobs.waitFor("the sent card", () -> Jobs.text(sentCard).contains("查看微课(1)"));
    }

    @Test
    public void aLessonRecordedOnTheAnswerCardIsUploadedWithTheHomework() {
        HomeWorkAnswerCardShell card = answerCard("录微课的作业");
        card.findViewById(R.id.upload_mvc_tv).performClick();
        Jobs.settle();
        GridView tiles = card.findViewById(R.id.mvc_gv);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_newmvc).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        ExpandableListView questions = numbers.findViewById(R.id.expandableListView);
        // This time the group header's number is tapped instead of a child, and lessonjson later
        // records quetype 0 with quesort 1 for it.
        questions.getExpandableListAdapter().getGroupView(0, true, null, questions).findViewById(R.id.ques_num_tv).performClick();
        numbers.findViewById(R.id.tv_sure).performClick();

        // Confirming the number starts the recorder from the card.
        McvRecorderActivity recorder = CreateJobs.follow(card);
        recorder.findViewById(R.id.board_btn).performClick();
        Jobs.settle();
        com.iflytek.homework.mcv.Lessons.record(recorder, () -> { });
        card.findViewById(R.id.mvc_ll).findViewById(R.id.bt_ok).performClick();
        Jobs.settle();
        assertEquals("上传微课(1个附件)", ((android.widget.TextView) card.findViewById(R.id.upload_mvc_tv)).getText().toString());

        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(1)班");
        CreateJobs.sendTo(send, "三年级(1)班");

        JsonObject lesson = null;
        // Finds the stored lesson by the homework's title, with the last match winning; it stays
        // null if no lesson was saved.
        for (com.google.gson.JsonElement e : backend.Backend.data.getAsJsonObject("check").getAsJsonArray("miclessons")) {
            lesson = "录微课的作业".equals(e.getAsJsonObject().get("title").getAsString()) ? e.getAsJsonObject() : lesson;
        }
        assertNotNull(lesson);
        String key = lesson.get("lessonpath").getAsString().replaceFirst("^http://[^/]+/", "");
        assertTrue(key, key.startsWith("aliba/upload/mcv/") && backend.Backend.file(key).length() > 0);
        // The homework links the new lesson through the lesson's own lessonId.
        assertEquals("[{\"lessonid\":\"" + lesson.get("lessonId").getAsString() + "\",\"questions\":[{\"quetype\":\"0\",\"quesort\":1}]}]",
                CreateJobs.homework("录微课的作业").getAsJsonObject("content").get("lessonjson").toString());
    }
}
