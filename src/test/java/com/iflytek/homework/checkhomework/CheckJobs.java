package com.iflytek.homework.checkhomework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.homeworklist.CheckedFragment;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell;
import com.iflytek.homework.checkhomework.homeworklist.UnCheckFragment;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Req;

/** What the checking job tests share: their own copy of a seeded homework, and the way in from the main screen. */
public final class CheckJobs {

    private CheckJobs() {
    }

    /** A copy of seeded work 7001 (and its submissions) under new ids and a title of its own, sent just now. */
    static JsonObject copyOfWork() {
        Jobs.startBackend();
        JsonObject check = Backend.data.getAsJsonObject("check");
        String workid = Req.nextId();
        JsonObject work = null;
        for (JsonElement e : check.getAsJsonArray("works")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals("7001")) {
                work = e.getAsJsonObject().deepCopy();
            }
        }
        work.addProperty("workid", workid);
        work.addProperty("title", "分数练习" + workid);
        work.addProperty("createtime", System.currentTimeMillis());
        JsonArray copies = new JsonArray();
        for (JsonElement e : check.getAsJsonArray("submissions")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals("7001")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("workid", workid);
                s.addProperty("shwid", Req.nextId());
                copies.add(s);
            }
        }
        synchronized (Backend.class) {
            check.getAsJsonArray("works").add(work);
            check.getAsJsonArray("submissions").addAll(copies);
        }
        return work;
    }

    /** The submissions of a work, in seed order (students 50001, 50002, 50004, 50005). */
    static JsonObject submission(JsonObject work, String studentid) {
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("submissions")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("workid").getAsString().equals(work.get("workid").getAsString())
                    && s.get("studentid").getAsString().equals(studentid)) {
                return s;
            }
        }
        return null;
    }

    /** A student's submission of the work made unchecked (its first answer unmarked): the submission. */
    static JsonObject unchecked(JsonObject work, String studentid) {
        JsonObject s = submission(work, studentid);
        s.addProperty("status", 0);
        s.getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("isright", -1);
        s.getAsJsonArray("answers").get(0).getAsJsonObject().add("score", com.google.gson.JsonNull.INSTANCE);
        return s;
    }

    /** The students the backend holds reminders for, for a work. */
    static List<String> reminded(JsonObject work) {
        List<String> students = new ArrayList<>();
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("reminds")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals(work.get("workid").getAsString())) {
                students.add(e.getAsJsonObject().get("studentid").getAsString());
            }
        }
        return students;
    }

    /** Logs in and opens 检查作业 from the main screen; returns the homework list once a row shows. */
    static HomeworkListFragmentShell openHomeworkList() {
        Intent main = Jobs.login();
        Activity shell = Robolectric.buildActivity(MainFragmentShell.class, main).setup().get();
        Jobs.waitFor("the main menu", () -> shell.findViewById(R.id.checkhw_ll) != null);
        shell.findViewById(R.id.checkhw_ll).performClick();
        HomeworkListFragmentShell list = Robolectric.buildActivity(HomeworkListFragmentShell.class,
                Jobs.next(HomeworkListFragmentShell.class)).setup().get();
        Jobs.waitFor("the homework rows", () -> rows(list, 0) != null && rows(list, 0).getChildCount() > 0);
        return list;
    }

    /** The rows of one tab (0 unchecked, 1 checked) of the homework list. */
    static RecyclerView rows(HomeworkListFragmentShell list, int tab) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && (tab == 0 ? f instanceof UnCheckFragment : f instanceof CheckedFragment)) {
                return f.getView().findViewById(R.id.rcv_homework);
            }
        }
        return null;
    }

    /** The row of the list whose text holds the title, or null. */
    static View row(RecyclerView rows, String title) {
        for (int k = 0; k < rows.getChildCount(); k++) {
            if (Jobs.text(rows.getChildAt(k)).contains(title)) {
                return rows.getChildAt(k);
            }
        }
        return null;
    }

    /** Taps the view that shows the text (or its nearest ancestor that takes clicks); fails when none shows it. */
    static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in:\n" + Jobs.text(root));
        }
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** From the main screen, by student: the homework list, then the work's row, then its students once they show. */
    public static HomeworkStudentListShell openStudents(JsonObject work) {
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = openHomeworkList();
        list.findViewById(R.id.bystu_btn).performClick();
        RecyclerView rows = rows(list, 0);
        Jobs.waitFor("the row of " + title, () -> row(rows, title) != null);
        row(rows, title).performClick();
        HomeworkStudentListShell students = Robolectric.buildActivity(HomeworkStudentListShell.class,
                Jobs.next(HomeworkStudentListShell.class)).setup().get();
        Jobs.waitFor("the class's students", () -> Jobs.text(students).contains("三年级(1)班"));
        return students;
    }

    /** Taps the row of a student in the shown tab of a student list, as the list's item click does. */
    static void tapStudent(Activity screen, String name) {
        for (ListView list : lists(screen.getWindow().getDecorView(), new ArrayList<>())) {
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                if (item instanceof StudentListItemInfo && name.equals(((StudentListItemInfo) item).getStudent().getName())) {
                    list.performItemClick(list, p, p);
                    return;
                }
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** Taps the mark (√ or ×) of the small questions on each picture, paging from the first picture to the last as the teacher does. */
    public static void markPictures(HomeWorkCheckBaseShell check, int mark, int pictures) {
        for (int page = 0; page < pictures; page++) {
            if (page > 0) {
                Jobs.shown(check.findViewById(R.id.right_img), "the next picture").performClick();
                Jobs.settle();
            }
            for (View v : com.iflytek.homework.ClassesJobs.byId(check.findViewById(R.id.answer_content_lv), mark)) {
                Jobs.shown(v, "the mark").performClick();
            }
        }
    }

    /** Taps the student in the list and waits for his submission on the check screen it opens. */
    public static HomeWorkCheckBaseShell check(HomeworkStudentListShell students, String name) {
        tapStudent(students, name);
        HomeWorkCheckBaseShell check = Robolectric.buildActivity(HomeWorkCheckBaseShell.class,
                Jobs.next(HomeWorkCheckBaseShell.class)).setup().get();
        Jobs.waitFor("the submission", () -> Jobs.text(check).contains(name + "(已批改"));
        return check;
    }

    private static List<ListView> lists(View view, List<ListView> out) {
        if (view instanceof ListView && view.isShown()) {
            out.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Whether the check screen shows the student's picture. */
    public static boolean pictureShown(Activity check) {
        for (View v : com.iflytek.homework.ClassesJobs.byType(check.findViewById(R.id.pen_canvas_ss), android.widget.ImageView.class)) {
            if (((android.widget.ImageView) v).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    /** Serves the real upload service to the screens that bind it, as Android would. */
    public static ServiceController<TeaCheckHwUploadService> uploadService() {
        return serve(TeaCheckHwUploadService.class, TeaCheckHwUploadService.ACTION);
    }

    /** Serves a real service to the screens that bind it by its class name, as Android would. */
    static <T extends Service> ServiceController<T> serve(Class<T> type, String className) {
        ServiceController<T> service = Robolectric.buildService(type).create();
        ComponentName component = new ComponentName("com.iflytek.homework", className);
        Intent bind = new Intent().setComponent(component).setPackage("com.iflytek.homework");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component,
                service.get().onBind(new Intent()));
        return service;
    }
}
