/*
 * Drives the community screens end to end, starting from the main screen's 社区 tab, against the
 * shared backend data. Tests first seed rows by editing the backend's arrays directly through rows
 * and row. Then they walk the UI through the community, board and post helpers and check both what
 * is shown and how the backend rows changed. Because a seeded JsonObject stays inside the backend
 * array, a test can watch the backend update that same object. Ids and texts get a nanoTime suffix
 * where rows could clash with other runs, and closeAll after each test clears the screens that
 * were opened.
 */
package com.iflytek.homework.community;

import static com.iflytek.homework.ClassesJobs.click;
import static com.iflytek.homework.ClassesJobs.clickItem;
import static com.iflytek.homework.ClassesJobs.open;
import static com.iflytek.homework.ClassesJobs.row;
import static com.iflytek.homework.ClassesJobs.rows;
import static com.iflytek.homework.ClassesJobs.started;
import static com.iflytek.homework.ClassesJobs.toast;
import static com.iflytek.homework.ClassesJobs.waitText;
import static com.iflytek.homework.ClassesJobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.module.classclique.homepage.CommunityFragmentShell;
import com.iflytek.commonlibrary.module.classclique.message.MyMessageHomepageShell;
import com.iflytek.commonlibrary.module.classclique.personage.PersonageHomepageShell;
import com.iflytek.commonlibrary.module.classclique.sendpost.SendPostShell;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The community jobs, from the main screen's 社区 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CommunityJobTest {

    @After
    public void leave() {
        // Closes every screen a test opened, so the next test starts again from a fresh main
        // screen.
        ClassesJobs.closeAll();
    }

    // Opens the main screen and switches it to the 社区 tab by its label; settle lets the tab's
    // content load before callers read it.
    private static Activity community() {
        Activity main = ClassesJobs.main();
        click(main.getWindow().getDecorView(), "社区");
        Jobs.settle();
        return main;
    }

    // tile is the view id of a board's entry on the community tab; clicking it must start
    // CommunityFragmentShell, or started fails.
    private static Activity board(Activity main, int tile) {
        main.findViewById(tile).performClick();
        Activity board = started(CommunityFragmentShell.class);
        Jobs.settle();
        return board;
    }

    // Waits until text is listed on the board, then clicks that list row and expects
    // ForumDetailShell to start for it.
    private static Activity post(Activity board, String text) {
        waitText(board, text);
        clickItem(board.getWindow().getDecorView(), text);
        Activity detail = started(ForumDetailShell.class);
        Jobs.settle();
        return detail;
    }

    /** A post of the state's own, for one test. */
    private static JsonObject newPost(String id, String plate, String user, String name, String content) {
        // deepCopy keeps the seed post p9001 untouched while every field but those overwritten
        // here comes from it; the copy joins the live backend array, so the server side serves it
        // and later updates land on the returned object.
        JsonObject p = row("posts", "id", "p9001").deepCopy();
        p.addProperty("id", id);
        p.addProperty("plateid", plate);
        p.addProperty("userid", user);
        p.addProperty("displayname", name);
        p.addProperty("content", content);
        p.addProperty("time", System.currentTimeMillis());
        // An empty reported list, so the report test can check that only its own report is added.
        p.add("reported", new JsonArray());
        rows("posts").add(p);
        return p;
    }

    // Counts the posts on a plate that are not deleted, the figure the community tab should show;
    // e.g. three rows on wenda with one deleted give 2. Every row needs plateid and deleted
    // fields, or get returns null and the call throws.
    private static int live(String plate) {
        int n = 0;
        for (JsonElement e : rows("posts")) {
            JsonObject p = e.getAsJsonObject();
            n += plate.equals(p.get("plateid").getAsString()) && !p.get("deleted").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void communityHome() {
        Activity main = community();
        waitText(main, "社区", "我的");
        // The counts arrive asynchronously, so the test waits for quizcount to be filled before
        // comparing it with live.
        Jobs.waitFor("the counts", () -> !((android.widget.TextView) main.findViewById(R.id.quizcount)).getText().toString().isEmpty());
        assertEquals(String.valueOf(live("wenda")), ((android.widget.TextView) main.findViewById(R.id.quizcount)).getText().toString());
        assertEquals(String.valueOf(live("quanzi")), ((android.widget.TextView) main.findViewById(R.id.sharecount)).getText().toString());
    }

    @Test
    public void browseABoardAndFilterIt() {
        JsonObject solved = newPost("p-solved", "wenda", "50001", "张小明", "分数比大小已解决");
        // adoptstatus 1 marks this question as solved; the filter below should keep it and drop
        // the unsolved seed questions.
        solved.addProperty("adoptstatus", 1);
        Activity board = board(community(), R.id.quiz_rly);
        waitText(board, "鸡兔同笼问题怎么解？", "分数比大小已解决", "三年级乘法口诀怎么教更有趣？");
        // Deleting posts and silencing their writers is for the system's account alone.
        assertFalse(Jobs.text(board), Jobs.text(board).contains("禁言"));

        java.util.List<View> titles = ClassesJobs.byId(board.getWindow().getDecorView(), R.id.center_title_ll);
        // The last title view on the board opens the filter popup, which is read back as
        // Robolectric's latest popup window.
        titles.get(titles.size() - 1).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView states = pop.findViewById(R.id.state_gv);
        // Picks the item at position 1 of the state grid; the wait below expects that choice to
        // leave adopted posts only.
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
        pop.findViewById(R.id.filter_ok_but).performClick();
        Jobs.waitFor("the adopted posts only", () -> ClassesJobs.allText(board).contains("分数比大小已解决")
                && !ClassesJobs.allText(board).contains("鸡兔同笼"));
        assertTrue(Jobs.text(board).contains("已采纳"));
    }

    @Test
    public void readAPostAndReply() {
        Activity detail = post(board(community(), R.id.quiz_rly), "三年级乘法口诀怎么教更有趣？");
        waitText(detail, "可以编成儿歌来背");
        ((EditText) detail.findViewById(R.id.input_edt)).setText("谢谢，试试拍手歌");
        detail.findViewById(R.id.fasong_btn).performClick();
        // The reply is stored asynchronously, so the wait polls the backend rows before checking
        // the screen and the row's fields.
        Jobs.waitFor("the reply kept", () -> row("reposts", "content", "谢谢，试试拍手歌") != null);
        waitText(detail, "谢谢，试试拍手歌");
        JsonObject reply = row("reposts", "content", "谢谢，试试拍手歌");
        // The reply must be linked to the seed post with this title, p9003, and written as 10001,
        // the user every "mine" case in these tests writes as.
        assertEquals("p9003", reply.get("postid").getAsString());
        assertEquals("10001", reply.get("userid").getAsString());
    }

    @Test
    public void adoptAnAnswerToMyQuestion() {
        // The nanoTime suffix makes the post id and text unique, so waitText and row find this
        // question and not one left by another run.
        String tag = String.valueOf(System.nanoTime());
        JsonObject asked = newPost("p-ask-" + tag, "wenda", "10001", "王芳", "王芳问：怎样记住单位换算" + tag);
        asked.addProperty("adoptstatus", 0);
        asked.addProperty("score", 5);
        // The answer copies seed reply r9101 but points at the new question; isbest "0" means it
        // is not yet adopted.
        JsonObject answer = row("reposts", "id", "r9101").deepCopy();
        answer.addProperty("id", "r-ans-" + tag);
        answer.addProperty("postid", "p-ask-" + tag);
        answer.addProperty("content", "画一张换算表贴在墙上");
        answer.addProperty("isbest", "0");
        rows("reposts").add(answer);
        // Coins of 10002, who is expected to receive the question's score of 5 on adoption: e.g.
        // 20 before gives 25 after.
        int before = coins("10002");
        Activity detail = post(board(community(), R.id.quiz_rly), "王芳问：怎样记住单位换算" + tag);
        waitText(detail, "画一张换算表贴在墙上");
        ClassesJobs.rowWith(detail.getWindow().getDecorView(), "画一张换算表贴在墙上").findViewById(R.id.isadopt).performClick();
        // answer is the same object held in the backend array, so the wait sees the server's
        // change without looking it up again.
        Jobs.waitFor("the answer adopted", () -> "1".equals(answer.get("isbest").getAsString()));
        assertEquals("1", asked.get("adoptstatus").getAsString());
        assertEquals(before + 5, coins("10002"));
        Jobs.waitFor("the adopted mark", () -> ClassesJobs.rowWith(detail.getWindow().getDecorView(), "画一张换算表贴在墙上")
                .findViewById(R.id.adopt).getVisibility() == View.VISIBLE);
    }

    // A user with no entry in the coins table counts as having 0.
    private static int coins(String user) {
        JsonObject all = Backend.data.getAsJsonObject("community").getAsJsonObject("coins");
        return all.has(user) ? all.get(user).getAsInt() : 0;
    }

    @Test
    public void deleteReportOrPublishAPost() {
        String tag = String.valueOf(System.nanoTime());
        // ispublish "0" starts the teacher's own post unpublished; the publish action below must
        // turn it to "1".
        newPost("p-own-" + tag, "quanzi", "10001", "王芳", "王芳的班级日记").addProperty("ispublish", "0");
        newPost("p-stu-" + tag, "quanzi", "50002", "李小红", "李小红的乱发帖");
        newPost("p-other-" + tag, "quanzi", "10002", "李军", "李军的教研笔记");
        Activity board = board(community(), R.id.share_rly);
        Activity mine = post(board, "王芳的班级日记");
        // The finish view is tapped to open the post's menu before each publish or delete action.
        mine.findViewById(R.id.finish).performClick();
        mine.findViewById(R.id.publish).performClick();
        waitToast("设置成功...");
        assertEquals("1", row("posts", "id", "p-own-" + tag).get("ispublish").getAsString());
        mine.findViewById(R.id.finish).performClick();
        mine.findViewById(R.id.delete).performClick();
        waitToast("成功删除帖子...");
        assertTrue(row("posts", "id", "p-own-" + tag).get("deleted").getAsBoolean());

        // A student of the teacher's class: the teacher removes the post as the class's manager.
        Activity pupils = post(board, "李小红的乱发帖");
        pupils.findViewById(R.id.finish).performClick();
        assertEquals(View.GONE, pupils.findViewById(R.id.report).getVisibility());
        // The earlier delete showed this same toast, so the shadow's toasts are reset to make the
        // next waitToast prove a new one.
        ShadowToast.reset();
        pupils.findViewById(R.id.delete).performClick();
        waitToast("成功删除帖子...");
        assertTrue(row("posts", "id", "p-stu-" + tag).get("deleted").getAsBoolean());

        Activity other = post(board, "李军的教研笔记");
        other.findViewById(R.id.finish).performClick();
        // Another teacher's post offers no delete, only report; the report adds 10001 to its
        // reported list and leaves it undeleted.
        assertEquals(View.GONE, other.findViewById(R.id.delete).getVisibility());
        other.findViewById(R.id.report).performClick();
        waitToast("成功举报该贴，已通知老师和管理员。");
        assertTrue(row("posts", "id", "p-other-" + tag).getAsJsonArray("reported").toString().contains("10001"));
        assertFalse(row("posts", "id", "p-other-" + tag).get("deleted").getAsBoolean());
    }

    @Test
    public void sendANewPost() {
        Activity board = board(community(), R.id.share_rly);
        board.findViewById(R.id.sendpost).performClick();
        Activity send = started(SendPostShell.class);
        waitText(send, "发布新帖子");
        send.findViewById(R.id.fabiao_btn).performClick();
        // Sending empty content is refused at once with a toast, before anything reaches the
        // backend.
        assertEquals("请输入帖子内容", toast());
        // Counted after the refused attempt, so the +1 below comes from the one real send.
        int before = live("quanzi");
        ((EditText) send.findViewById(R.id.sendcontent)).setText("今天的手工课作品展");
        send.findViewById(R.id.fabiao_btn).performClick();
        waitToast("发送成功");
        assertEquals(before + 1, live("quanzi"));
        JsonObject kept = row("posts", "content", "今天的手工课作品展");
        assertEquals("10001", kept.get("userid").getAsString());
        assertEquals("quanzi", kept.get("plateid").getAsString());
    }

    @Test
    public void askAQuestionWithAReward() {
        Activity board = board(community(), R.id.quiz_rly);
        board.findViewById(R.id.sendpost).performClick();
        Activity send = started(SendPostShell.class);
        waitText(send, "发布新问答");
        // A nanoTime suffix keeps the question text unique for the row lookup that follows.
        String question = "怎样讲好分数的意义？" + System.nanoTime();
        ((EditText) send.findViewById(R.id.sendcontent)).setText(question);
        send.findViewById(R.id.fabiao_btn).performClick();
        android.app.Dialog reward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // have is read from the backend; the dialog must show the same figure before the reward is
        // tried.
        int have = coins("10001");
        Jobs.waitFor("the teacher's coins", () -> String.valueOf(have).equals(
                ((android.widget.TextView) reward.findViewById(R.id.possessgold)).getText().toString()));
        // The dialog reads from the top: its title, the coins she has, the labelled reward field, its buttons.
        android.view.View form = reward.getWindow().getDecorView();
        assertTrue(Jobs.text(form), Jobs.text(form).startsWith("悬赏\n我的金币：\n" + have + "\n赏金：\n"));
        EditText gold = Jobs.field(form, "请输入赏金");
        // A reward one above the teacher's coins is refused; 3 is then accepted, e.g. have 10
        // leaves 7 in her balance.
        gold.setText(String.valueOf(have + 1));
        Jobs.clickText(form, "确定");
        assertEquals("悬赏不能大于自己的金币数", toast());
        gold.setText("3");
        Jobs.clickText(form, "确定");
        waitToast("发送成功");
        JsonObject kept = row("posts", "content", question);
        assertEquals("wenda", kept.get("plateid").getAsString());
        assertEquals("3", kept.get("score").getAsString());
        assertEquals(have - 3, coins("10001"));
    }

    @Test
    public void myPostsMyRepliesAndReportedPosts() {
        // Both posts carry class 3002; the bad one was already reported by 50005, so it should
        // show under the report tab.
        newPost("p-mine-2", "wenda", "10001", "王芳", "王芳问：口算卡怎么做").addProperty("classids", "3002,");
        JsonObject bad = newPost("p-bad", "quanzi", "50004", "陈静", "陈静发的广告");
        bad.addProperty("classids", "3002,");
        bad.getAsJsonArray("reported").add("50005");
        String replyId = "r-mine-" + System.nanoTime();
        // A reply by 10001 copied from seed r9101, whose postcontent is made unique so its row can
        // be found and deleted.
        JsonObject mine = row("reposts", "id", "r9101").deepCopy();
        mine.addProperty("id", replyId);
        mine.addProperty("userid", "10001");
        mine.addProperty("content", "王芳答：用小棒摆一摆");
        mine.addProperty("postcontent", "王芳答过的问题" + replyId);
        rows("reposts").add(mine);
        Activity main = community();
        // The finish view on the community tab opens the teacher's own messages screen.
        main.findViewById(R.id.finish).performClick();
        Activity mineShell = started(MyMessageHomepageShell.class);
        waitText(mineShell, "王芳问：口算卡怎么做", "三年级乘法口诀怎么教更有趣？");
        // Only her own posts are listed: a question she did not write must not appear.
        assertFalse(Jobs.text(mineShell).contains("鸡兔同笼"));

        click(mineShell.getWindow().getDecorView(), mineShell.getString(R.string.reply));
        waitText(mineShell, "王芳答过的问题" + replyId);
        ClassesJobs.rowWith(mineShell.getWindow().getDecorView(), "王芳答过的问题" + replyId).findViewById(R.id.del_tv).performClick();
        assertTrue(ClassesJobs.dialogText().contains("是否删除该回答"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // row returns null once the reply is removed from the backend, so that is what the wait
        // checks before the screen.
        Jobs.waitFor("the reply gone", () -> row("reposts", "id", replyId) == null);
        assertFalse(ClassesJobs.allText(mineShell).contains("王芳答过的问题" + replyId));

        click(mineShell.getWindow().getDecorView(), mineShell.getString(R.string.report));
        waitText(mineShell, "陈静发的广告");
        // The teacher removes the reported post of her class's student.
        ClassesJobs.rowWith(mineShell.getWindow().getDecorView(), "陈静发的广告").findViewById(R.id.del_tv).performClick();
        assertTrue(ClassesJobs.dialogText().contains("是否删除该帖子"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // The row leaves the list when the server's answer arrives, after the server has removed the post.
        Jobs.waitFor("the reported post removed", () -> bad.get("deleted").getAsBoolean()
                && !ClassesJobs.allText(mineShell).contains("陈静发的广告"));
    }

    @Test
    public void aUsersHomepage() {
        // Visits recorded before the test; opening the author's homepage must append exactly one
        // new row at this index.
        int visits = rows("visits").size();
        Activity board = board(community(), R.id.share_rly);
        Activity detail = post(board, "分享一篇阅读教学心得");
        detail.findViewById(R.id.avator).performClick();
        Jobs.waitFor("the visit", () -> rows("visits").size() == visits + 1);
        Activity home = started(PersonageHomepageShell.class);
        waitText(home, "李军", "实验小学");
        JsonObject visit = rows("visits").get(visits).getAsJsonObject();
        assertEquals("10001", visit.get("visitid").getAsString());
        assertEquals("10002", visit.get("masterid").getAsString());
        // His replies, then his visitors: each tab opens with its figures.
        android.support.v4.view.ViewPager tabs = home.findViewById(R.id.pager);
        tabs.setCurrentItem(1);
        Jobs.settle();
        tabs.setCurrentItem(2);
        // 赵敏 visited him before today, 王芳 just now: both count in all, only hers today.
        long total = 0, today = 0, midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (com.google.gson.JsonElement v : rows("visits")) {
            if (v.getAsJsonObject().get("masterid").getAsString().equals("10002")) {
                total++;
                today += v.getAsJsonObject().get("time").getAsLong() >= midnight ? 1 : 0;
            }
        }
        // Guards the seed data: the counts check needs an older visit and at least one from today,
        // or all and today would match.
        assertTrue(total >= 2 && today >= 1 && today < total);
        String counts = "总浏览量:" + total + "\n今日浏览量:" + today;
        // The visitors tab must show both figures in this exact form, e.g. "总浏览量:2\n今日浏览量:1".
        Jobs.waitFor("the visitors tab", () -> ClassesJobs.allText(home).contains(counts));
    }
}
