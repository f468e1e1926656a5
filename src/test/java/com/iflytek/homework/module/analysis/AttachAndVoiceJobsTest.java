/*
 * Robolectric tests drive the homework analysis screens against a backend whose JSON data
 * (Backend.data) they seed before acting and read back afterwards. One test attaches a gallery
 * picture and a lesson to a question and sends them to one student. It then reopens the screen,
 * runs into the three-picture limit and a failed save, and saves again after the stored audience
 * is switched to all students. Another builds a work with a choice question and checks the
 * per-option detail and the list of who asked. The last seeds three spoken works that differ only
 * in voice type and checks the averaged results their reports show; tests run in name order, so
 * the attachment test runs last.
 */
package com.iflytek.homework.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.rightwrongstulist.QuizStudentsListShell;
import com.iflytek.homework.module.analysis.mcv.PicAndMcvManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Req;

/** Attaching pictures and lessons to a question, a choice question's detail and who asked, and the spoken homework reports. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AttachAndVoiceJobsTest {

    /** The attachments the backend keeps for a question of a work. */
    private static List<JsonObject> attachments(String w, String queid) {
        // Scans every attachment row under analysis and keeps those whose workid and questionid
        // both match, giving an empty list when none do. The rows are the objects held in Gson's
        // array, so edits to them change the backend data.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Backend.data.getAsJsonObject("analysis").getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("workid").getAsString().equals(w) && a.get("questionid").getAsString().equals(queid)) {
                out.add(a);
            }
        }
        return out;
    }

    /** Photos in the phone's gallery, as the picker hands them back. */
    private static ArrayList<String> photos(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            // The names repeat by index, so a later call overwrites the files an earlier call
            // wrote.
            File f = new File(GlobalVariables.getTempPath(), "gallery" + k + ".png");
            f.getParentFile().mkdirs();
            // Writes a real 8 by 8 PNG so each returned path points at a readable image file.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(img, "png", f);
            paths.add(f.getPath());
        }
        return paths;
    }

    // Taps the first cell of the picture grid, chooses the album in the dialog that opens, and
    // answers the pick request with n fresh gallery paths under the select_photo extra. The
    // request must be the next unread one, because getNextStartedActivityForResult consumes it.
    private static void pickPhotos(PicAndMcvManagerActivity m, int n) throws Exception {
        GridView grid = m.findViewById(R.id.picture_gv);
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.openalbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_photo", photos(n)));
    }

    static PicAndMcvManagerActivity openAttachments(ExpandableListView table) {
        // A one-element array lets the lambda hand back the intent it found, since a captured
        // local must be effectively final.
        Intent[] open = new Intent[1];
        Jobs.waitFor("the attachment screen", () -> {
            // The lambda clicks before it checks for a started attachment screen, so each
            // evaluation clicks again.
            AnalysisJobsTest.child(table, 0, 0).findViewById(R.id.mcv_count_rl).performClick();
            return (open[0] = Jobs.started(PicAndMcvManagerActivity.class)) != null;
        });
        // Robolectric only records the started intent, so the screen is built from it here.
        PicAndMcvManagerActivity m = Robolectric.buildActivity(PicAndMcvManagerActivity.class, open[0]).setup().get();
        // Non-empty audience text is taken as the sign that the question's attachments have
        // loaded.
        Jobs.waitFor("the question's attachments", () -> ((TextView) m.findViewById(R.id.tv_object)).getText().length() > 0);
        return m;
    }

    @Test
    public void teacherSendsPicturesAndLessonsToAQuestionsStudents() throws Exception {
        String w = AnalysisJobsTest.handIn("图微附件测试", new double[]{10, 4}, new boolean[]{true, false});
        Activity a = AnalysisJobsTest.masteryTab(w, "图微附件测试");
        ExpandableListView table = a.findViewById(R.id.analysis_listview);
        PicAndMcvManagerActivity m = openAttachments(table);
        // A question with nothing attached yet opens with the wrong-answer students as its
        // audience.
        assertEquals("错误学生", ((TextView) m.findViewById(R.id.tv_object)).getText().toString());

        // A picture from the gallery and a lesson of the teacher's.
        pickPhotos(m, 1);
        LinearLayout lessonsRow = m.findViewById(R.id.showquemcv_ll);
        // The first child of the lessons row opens the menu whose item picks from the teacher's
        // existing lessons; the row grows to two children once one lesson is added.
        lessonsRow.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_hasmvc).performClick();
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        GridView lessons = ((PullToRefreshGridView) chooser.findViewById(R.id.all_record_gv)).getRefreshableView();
        Jobs.waitFor("the teacher's lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() > 0);
        // Each cell whose text holds the lesson title is clicked.
        for (int k = 0; k < lessons.getAdapter().getCount(); k++) {
            if (Jobs.text(lessons.getAdapter().getView(k, null, lessons)).contains("分数的意义")) {
                lessons.performItemClick(null, k, k);
            }
        }
        chooser.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the lesson on the screen", () -> lessonsRow.getChildCount() == 2);
        // Sent to one chosen student of the class.
        m.findViewById(R.id.tv_object).performClick();
        Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "指定学生");
        Jobs.waitFor("the class's students", () -> ShadowDialog.getLatestDialog() instanceof SendStuSelectDialog);
        ExpandableListView chosen = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Only the first group's students are scanned, and the matching one is ticked through its
        // main view.
        for (int k = 0; k < chosen.getExpandableListAdapter().getChildrenCount(0); k++) {
            View student = chosen.getExpandableListAdapter().getChildView(0, k, false, null, chosen);
            if (Jobs.text(student).contains("李小红")) {
                student.findViewById(R.id.main).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        m.findViewById(R.id.finish).performClick();
        // The finish button sends the attachments and closes the screen, so finishing marks the
        // end of the save.
        Jobs.waitFor("the attachments to be sent", m::isFinishing);

        List<JsonObject> kept = attachments(w, w + "1");
        assertEquals(2, kept.size());
        // Both items are stored as rows of the question in no order the test relies on, so the
        // picture is picked out by its kind, img.
        JsonObject picture = kept.get(0).get("kind").getAsString().equals("img") ? kept.get(0) : kept.get(1);
        JsonObject lesson = picture == kept.get(0) ? kept.get(1) : kept.get(0);
        assertTrue(picture.get("path").getAsString(), picture.get("path").getAsString().startsWith("aliba/upload/familyschool/"));
        // The uploaded picture must also exist as a file on the backend under its stored path.
        assertNotNull(Backend.file("/" + picture.get("path").getAsString()));
        assertEquals("9101", lesson.get("id").getAsString());
        // Type 3 is stored for the chosen-student audience (it reopens as 指定学生); type 1, set
        // further down, reopens as 全体学生.
        assertEquals(3, picture.get("type").getAsInt());
        assertEquals("50002", picture.get("studentid").getAsString());
        // The question's badge counts them.
        Jobs.waitFor("the count on the badge", () -> "2".contentEquals(((TextView) AnalysisJobsTest.child(table, 0, 0)
                .findViewById(R.id.mcv_count_tv)).getText()));

        // Opened again, the screen shows what was sent; a fourth picture is refused.
        PicAndMcvManagerActivity again = openAttachments(table);
        assertEquals("指定学生", ((TextView) again.findViewById(R.id.tv_object)).getText().toString());
        Jobs.waitFor("the kept lesson", () -> ((ViewGroup) again.findViewById(R.id.showquemcv_ll)).getChildCount() == 2);
        // After one picture the grid reports two items.
        assertEquals(2, ((GridView) again.findViewById(R.id.picture_gv)).getAdapter().getCount());
        // One picture already kept plus three more exceeds the three-picture limit.
        pickPhotos(again, 3);
        Jobs.waitFor("the refusal", () -> "最多只能添加三张图片".equals(Jobs.toast()));
        // Saved while the server can't be reached, the screen says that nothing was saved.
        IniUtils.putString("baseurl", "http://127.0.0.1:9/");
        again.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the failure", () -> "保存失败！".equals(Jobs.toast()));
        // Cleared before the next open, because opening and saving again need the backend
        // reachable.
        IniUtils.clear("baseurl");
        Jobs.settle();

        // Kept for all students, opened and saved again, they stay for all students.
        synchronized (Backend.class) {
            for (JsonObject row : attachments(w, w + "1")) {
                row.addProperty("type", 1);
            }
        }
        PicAndMcvManagerActivity third = openAttachments(table);
        assertEquals("全体学生", ((TextView) third.findViewById(R.id.tv_object)).getText().toString());
        Jobs.waitFor("the kept lesson", () -> ((ViewGroup) third.findViewById(R.id.showquemcv_ll)).getChildCount() == 2);
        third.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the attachments to be sent", third::isFinishing);
        // The resave keeps type 1 rather than falling back to the chosen-student audience.
        assertEquals(1, attachments(w, w + "1").get(0).get("type").getAsInt());
    }

    /** A work with a choice question (A and C right, 4 points) and a question marked as a whole. */
    private static String choiceWork(String title) {
        // A fresh id keeps this work and its question ids (id plus 1, 2, 3) apart from other
        // tests' data.
        String w = Req.nextId();
        Jobs.startBackend();
        JsonObject check = Backend.data.getAsJsonObject("check");
        // Gson's parser accepts this single-quoted JSON. Question id+1 holds one choice
        // sub-question (id+2, answer AC, 4 points); question id+3 is graded whole and has no subs.
        check.getAsJsonArray("works").add(JsonParser.parseString("{'workid':'" + w + "','title':'" + title + "','teacherid':'10001',"
                + "'classes':['3001'],'type':3,'voiceType':0,'createtime':" + System.currentTimeMillis() + ","
                + "'ques':[{'mainid':'" + w + "1','title':'一、选择','sortorder':1,'fullscore':4,'typeid':3,'iscorrect':0,"
                + "'subs':[{'optionid':'" + w + "2','title':'1','sortorder':1,'fullscore':4,'typeid':1,'optioncount':4,'answer':'AC'}]},"
                + "{'mainid':'" + w + "3','title':'二、作图','sortorder':2,'fullscore':6,'typeid':3,'iscorrect':1,'subs':[]}]}"));
        // Each row is student id, chosen options, isright, score, ask: 50001 right (1) with 4,
        // 50002 half right (2) with 2, and 50003 wrong (0) with 0 who asked (1).
        String[][] answers = {{"50001", "AC", "1", "4", "0"}, {"50002", "A", "2", "2", "0"}, {"50003", "BD", "0", "0", "1"}};
        for (String[] x : answers) {
            check.getAsJsonArray("submissions").add(JsonParser.parseString("{'shwid':'" + Req.nextId() + "','workid':'" + w
                    + "','studentid':'" + x[0] + "','classid':'3001','issubmit':1,'submittime':" + System.currentTimeMillis()
                    + ",'status':2,'pics':[],'answers':[{'mainid':'" + w + "1','isright':-1,'score':null,'subs':[{'optionid':'" + w
                    + "2','answer':'" + x[1] + "','isright':" + x[2] + ",'score':" + x[3] + ",'ask':" + x[4] + "}]},"
                    + "{'mainid':'" + w + "3','isright':1,'score':6,'subs':[]}]}"));
        }
        return w;
    }

    @Test
    public void aChoiceQuestionShowsWhoChoseEachOptionWhoWasRightAndWhoAsked() {
        String w = choiceWork("选择题详情测试");
        Activity a = AnalysisJobsTest.openAnalysis("选择题详情测试", com.iflytek.homework.module.analysis.no_voice_work_analysis.WorkAnalysis.class);
        // All three seeded students submitted, hence 已交3人.
        Jobs.waitFor("the analysis", () -> Jobs.text(a).contains("已交3人"));
        a.findViewById(R.id.right_tab_ll).performClick();
        ExpandableListView table = a.findViewById(R.id.analysis_listview);
        Jobs.waitFor("the right rates", () -> table.getExpandableListAdapter() != null);
        // The first child row's right-rate cell opens the choice detail screen.
        AnalysisJobsTest.child(table, 0, 0).findViewById(R.id.right_rate_ll).performClick();
        Activity detail = AnalysisJobsTest.follow(StatisticalQueDetailShell.class);
        // Option A: 张小明 (AC) and 李小红 (A); all right 张小明, half right 李小红.
        Jobs.waitFor("the choosers of A", () -> shows(detail, R.id.select_tv, "选A共2人"));
        Jobs.waitFor("the right and half right", () -> Jobs.text(detail).contains("全对的学生共1人") && Jobs.text(detail).contains("半对的学生共1人"));
        GridView all = detail.findViewById(R.id.all_right_gv);
        assertTrue(Jobs.text(all.getAdapter().getView(0, null, all)).contains("张小明"));
        GridView half = detail.findViewById(R.id.half_right_gv);
        assertTrue(Jobs.text(half.getAdapter().getView(0, null, half)).contains("李小红"));
        // Option B: only 赵刚.
        Jobs.clickText(detail.findViewById(R.id.select_ll), "B");
        Jobs.waitFor("the choosers of B", () -> shows(detail, R.id.select_tv, "选B共1人"));
        GridView chose = detail.findViewById(R.id.stu_gv);
        // Only 50003 chose B (BD).
        assertEquals(1, chose.getAdapter().getCount());
        assertTrue(Jobs.text(chose.getAdapter().getView(0, null, chose)).contains("赵刚"));

        // 赵刚 asked about the choice: the row's ask count opens the list of who asked.
        AnalysisJobsTest.child(table, 0, 0).findViewById(R.id.ask_sman_rl).performClick();
        Activity asked = AnalysisJobsTest.follow(QuizStudentsListShell.class);
        Jobs.waitFor("who asked", () -> Jobs.text(asked).contains("赵刚"));
        // 50002 has ask 0, so it must not be listed.
        assertTrue(!Jobs.text(asked).contains("李小红"));
    }

    /** A spoken homework of this voice type: student one reads for 30 s and is scored 90 and 85, student two 50 s, 70 and 60. */
    private static String spokenWork(String title, int voiceType) {
        String w = AnalysisJobsTest.handIn(title, new double[]{10, 4}, new boolean[]{true, false});
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("works")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals(w)) {
                // The voice type chooses the report kind: 1 English reading, 2 English speaking
                // and 3 Chinese reading, going by the titles these tests give them.
                e.getAsJsonObject().addProperty("voiceType", voiceType);
            }
        }
        int k = 0;
        // The first submission gets 30 s and the higher scores, the second 50 s and the lower
        // ones; only the first answer carries an eval.
        for (JsonObject s : AnalysisJobsTest.anSubs(w)) {
            s.addProperty("readtime", k == 0 ? 30 : 50);
            s.getAsJsonArray("answers").get(0).getAsJsonObject().add("eval", JsonParser.parseString(k == 0
                    ? "{'accuracyScore':90,'fluencyScore':85,'speakingSpeed':120,'tone_score':80,'phone_score':90,'integrity_score':100}"
                    : "{'accuracyScore':70,'fluencyScore':60,'speakingSpeed':100,'tone_score':60,'phone_score':70,'integrity_score':80}"));
            k++;
        }
        return w;
    }

    /** Whether the screen shows the text in the view, once its page has been laid out. */
    private static boolean shows(Activity a, int id, String text) {
        TextView view = a.findViewById(id);
        // Returns false rather than throwing while the id is absent from the current layout;
        // contentEquals compares the CharSequence without converting it.
        return view != null && text.contentEquals(view.getText());
    }

    @Test
    public void spokenReportsOfTheThreeReadingKindsShowTheClasssResults() {
        spokenWork("英语朗读报告测试", 1);
        Activity en = AnalysisJobsTest.openAnalysis("英语朗读报告测试", StatisticalAnalysisShell.class);
        // 40 seconds is the mean of 30 and 50.
        Jobs.waitFor("the reading report", () -> shows(en, R.id.tv_timeAvg, "40秒"));
        ListView chapters = en.findViewById(R.id.lv_word_chapter);
        // The two rows are expected to be the work's two questions.
        Jobs.waitFor("the questions' averages", () -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);
        assertTrue(Jobs.text(en).contains("语音评测报告"));

        spokenWork("英语口语报告测试", 2);
        Activity speaking = AnalysisJobsTest.openAnalysis("英语口语报告测试", StatisticalAnalysisShell.class);
        // Fluency is the mean of 85 and 60, which is 72.5, shown as 73.
        Jobs.waitFor("the speaking scores", () -> shows(speaking, R.id.tv_flu, "73分"));
        // 80 is the mean of both the accuracy scores (90, 70) and the phone scores (90, 70).
        assertEquals("80分", ((TextView) speaking.findViewById(R.id.tv_intege)).getText().toString());
        // The speed is the mean of 120 and 100, which is 110.
        assertEquals("110词/分", ((TextView) speaking.findViewById(R.id.tv_clear)).getText().toString());

        spokenWork("语文朗读报告测试", 3);
        Activity cn = AnalysisJobsTest.openAnalysis("语文朗读报告测试", StatisticalAnalysisShell.class);
        Jobs.waitFor("the Chinese reading report", () -> shows(cn, R.id.tv_timeAvg, "40秒"));
        ListView items = cn.findViewById(R.id.list_item);
        Jobs.waitFor("the passages", () -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        // The first passage opens the class's Chinese evaluation: integrity, pronunciation and tone averaged.
        items.getAdapter().getView(0, null, items).findViewById(R.id.ll_test_item).performClick();
        Activity passage = AnalysisJobsTest.follow(com.iflytek.homework.module.readanalysis.read_analysis_model.CnReportShell.class);
        // These match the means of integrity (100, 80 gives 90), phone (90, 70 gives 80) and tone
        // (80, 60 gives 70).
        assertEquals("90分", ((TextView) passage.findViewById(R.id.tv_intege)).getText().toString());
        assertEquals("80分", ((TextView) passage.findViewById(R.id.tv_standard)).getText().toString());
        assertEquals("70分", ((TextView) passage.findViewById(R.id.tv_accurate)).getText().toString());
    }
}
