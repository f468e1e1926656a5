/*
 * Drives the records screen under Robolectric against backend rows that the tests seed and then
 * read back. Each test seeds an English reading row and opens it from the records list into
 * ViewEnHomeworkActivity. It waits for the unit text, then taps the right-hand button twice: once
 * to reach the send step and once to send. The JsonObject returned by the seeding is the same one
 * checked at the end, so the assertions see whatever the screen wrote into it.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.speech.ViewEnHomeworkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 作业记录 -> an English reading homework: its details, then its title changed and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class EnglishRecordJobTest {

    // Runs after every test so that screens one test leaves open do not carry into the next.
    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    /** An English reading homework of the teacher's in the backend, with one text. */
    private static JsonObject seedEnglish(String title, String status) {
        // Starts from the common seeded row and overwrites the fields that set its kind: worktype
        // 3 on the row, and a voice type of 1 both on the row and inside content.
        JsonObject row = CreateJobs.seed(title, status);
        row.addProperty("worktype", 3);
        row.addProperty("voicetype", 1);
        JsonObject content = row.getAsJsonObject("content");
        content.addProperty("voiceType", 1);
        content.addProperty("chaptername", "en,9001,pep,pep3a,pep3a-1");
        // One question group holding a single item whose contentPath names a text file; after
        // opening this row, the tests wait for "Unit 1 Hello!" to appear on screen.
        content.add("quesdatas", JsonParser.parseString("[{\"id\":\"e1\",\"title\":\"Let's talk\",\"typeid\":5,\"quecount\":1,"
                + "\"ques\":[{\"id\":\"e2\",\"contentPath\":\"/homework/en/talk.txt\",\"score\":100,\"quesort\":\"1\","
                + "\"contentId\":\"1\",\"isable\":1}]}]"));
        return row;
    }

    @Test
    public void aSentEnglishReadingIsViewedAndItsTitleChanged() {
        JsonObject row = seedEnglish("英语课文朗读", "sent");
        // Index 0 is used with sent rows and index 2 with drafts throughout these tests; check_lly
        // is the control tapped on the row.
        TabFragmentShell records = CreateJobs.tapRecord(0, "英语课文朗读", R.id.check_lly);
        ViewEnHomeworkActivity view = CreateJobs.follow(records);
        Jobs.waitFor("the unit", () -> Jobs.text(view).contains("Unit 1 Hello!"));
        view.findViewById(R.id.word_card_view).performClick();
        // The seeded homework has no word items, so tapping the word card only produces this
        // toast.
        assertEquals("该次作业没有布置单词", Jobs.toast());

        view.findViewById(R.id.tv_right).performClick();
        // The send step, once its classes came (sending without them is refused).
        Jobs.waitFor("the send step", () -> view.findViewById(R.id.homework_title) != null && Jobs.text(view).contains("三年级(1)班"));
        EditText title = view.findViewById(R.id.homework_title);
        // The send step starts with the existing title filled in; the second tv_right tap sends
        // the edited title.
        assertEquals("英语课文朗读", title.getText().toString());
        title.setText("Let's talk 朗读");
        view.findViewById(R.id.tv_right).performClick();
        Jobs.waitFor("the change", () -> "Let's talk 朗读".equals(row.get("title").getAsString()));
        // The renamed row keeps the status sent, so the change does not turn it back into a draft.
        assertEquals("sent", row.get("status").getAsString());
    }

    @Test
    public void anEnglishReadingDraftIsOpenedFromTheRecordsAndSentNow() {
        JsonObject row = seedEnglish("英语草稿朗读", "draft");
        // The draft row is reached at index 2 of the records.
        ViewEnHomeworkActivity view = CreateJobs.follow(CreateJobs.tapRecord(2, "英语草稿朗读", R.id.check_lly));
        Jobs.waitFor("the unit", () -> Jobs.text(view).contains("Unit 1 Hello!"));
        view.findViewById(R.id.tv_right).performClick();
        Jobs.waitFor("the classes", () -> view.findViewById(R.id.homework_title) != null && Jobs.text(view).contains("三年级(1)班"));
        assertEquals("英语草稿朗读", ((EditText) view.findViewById(R.id.homework_title)).getText().toString());
        view.findViewById(R.id.tv_right).performClick();
        Jobs.waitFor("the send", () -> "sent".equals(row.get("status").getAsString()));
        // The draft goes to the single class it was seeded with, and afterwards exactly one row
        // carries this title.
        assertEquals("[\"3001\"]", row.get("classes").toString());
        assertEquals(1, ApplyHomeworkJobTest.rows("英语草稿朗读").size());
    }
}
