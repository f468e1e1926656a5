/*
 * Covers 分享动态 for the teacher. Each test calls share, which starts the backend and writes a
 * courseware, a share record, two shareSeen records and one comment straight into its lessons
 * lists. shares switches to the second head tab and returns that page, where tapping a row opens
 * the share. state returns one named list from the backend's lessons data, so tests use it both to
 * seed and to inspect. doc finds a document by title, and web searches a view tree for a WebView.
 * Each check reads the backend right after a UI action, so the order of clicks and waits matters.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.courseware.CoursewareComment;
import com.iflytek.commonlibrary.courseware.WebviewForCourseware;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.courseware.activity.CoursewareTeacherFlowerListActivity;
import com.iflytek.homework.courseware.activity.CoursewareTeacherSeeListActivity;
import com.iflytek.homework.courseware.fragment.CoursewareDynamicFragment;
import com.iflytek.homework.mcv.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** 课件 -> 分享动态: the shares, opening one, who viewed it and sent flowers, its comments, deleting a share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SharedCoursewareJobTest {

    private static JsonArray state(String name) {
        // Returns the live array, so adding to it or removing from it changes what the backend
        // serves.
        return Backend.data.getAsJsonObject("lessons").getAsJsonArray(name);
    }

    /** A share of a new document to 三年级(2)班, which 陈静 viewed and sent a flower for and 刘洋 commented on. */
    private static String share(String title) {
        // share starts the backend itself, and the test that calls it three times relies on the
        // earlier records surviving each start.
        Jobs.startBackend();
        JsonObject d = MyCoursewareJobTest.doc(title, "docx");
        String id = Req.nextId();
        // The share goes to class 3002 with userfor 1, and its dynamicid is the id returned, which
        // the seen and comment records below reuse.
        state("shares").add(Req.obj("dynamicid", id, "docid", d.get("id").getAsString(), "userid", "10001", "userfor", "1",
                "classids", "3002", "studentids", "", "datecreated", System.currentTimeMillis()));
        // The same student is added twice, with type 1 and type 2, and the test expects that
        // student in both the viewed list and the flower list.
        state("shareSeen").add(Req.obj("dynamicid", id, "userid", "50004", "type", "1"));
        state("shareSeen").add(Req.obj("dynamicid", id, "userid", "50004", "type", "2"));
        // An empty parentid makes this a top-level comment, and the reply test expects its reply's
        // parentid to be this comment's id.
        state("shareComments").add(Req.obj("id", Req.nextId(), "dynamicid", id, "userid", "50005", "comment", "老师这个课件真好",
                "datecreated", System.currentTimeMillis(), "parentid", ""));
        return id;
    }

    private static View shares(Activity main) {
        main.findViewById(R.id.tv_head_tab_right).performClick();
        // Settling after the tab switch lets the fragment load its shares before rows are looked
        // up.
        Jobs.settle();
        return Lessons.page(main, CoursewareDynamicFragment.class);
    }

    @Test
    public void teacherSeesWhoViewedAndSentFlowersAndAnswersComments() {
        String id = share("长方形的周长");
        Activity main = Lessons.mainOnTab(2);
        View row = Lessons.row(shares(main), "长方形的周长");
        assertTrue(Jobs.text(row), Jobs.text(row).contains("接收对象：三年级(2)班"));
        Lessons.tap(row);
        WebviewForCourseware detail = Lessons.open(WebviewForCourseware.class);

        detail.findViewById(R.id.see_ll).performClick();
        CoursewareTeacherSeeListActivity seen = Lessons.open(CoursewareTeacherSeeListActivity.class);
        Lessons.row(seen.findViewById(R.id.expandable_listview_see), "陈静");
        seen.findViewById(R.id.tv_head_tab_right).performClick();
        // The second tab of the seen list must show the class member with no seen record, who only
        // commented.
        Lessons.row(seen.findViewById(R.id.expandable_listview_nosee), "刘洋");

        detail.findViewById(R.id.flower_ll).performClick();
        CoursewareTeacherFlowerListActivity flowers = Lessons.open(CoursewareTeacherFlowerListActivity.class);
        Lessons.row(flowers.getWindow().getDecorView(), "陈静");
        // The flower list must not show the commenter, who has no type 2 record.
        assertNull(Lessons.find(flowers.getWindow().getDecorView(), "刘洋"));

        detail.findViewById(R.id.tea_discuss_ll).performClick();
        CoursewareComment comments = Lessons.open(CoursewareComment.class);
        Lessons.row(comments.findViewById(R.id.lv_comments), "老师这个课件真好");
        ((EditText) comments.findViewById(R.id.chat_message)).setText("下节课我们一起讨论");
        comments.findViewById(R.id.chat_send).performClick();
        Lessons.row(comments.findViewById(R.id.lv_comments), "下节课我们一起讨论");
        // A sent comment is written to shareComments, so the screen's result is checked in the
        // backend too.
        assertTrue(state("shareComments").toString().contains("下节课我们一起讨论"));

        Lessons.row(comments.findViewById(R.id.lv_comments), "下节课我们一起讨论").findViewById(R.id.btn_operator_delete).performClick();
        // Gone from the backend, and its reply back on the screen (the loading dialog closed), which counts it.
        Jobs.waitFor("the comment to go", () -> !state("shareComments").toString().contains("下节课我们一起讨论")
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The seeded comment still names this share's id, so only the new comment was removed.
        assertTrue(state("shareComments").toString().contains(id));
        // Blank words are refused with the server's message, and not counted.
        ((EditText) comments.findViewById(R.id.chat_message)).setText("   ");
        comments.findViewById(R.id.chat_send).performClick();
        Lessons.toast("评论内容不能为空");
        // Back on the detail screen the count must read 1条, so neither the deleted comment nor the
        // blank one is counted.
        comments.onBackPressed();
        Jobs.settle();
        assertEquals("1条", ((TextView) detail.findViewById(R.id.tv_discuss)).getText().toString());
    }

    private static JsonObject doc(String title) {
        // Scans by exact title and returns the first match, or null when none matches; the object
        // returned is the live record.
        for (com.google.gson.JsonElement e : state("docs")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // Searches depth-first: a WebView returns itself, otherwise each child of a ViewGroup is
    // searched in order and the first hit wins; other views give null.
    private static android.webkit.WebView web(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = web(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** A document opens in the web view, slides converted to pictures in the picture viewer, each with its counts; a share of a deleted courseware is refused. */
    @Test
    public void teacherOpensSharedEntries() {
        // One suffix for all three titles keeps them apart from rows left by other tests.
        String n = Req.nextId();
        share("梯形的面积" + n);
        share("轴对称图形" + n);
        JsonObject slides = doc("轴对称图形" + n);
        // Changing the live record after seeding turns this entry into converted slides with two
        // picture URLs, and its tap must then open the picture viewer instead of the web view.
        slides.addProperty("convertstatus", 3);
        slides.add("pirurls", Req.json(new String[]{"http://fs.example/courseware/p1.png", "http://fs.example/courseware/p2.png"}));
        share("旧的讲义" + n);
        String gone = doc("旧的讲义" + n).get("id").getAsString();
        // Deleted from her cloud disk since it was shared.
        for (java.util.Iterator<com.google.gson.JsonElement> i = state("disk").iterator(); i.hasNext(); ) {
            if (i.next().getAsJsonObject().get("docid").getAsString().equals(gone)) {
                i.remove();
            }
        }
        Activity main = Lessons.mainOnTab(2);
        View list = shares(main);

        Lessons.tap(Lessons.row(list, "梯形的面积" + n));
        WebviewForCourseware page = Lessons.open(WebviewForCourseware.class);
        String shown = Jobs.text(page);
        assertTrue(shown, shown.contains("梯形的面积" + n) && shown.contains("1人") && shown.contains("1条"));
        // The WebView is searched for until present, and then its last loaded URL must equal the
        // document's downloadurl.
        Jobs.waitFor("the document", () -> web(page.getWindow().getDecorView()) != null);
        assertEquals(doc("梯形的面积" + n).get("downloadurl").getAsString(),
                shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl());

        Lessons.tap(Lessons.row(list, "轴对称图形" + n));
        PhotoItemShell pictures = Lessons.open(PhotoItemShell.class);
        // Both seeded picture URLs must reach the viewer through its IMG_URLS extra.
        assertEquals(2, pictures.getIntent().getStringArrayListExtra(PhotoItemShell.IMG_URLS).size());
        shown = Jobs.text(pictures);
        assertTrue(shown, shown.contains("轴对称图形" + n) && shown.contains("1人") && shown.contains("1条"));

        Lessons.tap(Lessons.row(list, "旧的讲义" + n));
        Lessons.toast("该动态已被删除");
        // A null next started activity means this tap opened no screen; only the toast answers it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The reply icon of a student's comment: the answer is kept under that comment and shown as a reply to him. */
    @Test
    public void teacherRepliesToAStudentsComment() {
        String id = share("角的度量");
        Activity main = Lessons.mainOnTab(2);
        Lessons.tap(Lessons.row(shares(main), "角的度量"));
        WebviewForCourseware detail = Lessons.open(WebviewForCourseware.class);
        detail.findViewById(R.id.tea_discuss_ll).performClick();
        CoursewareComment comments = Lessons.open(CoursewareComment.class);
        // The reply icon targets the seeded comment, so the sent text is expected to become a
        // reply to it.
        Lessons.row(comments.findViewById(R.id.lv_comments), "老师这个课件真好").findViewById(R.id.btn_operator_comment).performClick();
        ((EditText) comments.findViewById(R.id.chat_message)).setText("谢谢，记得预习");
        comments.findViewById(R.id.chat_send).performClick();
        // The row must read as the teacher replying to the commenter, followed by the text.
        assertTrue(Jobs.text(Lessons.row(comments.findViewById(R.id.lv_comments), "谢谢，记得预习")).contains("王芳回复刘洋：谢谢，记得预习"));
        String parent = null;
        JsonObject reply = null;
        // One pass finds both records: parent ends with the id of the seeded comment on this
        // share, and reply ends with the record holding the sent text, each keeping its last
        // match.
        for (com.google.gson.JsonElement e : state("shareComments")) {
            JsonObject c = e.getAsJsonObject();
            parent = c.get("dynamicid").getAsString().equals(id) && c.get("comment").getAsString().equals("老师这个课件真好") ? c.get("id").getAsString() : parent;
            reply = c.get("comment").getAsString().equals("谢谢，记得预习") ? c : reply;
        }
        assertEquals(parent, reply.get("parentid").getAsString());

        // An emoji in a reply shows as its picture.
        Lessons.row(comments.findViewById(R.id.lv_comments), "老师这个课件真好").findViewById(R.id.btn_operator_comment).performClick();
        ((EditText) comments.findViewById(R.id.chat_message)).setText("加油[1f001]");
        comments.findViewById(R.id.chat_send).performClick();
        android.widget.TextView shown = Lessons.row(comments.findViewById(R.id.lv_comments), "加油").findViewById(R.id.tv_reply_contents);
        // Exactly one ImageSpan must be in the reply's text, so the bracketed code shows as a
        // single picture.
        assertEquals(1, ((android.text.Spanned) shown.getText()).getSpans(0, shown.length(), android.text.style.ImageSpan.class).length);
    }

    @Test
    public void teacherDeletesAShare() {
        String id = share("平行四边形");
        Activity main = Lessons.mainOnTab(2);
        View list = shares(main);
        // down_arrow_img opens the row's menu, and its 删除 item deletes the share.
        Lessons.row(list, "平行四边形").findViewById(R.id.down_arrow_img).performClick();
        Lessons.click(Lessons.dialog(), "删除");
        Lessons.toast("删除成功");
        Jobs.settle();
        assertNull(Lessons.find(list, "平行四边形"));
        // The page must still show other entries, so deleting one share did not empty it.
        assertFalse(Jobs.text(list).isEmpty());
        for (com.google.gson.JsonElement e : state("shares")) {
            if (e.getAsJsonObject().get("dynamicid").getAsString().equals(id)) {
                // The share record must stay in the backend, marked with a removed field.
                assertTrue(e.getAsJsonObject().has("removed"));
            }
        }
    }
}
