/*
 * Robolectric tests that drive the teacher's 师生互动 screens, reached from the main screen's centre
 * item. They cover notices (readers, comments, sending with class, pictures and recordings),
 * conversations grouped by class, student search, chat with text, picture, voice and lesson
 * messages, and deleting or clearing messages. Most tests seed or read rows of the shared Backend
 * data through ClassesJobs.rows and row, tap views, wait with Jobs.waitFor and then check both the
 * screen text and the stored rows. A test usually opens the shell with contact and then takes each
 * next screen with started or Jobs.next, which depends on the click that launched it having just
 * happened. Helpers return live Gson objects held in the backend arrays, so edits made through
 * them change what the app later loads.
 */
package com.iflytek.homework.schoolcontact;

import static com.iflytek.homework.ClassesJobs.click;
import static com.iflytek.homework.ClassesJobs.dialogText;
import static com.iflytek.homework.ClassesJobs.open;
import static com.iflytek.homework.ClassesJobs.row;
import static com.iflytek.homework.ClassesJobs.rows;
import static com.iflytek.homework.ClassesJobs.started;
import static com.iflytek.homework.ClassesJobs.toast;
import static com.iflytek.homework.ClassesJobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.schoolcontact.ChatActivity;
import com.iflytek.commonlibrary.schoolcontact.NoticeViewListShell;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.interaction.SearchStudentActivity;
import com.iflytek.homework.modules.login.views.TeaHomePageCenterItemView;
import com.iflytek.speech.media.AudioPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import backend.Req;

/** The 师生互动 jobs, from the main screen's centre item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SchoolContactJobTest {

    // Runs after every test so that screens opened by one test are closed through
    // ClassesJobs.closeAll before the next test asks for a main screen.
    @After
    public void leave() {
        ClassesJobs.closeAll();
    }

    private static Activity contact(Activity main) {
        // The main screen must show an item whose text is 师生互动; click finds it by that text
        // anywhere under the decor view.
        click(main.getWindow().getDecorView(), "师生互动");
        Activity shell = started(SchoolContactHomePageFragmentShell.class);
        // Settling before returning lets the shell's first load run, so callers can look for rows
        // without waiting for the initial fetch themselves.
        Jobs.settle();
        return shell;
    }

    private static ListView noticeList(Activity shell) {
        // Takes the views byId returns for View.NO_ID and keeps the first ListView. A missing list
        // raises AssertionError, so the test fails there rather than with a ClassCastException or
        // NullPointerException later.
        return (ListView) ClassesJobs.byId(shell.getWindow().getDecorView(), View.NO_ID).stream()
                .filter(v -> v instanceof ListView).findFirst().orElseThrow(AssertionError::new);
    }

    private static JsonObject message(String from, String to, String content) {
        JsonObject m = new JsonObject();
        // The id comes from the content's hashCode, so two messages seeded with the same content
        // share an id; tests keep their contents distinct.
        m.addProperty("id", "m" + content.hashCode());
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("content", content);
        m.addProperty("type", 0);
        m.addProperty("totalTime", 0);
        // Dated one minute back, so the seeded message sorts as already sent rather than in the
        // future.
        m.addProperty("time", System.currentTimeMillis() - 60000);
        m.addProperty("read", false);
        // Gson's JsonArray.add stores this very object, so the caller can still change the stored
        // row through the returned reference, as the picture and voice test does with type and
        // content.
        rows("messages").add(m);
        return m;
    }

    /** The text left in the input after the emoji pad's delete key, tapped at the end of what was typed. */
    private static String deleteKey(Activity screen, EditText input, String typed) {
        // The selection is placed at the end so the delete key acts on the last token. For
        // example, "好[1f001]" loses its bracketed token and leaves "好", while text whose brackets
        // do not form such a token is left unchanged.
        input.setText(typed);
        input.setSelection(typed.length());
        // The pad is taken as the first child of the face container; its last item is the delete
        // key that performItemClick taps.
        GridView pad = (GridView) ((ViewGroup) ClassesJobs.byId(screen.getWindow().getDecorView(), R.id.chat_bottom_face_container).get(0)).getChildAt(0);
        pad.performItemClick(null, pad.getCount() - 1, 0);
        return input.getText().toString();
    }

    private static int count(JsonArray list, String field, String value) {
        int n = 0;
        for (JsonElement e : list) {
            // A row without the field makes get return null and getAsString throw, so every row in
            // the list must carry the field.
            n += e.getAsJsonObject().get(field).getAsString().equals(value) ? 1 : 0;
        }
        return n;
    }

    /** A notice of the test's own, sent now to class 3001: read by one of its students, who also commented. */
    private static JsonObject notice(String content, String comment) {
        // System.nanoTime keeps the notice and comment ids of notices built in one run apart, so
        // lookups by id do not collide with seeded rows.
        String tag = String.valueOf(System.nanoTime());
        JsonArray readers = new JsonArray();
        // A single reader, so the list row is expected to show 已阅1 and the rest of the class as
        // unread.
        readers.add("50001");
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + tag);
        c.addProperty("photo", "");
        c.addProperty("content", comment);
        c.addProperty("userid", "50001");
        c.addProperty("addtime", System.currentTimeMillis());
        c.addProperty("pic", "");
        c.addProperty("sound", "");
        c.addProperty("displayName", "张小明");
        c.addProperty("msgtype", 0);
        JsonArray comments = new JsonArray();
        comments.add(c);
        JsonObject n = new JsonObject();
        n.addProperty("id", "n" + tag);
        n.addProperty("teacher", "10001");
        n.addProperty("classids", "3001");
        n.addProperty("classname", "三年级(1)班");
        n.addProperty("content", content);
        n.addProperty("time", System.currentTimeMillis());
        n.addProperty("sendTime", System.currentTimeMillis());
        n.addProperty("iscomment", true);
        n.add("readers", readers);
        // No read times are given, so only the readers list records who read this notice.
        n.add("readTimes", new JsonObject());
        n.add("comments", comments);
        // The returned object is the stored row, so a test can later watch its comments array grow
        // as the backend adds to it.
        rows("notices").add(n);
        return n;
    }

    @Test
    public void unreadBadgeAndMySentNotices() {
        message("50001", "10001", "张小明的新消息");
        JsonObject sent = notice("周三下午大扫除，请带抹布。", "知道了");
        int unread = 0;
        // The expected badge is counted from the data the way the screen is asked to show it:
        // messages to 10001 that are unread and not hidden for 10001. With only the message seeded
        // above unread, the badge must read 1.
        for (JsonElement e : rows("messages")) {
            JsonObject m = e.getAsJsonObject();
            unread += m.get("to").getAsString().equals("10001") && !m.get("read").getAsBoolean()
                    && !(m.has("hiddenFor") && m.get("hiddenFor").toString().contains("10001")) ? 1 : 0;
        }
        String count = String.valueOf(unread);
        Activity main = ClassesJobs.main();
        View item = ClassesJobs.byType(main.getWindow().getDecorView(), TeaHomePageCenterItemView.class).stream()
                .filter(v -> "师生互动".contentEquals(((TextView) v.findViewById(R.id.tv_theme)).getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no 师生互动 item"));
        TextView badge = item.findViewById(R.id.tv_count);
        // The AssertionError is rethrown with the expected and shown counts appended, so a wrong
        // badge reports both values.
        try {
            Jobs.waitFor("the unread count", () -> badge.getText().toString().equals(count) && badge.getVisibility() == View.VISIBLE);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + count + " / " + badge.getText());
        }
        Activity shell = contact(main);
        ClassesJobs.waitText(shell, "周三下午大扫除，请带抹布。");
        int pupils = 0;
        // Counts the students of class 3001. If there are 4, the row must read 已阅1  未读3  评论1,
        // because notice seeded one reader and one comment.
        for (JsonElement e : Backend.data.getAsJsonArray("students")) {
            pupils += e.getAsJsonObject().get("classid").getAsString().equals("3001") ? 1 : 0;
        }
        String row = Jobs.text(ClassesJobs.rowWith(shell.getWindow().getDecorView(), "周三下午大扫除"));
        assertTrue(row, row.contains("三年级(1)班") && row.contains("已阅1  未读" + (pupils - 1) + "  评论1"));
        assertEquals(1, sent.getAsJsonArray("comments").size());
        // The 'more' button that opens the send screen must be visible on the shell.
        assertTrue(shell.findViewById(R.id.more).getVisibility() == View.VISIBLE);
    }

    @Test
    public void seeWhoHasReadANotice() {
        Activity shell = contact(ClassesJobs.main());
        // Relies on the seeded notice n7001, whose row text contains 明天春游, already being in the
        // backend data.
        ClassesJobs.waitText(shell, "明天春游");
        ListView list = noticeList(shell);
        ClassesJobs.clickRow(list, ClassesJobs.rowOf(list, "明天春游"));
        Activity detail = started(NoticeViewListShell.class);
        Jobs.waitFor("the readers", () -> Jobs.text(detail).contains("张小明") && Jobs.text(detail).contains("李小红"));
        // What the backend holds of the notice: who read it, and when.
        JsonObject notice = row("notices", "id", "n7001");
        int pupils = 0;
        for (JsonElement e : Backend.data.getAsJsonArray("students")) {
            pupils += e.getAsJsonObject().get("classid").getAsString().equals("3001") ? 1 : 0;
        }
        // Read and unread figures are derived from the stored readers list and the class size, so
        // the screen must agree with the data rather than with fixed numbers.
        int read = notice.getAsJsonArray("readers").size();
        assertTrue(Jobs.text(detail), Jobs.text(detail).contains("已阅" + read) && Jobs.text(detail).contains("未阅" + (pupils - read)));
        // The read time for reader 50001 is matched either in full or without its first five
        // characters, so both a full and a shortened display pass.
        String readAt = notice.getAsJsonObject("readTimes").get("50001").getAsString();
        assertTrue(Jobs.text(detail), ClassesJobs.allText(detail).contains(readAt.substring(5)) || ClassesJobs.allText(detail).contains(readAt));
        // The unread tab must then list a student who is not among the readers.
        detail.findViewById(R.id.unread).performClick();
        Jobs.waitFor("who has not read it", () -> Jobs.text(detail).contains("赵刚"));
    }

    @Test
    public void readAndAnswerNoticeComments() {
        // Keeps the live comments array of the new notice; the loop below waits on its count as
        // comments are kept.
        JsonArray comments = notice("下周一交春游回执。", "回执已经签好了").getAsJsonArray("comments");
        Activity shell = contact(ClassesJobs.main());
        ClassesJobs.waitText(shell, "下周一交春游回执。");
        ClassesJobs.clickItem(shell.getWindow().getDecorView(), "下周一交春游回执。");
        Activity detail = started(NoticeViewListShell.class);
        detail.findViewById(R.id.comments).performClick();
        ClassesJobs.waitText(detail, "回执已经签好了");
        // The pager slides to the comments as the screen is drawn, frame by frame.
        Jobs.slideTo(detail.findViewById(R.id.view_pager), 2);
        View page = detail.getWindow().getDecorView();

        // The comment row and 发送 lie on the phone's screen below the comments.
        Jobs.clickText(page, "发送");
        // Sending with an empty input is refused with this toast, and nothing is stored.
        assertEquals("请输入消息", toast());
        EditText input = (EditText) ClassesJobs.byId(page, R.id.chat_message).get(0);
        // getGlobalVisibleRect returns false when the view is fully clipped, so this checks the
        // input is actually on screen.
        assertTrue(input.getGlobalVisibleRect(new android.graphics.Rect()));
        for (String said : new String[]{"请家长签字后交回", "周一早上交给班长"}) {
            input.setText(said);
            Jobs.clickText(page, "发送");
            // Kept, and its reply back on the screen (the loading overlay gone), which gives the row its id: the
            // screen takes a reply as the last comment's, so the next is written after it.
            Jobs.waitFor("the comment to be kept", () -> count(comments, "content", said) == 1
                    && ClassesJobs.byId(page, R.id.trloading).stream().noneMatch(View::isShown));
        }
        // 评论3 counts the seeded student comment plus the two sent here.
        ClassesJobs.waitText(detail, "请家长签字后交回", "周一早上交给班长", "评论3");
        // Index 1 is the first comment the teacher sent, stored after the seeded one, with the
        // teacher's id.
        assertEquals("10001", comments.get(1).getAsJsonObject().get("userid").getAsString());

        // Deletes the teacher's first comment through its delete icon in that row, which must
        // itself be visible on screen.
        View delete = ClassesJobs.rowOnScreen(page, "请家长签字后交回").findViewById(R.id.delcomment);
        assertTrue(delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        assertTrue(dialogText().contains("确定删除该条评论？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        waitToast("删除评论成功！");
        assertEquals(0, count(comments, "content", "请家长签字后交回"));
        // After the delete, the seeded comment and the teacher's second comment are left.
        assertEquals(2, comments.size());
    }

    @Test
    public void sendANotice() {
        Activity main = ClassesJobs.main();
        Activity shell = contact(main);
        shell.findViewById(R.id.more).performClick();
        // Jobs.next returns the Intent the shell started for SchoolContactShell, which open then
        // turns into a running activity.
        Intent sendIntent = Jobs.next(SchoolContactShell.class);
        Activity send = open(sendIntent);
        assertTrue(Jobs.text(send).contains("发布公告"));
        send.findViewById(R.id.finish).performClick();
        // Publishing with no content is refused with this toast before anything is sent.
        assertEquals("请输入公告内容", toast());
        EditText content = (EditText) ClassesJobs.byId(send.getWindow().getDecorView(), R.id.content).stream().filter(v -> v instanceof EditText)
                .findFirst().get();
        // The emoji pad's delete takes a whole emoji, and leaves typed brackets.
        ClassesJobs.byId(send.getWindow().getDecorView(), R.id.chat_face).get(0).performClick();
        assertEquals("好", deleteKey(send, content, "好[1f001]"));
        assertEquals("看[例1]与例2]", deleteKey(send, content, "看[例1]与例2]"));
        content.setText("周五家长会，下午三点。");
        // Before a class is chosen, the target reads 全部班级.
        assertTrue(Jobs.text(send).contains("全部班级"));

        send.findViewById(R.id.class_lly).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(send).getNextStartedActivityForResult();
        Activity chooser = open(choose.intent);
        Jobs.waitFor("the classes", () -> Jobs.text(chooser).contains("三年级(2)班"));
        click(chooser.getWindow().getDecorView(), "三年级(1)班");
        chooser.findViewById(R.id.rightText).performClick();
        shadowOf(send).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // After the chooser's result, the send screen must name 三年级(2)班, which matches the
        // classids 3002 checked once the notice is kept.
        assertTrue(Jobs.text(chooser) + "|" + Jobs.text(send), Jobs.text(send).contains("三年级(2)班"));

        // Two pictures from the album.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Media storage is reported mounted first, so the media icons can be used; Jobs.shown
        // fails if an icon is not shown.
        Jobs.shown(send.findViewById(R.id.weike_icon_ig), "the micro-lesson icon");
        // No player until a recording is kept.
        View player = send.findViewById(R.id.audioplayview_image_play);
        assertFalse(player.isShown());
        Jobs.shown(send.findViewById(R.id.audio_icon_ig), "the voice icon").performClick();
        View recorder = send.findViewById(R.id.rv);
        // The record button is tapped twice with settles between, starting and then stopping a
        // recording, before 发送 keeps it.
        recorder.findViewById(R.id.iv_record).performClick();
        Jobs.settle();
        recorder.findViewById(R.id.iv_record).performClick();
        Jobs.settle();
        Jobs.clickText(recorder, "发送");
        Jobs.shown(player, "the recording's player");
        Jobs.shown(send.findViewById(R.id.picture_icon_ig), "the album icon").performClick();
        // The picture icon opens a dialog whose 相册 entry starts the album picker for a result.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        ShadowActivity.IntentForResult album = shadowOf(send).getNextStartedActivityForResult();
        java.util.ArrayList<String> pictures = new java.util.ArrayList<>();
        for (int k = 0; k < 2; k++) {
            pictures.add(picture("notice" + k + ".png"));
        }
        // The picker's result is simulated under the select_result key with the paths of two PNGs
        // written to the cache directory.
        shadowOf(send).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", pictures));

        // The new notice is expected at index before, the end of the array it is appended to.
        int before = rows("notices").size();
        Jobs.clickText(send.getWindow().getDecorView(), "发布");
        waitToast("发送成功");
        assertEquals(before + 1, rows("notices").size());
        JsonObject kept = rows("notices").get(before).getAsJsonObject();
        assertEquals("周五家长会，下午三点。", kept.get("content").getAsString());
        assertEquals("3002", kept.get("classids").getAsString());
        assertTrue(send.isFinishing());
        // Both pictures and the voice are kept and served; the pictures show in the notice's row.
        assertEquals(3, kept.getAsJsonArray("files").size());
        for (JsonElement f : kept.getAsJsonArray("files")) {
            assertNotNull(Backend.file(f.getAsJsonObject().get("filepath").getAsString()));
        }
        // Back on the list, the new notice shows.
        ClassesJobs.shownAgain(shell);
        ListView list = noticeList(shell);
        Jobs.waitFor("the notice", () -> Jobs.text(list).contains("周五家长会，下午三点。"));
        View row = Jobs.onScreen(list, ClassesJobs.rowOf(list, "周五家长会，下午三点。"));
        View voice = (View) row.findViewById(R.id.play_btn).getParent();
        // Counts image views in the row apart from those inside the voice player's parent; exactly
        // 2 must remain, one per picture.
        assertEquals(2, ClassesJobs.byType(row, android.widget.ImageView.class).size() - ClassesJobs.byType(voice, android.widget.ImageView.class).size());
        // The recording plays from the row, its length beside it; a notice without one shows no player.
        JsonObject mp3 = null;
        for (JsonElement f : kept.getAsJsonArray("files")) {
            mp3 = "8".equals(f.getAsJsonObject().get("sourcetype").getAsString()) ? f.getAsJsonObject() : mp3;
        }
        long length = mp3.get("totalTime").getAsLong();
        // The row ends with a zero position and the length as mm:ss. For totalTime 7500 ms, 7500 /
        // 60000 = 0 and 7500 / 1000 % 60 = 7, so the text ends with "00:00\n00:07\n".
        assertTrue(Jobs.text(row), Jobs.text(row).endsWith(String.format("00:00\n%02d:%02d\n", length / 60000, length / 1000 % 60)));
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; this registers the recording's URL with its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Req.url(mp3.get("filepath").getAsString())), new ShadowMediaPlayer.MediaInfo((int) length, 0));
        Jobs.shown(voice.findViewById(R.id.play_btn), "the recording's play button").performClick();
        // Waited for without moving the clock: a short recording would otherwise have played to its end.
        Jobs.waitFor("the recording to play", () -> AudioPlay.getInstance(main).isPlaying());
        // The shared player instance is released so it does not stay playing into later tests.
        AudioPlay.getInstance(main).release();
        // The seeded notice has no recording, so its play button must not be shown.
        assertFalse(Jobs.onScreen(list, ClassesJobs.rowOf(list, "明天春游")).findViewById(R.id.play_btn).isShown());
    }

    /** A recording deleted from the player stays home; one recorded again after the delete goes out. */
    @Test
    public void aDeletedRecordingIsNotSent() {
        Activity main = ClassesJobs.main();
        // The first pass records once and deletes it; the second records, deletes, then records
        // again. The stored notice must carry 0 files in the first pass and 1 in the second.
        for (boolean again : new boolean[]{false, true}) {
            contact(main).findViewById(R.id.more).performClick();
            // Each pass opens a fresh send screen from a fresh shell, so no recording carries over
            // between passes.
            Activity send = open(Jobs.next(SchoolContactShell.class));
            ((EditText) ClassesJobs.byId(send.getWindow().getDecorView(), R.id.content).stream().filter(v -> v instanceof EditText)
                    .findFirst().get()).setText("录音通知" + again);
            View recorder = send.findViewById(R.id.rv);
            View player = send.findViewById(R.id.audioplayview_image_play);
            for (int take = 0; take < (again ? 2 : 1); take++) {
                Jobs.shown(send.findViewById(R.id.audio_icon_ig), "the voice icon").performClick();
                recorder.findViewById(R.id.iv_record).performClick();
                Jobs.settle();
                recorder.findViewById(R.id.iv_record).performClick();
                Jobs.settle();
                Jobs.clickText(recorder, "发送");
                Jobs.shown(player, "the recording's player");
                if (take == 0) {
                    // The player's delete, tapped on the first take only, must hide the player.
                    Jobs.shown(player.findViewById(R.id.audio_del), "the player's ×").performClick();
                    assertFalse(player.isShown());
                }
            }
            int before = rows("notices").size();
            Jobs.clickText(send.getWindow().getDecorView(), "发布");
            Jobs.waitFor("the notice", () -> rows("notices").size() > before);
            JsonArray files = rows("notices").get(before).getAsJsonObject().getAsJsonArray("files");
            assertEquals(files.toString(), again ? 1 : 0, files.size());
            if (again) {
                // The one kept file must be the recording (sourcetype "8") and must be served by
                // Backend.file.
                assertEquals("8", files.get(0).getAsJsonObject().get("sourcetype").getAsString());
                assertNotNull(Backend.file(files.get(0).getAsJsonObject().get("filepath").getAsString()));
            }
        }
    }

    @Test
    public void browseConversationsByClass() {
        // A new message from student 50005, whose classid the tab check below expects to be 3002.
        message("50005", "10001", "刘洋问作业");
        Activity shell = contact(ClassesJobs.main());
        shell.findViewById(R.id.message_tv).performClick();
        ClassesJobs.waitText(shell, "刘洋问作业", "李小红（三年级(1)班）");
        String shown = Jobs.text(shell);
        assertTrue(shown, shown.contains("最新消息") && shown.contains("三年级(1)班") && shown.contains("三年级(2)班"));
        assertTrue(shown, shown.contains("李小红（三年级(1)班）"));
        assertTrue(shell.findViewById(R.id.ib_search).getVisibility() == View.VISIBLE);

        // A class's tab keeps that class's conversations only.
        Jobs.clickText(shell.getWindow().getDecorView(), "三年级(2)班");
        android.support.v4.view.ViewPager pager = shell.findViewById(R.id.viewpager);
        // Index 2 is the tab of 三年级(2)班; tab 0 holds 最新消息 and the first class sits before it.
        Jobs.waitFor("the class's tab", () -> pager.getCurrentItem() == 2);
        // For a fragment pager adapter, instantiateItem returns the fragment already added for
        // that position, so its view is the page shown.
        View page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        ListView rows = (ListView) ClassesJobs.byType(page, ListView.class).get(0);
        Jobs.waitFor("the class's conversations", () -> Jobs.text(rows).contains("刘洋问作业"));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The first whitespace-separated token of each row is taken as the student's name,
            // looked up in students; its classid must be 3002.
            String name = Jobs.text(rows.getAdapter().getView(i, null, rows)).split("\\s+")[0];
            assertEquals(name, "3002", backend.Req.str(backend.Req.find("students", "name", name), "classid"));
        }
    }

    @Test
    public void findAStudentToMessageAndChat() {
        Activity shell = contact(ClassesJobs.main());
        shell.findViewById(R.id.message_tv).performClick();
        shell.findViewById(R.id.ib_search).performClick();
        Activity search = started(SearchStudentActivity.class);
        EditText field = search.findViewById(R.id.et_search);
        // A query with no match must show the empty message before a real query is tried.
        field.setText("没有这个人");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitFor("no match", () -> Jobs.text(search).contains("没有找到相关学生"));
        field.setText("陈");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitFor("the match", () -> Jobs.text(search).contains("陈静"));
        assertTrue(Jobs.text(search).contains("三年级(2)班"));
        click(search.getWindow().getDecorView(), "陈静");
        // Tapping a result opens ChatActivity for that student, whose seeded history includes
        // 作业交了.
        Activity chat = started(ChatActivity.class);
        ClassesJobs.waitText(chat, "作业交了");
        assertTrue(Jobs.text(chat).contains("陈静"));

        chat.findViewById(R.id.chat_send).performClick();
        // An empty message is refused with the same toast as the comment input.
        assertEquals("请输入消息", toast());
        ((EditText) chat.findViewById(R.id.chat_message)).setText("收到，做得好");
        chat.findViewById(R.id.chat_send).performClick();
        Jobs.waitFor("the message kept", () -> count(rows("messages"), "content", "收到，做得好") == 1);
        Jobs.waitFor("the bubble", () -> Jobs.text(chat).contains("收到，做得好"));
        JsonObject sent = row("messages", "content", "收到，做得好");
        assertEquals("10001", sent.get("from").getAsString());
        // Sent to 50004, the student picked in the search.
        assertEquals("50004", sent.get("to").getAsString());
        // Opening the conversation marks the seeded message m8003 as read in the backend.
        assertTrue(row("messages", "id", "m8003").get("read").getAsBoolean());
    }

    /** A student's picture and voice messages show in the conversation; the picture opens large. */
    @Test
    public void picturesAndVoicesShowInAConversation() {
        // The picture message is seeded as text first and then turned into type 1 with an image
        // URL as content; the lookup by its original content must run before that content is
        // changed.
        message("50003", "10001", "赵刚发来的照片").addProperty("type", 1);
        row("messages", "content", "赵刚发来的照片").addProperty("content", "http://127.0.0.1:8080/core/pic/start_v.png");
        JsonObject voice = message("50003", "10001", "赵刚的语音");
        voice.addProperty("type", 2);
        // A type 2 voice of totalTime 7 is shown as 7s.
        voice.addProperty("totalTime", 7);
        voice.addProperty("content", "http://127.0.0.1:8080/core/voice.mp3");
        Activity shell = contact(ClassesJobs.main());
        shell.findViewById(R.id.message_tv).performClick();
        ClassesJobs.waitText(shell, "赵刚");
        ClassesJobs.clickItem(shell.getWindow().getDecorView(), "赵刚");
        Activity chat = started(ChatActivity.class);
        Jobs.waitFor("the voice's length", () -> Jobs.text(chat).contains("7s"));
        View picture = ClassesJobs.byId(chat.getWindow().getDecorView(), R.id.iv_chat_pic_left).stream()
                .filter(View::isShown).findFirst().orElseThrow(() -> new AssertionError("no picture row"));
        picture.performClick();
        // Jobs.started returns only the Intent, so the preview is built and set up separately with
        // Robolectric to inspect its views.
        Intent open = Jobs.started(com.iflytek.commonlibrary.module.imagepreview.ImagePreviewActivity.class);
        View preview = org.robolectric.Robolectric.buildActivity(
                com.iflytek.commonlibrary.module.imagepreview.ImagePreviewActivity.class, open).setup().get().getWindow().getDecorView();
        // 清空, 上一步 and 发送 belong to marking: they show once 标注 is tapped.
        assertNull(Jobs.withText(preview, "发送"));
        Jobs.clickText(preview, "标注");
        assertNotNull(Jobs.withText(preview, "发送"));
        assertNull(Jobs.withText(preview, "标注"));
    }

    /** 赵刚's conversation: a voice message is recorded and sent; 发送 shows only once there is a recording. */
    @Test
    public void aVoiceMessageIsRecordedAndSent() {
        message("50003", "10001", "赵刚想听讲解");
        Activity shell = contact(ClassesJobs.main());
        shell.findViewById(R.id.message_tv).performClick();
        ClassesJobs.waitText(shell, "赵刚");
        ClassesJobs.clickItem(shell.getWindow().getDecorView(), "赵刚");
        Activity chat = started(ChatActivity.class);
        ClassesJobs.waitText(chat, "赵刚想听讲解");
        // Counts the teacher's type 2 messages to 50003 before recording; exactly one more must be
        // stored after sending.
        long before = toZhaoGang(2);
        chat.findViewById(R.id.chat_recordvoice).performClick();
        View recorder = ClassesJobs.byType(chat.getWindow().getDecorView(), com.iflytek.commonlibrary.views.RecordView.class).get(0);
        assertTrue(Jobs.text(recorder).contains("点击开始录音"));
        // Before any recording, the recorder must offer no 发送.
        assertNull(Jobs.withText(recorder, "发送"));
        recorder.findViewById(R.id.iv_record).performClick();
        Jobs.settle();
        recorder.findViewById(R.id.iv_record).performClick();
        Jobs.settle();
        Jobs.clickText(recorder, "发送");
        Jobs.waitFor("the voice kept", () -> toZhaoGang(2) == before + 1);
    }

    /** A small picture in the album, as the picker hands back its path. */
    private static String picture(String name) {
        // A 20x20 PNG in the app's cache directory. The path is returned the way a picker would
        // return it, and an IOException fails the test as an AssertionError.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return picture.getPath();
    }

    /** The messages of a type that the teacher sent 赵刚. */
    private static long toZhaoGang(int type) {
        long n = 0;
        for (JsonElement e : rows("messages")) {
            JsonObject m = e.getAsJsonObject();
            // Only rows from teacher 10001 to 50003 of the given type count, so messages the
            // student sent never add to it.
            n += m.get("from").getAsString().equals("10001") && m.get("to").getAsString().equals("50003") && m.get("type").getAsInt() == type ? 1 : 0;
        }
        return n;
    }

    /** 赵刚's conversation: the teacher sends a picture, a lesson of her list and one she records; reopened, the chat shows them and a lesson opens. */
    @Test
    public void sentPicturesAndLessonsShowWhenTheChatIsReopened() {
        message("50003", "10001", "赵刚问题目");
        Activity shell = contact(ClassesJobs.main());
        shell.findViewById(R.id.message_tv).performClick();
        ClassesJobs.waitText(shell, "赵刚");
        ClassesJobs.clickItem(shell.getWindow().getDecorView(), "赵刚");
        Activity chat = started(ChatActivity.class);
        ClassesJobs.waitText(chat, "赵刚问题目");

        chat.findViewById(R.id.chat_picture).performClick();
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        // The chat reads the album result under RESULT_KEY_HEAD_FROM_ALBUM, unlike the notice
        // screen's select_result.
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_KEY_HEAD_FROM_ALBUM",
                new java.util.ArrayList<>(java.util.Collections.singletonList(picture("chat.png")))));
        Jobs.waitFor("the picture kept", () -> toZhaoGang(1) == 1);

        chat.findViewById(R.id.chat_selectmcv).performClick();
        android.app.Dialog lessons = ShadowDialog.getLatestDialog();
        // The lessons dialog wraps a GridView in a PullToRefreshGridView; getRefreshableView gives
        // the GridView whose adapter fills asynchronously.
        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) lessons.findViewById(R.id.all_record_gv)).getRefreshableView();
        Jobs.waitFor("her lessons", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int at = 0;
        // Walks the adapter to the first item containing 分数的意义; if none has it, getView runs past
        // the end and the test fails.
        while (!Jobs.text(grid.getAdapter().getView(at, null, grid)).contains("分数的意义")) {
            at++;
        }
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        Jobs.clickText(lessons.getWindow().getDecorView(), "确定");

        chat.findViewById(R.id.chat_recordmcv).performClick();
        com.iflytek.mcv.app.McvRecorderActivity recorder = com.iflytek.homework.mcv.Lessons.openForResult(chat, com.iflytek.mcv.app.McvRecorderActivity.class);
        recorder.findViewById(R.id.board_btn).performClick();
        Jobs.settle();
        // Lessons.record drives the recorder to the end; its result is then passed to the chat by
        // hand, as Robolectric does not deliver it.
        com.iflytek.homework.mcv.Lessons.record(recorder, () -> { });
        shadowOf(chat).receiveResult(recorder.getIntent(), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // Calendar.MONTH counts from zero, so one is added; the title is today's month and day
        // followed by 师生互动微课, matching the recorded lesson's title.
        String recorded = (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "月"
                + java.util.Calendar.getInstance().get(java.util.Calendar.DATE) + "日师生互动微课";
        // Type 3 messages are lessons: the one chosen from the list and the one recorded make two,
        // and the recorded one must also be stored among the miclessons.
        Jobs.waitFor("the two lessons sent", () -> toZhaoGang(3) == 2
                && Backend.data.getAsJsonObject("check").getAsJsonArray("miclessons").toString().contains(recorded));
        // Closing everything and reopening the chat makes the rows come from stored messages
        // rather than from the screen's own state.
        ClassesJobs.closeAll();

        Activity again = contact(ClassesJobs.main());
        again.findViewById(R.id.message_tv).performClick();
        ClassesJobs.waitText(again, "赵刚");
        ClassesJobs.clickItem(again.getWindow().getDecorView(), "赵刚");
        Activity reopened = started(ChatActivity.class);
        // The picture opens large from its address; each lesson opens its own file.
        Jobs.waitFor("the picture row", () -> ClassesJobs.byId(reopened.getWindow().getDecorView(), R.id.iv_chat_pic_right).stream().anyMatch(View::isShown));
        ClassesJobs.byId(reopened.getWindow().getDecorView(), R.id.iv_chat_pic_right).stream().filter(View::isShown).findFirst().get().performClick();
        // The picture preview is started for a result, and its extras must carry an address under
        // the family-school upload path.
        String shown = String.valueOf(shadowOf(reopened).getNextStartedActivityForResult().intent.getExtras());
        assertTrue(shown, shown.contains("http://127.0.0.1:8080/aliba/upload/familyschool/"));
        java.util.List<View> lessonRows = new java.util.ArrayList<>();
        for (View v : ClassesJobs.byType(reopened.getWindow().getDecorView(), TextView.class)) {
            if (v.isShown() && "请及时学习！".contentEquals(((TextView) v).getText())) {
                lessonRows.add(v);
            }
        }
        assertEquals(2, lessonRows.size());
        // Rows are expected in send order: first the chosen lesson's file, then the recorded
        // lesson's file found by its title.
        String[] files = {"check/pics/9101.mp4", lessonFile(recorded)};
        for (int k = 0; k < 2; k++) {
            View tap = lessonRows.get(k);
            // Climbs from the 请及时学习！ text to the nearest ancestor with a click listener, which is
            // the view that opens the lesson.
            while (!tap.hasOnClickListeners()) {
                tap = (View) tap.getParent();
            }
            tap.performClick();
            // The lesson is started from the application context, so it is read from the
            // application's shadow rather than the chat's.
            Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(String.valueOf(played), played != null && String.valueOf(played.getExtras()).contains(files[k]));
        }
    }

    /** The file of the teacher's micro-lesson of that title. */
    private static String lessonFile(String title) {
        // Returns the lessonpath of the first miclesson with that exact title and fails the test
        // if there is none.
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("miclessons")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject().get("lessonpath").getAsString();
            }
        }
        throw new AssertionError("no lesson " + title);
    }

    @Test
    public void deleteAndClearChatMessages() {
        message("50003", "10001", "赵刚第一条");
        message("50003", "10001", "赵刚第二条");
        message("50003", "10001", "赵刚第三条");
        // One message from the teacher, so the list row's latest text is this one and the
        // conversation is opened through it.
        message("10001", "50003", "老师回复赵刚");
        Activity shell = contact(ClassesJobs.main());
        shell.findViewById(R.id.message_tv).performClick();
        ClassesJobs.waitText(shell, "老师回复赵刚");
        ClassesJobs.clickItem(shell.getWindow().getDecorView(), "老师回复赵刚");
        Activity chat = started(ChatActivity.class);
        Jobs.waitFor("the conversation", () -> Jobs.text(chat).contains("赵刚第二条"));

        View bubble = ClassesJobs.withText(chat.getWindow().getDecorView(), "赵刚第一条");
        // The bubble's text view is not long-clickable itself, so the walk climbs to the ancestor
        // that opens the popup.
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        // The popup's delete option asks for a confirmation dialog, confirmed with 删除.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Jobs.waitFor("the row to go", () -> !Jobs.text(chat).contains("赵刚第一条"));
        JsonObject gone = row("messages", "content", "赵刚第一条");
        // Deleting hides the row for the teacher instead of removing it: the row stays in messages
        // with 10001 in hiddenFor.
        assertTrue(gone.getAsJsonArray("hiddenFor").toString().contains("10001"));

        // 多选: nothing ticked is refused; then one of his and one of mine go at once.
        bubble = ClassesJobs.withText(chat.getWindow().getDecorView(), "赵刚第三条");
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_multi).performClick();
        // Deleting in multi-select with nothing ticked only shows the toast below.
        chat.findViewById(R.id.tv_delete_multi).performClick();
        waitToast("请选择要删除的消息");
        android.support.v7.widget.RecyclerView bubbles = (android.support.v7.widget.RecyclerView) ClassesJobs.byType(
                chat.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class).get(0);
        // Only bubbles currently laid out as RecyclerView children are checked and ticked; both
        // targets are expected on screen.
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            String said = Jobs.text(bubbles.getChildAt(i));
            if (said.contains("赵刚第三条") || said.contains("老师回复赵刚")) {
                bubbles.getChildAt(i).performClick();
            }
        }
        chat.findViewById(R.id.tv_delete_multi).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Jobs.waitFor("both rows to go", () -> !Jobs.text(chat).contains("赵刚第三条") && !Jobs.text(chat).contains("老师回复赵刚"));
        assertTrue(row("messages", "content", "赵刚第三条").getAsJsonArray("hiddenFor").toString().contains("10001"));
        assertTrue(row("messages", "content", "老师回复赵刚").getAsJsonArray("hiddenFor").toString().contains("10001"));
        assertTrue(Jobs.text(chat).contains("赵刚第二条"));
        // While multi-select is on, the finish button reads 取消 and leaves that mode; only after
        // that does it act as clear.
        if ("取消".contentEquals(((TextView) chat.findViewById(R.id.finish)).getText())) {
            chat.findViewById(R.id.finish).performClick(); // leaves 多选
        }

        chat.findViewById(R.id.finish).performClick();
        assertTrue(dialogText().contains("确定清空当前消息记录嘛？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Clearing hides the remaining message for the teacher too, and it stays stored with
        // hiddenFor.
        waitToast("成功清除所有消息记录");
        assertFalse(Jobs.text(chat).contains("赵刚第二条"));
        assertTrue(row("messages", "content", "赵刚第二条").getAsJsonArray("hiddenFor").toString().contains("10001"));
    }

    @Test
    public void chatFromMicroLessonStatistics() {
        Activity caller = ClassesJobs.main();
        // The statistics adapter is built directly with the main screen as context, so its student
        // row can be tapped without opening the statistics screen.
        com.iflytek.homework.mcv.StatisticsAdapter students = new com.iflytek.homework.mcv.StatisticsAdapter(caller);
        com.iflytek.homework.model.McvStatisticsStandInfo who = new com.iflytek.homework.model.McvStatisticsStandInfo();
        who.setStandId("50002");
        who.setStandName("李小红");
        // One student, 50002, is passed with the Student type; tapping the row opens
        // SchoolContactShell on that student's conversation.
        students.setData(java.util.Collections.singletonList(who), "Student");
        click(students.getView(0, null, null), "李小红");
        Activity chat = started(SchoolContactShell.class);
        ClassesJobs.waitText(chat, "老师，第三题怎么做？", "先画图再列式。");

        EditText input = (EditText) ClassesJobs.byId(chat.getWindow().getDecorView(), R.id.chat_message).get(0);
        input.setText("明天讲评这道题");
        ClassesJobs.byId(chat.getWindow().getDecorView(), R.id.chat_send).get(0).performClick();
        Jobs.waitFor("the message kept", () -> row("messages", "content", "明天讲评这道题") != null);
        // The message sent from this chat must be addressed to the student from the statistics
        // row.
        assertEquals("50002", row("messages", "content", "明天讲评这道题").get("to").getAsString());
        ClassesJobs.waitText(chat, "明天讲评这道题");
    }
}
