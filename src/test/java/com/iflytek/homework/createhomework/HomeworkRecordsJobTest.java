/*
 * Exercises the records screen's three lists (sent, timed and drafts), each an ExpandableListView
 * inside one of the screen's fragments. Tests seed rows through CreateJobs and find a list by view
 * id with list. They tap a row's delete or undo control and accept the dialog with confirm. Then
 * they wait on the list text and check the seeded row or the backend lookup.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 作业记录: the three lists, deleting from each, and undoing a sent homework. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class HomeworkRecordsJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    // Searches every fragment the support manager holds and returns the first match for the id;
    // fragments without a view are skipped, and if none matches the test fails naming the id.
    // Other tests call this too.
    public static ExpandableListView list(TabFragmentShell records, int id) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no list " + id);
    }

    /** Taps the word 确定 on the confirm dialog that is showing. */
    static void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest, so the most recent confirm is chosen;
        // isShowing skips dialogs that are already closed.
        for (int k = shown.size() - 1; k >= 0; k--) {
            if (shown.get(k).isShowing() && Jobs.withText(shown.get(k).getWindow().getDecorView(), "确定") != null) {
                Jobs.clickText(shown.get(k).getWindow().getDecorView(), "确定");
                return;
            }
        }
        // Fails with the dialog list when no showing dialog has 确定.
        throw new AssertionError("no confirm dialog: " + shown);
    }

    @Test
    public void aDraftATimedItemAndASentHomeworkAreListedAndDeleted() {
        CreateJobs.seed("记录草稿甲", "draft");
        CreateJobs.seed("记录定时乙", "timed");
        CreateJobs.seed("记录已发丙", "sent");
        // One records screen holds all three lists.
        TabFragmentShell records = CreateJobs.records(0);
        ExpandableListView sent = list(records, R.id.sentedListView);
        ExpandableListView timed = list(records, R.id.timingListView);
        ExpandableListView drafts = list(records, R.id.draftListView);
        // The lists load asynchronously; all three seeded titles must be present before anything
        // is deleted.
        Jobs.waitFor("the lists", () -> Jobs.text(drafts).contains("记录草稿甲") && Jobs.text(timed).contains("记录定时乙")
                && Jobs.text(sent).contains("记录已发丙"));
        // A sent row's text includes the class that received it.
        assertTrue(Jobs.text(sent).contains("接收班级：三年级(1)班"));

        // Deletes one row from each list in turn, and each delete needs the confirm dialog.
        CreateJobs.tapChild(drafts, "记录草稿甲", R.id.delete_lly);
        confirm();
        Jobs.waitFor("the draft to go", () -> !Jobs.text(drafts).contains("记录草稿甲"));
        CreateJobs.tapChild(timed, "记录定时乙", R.id.delete_lly);
        confirm();
        Jobs.waitFor("the timed item to go", () -> !Jobs.text(timed).contains("记录定时乙"));
        CreateJobs.tapChild(sent, "记录已发丙", R.id.delete_lly);
        confirm();
        Jobs.waitFor("the sent homework to go", () -> !Jobs.text(sent).contains("记录已发丙"));
        // Only the last toast is checked, the one after the sent row is deleted.
        assertEquals("删除成功", Jobs.toast());
        // A null from CreateJobs.homework shows each row is gone from the backend, not just from
        // the lists.
        assertNull(CreateJobs.homework("记录草稿甲"));
        assertNull(CreateJobs.homework("记录定时乙"));
        assertNull(CreateJobs.homework("记录已发丙"));
    }

    @Test
    public void aSentHomeworkIsUndoneBackToTheDrafts() {
        JsonObject row = CreateJobs.seed("撤销的作业", "sent");
        TabFragmentShell records = CreateJobs.tapRecord(0, "撤销的作业", R.id.undo_lly);
        confirm();
        Jobs.waitFor("the undo", () -> "作业已被撤销至草稿箱".equals(Jobs.toast()));
        // The same seeded row object now has status draft and then appears in the draft list.
        assertEquals("draft", row.get("status").getAsString());
        ExpandableListView drafts = list(records, R.id.draftListView);
        Jobs.waitFor("the draft list", () -> Jobs.text(drafts).contains("撤销的作业"));
        assertFalse(Jobs.text(drafts).isEmpty());
    }

    /** A homework that the subject leader assigned (its parent is another work) can be neither deleted nor undone. */
    @Test
    public void aSubjectLeadersHomeworkIsNeitherDeletedNorUndone() {
        JsonObject row = CreateJobs.seed("组长布置的作业", "sent");
        // The parentid is built from the row's own id with a prefix; on its own it makes both
        // controls refuse.
        row.addProperty("parentid", "leader-" + row.get("id").getAsString());
        TabFragmentShell records = CreateJobs.tapRecord(0, "组长布置的作业", R.id.delete_lly);
        // The refusal toast is checked straight after the tap, with no confirm step in between.
        assertEquals("学科组长布置的作业不能修改/撤销/删除 ", Jobs.toast());
        CreateJobs.tapChild(list(records, R.id.sentedListView), "组长布置的作业", R.id.undo_lly);
        assertEquals("学科组长布置的作业不能修改/撤销/删除 ", Jobs.toast());
        // Lets queued work finish before checking that the row is still sent and still listed.
        Jobs.settle();
        assertEquals("sent", row.get("status").getAsString());
        assertTrue(Jobs.text(list(records, R.id.sentedListView)).contains("组长布置的作业"));
    }
}
