package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Steps the homework-creation job tests share: the way in from the main screen, and the state. */
final class CreateJobs {

    private CreateJobs() {
    }

    /** Logs in, opens the main screen and taps 布置作业: the homework-type menu. */
    static Activity assignMenu() {
        Intent main = Jobs.login();
        Activity shell = Robolectric.buildActivity(MainFragmentShell.class, main).setup().get();
        Jobs.settle();
        shell.findViewById(R.id.assignhw_ll).performClick();
        return follow(shell);
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T screen = Robolectric.buildActivity(type, next).setup().get();
            Jobs.settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a list that shows the text (on the row's view with the given id). */
    static void tapRow(AdapterView<?> list, String text, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Jobs.text(row).contains(text)) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The teacher's homework row with this title, or null. */
    static JsonObject homework(String title) {
        for (JsonElement e : Backend.data.getAsJsonArray("homeworks")) {
            JsonObject row = e.getAsJsonObject();
            if (title.equals(row.get("title").getAsString())) {
                return row;
            }
        }
        return null;
    }
}
