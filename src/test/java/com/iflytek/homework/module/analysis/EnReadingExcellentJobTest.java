/*
 * Walks a teacher from the analysis of a handed-in homework to marking one student's passage
 * reading as excellent, with Robolectric and the JSON held in Backend.data. The test first edits
 * that JSON so the work is an English reading whose second question is a passage with one
 * sentence, and gives each student's second answer an evaluation. It then clicks through the
 * analysis, the student rank, the first student's answer preview and the passage's evaluation
 * screen, waiting each time for the screen the last click started. The final asserts read the
 * stored submission to see the mark on both the answer and the submission.
 */
package com.iflytek.homework.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentWatch;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** 统计作业 -> an English reading's analysis -> 学生排名 -> a student's reading -> its passage's evaluation -> 评优. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class EnReadingExcellentJobTest {

    @Test
    public void aPassageReadingIsMarkedExcellentFromItsEvaluation() {
        String title = "英语朗读评优测试";
        // w is compared with each work's workid below, so the value returned here is the id the
        // backend keeps the work under.
        String w = AnalysisJobsTest.handIn(title, new double[]{10, 4}, new boolean[]{true, false});
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("works")) {
            JsonObject work = e.getAsJsonObject();
            if (work.get("workid").getAsString().equals(w)) {
                work.addProperty("voiceType", 1);
                // Index 1 is the second question, the same index the answers loop below uses for
                // the evaluation.
                JsonObject talk = work.getAsJsonArray("ques").get(1).getAsJsonObject();
                talk.addProperty("title", "Let's talk");
                talk.getAsJsonArray("subs").get(0).getAsJsonObject().addProperty("text", "Good morning Miss Li");
            }
        }
        // Kept before the edits and read again after the click, to see isshare set on it.
        JsonObject first = AnalysisJobsTest.anSubs(w).get(0);
        for (JsonObject s : AnalysisJobsTest.anSubs(w)) {
            s.addProperty("readtime", 30);
            // The evaluation text uses single quotes, which Gson's lenient parsing accepts.
            s.getAsJsonArray("answers").get(1).getAsJsonObject().add("eval", JsonParser.parseString(
                    "{'accuracyScore':90,'fluencyScore':85,'speakingSpeed':120,'tone_score':80,'phone_score':90,'integrity_score':100}"));
        }

        Activity a = AnalysisJobsTest.openAnalysis(title, StatisticalAnalysisShell.class);
        Jobs.waitFor("the general numbers", () -> Jobs.text(a).contains("已交2人"));
        a.findViewById(R.id.sturank).performClick();
        ListView rank = a.findViewById(R.id.studentsrank_lv);
        Jobs.waitFor("the rank", () -> rank.getAdapter() != null && rank.getAdapter().getCount() == 2);
        // Position 0 must be 张小明, because the click below opens the preview of whichever student
        // is first.
        assertTrue(Jobs.text(rank.getAdapter().getView(0, null, rank)).contains("张小明"));
        rank.performItemClick(null, 0, 0);
        AnswerPreviewNewShell preview = AnalysisJobsTest.follow(AnswerPreviewNewShell.class);
        android.support.v7.widget.RecyclerView rows = preview.findViewById(R.id.recycler_view);
        // The row is found by the passage's label, which comes from the title set on the question
        // above.
        Jobs.waitFor("the reading's passages", () -> passage(rows, "课文测评-Let's talk") != null);
        passage(rows, "课文测评-Let's talk").findViewById(R.id.ll_test_item).performClick();

        // A one-element array lets the lambda hand the captured intent out of waitFor.
        android.content.Intent[] opened = new android.content.Intent[1];
        Jobs.waitFor("the passage's evaluation", () -> (opened[0] = Jobs.started(ExcellentWatch.class)) != null);
        // The started intent only records the launch, so the evaluation screen is built from it by
        // hand.
        ExcellentWatch watch = org.robolectric.Robolectric.buildActivity(ExcellentWatch.class, opened[0]).setup().get();
        ListView[] sentences = new ListView[1];
        Jobs.waitFor("the sentence's score", () -> (sentences[0] = watch.findViewById(R.id.text_list)) != null
                && sentences[0].getAdapter() != null && sentences[0].getAdapter().getCount() == 2);
        // Row 1 is the passage's sentence; its text comes from the sub-question edited above.
        String shown = Jobs.text(sentences[0].getAdapter().getView(1, null, sentences[0]));
        assertTrue(shown, shown.contains("Good morning Miss Li") && shown.contains("5.0 分"));
        TextView excellent = watch.findViewById(R.id.rightText);
        assertEquals("评优", excellent.getText().toString());
        excellent.performClick();
        // The button's text changing to 取消评优 is the sign that the mark request finished.
        Jobs.waitFor("the mark", () -> "取消评优".contentEquals(excellent.getText()));
        assertEquals("评优成功", Jobs.toastText());
        assertEquals(1, first.getAsJsonArray("answers").get(1).getAsJsonObject().get("isshare").getAsInt());
        assertEquals(1, first.get("isshare").getAsInt());
    }

    /** The row of the reading's list that shows the words, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View passage(android.support.v7.widget.RecyclerView rows, String words) {
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> adapter = rows.getAdapter();
        for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
            // Each position gets a fresh holder of its own view type and is bound directly, so no
            // laid-out children are needed. The method returns null when there is no adapter yet
            // or no row matches, which makes waitFor try again.
            android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(p));
            adapter.bindViewHolder(row, p);
            if (Jobs.text(row.itemView).contains(words)) {
                return row.itemView;
            }
        }
        return null;
    }
}
