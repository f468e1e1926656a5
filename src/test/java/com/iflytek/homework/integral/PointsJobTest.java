/*
 * Robolectric tests of 我的积分 and the lecture topics reached from it, checked against the backend's
 * data through Req. `points` logs in, opens the main screen and builds the points screen from the
 * intent that its jifen_rl entry started; `topic` goes on through 我的专题 to the one topic. The tests
 * compare the totals shown with sums worked out from the backend's points list, play a lesson's
 * video and read the served file, and post a review that must reappear on the topic once it
 * reloads.
 */
package com.iflytek.homework.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.studycenter.StudyCenterCommentShell;
import com.iflytek.commonlibrary.studycenter.StudyCenterMcvThemeShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.studycenter.PurchaseHistoryShell;
import com.iflytek.videoplayer.view.VieoPlayerShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Req;

/** 我的积分 from the slide menu, and from there the teacher's lecture topics (我的专题) with a review. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PointsJobTest {

    static PersonageIntegralShell points() {
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        main.findViewById(R.id.jifen_rl).performClick();
        // The points screen is built by hand from the intent that the click started, not launched
        // by Robolectric.
        return Robolectric.buildActivity(PersonageIntegralShell.class, Jobs.started(PersonageIntegralShell.class)).setup().get();
    }

    @Test
    public void myPointsShowYesterdayTheTotalAndTheRecords() {
        Jobs.startBackend();
        int total = 0;
        int yesterday = 0;
        // Sums records for user "10001": total over every row, yesterday only over rows with
        // daysAgo 1. For example, rows of 5 (daysAgo 1) and 3 (daysAgo 2) give a total of 8 and a
        // yesterday of 5.
        for (JsonElement e : Req.list("points")) {
            JsonObject p = e.getAsJsonObject();
            if (Req.str(p, "userId").equals("10001")) {
                total += p.get("records").getAsInt();
                yesterday += p.get("daysAgo").getAsInt() == 1 ? p.get("records").getAsInt() : 0;
            }
        }
        PersonageIntegralShell points = points();
        TextView all = points.findViewById(R.id.all_earnings);
        String sum = String.valueOf(total);
        // Both figures are compared by prefix, so only the leading number has to match the sum.
        Jobs.waitFor("the points", () -> all.getText().toString().startsWith(sum));
        assertTrue(((TextView) points.findViewById(R.id.earnings_yesterday)).getText().toString().startsWith(String.valueOf(yesterday)));

        points.findViewById(R.id.yesterdaylly).performClick();
        Intent next = shadowOf(points).getNextStartedActivity();
        Activity records = Robolectric.buildActivity(CumtrapzShell.class, next).setup().get();
        ListView list = records.findViewById(R.id.mRdaylistview);
        Jobs.waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Yesterday's date is now minus 24 hours, formatted as yyyy-MM-dd in the default time
        // zone; the joined text of all record rows must contain it.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += Jobs.text(list.getAdapter().getView(i, null, list));
        }
        assertTrue(rows, rows.contains(day));
    }

    /** 我的积分 -> 我的专题 -> the teacher's topic. */
    static StudyCenterMcvThemeShell topic() {
        PersonageIntegralShell points = points();
        // The title bar's word names the screen it opens.
        Jobs.clickText(points.getWindow().getDecorView(), "我的专题");
        Activity topics = Robolectric.buildActivity(PurchaseHistoryShell.class, shadowOf(points).getNextStartedActivity()).setup().get();
        Jobs.waitFor("the topics", () -> Jobs.text(topics).contains("我的专题(1)") && Jobs.text(topics).contains("三年级分数初步"));
        ListView list = topics.findViewById(android.R.id.list);
        // performItemClick runs the list's item listener for adapter position 1, which starts the
        // topic screen built on the next line.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        return Robolectric.buildActivity(StudyCenterMcvThemeShell.class, shadowOf(topics).getNextStartedActivity()).setup().get();
    }

    // Depth-first search: children are searched before the view itself, so the first VideoView in
    // child order is returned. A view that is neither a ViewGroup nor a VideoView gives null.
    private static VideoView video(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = video(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof VideoView ? (VideoView) v : null;
    }

    @Test
    public void aLessonOfMyLectureTopicPlays() throws Exception {
        StudyCenterMcvThemeShell theme = topic();
        Jobs.waitFor("the lessons", () -> Jobs.text(theme).contains("认识几分之一"));
        // Each lesson shows its length (5 min and 7 min 5 s).
        String shown = Jobs.text(theme);
        assertTrue(shown, shown.contains("认识几分之一\n05:00") && shown.contains("认识几分之几\n07:05"));
        ListView lessons = ((PullToRefreshListView) theme.findViewById(R.id.material_list)).getRefreshableView();
        // Settles pending work before the lesson row is clicked.
        Jobs.settle();
        lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 0);
        // A one-slot array lets the lambda store the started intent, because a lambda cannot
        // assign to a local variable of the enclosing method.
        Intent[] play = new Intent[1];
        Jobs.waitFor("the player", () -> (play[0] = Jobs.started(VieoPlayerShell.class)) != null);
        VieoPlayerShell player = Robolectric.buildActivity(VieoPlayerShell.class, play[0]).setup().get();
        // mVideoPlayView can still be null while the player builds, so the wait checks it before
        // searching it.
        Jobs.waitFor("the video", () -> player.mVideoPlayView != null && video(player.mVideoPlayView) != null);
        String url = "http://127.0.0.1:8080/core/lesson/fraction1.mp4";
        // The VideoView shadow records the URI that was set. The same URL is then opened over
        // HTTP, and its body is compared with text built from the FileName of lecture 701's first
        // lesson.
        assertEquals(url, shadowOf(video(player.mVideoPlayView)).getVideoURIString());
        JsonObject lesson = Req.find("lectures", "Id", "701").getAsJsonArray("lessons").get(0).getAsJsonObject();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("stand-in video " + Req.str(lesson, "FileName"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void myLectureTopicsOpenAndTakeAReview() {
        StudyCenterMcvThemeShell theme = topic();
        ViewPager pager = theme.findViewById(R.id.pager);
        // Moves to the third page, where the wait finds an existing review.
        pager.setCurrentItem(2);
        Jobs.waitFor("the reviews", () -> Jobs.text(theme).contains("讲得很清楚"));
        theme.findViewById(R.id.praise_button).performClick();
        // praise_button starts the comment screen for a result; the captured intent builds that
        // screen by hand.
        ShadowActivity.IntentForResult review = shadowOf(theme).getNextStartedActivityForResult();
        assertNotNull(review);
        Activity comment = Robolectric.buildActivity(StudyCenterCommentShell.class, review.intent).setup().get();
        ((EditText) comment.findViewById(R.id.edit)).setText("图形讲分数，学生一看就懂");
        ((android.widget.RatingBar) comment.findViewById(R.id.ratting)).setRating(4);
        comment.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the review", comment::isFinishing);
        JsonObject mine = null;
        // Scans every stored lecture comment and keeps the last one with this text, then checks
        // its rating of 4 and its lecture id.
        for (JsonElement e : Req.list("lectureComments")) {
            if (Req.str(e.getAsJsonObject(), "CommentContent").equals("图形讲分数，学生一看就懂")) {
                mine = e.getAsJsonObject();
            }
        }
        assertEquals(4, mine.get("PraiseLevel").getAsInt());
        assertEquals("701", Req.str(mine, "LectureId"));
        // Back on the topic, the reviews are loaded again: the new one dated today.
        shadowOf(theme).receiveResult(review.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        // Today's date, in the same yyyy-MM-dd form that the new review's row is expected to show.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Jobs.waitFor("the new review", () -> Jobs.text(theme).contains("图形讲分数，学生一看就懂"));
        String row = Jobs.text(com.iflytek.homework.ClassesJobs.rowWith(theme.getWindow().getDecorView(), "图形讲分数，学生一看就懂"));
        assertTrue(row, row.contains(today));
    }
}
