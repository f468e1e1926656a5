/*
 * Takes a stage-check paper all the way to sending it as homework, then reuses that homework in
 * further tests. pickAPaper drives the pick page, the chosen-questions page and the answer editor.
 * Since the page scripts don't run, it feeds in data through VolumeJobs' bridge and
 * @JavascriptInterface calls, and chosen builds the selection JSON the pick page would pass on.
 * The tests then send, analyse, save as a draft or time the homework. They check the Backend
 * records and the screens opened from the records list.
 */
package com.iflytek.homework.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.volumelibrary.activity.MyVolumeLibraryListActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeAnswerEditActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeQuestionEditActivity;
import com.iflytek.homework.director.UrlFactoryEx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.CreateJobs;
import com.iflytek.homework.volume.VolumeMainCardActivity;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 阶段检测 -> a paper: its questions reach the pick page, the chosen ones the chosen-questions
 * page, and from there the send screen. The pages' scripts don't run here: the test calls the
 * app's bridge handlers and @JavascriptInterface methods as the pages do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class VolumePickJobTest {

    /** The selection as the pick page hands it on: the chosen small questions under their big ones, with the paper's answers. */
    private static String chosen(JSONArray questions) throws Exception {
        // Small questions are numbered consecutively across all big questions. With two big
        // questions holding two and one small ones, they get 1, 2 and 3, and selectCount ends at
        // 3.
        JSONArray data = new JSONArray();
        int number = 0;
        for (int b = 0; b < questions.length(); b++) {
            JSONObject big = questions.getJSONObject(b);
            JSONArray kids = new JSONArray();
            for (int s = 0; s < big.getJSONArray("childques").length(); s++) {
                JSONObject c = big.getJSONArray("childques").getJSONObject(s);
                kids.put(new JSONObject().put("id", c.getString("id")).put("title", c.getString("title"))
                        .put("number", ++number).put("score", c.getDouble("score")).put("optioncount", c.getInt("optioncount"))
                        .put("answer", c.getString("answer"))
                        .put("answerhtmlurl", c.getString("answerhtmlurl")).put("cuthtmlurl", c.getString("cuthtmlurl")));
            }
            // bignumber is the 1-based position of the big question. isbigphoto is true for
            // typecodes above 2, and each big question carries only its own small ones.
            data.put(new JSONObject().put("id", big.getString("id")).put("title", big.getString("title"))
                    .put("typecode", big.getInt("typecode")).put("bignumber", b + 1).put("isbigcorrect", false)
                    .put("isbigphoto", big.getInt("typecode") > 2).put("halfright", false).put("childques", kids));
        }
        // selectCount equals the number of small questions copied.
        return new JSONObject().put("selectCount", number).put("data", data).toString();
    }

    @After
    public void leaveScreens() {
        // Closes the screens each test opened, including those from pickAPaper.
        CreateJobs.closeAll();
    }

    /** 阶段检测 -> a paper: its three questions picked, the missing answer set, then the send screen. */
    static HomeworkSendShell pickAPaper() throws Exception {
        // The 阶段检测 entry in the assign menu starts my papers, which follow returns.
        Activity menu = CreateJobs.assignMenu();
        menu.findViewById(R.id.ll_phase_detection).performClick();
        MyVolumeLibraryListActivity papers = CreateJobs.follow(menu);
        android.support.v7.widget.RecyclerView list = papers.findViewById(R.id.rv_myvolumelist);
        Jobs.waitFor("my papers", () -> VolumeJobs.row(list, "三年级数学第一单元检测") != null);
        VolumeJobs.row(list, "三年级数学第一单元检测").performClick();

        // Clicking the paper row starts the pick activity.
        Activity pick = CreateJobs.follow(papers);
        WebView pickPage = pick.findViewById(R.id.webview);
        // The pick page is a bundled asset, and its folder holds exactly two files.
        assertEquals("file:///android_asset/phasedetection/html/selectItem.html", UrlFactoryEx.getPaperSelectItemWebUrl());
        assertTrue(pick.getAssets().list("phasedetection/html").length == 2);
        // The WebView loads nothing here, so onPageFinished is driven by hand. The app then loads
        // a javascript URL naming getPaperQuestion, and the test calls that native method the way
        // the page would.
        VolumeJobs.pageLoaded(pickPage, UrlFactoryEx.getPaperSelectItemWebUrl());
        Jobs.waitFor("the paper's questions", () -> shadowOf(pickPage).getLastLoadedUrl().contains("getPaperQuestion"));
        JSONObject paper = new JSONObject(VolumeJobs.callNative(pickPage, "getPaperQuestion"));
        JSONArray questions = paper.getJSONObject("data").getJSONObject("data").getJSONArray("questions");
        // The paper id and its two big questions come from Backend's data.
        assertEquals("vp1", paper.getString("paperId"));
        assertEquals(2, questions.length());

        // The page asks for each question's page; the app fetches it for the page to read.
        String url = questions.getJSONObject(0).getJSONArray("childques").getJSONObject(0).getString("cuthtmlurl");
        // Asks for the first small question's page with islast true. The app shows tv_right once
        // it has fetched the page, and getHtmlContent then returns that html by url.
        VolumeJobs.callHandler(pickPage, "getHtmlContent", new JSONObject().put("url", url).put("islast", true).toString());
        Jobs.waitFor("the question's page", () -> pick.findViewById(R.id.tv_right).isShown());
        assertTrue(VolumeJobs.callNative(pickPage, "getHtmlContent", url).contains("1分=( )秒"));

        // 下一步 with nothing ticked, then with the paper's questions.
        VolumeJobs.callHandler(pickPage, "entrySelected", "{\"selectCount\":0,\"childquesString\":\"\"}");
        // An entrySelected call with selectCount 0 is refused with a toast.
        Jobs.waitFor("the check", () -> "你还没有选择题目哦".equals(Jobs.toast()));
        String selection = chosen(questions);
        VolumeJobs.callHandler(pickPage, "entrySelected",
                new JSONObject().put("selectCount", 3).put("childquesString", selection).toString());
        // A non-empty selection starts VolumeQuestionEditActivity for a result.
        ShadowActivity.IntentForResult toEdit = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(VolumeQuestionEditActivity.class.getName(), toEdit.intent.getComponent().getClassName());

        Activity edit = CreateJobs.follow(pick);
        WebView editPage = edit.findViewById(R.id.webview);
        // Finishing the chosen-questions page makes the app load a renderHtml script URL.
        // renderHtml must return the selection exactly as it was passed in.
        VolumeJobs.pageLoaded(editPage, UrlFactoryEx.getPaperSelectedTopicWebUrl());
        assertTrue(shadowOf(editPage).getLastLoadedUrl().contains("renderHtml"));
        assertEquals(selection, VolumeJobs.callNative(editPage, "renderHtml"));

        // The second choice question has no answer yet: the answers screen opens.
        VolumeJobs.callHandler(editPage, "sendHomework", selection);
        // The missing answer stops sendHomework with a toast, and the answer editor is started for
        // a result instead of the send screen.
        Jobs.waitFor("the answer check", () -> "请设置客观题答案".equals(Jobs.toast()));
        ShadowActivity.IntentForResult toAnswers = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(VolumeAnswerEditActivity.class.getName(), toAnswers.intent.getComponent().getClassName());

        // 编辑答案 stacks the paper's rows: the teacher scrolls to 二、解答题, picks A on 1-2 and confirms.
        VolumeAnswerEditActivity answers = CreateJobs.follow(edit);
        android.view.View rows = answers.findViewById(R.id.ll_view_model_container);
        Jobs.assertOnScreen(rows, "二、解答题 （共1题，总分10.0）");
        // 1-2 names big question 1, small question 2. The click on A is limited to that row's
        // parent, so the option in the right row is chosen.
        Jobs.clickText((android.view.View) Jobs.withText(rows, "1-2").getParent(), "A");
        Jobs.clickText(answers.getWindow().getDecorView(), "确定");
        // Waits for the editor to finish, then hands its result to the edit screen, since
        // Robolectric doesn't route results on its own.
        Jobs.waitFor("the answers", answers::isFinishing);
        shadowOf(edit).receiveResult(toAnswers.intent, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());
        // With the answer set, the same sendHomework call now passes the check and opens the send
        // screen; its class list loads from Backend.
        VolumeJobs.callHandler(editPage, "sendHomework", selection);
        HomeworkSendShell send = CreateJobs.follow(edit);
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        return send;
    }

    @Test
    public void teacherSendsAPapersQuestionsAndOpensTheSentCard() throws Exception {
        HomeworkSendShell send = pickAPaper();
        ((EditText) send.findViewById(R.id.et_work_title)).setText("第一单元阶段检测");
        CreateJobs.sendTo(send, "三年级(1)班");
        // Reads the stored homework record from Backend by its title.
        JsonObject row = CreateJobs.homework("第一单元阶段检测");
        assertEquals("sent", row.get("status").getAsString());
        // The record must be sent with worktype 6 to three students. Its content must hold
        // question 6213 and the answer A that the editor set for 6212.
        assertEquals(6, row.get("worktype").getAsInt());
        assertEquals(3, row.getAsJsonArray("students").size());
        assertTrue(row.getAsJsonObject("content").toString().contains("6213"));
        assertTrue(row.getAsJsonObject("content").toString().contains("\"questionid\":\"6212\",\"answer\":\"A\""));

        // Opens the sent record's card; once 王芳 appears, its students have loaded.
        VolumeMainCardActivity card = CreateJobs.openRecord(send, R.id.sentedListView, "第一单元阶段检测");
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("王芳"));
        String shown = Jobs.text(card);
        assertTrue(shown, shown.contains("第一单元阶段检测") && shown.contains("\n一、选择题（共2题，总分6.0分）") && shown.contains("\n二、解答题（共1题，总分10.0分）"));
        // The view-questions button must lead to the bundled mainpage asset.
        card.findViewById(R.id.btn_view_qanda).performClick();
        Activity detail = CreateJobs.follow(card);
        assertEquals("file:///android_asset/volume/html/mainpage.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** 统计作业 -> 掌握情况 of a sent paper: each strip opens the student's shared or collected question on the paper's page; the 解答题 counts as subjective. */
    @Test
    public void aSentPapersStripsOpenTheStudentsQuestion() throws Exception {
        // A fresh id keeps the title unique, so the analysis finds this homework and not one sent
        // by another test.
        String title = "阶段检测优秀收藏" + backend.Req.nextId();
        HomeworkSendShell send = pickAPaper();
        ((EditText) send.findViewById(R.id.et_work_title)).setText(title);
        CreateJobs.sendTo(send, "三年级(1)班");
        CreateJobs.closeAll();
        Activity a = com.iflytek.homework.module.analysis.AnalysisJobsTest.checkedStrips(title, 3);
        int[] strips = {R.id.good_items_gv, R.id.collect_items_gv};
        // With k at 0 the shared strip opens 张小明's question, and with k at 1 the collected strip
        // opens 李小红's.
        for (int k = 0; k < 2; k++) {
            android.widget.GridView strip = a.findViewById(strips[k]);
            // Clicking a strip's first item starts the question page.
            strip.performItemClick(strip.getChildAt(0), 0, 0);
            Activity page = CreateJobs.follow(a);
            WebView web = page.findViewById(R.id.webview);
            // Replays the page load with the URL the app loaded, so the app's page-finished code
            // runs.
            VolumeJobs.pageLoaded(web, shadowOf(web).getLastLoadedUrl());
            Jobs.assertOnScreen(page.getWindow().getDecorView(), k == 0 ? "张小明" : "李小红");
            // The page gets the student's first choice question: answer A, 3 of 3 for 张小明, 0 for 李小红; the answer as sent.
            JSONObject question = new JSONObject(VolumeJobs.callNative(web, "initMainPage")).getJSONArray("quesObj").getJSONObject(0);
            JSONObject first = question.getJSONArray("childques").getJSONObject(0);
            // The expected score 3 - 3 * k gives 3 for k = 0 and 0 for k = 1.
            assertEquals("6201 6211 A " + (3 - 3 * k), question.getString("id") + " " + first.getString("id") + " " + first.getString("stuanswer") + " " + first.getInt("stuScore"));
            assertEquals("A", question.getJSONArray("childques").getJSONObject(1).getString("answer"));
        }
        // The 解答题 reads as subjective: the rank's 主观题 column holds 张小明's 10 points of it, and 作业情况 draws its chart.
        Jobs.shown(Jobs.withText(a.getWindow().getDecorView(), "展开"), "展开").performClick();
        // The rank list appears only after 展开 is clicked, and the test waits until it is shown
        // with 张小明 in it.
        android.widget.ListView rank = a.findViewById(R.id.studentsrank_lv);
        Jobs.waitFor("the rank", () -> rank.isShown() && Jobs.text(rank).contains("张小明"));
        android.view.View first = rank.getChildAt(0);
        StringBuilder row = new StringBuilder();
        // Reads the name, objective, subjective and total cells, with newlines turned into spaces:
        // 6.0 objective plus 10.0 subjective must give 16.0.
        for (int id : new int[] {R.id.name, R.id.objscore, R.id.subjscore, R.id.total}) {
            row.append(Jobs.text(first.findViewById(id)).replace('\n', ' '));
        }
        assertEquals("张小明 6.0 10.0 16.0 ", row.toString());
        Jobs.shown(first.findViewById(R.id.subjscore), "张小明's 主观题");
        // left_tab_ll switches to 作业情况. Sliding the pager to page 0 shows the subjective pie,
        // which gets children once its data arrives.
        a.findViewById(R.id.left_tab_ll).performClick();
        Jobs.slideTo(a.findViewById(R.id.view_pager), 0);
        android.view.ViewGroup pie = a.findViewById(R.id.sub_pie_lly);
        Jobs.waitFor("the subjective chart", () -> pie.getChildCount() > 0);
        Jobs.shown(pie.getChildAt(0), "the subjective chart");
    }

    @Test
    public void aVolumeDraftIsOpenedFromTheRecordsAndSent() throws Exception {
        HomeworkSendShell send = pickAPaper();
        ((EditText) send.findViewById(R.id.et_work_title)).setText("阶段检测草稿");
        // saveDraft stores the homework as a draft and returns its Backend record.
        JsonObject row = CreateJobs.saveDraft(send, "阶段检测草稿");
        assertEquals("draft", row.get("status").getAsString());

        VolumeMainCardActivity card = CreateJobs.openRecord(send, R.id.draftListView, "阶段检测草稿");
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("一、选择题"));
        // toSend opens the send screen from the card's tv_right with 三年级(2)班, and the title must
        // come back from the draft.
        HomeworkSendShell again = CreateJobs.toSend(card, R.id.tv_right, "三年级(2)班");
        assertEquals("阶段检测草稿", ((EditText) again.findViewById(R.id.et_work_title)).getText().toString());
        CreateJobs.sendTo(again, "三年级(2)班");
        // row is the stored record itself, so after sending it reads sent with class 3002 only.
        assertEquals("sent", row.get("status").getAsString());
        assertEquals("[\"3002\"]", row.get("classes").toString());
    }

    @Test
    public void aTimedVolumeHomeworkIsOpenedFromTheRecordsAndTimedAgain() throws Exception {
        // timedAgain takes the timed path through the card class and its tv_right button, with
        // class 3001 as the expected class.
        CreateJobs.timedAgain(pickAPaper(), "明天的阶段检测", "三年级(1)班", VolumeMainCardActivity.class, R.id.tv_right, "3001");
    }
}
