/*
 * Checks SelectQuestionViewModel on a choice question. The view it builds shows the question
 * number, and the model reads a stored answer written as letters. Clicking an option's grid item
 * toggles that option. getAnswer returns the chosen letters sorted and joined by commas, or null
 * when no option is chosen.
 */
package com.iflytek.commonlibrary.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.viewmodel.entity.SelectQuestionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectQuestionRulesTest {

    /**
     * Builds a fresh item view from the adapter for that position and clicks its choice text, the
     * way a tap would. Position 0 is A, 1 is B, and so on.
     */
    private static void click(GridView grid, int option) {
        ListAdapter adapter = grid.getAdapter();
        View item = adapter.getView(option, null, grid);
        item.findViewById(R.id.tv_choice_item).performClick();
    }

    @Test
    public void storedAnswerIsReadByLetterAndClicksToggleOptionsInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored answer "C,A" comes back sorted as "A,C", and the number text reads "3-2".
        SelectQuestionViewModel model = new SelectQuestionViewModel(new SelectQuestionEntity("q", 2, 3, "C,A", 4));
        View view = model.attach(activity, new FrameLayout(activity));

        assertEquals("3-2", ((TextView) view.findViewById(R.id.tv_ques_sort)).getText().toString());
        assertEquals("A,C", model.getAnswer());

        GridView grid = (GridView) view.findViewById(R.id.gv_choice);
        // Starting from A,C: clicking B gives A,B,C, and clicking C gives A,B. Clicking A and then
        // B then clears everything, so getAnswer returns null.
        click(grid, 1);
        assertEquals("A,B,C", model.getAnswer());
        click(grid, 2);
        assertEquals("A,B", model.getAnswer());
        click(grid, 0);
        click(grid, 1);
        assertEquals(null, model.getAnswer());

        // Reading the answer between clicks leaves each option's own toggle in place.
        click(grid, 2);
        // After that clear, choosing C and then A gives A,C.
        click(grid, 0);
        View optionC = grid.getAdapter().getView(2, null, grid);
        assertEquals("A,C", model.getAnswer());
        optionC.findViewById(R.id.tv_choice_item).performClick();
        assertEquals("A", model.getAnswer());
    }
}
