/*
 * Robolectric tests of the workbook shelf, the stores it opens and store feedback. `openShelf`
 * goes from the assign menu's 同步练习 dialog to the shelf, and `titles` reads book titles from the
 * shelf grid's adapter. One test adds a book from the school store, checks the public store tab,
 * hands the store's result back to the shelf, then removes the book in edit mode, checking
 * `Backend.data` through `shelfHas` at each step. The other test checks that feedback is refused
 * until text is entered. The store and feedback screens are built by hand from the intents that
 * the shelf and store started.
 */
package com.iflytek.homework.electronic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.electronic.ElectronicFeedbackShell;
import com.iflytek.commonlibrary.electronic.ElectronicModel;
import com.iflytek.commonlibrary.electronic.ElectronicShelfShell;
import com.iflytek.commonlibrary.electronic.ElectronicStoreShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.CreateJobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** 布置作业 -> 同步练习 -> 校本教辅: the shelf, the stores and the feedback. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ElectronicShelfJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    /** Opens the shelf as a teacher does, from the main screen's 布置作业 and its 同步练习 dialog. */
    static ElectronicShelfShell openShelf() {
        Activity menu = CreateJobs.assignMenu();
        menu.findViewById(R.id.ll_synchronous_practice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_jiaofu).performClick();
        return CreateJobs.follow(menu);
    }

    /** The titles of the books on the shelf's grid. */
    static String titles(ElectronicShelfShell shelf) {
        // Starts at index 1 because position 0 is the add tile and not a book. Each title ends
        // with a newline, so a shelf holding only the add tile yields an empty string.
        ListAdapter books = ((GridView) shelf.findViewById(R.id.grid)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int k = 1; k < books.getCount(); k++) {
            out.append(((ElectronicModel) books.getItem(k)).getTitle()).append('\n');
        }
        return out.toString();
    }

    private static boolean shelfHas(String bookId) {
        // Reads the backend's ebookShelf array directly and needs both the user id "10001" and the
        // book id to match. This shows whether an add or remove reached the stored data, not just
        // the screen.
        for (JsonElement e : Backend.data.getAsJsonObject("questions").getAsJsonArray("ebookShelf")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals("10001")
                    && e.getAsJsonObject().get("bookid").getAsString().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void teacherAddsABookFromTheStoresAndRemovesItFromTheShelf() {
        ElectronicShelfShell shelf = openShelf();
        Jobs.waitFor("the shelf", () -> titles(shelf).contains("数学三年级上册同步练习"));

        // The add tile opens the school store; 语文三年级上册课课练 is added from there.
        GridView grid = shelf.findViewById(R.id.grid);
        // Position 0 is the add tile; its image starts the store for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult toStore = shadowOf(shelf).getNextStartedActivityForResult();
        // The store is built from the captured intent instead of being launched, and its result is
        // passed back to the shelf by hand further down.
        ElectronicStoreShell store = Robolectric.buildActivity(ElectronicStoreShell.class, toStore.intent).setup().get();
        GridView storeGrid = ((PullToRefreshGridView) store.findViewById(R.id.grid)).getRefreshableView();
        Jobs.waitFor("the school store", () -> storeGrid.getAdapter() != null && storeGrid.getAdapter().getCount() == 2);
        ListAdapter books = storeGrid.getAdapter();
        // The school store shows two books; the index of the 语文 book is taken from the first row's
        // text, so the test does not depend on their order.
        int chinese = Jobs.text(books.getView(0, null, storeGrid)).contains("语文") ? 0 : 1;
        ((android.view.ViewGroup) books.getView(chinese, null, storeGrid)).getChildAt(2).performClick();
        Jobs.waitFor("the book to be added", () -> "添加书本成功".equals(Jobs.toast()));
        assertTrue(shelfHas("eb2"));
        assertTrue(Jobs.text(books.getView(chinese, null, storeGrid)).contains("已添加"));

        // The public store holds the book that no school owns.
        store.findViewById(R.id.headtab2).performClick();
        Jobs.waitFor("the public store", () -> storeGrid.getAdapter().getCount() == 1
                && Jobs.text(storeGrid.getAdapter().getView(0, null, storeGrid)).contains("数学四年级口算天天练"));

        store.findViewById(R.id.leftImg).performClick();
        // After leftImg closes the store, its result code is passed to the shelf with no data
        // intent, which makes the shelf reload its books.
        shadowOf(shelf).receiveResult(toStore.intent, shadowOf(store).getResultCode(), null);
        Jobs.waitFor("the shelf to reload", () -> titles(shelf).contains("语文三年级上册课课练"));

        // 编辑, then the delete mark of the book just added.
        shelf.findViewById(R.id.rightText).performClick();
        // Title index 0 is grid position 1 because of the add tile. If the first title is the 语文
        // book it sits at position 1; otherwise the new book is taken to be at position 2.
        int added = titles(shelf).split("\n")[0].contains("语文") ? 1 : 2;
        // The count is taken before the delete, so the test can then check that there is exactly
        // one fewer.
        int count = grid.getAdapter().getCount();
        grid.getAdapter().getView(added, null, grid).findViewById(R.id.delete).performClick();
        Jobs.waitFor("the book to be removed", () -> "移除书本成功".equals(Jobs.toast()));
        assertTrue(!shelfHas("eb2"));
        assertEquals(count - 1, grid.getAdapter().getCount());
        assertTrue(!titles(shelf).contains("语文三年级上册课课练"));
    }

    @Test
    public void feedbackFromTheStoreNeedsContent() {
        ElectronicShelfShell shelf = openShelf();
        GridView grid = shelf.findViewById(R.id.grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        ElectronicStoreShell store = Robolectric.buildActivity(ElectronicStoreShell.class,
                shadowOf(shelf).getNextStartedActivityForResult().intent).setup().get();
        store.findViewById(R.id.rightImg).performClick();
        Activity feedback = Robolectric.buildActivity(ElectronicFeedbackShell.class,
                shadowOf(store).getNextStartedActivity()).setup().get();

        // Submitting with the edit box empty must be refused by a toast before any text is
        // entered.
        feedback.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the check", () -> "请先输入反馈内容再提交".equals(Jobs.toast()));

        ((EditText) feedback.findViewById(R.id.edit)).setText("需要三年级数学思维训练");
        feedback.findViewById(R.id.rightText).performClick();
        // The feedback screen finishing marks the submit as done; after that the toast and the
        // backend's ebookFeedback array are checked.
        Jobs.waitFor("the feedback to be sent", () -> feedback.isFinishing());
        assertEquals("您已成功提交反馈，我们会在7个工作日内上架您需要的教辅", Jobs.toast());
        assertTrue(Backend.data.getAsJsonObject("questions").getAsJsonArray("ebookFeedback").toString()
                .contains("需要三年级数学思维训练"));
    }
}
