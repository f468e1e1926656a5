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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Small helpers of the class, message and community job tests, over Jobs. */
public final class ClassesJobs {

    private ClassesJobs() {
    }

    /** Logs in (as after a logout: no automatic login) and opens the main screen. */
    public static Activity main() {
        IniUtils.putBoolean("isExit", true);
        return open(Jobs.login());
    }

    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    /** Waits until the screen shows all the texts; a timeout tells what it showed. */
    public static void waitText(Activity screen, String... texts) {
        try {
            Jobs.waitFor(String.join(", ", texts), () -> {
                String shown = Jobs.text(screen);
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows:\n" + Jobs.text(screen));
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

    /** Taps the list row that shows the text, as a finger on that row would. */
    public static void clickItem(View root, String text) {
        View v = withText(root, text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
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
