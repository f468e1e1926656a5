/*
 * Signs in as a teacher with no saved textbook and walks the bank's textbook chooser. The bank
 * starts the chooser for a result, and the test builds that screen from the captured intent. It
 * taps grade, subject, publisher, volume and book in turn, then passes RESULT_OK back to the bank.
 * It then expects the chapter tree to load, the choice to be stored in the backend's bankUsers,
 * and the knowledge view to list its points.
 */
package com.iflytek.homework.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankEditMaterialShell;
import com.iflytek.homework.bank.create.BankMainShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** 布置作业 -> 同步练习 -> 题库: a teacher without a textbook chooses one, then sees its chapters and knowledge points. */
@RunWith(RobolectricTestRunner.class)
public class BankSetupJobTest {

    /**
     * A linear search of bankUsers by teacherId. It returns null while the teacher has no row, and
     * the wait below relies on that.
     */
    private static JsonObject bankUser(String teacherId) {
        for (JsonElement e : Backend.data.getAsJsonObject("questions").getAsJsonArray("bankUsers")) {
            if (e.getAsJsonObject().get("teacherId").getAsString().equals(teacherId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aTeacherChoosesTheTextbookStepByStep() {
        BankMainShell bank = BankJobs.openBank("lijun", "Xyz98765");
        // No textbook is known for this teacher yet: the steps open by themselves.
        ShadowActivity.IntentForResult[] steps = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the captured intent. Each poll takes the next
        // intent started for a result and stops only when it targets the chooser, so other intents
        // are passed over.
        Jobs.waitFor("the textbook steps", () -> (steps[0] = shadowOf(bank).getNextStartedActivityForResult()) != null
                && steps[0].intent.getComponent().getClassName().equals(BankEditMaterialShell.class.getName()));
        // Robolectric does not launch started activities, so the chooser is built from that same
        // intent.
        Activity edit = Robolectric.buildActivity(BankEditMaterialShell.class, steps[0].intent).setup().get();
        ListView list = edit.findViewById(R.id.listview);
        TextView title = edit.findViewById(R.id.title);

        Jobs.waitFor("the grades", () -> BankJobs.row(list, "五年级") != null);
        BankJobs.tapItem(list, "五年级");
        // 五年级 has no subjects. A toast appears and the title stays 选择年级, so the chooser did not
        // move on.
        Jobs.waitFor("the empty grade's notice", () -> "选择的年级没有学科信息".equals(Jobs.toast()));
        assertEquals("选择年级", title.getText().toString());

        BankJobs.tapItem(list, "三年级");
        // Each tap loads the next level. The title changing marks the new list as ready to tap.
        Jobs.waitFor("the subjects", () -> "选择学科".equals(title.getText().toString()));
        BankJobs.tapItem(list, "数学");
        Jobs.waitFor("the publishers", () -> "选择出版社".equals(title.getText().toString()));
        BankJobs.tapItem(list, "北师大版");
        Jobs.waitFor("the volumes", () -> "选择册别".equals(title.getText().toString()));
        BankJobs.tapItem(list, "上册");
        Jobs.waitFor("the books", () -> "选择版本".equals(title.getText().toString()));
        BankJobs.tapItem(list, "数学三年级上册(北师)");
        // Picking a book ends the chooser with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Passing the result back makes the bank load the chosen book's chapters.
        shadowOf(bank).receiveResult(steps[0].intent, Activity.RESULT_OK, null);
        ListView chapters = bank.findViewById(R.id.listview1);
        Jobs.waitFor("the chapter tree", () -> BankJobs.row(chapters, "第一单元 混合运算") != null);
        Jobs.waitFor("the choice to be kept", () -> bankUser("10002") != null);
        // The saved choice holds publisher code bs and a name of the form publisher=book.
        assertEquals("bs", bankUser("10002").get("Publisher").getAsString());
        assertEquals("北师大版=数学三年级上册(北师)", bankUser("10002").get("PublisherName").getAsString());

        bank.findViewById(R.id.byKnowledge).performClick();
        ListView knowledge = bank.findViewById(R.id.listview2);
        // Switching to byKnowledge fills the second list, which must hold both 测量 and 时间.
        Jobs.waitFor("the knowledge points", () -> BankJobs.row(knowledge, "测量") != null);
        assertNotNull(BankJobs.row(knowledge, "时间"));
        assertEquals("2", ((TextView) bank.findViewById(R.id.sum2)).getText().toString());
    }
}
