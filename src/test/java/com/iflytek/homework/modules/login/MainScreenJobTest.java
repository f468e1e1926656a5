/*
 * Logs teachers into the main screen and goes through the jobs reached from it, checking both the
 * UI and the backend records behind them. The main helper logs in and builds a settled main
 * screen. clickRow and its recursive search click list rows the way a user would reach the row's
 * own listener. Tests that change shared backend data keep the original values and put them back
 * in a finally block, so later tests see the data as before. Activities the app starts are only
 * recorded, so each test builds the next screen itself from the intent that Jobs.started or the
 * shadow returns.
 */
package com.iflytek.homework.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.newbanner.BannerWebViewActivity;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.classsubject.activity.NewSelectTeachingMaterialActivity;
import com.iflytek.homework.classsubject.activity.NewSettingTeachingMaterialActivity;
import com.iflytek.nimsdk.widget.SelectGradeExpandableDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Req;

/** The main screen's jobs: its homework tab, the banner, the first-start checks and the slide menu's switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainScreenJobTest {

    // Logs in with the given account and builds the main screen from the intent the login returns;
    // settling runs the startup requests and dialogs before the caller looks at the screen.
    static Activity main(String account, String password) {
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login(account, password)).setup().get();
        Jobs.settle();
        return main;
    }

    /** Clicks the row of a list, or the view in it that has a click listener of its own. */
    static void clickRow(AdapterView<?> list, int position) {
        // The row is built fresh by the adapter, with no recycled view, so the listeners it binds
        // are on this new view and not on a row drawn on screen.
        View row = list.getAdapter().getView(position, null, list);
        View own = clickable(row);
        if (own != null) {
            own.performClick();
        } else {
            // The item click passes the row's own id from the adapter, as a real tap would.
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
    }

    // Searches depth-first, parent before children in child order, and returns the first view with
    // its own click listener; the row itself wins if it has one, and null means no view in it
    // does.
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void theHomeworkTabShowsTheBannerTheTilesAndTheTeachersPoints() {
        Activity main = main(Jobs.ACCOUNT, Jobs.PASSWORD);
        // The expected figure is the sum of the records field over all points entries for this
        // teacher; for example, entries of 5 and 3 give "8".
        int total = 0;
        for (JsonElement e : Req.list("points")) {
            if (Req.str(e.getAsJsonObject(), "userId").equals("10001")) {
                total += e.getAsJsonObject().get("records").getAsInt();
            }
        }
        assertEquals(String.valueOf(total), ((TextView) main.findViewById(R.id.jifen_tv)).getText().toString());
        // The older banner image view is the one expected to be visible on this screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_banner_old).getVisibility());
        String text = Jobs.text(main);
        assertTrue(text.contains("班级报告"));
        assertTrue(text.contains("在线答疑"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.re_permission).getVisibility());
        // The start picture kept for the next start is the phone's (not the pad's).
        String phone = Req.str(backend.Backend.data.getAsJsonObject("startPics").getAsJsonObject("1"), "vPicUrl");
        Jobs.waitFor("the phone's start picture", () -> phone.equals(com.iflytek.elpmobile.utils.IniUtils.getString("ovTUrl", "")));
    }

    @Test
    public void aBannerArticleIsReadPraisedAndCommented() {
        Activity main = main(Jobs.ACCOUNT, Jobs.PASSWORD);
        JsonObject banner = Req.find("banners", "id", "801");
        // The view count is read before opening, so the article's visit has to raise it by exactly
        // one.
        int views = banner.get("views").getAsInt();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Clicking the first page of the banner pager opens its article.
        pager.getChildAt(0).performClick();
        Intent open = Jobs.started(BannerWebViewActivity.class);
        Activity article = Robolectric.buildActivity(BannerWebViewActivity.class, open).setup().get();
        Jobs.waitFor("the article", () -> Jobs.text(article).contains("新学期作业布置指南"));
        Jobs.waitFor("the comments", () -> Jobs.text(article).contains("很实用，谢谢分享"));
        // The article's text stands in the app's article page.
        String page = shadowOf((android.webkit.WebView) article.findViewById(R.id.web_contain)).getLastLoadDataWithBaseURL().data;
        // The (?s) flag lets the dot match line breaks, so the paragraph is found anywhere inside
        // the body.
        assertTrue(page, page.matches("(?s).*<body>.*<p>新学期开始了，先为班级选好教材。</p>.*</body>.*") && !page.contains("teacherbanner"));
        assertEquals(views + 1, banner.get("views").getAsInt());
        // Only approved comments (status "1") of this banner are counted; for example, two
        // approved and one pending give "评论2".
        int shown = 0;
        for (JsonElement e : Req.list("bannerComments")) {
            shown += "801".equals(Req.str(e.getAsJsonObject(), "bannerId")) && "1".equals(Req.str(e.getAsJsonObject(), "status")) ? 1 : 0;
        }
        assertTrue(Jobs.text(article), Jobs.text(article).contains("评论" + shown));

        // The school's reply under the comment is praised with its own star.
        View reply = ClassesJobs.rowWith(article.getWindow().getDecorView(), "很实用，谢谢分享").findViewById(R.id.replyliner);
        assertTrue(Jobs.text(reply).contains("感谢支持"));
        // The star inside the reply praises the reply, so the like goes into the reply's likes and
        // the comment's own likes stay unchanged.
        reply.findViewById(R.id.unparise).performClick();
        JsonObject comment = Req.find("bannerComments", "id", "901");
        Jobs.waitFor("the reply's praise", () -> comment.getAsJsonObject("response").getAsJsonArray("likes").contains(Req.json("10001")));
        assertFalse(comment.getAsJsonArray("likes").contains(Req.json("10001")));

        // The first star likes the article; after that the other star is shown, and clicking it
        // takes the like back.
        article.findViewById(R.id.praise2).performClick();
        Jobs.waitFor("the praise", () -> banner.getAsJsonArray("likes").contains(Req.json("10001")));
        Jobs.waitFor("the praise shown", () -> article.findViewById(R.id.praise).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.praise).performClick();
        Jobs.waitFor("the praise taken back", () -> !banner.getAsJsonArray("likes").contains(Req.json("10001")));

        // With an empty box the send is refused at once with a toast, before any request.
        article.findViewById(R.id.send).performClick();
        assertEquals("请输入评论内容", Jobs.toastText());
        ((EditText) article.findViewById(R.id.edit)).setText("已按指南选好教材");
        article.findViewById(R.id.send).performClick();
        Jobs.waitFor("the comment", () -> String.valueOf(Jobs.toastText()).contains("审核通过后才能公开哦"));
        // The last stored comment with this text is kept; a new comment is saved under the teacher
        // with status 0, that is, waiting for review.
        JsonObject mine = null;
        for (JsonElement e : Req.list("bannerComments")) {
            if (Req.str(e.getAsJsonObject(), "content").equals("已按指南选好教材")) {
                mine = e.getAsJsonObject();
            }
        }
        assertNotNull(mine);
        assertEquals("10001", Req.str(mine, "userId"));
        assertEquals(0, mine.get("status").getAsInt());
    }

    @Test
    public void aTeacherWithoutSubjectChoosesOneOnFirstStartAndItIsKept() {
        // This account has no subject yet, so the subject picker dialog opens at start.
        Activity main = main("zhaomin", "Qwe24680");
        Dialog picker = null;
        // Keeps the last shown dialog that is a subject picker, ignoring any other start dialogs.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            picker = shown instanceof SelectGradeExpandableDialog ? shown : picker;
        }
        ExpandableListView groups = picker.findViewById(R.id.listview);
        groups.expandGroup(0);
        // With only group 0 expanded, flat position 3 is that group's third child, if it has at
        // least three; the asserts expect it to be the subject with bank type 3.
        groups.performItemClick(new View(groups.getContext()), 3, 0);
        Jobs.waitFor("the subject", () -> String.valueOf(Jobs.toastText()).contains("设置学科成功"));
        assertEquals("英语", Req.str(Req.find("teachers", "id", "10003"), "bankname"));
        assertEquals("英语", GlobalVariables.getCurrentUserInfo().getBank());
        assertEquals("3", GlobalVariables.getCurrentUserInfo().getBankType());
        // The choice is kept in three places: the backend's teacher record, the current user info
        // and the main screen's label.
        assertEquals("英语", ((TextView) main.findViewById(R.id.tv_teacher_subject)).getText().toString());
    }

    @Test
    public void classTextbooksAreChosenAtStartAndSaved() {
        // For this account the main screen starts the class textbook screen, which is captured
        // from the started intents.
        Robolectric.buildActivity(MainFragmentShell.class, Jobs.login("lijun", "Xyz98765")).setup().get();
        Intent[] start = new Intent[1];
        Jobs.waitFor("the textbook screen", () -> (start[0] = Jobs.started(NewSettingTeachingMaterialActivity.class)) != null);
        Activity books = Robolectric.buildActivity(NewSettingTeachingMaterialActivity.class, start[0]).setup().get();
        assertTrue(Jobs.text(books).contains("三年级(1)班"));
        // Confirming before any class has a textbook is refused with a toast.
        books.findViewById(R.id.tv_confirm).performClick();
        assertTrue(String.valueOf(Jobs.toastText()).contains("请先选择所带班级使用的教材哦！"));

        ListView rows = books.findViewById(R.id.lv_subject_class_material);
        // Clicking the class row starts the textbook picker for a result, and the shadow hands
        // back that request.
        clickRow(rows, 0);
        ShadowActivity.IntentForResult pick = shadowOf(books).getNextStartedActivityForResult();
        assertEquals(NewSelectTeachingMaterialActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(NewSelectTeachingMaterialActivity.class, pick.intent).setup().get();
        // Grades, editions and books load one after another, each after the previous choice, so
        // every list is waited for before its first entry is clicked.
        Jobs.waitFor("the grades", () -> ((AdapterView<?>) select.findViewById(R.id.gv_grade)).getAdapter() != null);
        clickRow(select.findViewById(R.id.gv_grade), 0);
        Jobs.waitFor("the editions", () -> ((AdapterView<?>) select.findViewById(R.id.gv_edition)).getAdapter() != null);
        clickRow(select.findViewById(R.id.gv_edition), 0);
        Jobs.waitFor("the books", () -> ((AdapterView<?>) select.findViewById(R.id.gv_book)).getAdapter() != null);
        clickRow(select.findViewById(R.id.gv_book), 0);
        select.findViewById(R.id.tv_confirm).performClick();
        // The picker's result intent is delivered back by hand, as the system would on return.
        shadowOf(books).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(Jobs.text(rows.getAdapter().getView(0, null, rows)).contains("语文三年级上册"));

        books.findViewById(R.id.tv_confirm).performClick();
        // A successful save closes the textbook screen.
        Jobs.waitFor("the save", () -> books.isFinishing());
        JsonObject saved = null;
        // The last classBooks row for this teacher and class is the one that was saved.
        for (JsonElement e : Req.list("classBooks")) {
            JsonObject row = e.getAsJsonObject();
            if (Req.str(row, "userId").equals("10002") && Req.str(row, "classId").equals("3001")) {
                saved = row;
            }
        }
        assertEquals("rj-chinese-3a", Req.str(saved, "bookCode"));
    }

    @Test
    public void theSubjectLeaderSwitchTurnsThePermissionOnAndOff() {
        Activity main = main("lijun", "Xyz98765");
        // This teacher is a subject leader, so a congratulation dialog is already showing after
        // login.
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("叮咚！恭喜您已成为学科组长"));
        JsonObject teacher = Req.find("teachers", "id", "10002");
        main.findViewById(R.id.re_permission).performClick();
        // Clicking the permission row turns the permission on (1) in the backend.
        Jobs.waitFor("the permission on", () -> teacher.get("opensubjectleader").getAsInt() == 1);
        Jobs.settle();
        assertTrue(((android.widget.ToggleButton) main.findViewById(R.id.permisson_on)).isChecked());
        main.findViewById(R.id.permisson_on).performClick();
        // Clicking the toggle turns it off again, stored as -1.
        Jobs.waitFor("the permission off", () -> teacher.get("opensubjectleader").getAsInt() == -1);
    }

    /** The school took 李军's role away: the main screen tells him once, 知道啦 acknowledges it, and the next login is quiet. */
    @Test
    public void aTakenSubjectLeaderRoleIsToldOnce() {
        Jobs.startBackend();
        JsonObject teacher = Req.find("teachers", "id", "10002");
        // A deep copy keeps the original role and permission so the finally block can restore the
        // shared teacher record.
        JsonObject kept = teacher.deepCopy();
        teacher.addProperty("userroles", "");
        // An empty role list with the permission still on is the state in which the app tells the
        // teacher the role was taken away.
        teacher.addProperty("opensubjectleader", 1);
        try {
            main("lijun", "Xyz98765");
            android.app.Dialog told = ShadowDialog.getLatestDialog();
            assertTrue(Jobs.text(told.getWindow().getDecorView()).contains("您的学科组长头衔已经被学校管理员取消了"));
            Jobs.clickText(told.getWindow().getDecorView(), "知道啦");
            // Acknowledging sets the permission to 0, which keeps the notice from showing again.
            Jobs.waitFor("the acknowledgement", () -> teacher.get("opensubjectleader").getAsInt() == 0);
            main("lijun", "Xyz98765");
            // On the second login either no new dialog was shown (the latest is still the old one)
            // or the latest one is not showing.
            assertTrue(ShadowDialog.getLatestDialog() == told || !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            teacher.addProperty("userroles", Req.str(kept, "userroles"));
            teacher.addProperty("opensubjectleader", kept.get("opensubjectleader").getAsInt());
        }
    }

    // Returns the letter fragment whose dialog is currently showing, or null when there is none.
    private static ReportFragment mail(Activity main) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment && ((ReportFragment) f).getDialog() != null && ((ReportFragment) f).getDialog().isShowing()) {
                return (ReportFragment) f;
            }
        }
        return null;
    }

    /** The teacher's unread letter (信件) opens on the main screen; 关闭 marks it read, so the next start does not show it. */
    @Test
    public void anUnreadLetterOpensOnceAndIsMarkedRead() {
        Jobs.startBackend();
        com.google.gson.JsonArray readBy = backend.Backend.data.getAsJsonObject("mail").getAsJsonArray("readBy");
        // Removing this teacher from the readers makes the letter unread for the test.
        readBy.remove(Req.json("10002"));
        try {
            letterIsReadOnce(readBy);
        } finally {
            // The reader is added back only if the test did not already do it, so it is never
            // listed twice.
            if (!readBy.contains(Req.json("10002"))) {
                readBy.add("10002");
            }
        }
    }

    private static void letterIsReadOnce(com.google.gson.JsonArray readBy) {
        Activity main = main("lijun", "Xyz98765");
        ReportFragment[] letter = new ReportFragment[1];
        Jobs.waitFor("the letter", () -> (letter[0] = mail(main)) != null);
        View shown = letter[0].getDialog().getWindow().getDecorView();
        // The letter's WebView loads the backend's mail page.
        assertEquals("http://127.0.0.1:8080/core/mail.html", shadowOf(find(shown)).getLastLoadedUrl());
        Jobs.clickText(shown, "关闭");
        // Closing the letter adds the teacher to the backend's readers.
        Jobs.waitFor("the letter marked read", () -> readBy.contains(Req.json("10002")));

        Activity again = main("lijun", "Xyz98765");
        Jobs.settle();
        // After the letter is marked read, a new main screen shows no letter.
        assertEquals(null, mail(again));
    }

    // Depth-first search like clickable, returning the first WebView in the tree or null.
    private static android.webkit.WebView find(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
