/*
 * Covers the chapter tree, the choice of book and the lesson-prep templates of a daily homework.
 * Every test enters from the main screen through CreateJobs and checks both the screens and the
 * backend's create section. After a unit is picked in SelectChapterKnowledgeTreeActivity,
 * CreateJobs.back replays the create screen's return (restart, start, resume), and only then is
 * the chosen unit expected in tv_select. The backend keeps the choice under create.hwBooks, keyed
 * 10001. The template test saves a template from the answer card, plants a second one directly in
 * the backend, deletes that one in 编辑 mode and opens the first again. The test that switches books
 * puts the old hwBooks entry back in a finally block.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.views.wheelview.CommonWheelView;
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.template.MyTemplateShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The chapter of a daily homework, and a lesson-prep template saved from the card and used again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ChapterAndTemplateJobTest {

    @After
    public void leaveScreens() {
        // Destroys every screen registered by assignMenu and follow, then clears the registry.
        CreateJobs.closeAll();
    }

    @Test
    public void theChapterIsChosenFromTheBooksTree() {
        CreateHomeWorkShell create = CreateJobs.daily();
        create.findViewById(R.id.re_select).performClick();
        // re_select starts the tree from the create screen, so follow(create) builds and sets up
        // that started activity.
        SelectChapterKnowledgeTreeActivity tree = CreateJobs.follow(create);
        ListView nodes = tree.findViewById(R.id.list_view);
        // The units load after the screen opens; a tap before the adapter fills would find no row.
        Jobs.waitFor("the units", () -> nodes.getAdapter().getCount() > 0);
        tree.findViewById(R.id.rightText).performClick();
        // Confirming with no unit chosen is refused. toastText reads the app's own toast view when
        // the toast has one, and otherwise falls back to Jobs.toast.
        assertEquals("请选择一个章节", CreateJobs.toastText());

        CreateJobs.tapRow(nodes, "第二单元", R.id.tv_content);
        tree.findViewById(R.id.rightText).performClick();
        // Confirming a unit finishes the tree; the create screen only shows the choice after
        // back() below.
        Jobs.waitFor("the tree to close", tree::isFinishing);
        CreateJobs.back(create);
        Jobs.waitFor("the unit on the create screen",
                () -> "第二单元 万以内的加法和减法".equals(((TextView) create.findViewById(R.id.tv_select)).getText().toString()));
        // The choice is kept for key 10001 as unit code u2 in book rj-math-3a.
        JsonObject book = Backend.data.getAsJsonObject("create").getAsJsonObject("hwBooks").getAsJsonObject("10001");
        assertEquals("u2", book.get("unitcode").getAsString());
        assertEquals("rj-math-3a", book.get("bookcode").getAsString());
    }

    /** 李军, a Chinese teacher, sends a daily homework on a chapter of his book. */
    @Test
    public void aChineseTeacherSendsADailyHomeworkOnAChapter() {
        // Signs in with another account, so the book, units and classes below are that teacher's.
        Activity menu = CreateJobs.assignMenu("lijun", "Xyz98765");
        menu.findViewById(R.id.ll_richang).performClick();
        CreateHomeWorkShell create = CreateJobs.follow(menu);
        create.findViewById(R.id.re_select).performClick();
        SelectChapterKnowledgeTreeActivity tree = CreateJobs.follow(create);
        ListView nodes = tree.findViewById(R.id.list_view);
        // His first unit, 第一单元 学校生活, shows that his Chinese book was loaded rather than the
        // default account's math book.
        Jobs.waitFor("the units", () -> Jobs.text(nodes).contains("第一单元 学校生活"));
        CreateJobs.tapRow(nodes, "第二单元 金秋时节", R.id.tv_content);
        tree.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the tree to close", tree::isFinishing);
        CreateJobs.back(create);
        Jobs.waitFor("the unit on the create screen",
                () -> "第二单元 金秋时节".equals(((TextView) create.findViewById(R.id.tv_select)).getText().toString()));
        ((EditText) create.findViewById(R.id.zybt)).setText("古诗默写");
        // withQuestions adds two 解答题 through the dialog, presses 下一步 and returns the answer card.
        HomeWorkAnswerCardShell card = CreateJobs.withQuestions(create, "2");
        card.findViewById(R.id.finish).performClick();
        com.iflytek.homework.createhomework.add.HomeworkSendShell send = CreateJobs.follow(card);
        Jobs.waitFor("his class", () -> Jobs.text(send).contains("三年级(1)班"));
        CreateJobs.sendTo(send, "三年级(1)班");
        // knowledge is stored as one string, so it is checked by substring for both the book code
        // and the unit name.
        String knowledge = CreateJobs.homework("古诗默写").getAsJsonObject("content").get("knowledge").getAsString();
        assertTrue(knowledge, knowledge.contains("rj-chinese-3a") && knowledge.contains("第二单元 金秋时节"));
    }

    @Test
    public void aTemplateIsSavedFromTheCardAndUsedAgain() {
        CreateHomeWorkShell create = CreateJobs.daily();
        // fillques_btn adds fill-in questions; the dialog sets the count to 4, which the card
        // later shows as 共4题.
        create.findViewById(R.id.fillques_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText("4");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        // Photographed per small question.
        Jobs.settle();
        // The card's first modify_default view is tapped through its 修改默认设置 text, which opens the
        // settings dialog.
        Jobs.clickText(ClassesJobs.byId(card.getWindow().getDecorView(), R.id.modify_default).get(0), "修改默认设置");
        View modify = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Jobs.shown(Jobs.withText(modify, "按小题拍照"), "按小题拍照").performClick();
        Jobs.clickText(modify, "确定");
        card.findViewById(R.id.save_template).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // The template dialog refuses an empty name and stays open, so its title can be filled
        // next.
        assertEquals("名称不能为空", Jobs.toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.title_et)).setText("四道填空模板");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        Jobs.waitFor("the save", () -> "保存成功,请到我的模板中查看".equals(Jobs.toast()));
        JsonObject saved = null;
        // Finds the saved template by title; if several match, the last one is kept.
        for (JsonElement e : Backend.data.getAsJsonObject("create").getAsJsonArray("templates")) {
            if ("四道填空模板".equals(e.getAsJsonObject().get("title").getAsString())) {
                saved = e.getAsJsonObject();
            }
        }
        assertNotNull(saved);
        // A deep copy with a fresh id and another title gives the list a second template to
        // delete, without a second save through the screens.
        JsonObject old = saved.deepCopy();
        old.addProperty("id", backend.Req.nextId());
        old.addProperty("title", "不用的旧模板");
        Backend.data.getAsJsonObject("create").getAsJsonArray("templates").add(old);

        create.findViewById(R.id.template).performClick();
        MyTemplateShell templates = CreateJobs.follow(create);
        Jobs.waitFor("the list", () -> Jobs.text(templates).contains("四道填空模板") && Jobs.text(templates).contains("不用的旧模板"));
        // The heading shows the count as 我的模板(n) with any number of digits; (?s) lets .* run
        // across line breaks in the screen's text.
        assertTrue(Jobs.text(templates).matches("(?s).*我的模板\\(\\d+\\).*"));
        // 编辑: the old template is deleted.
        templates.findViewById(R.id.rightText).performClick();
        // In 编辑 mode each row shows a del view; only the old template's row is tapped.
        CreateJobs.tapRow(((PullToRefreshListView) templates.findViewById(R.id.listview)).getRefreshableView(), "不用的旧模板", R.id.del);
        Jobs.waitFor("the delete", () -> !Jobs.text(templates).contains("不用的旧模板"));
        // The delete also reaches the backend, not only the list.
        assertTrue(!Backend.data.getAsJsonObject("create").getAsJsonArray("templates").toString().contains("不用的旧模板"));
        // The second rightText press ends 编辑 mode before the kept template's clickinto view is
        // tapped.
        templates.findViewById(R.id.rightText).performClick();
        CreateJobs.tapRow(((PullToRefreshListView) templates.findViewById(R.id.listview)).getRefreshableView(), "四道填空模板", R.id.clickinto);
        HomeWorkAnswerCardShell used = CreateJobs.follow(templates);
        Jobs.waitFor("the template's questions", () -> Jobs.text(used).contains("填空题"));
        // The card opened from the template has the four questions, and the first big question
        // keeps the 按小题拍照 setting chosen before the save.
        assertTrue(Jobs.text(used).contains("共4题"));
        // Still photographed per small question.
        assertTrue(AssignmentInfo.getInstance().getBigQuestions().get(0).getIsSmallPicture());
    }

    /** 选择教材 in the chapter tree: another of the subject's books, then one of its units (a unit of the first book is not kept). */
    @Test
    public void anotherBookIsChosenInTheChapterTree() {
        // Starts the backend first, so create.hwBooks exists before it is read and snapshotted.
        Jobs.startBackend();
        JsonObject hwBooks = Backend.data.getAsJsonObject("create").getAsJsonObject("hwBooks");
        // Snapshot of the 10001 entry, taken as a deep copy because the test rewrites it. If no
        // entry existed, the finally block restores nothing and the new choice stays.
        JsonObject kept = hwBooks.has("10001") ? hwBooks.getAsJsonObject("10001").deepCopy() : null;
        try {
            CreateHomeWorkShell create = CreateJobs.daily();
            create.findViewById(R.id.re_select).performClick();
            SelectChapterKnowledgeTreeActivity tree = CreateJobs.follow(create);
            ListView nodes = tree.findViewById(R.id.list_view);
            Jobs.waitFor("the units", () -> nodes.getAdapter().getCount() > 0);
            CreateJobs.tapRow(nodes, "第二单元", R.id.tv_content);
            // tv_choose opens the book wheel as a WheelDialogFragment.
            tree.findViewById(R.id.tv_choose).performClick();
            WheelDialogFragment[] wheel = new WheelDialogFragment[1];
            // The one-element array lets the lambda hand back the fragment found under the empty
            // tag; the wait repeats until it is added.
            Jobs.waitFor("the books", () -> (wheel[0] = (WheelDialogFragment) tree.getSupportFragmentManager().findFragmentByTag("")) != null);
            android.view.View books = wheel[0].getDialog().getWindow().getDecorView();
            CommonWheelView names = books.findViewById(R.id.wheel_View_dialog);
            // The wheel's second value is the subject's other book.
            assertEquals("数学三年级下册", names.getDisplayedValues()[1]);
            names.setPosition(1);
            books.findViewById(R.id.tv_wheel_dialog_right).performClick();
            Jobs.waitFor("the book's units", () -> Jobs.text(nodes).contains("第一单元 位置与方向"));
            tree.findViewById(R.id.rightText).performClick();
            // The unit picked before the book changed no longer counts, so confirming is refused
            // until a unit of the new book is tapped.
            assertEquals("请选择一个章节", CreateJobs.toastText());
            CreateJobs.tapRow(nodes, "第一单元 位置与方向", R.id.tv_content);
            tree.findViewById(R.id.rightText).performClick();
            Jobs.waitFor("the tree to close", tree::isFinishing);
            CreateJobs.back(create);
            Jobs.waitFor("the unit on the create screen",
                    () -> "第一单元 位置与方向".equals(((TextView) create.findViewById(R.id.tv_select)).getText().toString()));
            // The new choice replaces the old one: book rj-math-3b, unit v1.
            assertEquals("rj-math-3b", hwBooks.getAsJsonObject("10001").get("bookcode").getAsString());
            assertEquals("v1", hwBooks.getAsJsonObject("10001").get("unitcode").getAsString());
        } finally {
            if (kept != null) {
                hwBooks.add("10001", kept);
            }
        }
    }
}
