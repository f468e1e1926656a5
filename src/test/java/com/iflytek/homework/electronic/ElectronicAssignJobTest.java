package com.iflytek.homework.electronic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.electronic.ElectronicShelfShell;
import com.iflytek.commonlibrary.electronic.ElectronicTreeModel;
import com.iflytek.commonlibrary.electronic.ElectronicTreeShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.electronic.create.ElectronicQuestionListShell;
import com.iflytek.homework.electronic.create.ElectronicQuestionSendListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 校本教辅 -> a book -> a chapter: the teacher ticks questions and takes them to the send screen. */
@RunWith(RobolectricTestRunner.class)
public class ElectronicAssignJobTest {

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static View treeRow(ListView tree, String title) {
        ListAdapter rows = tree.getAdapter();
        for (int k = 0; rows != null && k < rows.getCount(); k++) {
            if (title.equals(((ElectronicTreeModel) rows.getItem(k)).getTitle())) {
                return rows.getView(k, null, tree);
            }
        }
        return null;
    }

    private static View questionRow(ListView list, String id) {
        ListAdapter rows = list.getAdapter();
        for (int k = 0; rows != null && k < rows.getCount(); k++) {
            Object item = rows.getItem(k);
            if (item instanceof ElectronicQuestionModel && id.equals(((ElectronicQuestionModel) item).getId())
                    && !((ElectronicQuestionModel) item).getType().equals("10")) {
                return rows.getView(k, null, list);
            }
        }
        return null;
    }

    @Test
    public void teacherTicksQuestionsOfAChapter() {
        ElectronicData.INSTANCE.clear();
        ElectronicShelfShell shelf = ElectronicShelfJobTest.openShelf();
        Jobs.waitFor("the shelf", () -> ElectronicShelfJobTest.titles(shelf).contains("数学三年级上册同步练习"));
        GridView grid = shelf.findViewById(R.id.grid);
        int book = ElectronicShelfJobTest.titles(shelf).split("\n")[0].equals("数学三年级上册同步练习") ? 1 : 2;
        grid.getAdapter().getView(book, null, grid).findViewById(R.id.image).performClick();

        Activity tree = Robolectric.buildActivity(ElectronicTreeShell.class, Jobs.next(ElectronicTreeShell.class)).setup().get();
        ListView chapters = tree.findViewById(R.id.listview);
        Jobs.waitFor("the chapters", () -> treeRow(chapters, "第一单元 时、分、秒") != null);
        treeRow(chapters, "第一单元 时、分、秒").findViewById(R.id.head).performClick();
        treeRow(chapters, "1.1 秒的认识").findViewById(R.id.head).performClick();

        Activity questions = Robolectric.buildActivity(ElectronicQuestionListShell.class,
                shadowOf(tree).getNextStartedActivityForResult().intent).setup().get();
        ListView list = ((PullToRefreshListView) questions.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the chapter's questions", () -> questionRow(list, "es3") != null);
        assertTrue(Jobs.text(questionRow(list, "es1")).contains("正确率82.0%"));

        tap(questions.findViewById(R.id.float_layout));
        Jobs.waitFor("the check", () -> "您还没有选择题目".equals(Jobs.toast()));

        questionRow(list, "es1").findViewById(R.id.add).performClick();
        questionRow(list, "es3").findViewById(R.id.add).performClick();
        assertEquals(2, ElectronicData.INSTANCE.getSelectedCount(true));
        tap(questions.findViewById(R.id.float_layout));
        Activity chosen = Robolectric.buildActivity(ElectronicQuestionSendListShell.class,
                Jobs.next(ElectronicQuestionSendListShell.class)).setup().get();
        assertTrue(Jobs.text(chosen).contains("发送作业(2)"));
        chosen.findViewById(R.id.menu).performClick();
        Jobs.waitFor("the send screen", () -> shadowOf(chosen).peekNextStartedActivity() != null);
        Jobs.next(HomeworkSendShell.class);
    }
}
