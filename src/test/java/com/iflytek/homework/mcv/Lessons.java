package com.iflytek.homework.mcv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

/** Steps the micro-lesson and courseware job tests share: the main screen's tabs, rows and their controls. */
public final class Lessons {

    private Lessons() {
    }

    /** Logs in and opens the main screen on the tab with the given index (1 微课, 2 课件). */
    public static Activity mainOnTab(int index) {
        Intent intent = Jobs.login();
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, intent).setup().get();
        Jobs.settle();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        Jobs.settle();
        return main;
    }

    /** The view of the main screen's fragment of the given class (the tabs' fragments and their pages). */
    public static View page(Activity main, Class<? extends Fragment> type) {
        Fragment f = fragment(((FragmentActivity) main).getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), f);
        return f.getView();
    }

    private static Fragment fragment(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null) {
                continue;
            }
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.getHost() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The first visible TextView under root whose text contains the given text, or null. */
    public static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until the text shows under root, then returns the list row (a list's direct child) holding it. */
    public static View row(View root, String text) {
        Jobs.waitFor("a row with " + text, () -> find(root, text) != null || scroll(root));
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Scrolls the lists under the view on by a few rows, as a finger would, or back to their top at their end; never done. */
    private static boolean scroll(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            if (!view.canScrollVertically(1) && view instanceof RecyclerView) {
                ((RecyclerView) view).scrollToPosition(0);
            } else if (!view.canScrollVertically(1)) {
                ((AbsListView) view).setSelection(0);
            } else if (view instanceof RecyclerView) {
                view.scrollBy(0, view.getHeight() / 2);
            } else {
                ((AbsListView) view).scrollListBy(view.getHeight() / 2);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    /** Taps a list row as a finger would: an item click for a ListView's row. */
    public static void tap(View row) {
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            row.performClick();
        }
    }

    public static void click(View root, String text) {
        Jobs.waitFor(text, () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The latest toast's text, also of a toast with a view of its own. */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        String text = ShadowToast.getTextOfLatestToast();
        return t.getView() != null ? Jobs.text(t.getView()).trim() : text == null ? "" : text;
    }

    public static void toast(String expected) {
        Jobs.waitFor("the toast " + expected, () -> toast().contains(expected));
    }

    /** The latest dialog's window, once a dialog shows. */
    public static View dialog() {
        Jobs.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Taps 录制 on the recorder's page, does what is asked while it records, taps 完成 and leaves the recorder. */
    public static void record(com.iflytek.mcv.app.McvRecorderActivity recorder, Runnable whileRecording) {
        Jobs.clickText(recorder.getWindow().getDecorView(), "录制");
        Jobs.settle();
        whileRecording.run();
        Jobs.clickText(recorder.getWindow().getDecorView(), "完成");
        Jobs.settle();
        recorder.findViewById(com.iflytek.homework.R.id.back_btn).performClick();
        Jobs.settle();
    }

    /** Starts the next activity that was asked for, checked to be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = Jobs.next(type);
        T a = Robolectric.buildActivity(type, next).setup().get();
        Jobs.settle();
        return a;
    }

    public static <T extends Activity> T openForResult(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertNotNull(next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        Jobs.settle();
        return a;
    }
}
