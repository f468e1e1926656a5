/*
 * Tests the bottom menu of a row in the check-homework list: correction way, revision scores,
 * clearing the offline cache, archiving and restoring. rowsWith and menu wrap the shared steps:
 * waiting for the row in a tab, opening its more menu, and building the settings screen that the
 * list starts for a result. Each test ends by reading the field that the backend wrote into the
 * copied work.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.events.RefershListDataEvent;
import com.iflytek.homework.checkhomework.homeworklist.ChooseCheckTypeShell;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell;
import com.iflytek.xrx.xeventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The settings of a homework in the list's bottom menu: correction way, revision scores, archive and restore. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckSettingsJobTest {

    // Waits until the given tab shows a row with the title, and returns that tab's list so callers
    // can look the row up again by title.
    private static RecyclerView rowsWith(HomeworkListFragmentShell list, int tab, String title) {
        RecyclerView rows = CheckJobs.rows(list, tab);
        Jobs.waitFor("the row of " + title, () -> CheckJobs.row(rows, title) != null);
        return rows;
    }

    /** Opens a screen of the row's menu and returns it, built from the intent the list started for a result. */
    private static ChooseCheckTypeShell menu(HomeworkListFragmentShell list, String title, String item) {
        // Only tab 0 is searched, so menu serves homework that is not yet checked.
        CheckJobs.row(rowsWith(list, 0, title), title).findViewById(R.id.iv_more).performClick();
        CheckJobs.tap(CheckJobs.dialog(), item);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The same shell class hosts both settings screens. The item tapped decides, through the
        // started intent, which screen it shows.
        return Robolectric.buildActivity(ChooseCheckTypeShell.class, started.intent).setup().get();
    }

    @Test
    public void theCorrectionWayIsSetToMutual() {
        JsonObject work = CheckJobs.copyOfWork();
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        ChooseCheckTypeShell way = menu(list, title, "批改设置");
        assertTrue(Jobs.text(way).contains("批改方式修改"));
        // mutual_rl selects mutual correction, stored as correcttype 1. finish saves it and closes
        // the screen with RESULT_OK.
        way.findViewById(R.id.mutual_rl).performClick();
        way.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the setting to be saved", way::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(way).getResultCode());
        assertEquals(1, work.get("correcttype").getAsInt());
    }

    @Test
    public void revisionScoresAreSetToSixtyPercent() {
        JsonObject work = CheckJobs.copyOfWork();
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        ChooseCheckTypeShell revise = menu(list, title, "订正设置");
        Jobs.waitFor("the questions", () -> Jobs.text(revise).contains("二、填空"));
        // 暂无 is expected before any revision score is chosen.
        assertTrue(Jobs.text(revise).contains("暂无"));
        revise.findViewById(R.id.btn_60precent).performClick();
        revise.findViewById(R.id.tv_right).performClick();
        Jobs.waitFor("the revision scores to be saved", revise::isFinishing);
        // This screen finishes with result code 1, not RESULT_OK (-1).
        assertEquals(1, shadowOf(revise).getResultCode());
        JsonObject q1 = work.getAsJsonArray("ques").get(0).getAsJsonObject();
        JsonObject q2 = work.getAsJsonArray("ques").get(1).getAsJsonObject();
        // 60% of the 10 points of question one, and of the two 5-point blanks of question two.
        assertEquals(6, q1.get("resscore").getAsInt());
        // subs index 1 is question two's second 5-point blank: 5 × 60% = 3.
        assertEquals(3, q2.getAsJsonArray("subs").get(1).getAsJsonObject().get("resscore").getAsInt());
        // The chosen percentage is stored as the string 60, and isauto becomes 1.
        assertEquals("60", work.get("revisesetting").getAsString());
        assertEquals(1, work.get("isauto").getAsInt());
    }

    @Test
    public void aHomeworkIsArchivedIntoTheCheckedTabAndRestored() {
        JsonObject work = CheckJobs.copyOfWork();
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        RecyclerView unchecked = rowsWith(list, 0, title);
        // A submission kept for checking offline goes with 清除缓存.
        OffLineWorkFrameInfo kept = new OffLineWorkFrameInfo();
        // An offline-work row keyed to this work's id. insert returns a positive id on success, so
        // the row is known to exist before the cache is cleared.
        kept.setKey("kept,");
        kept.setWorkId(work.get("workid").getAsString());
        assertTrue(new OffLineWorkFrameDAO(null).insert(kept) > 0);
        CheckJobs.row(unchecked, title).findViewById(R.id.iv_more).performClick();
        CheckJobs.tap(CheckJobs.dialog(), "清除缓存");
        // Right after 清除缓存, no offline row remains for the work id.
        assertFalse(new OffLineWorkFrameDAO(null).hasObjforworkid(work.get("workid").getAsString()));
        CheckJobs.row(unchecked, title).findViewById(R.id.iv_more).performClick();
        CheckJobs.tap(CheckJobs.dialog(), "作业归档");
        // Archiving asks for confirmation, and the second dialog's 确定 sends it.
        CheckJobs.tap(CheckJobs.dialog(), "确定");
        // Once archived, the unchecked tab drops the row and the work's isover becomes 1.
        Jobs.waitFor("the row to leave the unchecked tab", () -> CheckJobs.row(unchecked, title) == null);
        assertEquals(1, work.get("isover").getAsInt());

        // The event makes the list reload, so the archived homework can appear in the checked tab,
        // index 1.
        EventBus.getDefault().post(new RefershListDataEvent());
        RecyclerView checked = rowsWith(list, 1, title);
        CheckJobs.row(checked, title).findViewById(R.id.iv_more).performClick();
        CheckJobs.tap(CheckJobs.dialog(), "作业恢复");
        CheckJobs.tap(CheckJobs.dialog(), "确定");
        // Restoring reverses the archive: the row leaves the checked tab and isover returns to 0.
        Jobs.waitFor("the row to leave the checked tab", () -> CheckJobs.row(checked, title) == null);
        assertEquals(0, work.get("isover").getAsInt());
    }
}
