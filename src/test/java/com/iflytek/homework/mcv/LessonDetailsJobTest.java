/*
 * Robolectric tests of a sent micro-lesson's details screen, reached through Lessons from the main
 * screen's tab 1 and its SendDynamicFragment list. `openSentLesson` checks the lesson's length in
 * the row and in the details, and looks up a known comment before returning. The tests post, reply
 * to and delete comments, praise the lesson, open the understood and unseen student lists, refuse
 * an empty comment, check emoji deletion, and leave the screen before its comments load.
 * `Backend.data` shows what each action stored.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.studycenter.mcv_understand_studs.McvStudentsSeeActi;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** 微课 -> a sent micro-lesson's details: its comments, commenting, replying, deleting, praising, who understood it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LessonDetailsJobTest {

    private static String comments() {
        // Holds the Backend.class monitor while serialising the comments array, so this read does
        // not overlap other code that locks the same class.
        synchronized (Backend.class) {
            return Backend.data.getAsJsonObject("lessons").getAsJsonArray("comments").toString();
        }
    }

    private McvDetailsCheck openSentLesson() {
        Activity main = Lessons.mainOnTab(1);
        View row = Lessons.row(Lessons.page(main, SendDynamicFragment.class), "两位数乘法讲解");
        // Its length, kept in seconds (125), shows as mm:ss in the row and in the details.
        assertTrue(Jobs.text(row), Jobs.text(row).contains("02:05"));
        row.performClick();
        McvDetailsCheck details = Lessons.open(McvDetailsCheck.class);
        // Only the lookup matters here; the returned row is not kept.
        Lessons.row(details.findViewById(R.id.commentList), "老师讲得很清楚");
        assertTrue(Jobs.text(details), Jobs.text(details).contains("02:05"));
        return details;
    }

    @Test
    public void teacherReadsCommentsThenCommentsRepliesAndDeletes() {
        McvDetailsCheck details = openSentLesson();
        // Lessons without a thumbnail show the placeholder picture, in the list and in the details.
        assertNotNull(((android.widget.ImageView) details.findViewById(R.id.mcv_pic)).getDrawable());
        String shown = Jobs.text(details);
        assertTrue(shown, shown.contains("两位数乘法讲解"));
        assertTrue(shown, shown.contains("来源于作业 两位数乘法练习"));

        // comments_liner opens the input bar; chat_message is filled and chat_send posts.
        details.findViewById(R.id.comments_liner).performClick();
        ((EditText) details.findViewById(R.id.chat_message)).setText("请大家先看例题");
        details.findViewById(R.id.chat_send).performClick();
        Lessons.toast("发送成功");
        View mine = Lessons.row(details.findViewById(R.id.commentList), "请大家先看例题");
        assertTrue(comments().contains("请大家先看例题"));

        // comment_icon on another user's comment puts the input into reply mode, and the hint
        // names the user being replied to.
        Lessons.row(details.findViewById(R.id.commentList), "老师讲得很清楚").findViewById(R.id.comment_icon).performClick();
        EditText input = details.findViewById(R.id.chat_message);
        Jobs.waitFor("the reply hint", () -> "我 回复 张小明".equals(String.valueOf(input.getHint())));
        ((EditText) details.findViewById(R.id.chat_message)).setText("谢谢你的反馈");
        details.findViewById(R.id.chat_send).performClick();
        Lessons.row(details.findViewById(R.id.commentList), "谢谢你的反馈");
        JsonObject reply = null;
        // Keeps the last stored comment with the reply text; its parentid must be "7001", linking
        // it to the comment that was replied to.
        for (com.google.gson.JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("comment").getAsString().equals("谢谢你的反馈")) {
                reply = e.getAsJsonObject();
            }
        }
        assertEquals("7001", reply.get("parentid").getAsString());

        Lessons.row(details.findViewById(R.id.commentList), "请大家先看例题").findViewById(R.id.commentDel_icon).performClick();
        // Waits for the backend first, then settles, so the list has refreshed before the row is
        // checked to be gone.
        Jobs.waitFor("the comment to go", () -> !comments().contains("请大家先看例题"));
        Jobs.settle();
        assertNull(Lessons.find(details.findViewById(R.id.commentList), "请大家先看例题"));
    }

    @Test
    public void teacherPraisesTheLessonAndSeesWhoUnderstoodIt() {
        McvDetailsCheck details = openSentLesson();
        details.findViewById(R.id.praise_liner).performClick();
        Lessons.toast("点赞成功");
        assertTrue(Backend.data.getAsJsonObject("lessons").getAsJsonArray("praises").toString().contains("9001"));

        // 听懂了 must list one student and not the other; 未观看 then opens the list of students who
        // have not watched.
        Jobs.clickText(details.getWindow().getDecorView(), "听懂了");
        McvStudentsSeeActi understood = Lessons.open(McvStudentsSeeActi.class);
        Lessons.row(understood.getWindow().getDecorView(), "张小明");
        assertNull(Lessons.find(understood.getWindow().getDecorView(), "李小红"));
        Jobs.clickText(details.getWindow().getDecorView(), "未观看");
        McvStudentsSeeActi unseen = Lessons.open(McvStudentsSeeActi.class);
        Lessons.row(unseen.getWindow().getDecorView(), "赵刚");
        // Another lesson without a thumbnail shows the placeholder picture too.
        Lessons.row(Lessons.page(Lessons.mainOnTab(1), SendDynamicFragment.class), "分数的初步认识").performClick();
        McvDetailsCheck other = Lessons.open(McvDetailsCheck.class);
        Jobs.waitFor("the lesson's picture", () -> ((android.widget.ImageView) other.findViewById(R.id.mcv_pic)).getDrawable() != null);
        assertTrue(Jobs.text(other), Jobs.text(other).contains("01:30"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        McvDetailsCheck details = openSentLesson();
        // The length of the serialised array serves as a size check; a refused comment leaves it
        // unchanged.
        int before = comments().length();
        details.findViewById(R.id.comments_liner).performClick();
        ((EditText) details.findViewById(R.id.chat_message)).setText("");
        details.findViewById(R.id.chat_send).performClick();
        Lessons.toast("输入内容不能为空");
        Jobs.settle();
        assertEquals(before, comments().length());
        // The emoji pad's delete takes a whole emoji, and one character of typed brackets.
        EditText input = details.findViewById(R.id.chat_message);
        // Each pair is the typed text and the text expected after one delete with the cursor at
        // the end. `好[1f001]` loses its whole bracketed emoji and becomes `好`, while `a]` and
        // `看[例1]与例2]` lose only the final `]`.
        for (String[] typed : new String[][]{{"好[1f001]", "好"}, {"a]", "a"}, {"看[例1]与例2]", "看[例1]与例2"}}) {
            input.setText(typed[0]);
            input.setSelection(typed[0].length());
            details.onFaceDeleted();
            assertEquals(typed[1], input.getText().toString());
        }
    }

    @Test
    public void leavingBeforeTheFirstCommentsArriveClosesTheDetails() {
        Lessons.row(Lessons.page(Lessons.mainOnTab(1), SendDynamicFragment.class), "两位数乘法讲解").performClick();
        // Creates the details screen and destroys it at once without resuming it, as if the user
        // left before the first comments arrived. The test passes if no exception is thrown.
        Robolectric.buildActivity(McvDetailsCheck.class, Jobs.next(McvDetailsCheck.class)).create().destroy();
    }
}
