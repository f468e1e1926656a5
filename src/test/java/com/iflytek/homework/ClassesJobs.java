package com.iflytek.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.elpmobile.utils.IniUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Small helpers of the class, message and community job tests, over Jobs. */
public final class ClassesJobs {

    private ClassesJobs() {
    }

    /** Logs in (as after a logout: no automatic login) and opens the main screen. */
    public static Activity main() {
        Jobs.startBackend();
        IniUtils.putBoolean("isExit", true);
        return open(Jobs.login());
    }

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            OPENED.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen shows again, as when the screen opened over it closes. */
    public static void shownAgain(Activity screen) {
        for (ActivityController<? extends Activity> opened : OPENED) {
            if (opened.get() == screen) {
                opened.pause().stop().restart().resume();
            }
        }
    }

    /** Leaves the screens a test opened, as the user does, so none still answers the next test's events. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already finished
            }
        }
        OPENED.clear();
    }

    public static Activity started(Class<? extends Activity> type) {
        return open(Jobs.next(type));
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Jobs.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The latest toast's text, plain or of a custom view. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        String plain = ShadowToast.getTextOfLatestToast();
        return (plain != null && !plain.isEmpty() ? plain : Jobs.text(t.getView())).trim();
    }

    public static void waitToast(String text) {
        Jobs.waitFor("toast " + text, () -> toast().contains(text));
    }

    /** What the screen shows, with every row of its lists as scrolling would show it. */
    public static String allText(Activity screen) {
        StringBuilder out = new StringBuilder(Jobs.text(screen));
        List<View> lists = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), v -> v instanceof android.widget.AdapterView, lists);
        for (View l : lists) {
            android.widget.Adapter rows = ((android.widget.AdapterView<?>) l).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                out.append(Jobs.text(rows.getView(i, null, (ViewGroup) l)));
            }
        }
        return out.toString();
    }

    /** Waits until the screen (its lists scrolled through) shows all the texts; a timeout tells what it showed. */
    public static void waitText(Activity screen, String... texts) {
        try {
            Jobs.waitFor(String.join(", ", texts), () -> {
                String shown = allText(screen);
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows:\n" + allText(screen));
        }
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Jobs.text(d.getWindow().getDecorView());
    }

    /** The visible views under a root that show the text, innermost first. */
    public static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text), found);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows " + text);
        }
        return found.get(0);
    }

    /** Clicks the view that shows the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View v = withText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The list row (scrolled to) that shows the text. */
    public static View rowWith(View root, String text) {
        for (View l : byType(root, android.widget.AdapterView.class)) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) l;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (Jobs.text(row).contains(text)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row on the screen (its list scrolled to it) that shows the text. */
    public static View rowOnScreen(View root, String text) {
        for (View l : byType(root, android.widget.AbsListView.class)) {
            android.widget.AbsListView list = (android.widget.AbsListView) l;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (Jobs.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                    return Jobs.onScreen(list, i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the list row that shows the text, as a finger on that row (scrolled to) would. */
    public static void clickItem(View root, String text) {
        for (View l : byType(root, android.widget.AdapterView.class)) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) l;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (Jobs.text(row).contains(text)) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    public static List<View> byType(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        collect(root, type::isInstance, found);
        return found;
    }

    public static List<View> byId(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, v -> v.getId() == id, found);
        return found;
    }

    private static void collect(View view, java.util.function.Predicate<View> test, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
    }

    /** A row of a list in the backend's community section, by a field. */
    public static JsonObject row(String list, String field, String value) {
        Backend.start();
        for (JsonElement e : Backend.data.getAsJsonObject("community").getAsJsonArray(list)) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static com.google.gson.JsonArray rows(String list) {
        Backend.start();
        return Backend.data.getAsJsonObject("community").getAsJsonArray(list);
    }
}
