package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.Req;

/** Steps the homework-creation job tests share: the way in from the main screen, and the state. */
public final class CreateJobs {

    private CreateJobs() {
    }

    /** Logs in, opens the main screen and taps 布置作业: the homework-type menu. */
    public static Activity assignMenu() {
        return assignMenu(Jobs.ACCOUNT, Jobs.PASSWORD);
    }

    public static Activity assignMenu(String account, String password) {
        SCREENS.clear();
        Intent main = Jobs.login(account, password);
        ActivityController<MainFragmentShell> controller = Robolectric.buildActivity(MainFragmentShell.class, main).setup();
        SCREENS.put(controller.get(), controller);
        Activity shell = controller.get();
        Jobs.settle();
        shell.findViewById(R.id.assignhw_ll).performClick();
        return follow(shell);
    }

    /** 布置作业 -> 日常作业: the daily homework's screen. */
    public static CreateHomeWorkShell daily() {
        Activity menu = assignMenu();
        menu.findViewById(R.id.ll_richang).performClick();
        return follow(menu);
    }

    /** A screen started for a result has finished: its caller gets the result, as Android would. */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        while (started != null && !started.intent.getComponent().getClassName().equals(finished.getClass().getName())) {
            started = shadowOf(caller).getNextStartedActivityForResult();
        }
        if (started == null) {
            throw new AssertionError(finished.getClass().getSimpleName() + " was not started for a result");
        }
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Jobs.settle();
    }

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    /** Leaves every screen the test opened, as the teacher does, so none stays registered for the app's messages. */
    public static void closeAll() {
        for (ActivityController<?> controller : SCREENS.values()) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already finished itself
            }
        }
        SCREENS.clear();
    }

    /** The teacher comes back to a screen that another one covered (onRestart and onResume run). */
    public static void back(Activity screen) {
        SCREENS.get(screen).pause().stop().restart().start().resume();
        Jobs.settle();
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Jobs.waitFor("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
            SCREENS.put(controller.get(), controller);
            Jobs.settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a list that shows the text (on the row's view with the given id). */
    public static void tapRow(AdapterView<?> list, String text, int id) {
        list.getAdapter().getView(rowOf(list, text), null, list).findViewById(id).performClick();
    }

    /** Taps the row (the row view itself) of a list that shows the text. */
    public static void clickRow(AdapterView<?> list, String text) {
        list.getAdapter().getView(rowOf(list, text), null, list).performClick();
    }

    /** Taps the item of a list that shows the text, as a finger on the row would. */
    public static void clickItem(AdapterView<?> list, String text) {
        int i = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    private static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Jobs.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps a view of the child row under the group that shows the text (作业记录's rows). */
    public static void tapChild(ExpandableListView list, String text, int id) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (Jobs.text(adapter.getGroupView(i, true, null, list)).contains(text)) {
                adapter.getChildView(i, 0, true, null, list).findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no record shows " + text);
    }

    /** A daily homework of the teacher's own in the backend's state, as a send would leave it. */
    public static JsonObject seed(String title, String status) {
        Jobs.startBackend();
        String id = Req.nextId();
        long now = System.currentTimeMillis();
        JsonObject content = JsonParser.parseString("{\"title\":\"" + title + "\",\"tips\":\"按时完成\",\"uid\":\"10001\","
                + "\"knowledge\":\"{\\\"bookcode\\\":\\\"rj-math-3a\\\",\\\"unitcode\\\":\\\"u1\\\",\\\"unitname\\\":\\\"第一单元\\\"}\","
                + "\"workdate\":\"2030-01-02 08:00\",\"anwsertime\":\"2030-01-02 08:00\",\"classes\":[\"3001\"],\"studentids\":\"\","
                + "\"pics\":[],\"anwpics\":[],\"lessonjson\":[],\"quesdatas\":[{\"id\":\"" + id + "1\",\"title\":\"解答题\",\"typeid\":6,"
                + "\"quecount\":2,\"perscore\":5,\"startsort\":1,\"isphoto\":\"1\",\"iscorrect\":\"1\",\"bigscore\":\"10\",\"halfscore\":0,"
                + "\"ques\":[{\"id\":\"" + id + "2\",\"score\":5,\"quesort\":\"1\",\"isable\":1,\"isphoto\":\"1\"},"
                + "{\"id\":\"" + id + "3\",\"score\":5,\"quesort\":\"2\",\"isable\":1,\"isphoto\":\"1\"}]}]}").getAsJsonObject();
        JsonObject row = JsonParser.parseString("{\"owner\":\"10001\",\"ownerName\":\"王芳\",\"worktype\":0,\"voicetype\":0,"
                + "\"classes\":[\"3001\"],\"classnames\":\"三年级(1)班\",\"studentids\":\"\",\"students\":[\"50001\",\"50002\",\"50003\"],"
                + "\"workdate\":\"2030-01-02 08:00\",\"anwsertime\":\"2030-01-02 08:00\",\"isareanet\":0,\"sendertype\":0}").getAsJsonObject();
        row.addProperty("id", id);
        row.addProperty("parentid", id);
        row.addProperty("title", title);
        row.addProperty("status", status);
        row.addProperty("createtime", now);
        row.addProperty("sendtime", "timed".equals(status) ? now + 86400000L : "sent".equals(status) ? now : 0);
        row.addProperty("endtime", now + 86400000L);
        row.addProperty("answertime", now + 86400000L);
        row.add("content", content);
        Backend.data.getAsJsonArray("homeworks").add(row);
        return row;
    }

    /** 布置作业 -> the floating 作业记录 button, on the tab asked for (0 sent, 1 timed, 2 drafts). */
    public static TabFragmentShell records(int tab) {
        Activity menu = assignMenu();
        View button = menu.findViewById(R.id.check_hw_iv);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        TabFragmentShell records = follow(menu);
        records.findViewById(new int[]{R.id.tab_sented, R.id.tab_timing, R.id.tab_draft}[tab]).performClick();
        Jobs.settle();
        return records;
    }

    /** 日常作业: the count of 解答题 added, then 下一步: the answer card. */
    public static <T extends Activity> T withQuestions(Activity create, String count) {
        create.findViewById(R.id.subjectques_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText(count);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        create.findViewById(R.id.finish).performClick();
        return follow(create);
    }

    /** The view with the id opens the send screen: that screen, once it lists the class. */
    public static <T extends Activity> T toSend(Activity from, int next, String className) {
        from.findViewById(next).performClick();
        T send = follow(from);
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains(className));
        return send;
    }

    /** Ticks the class on the send screen and sends it: the app says 作业发送成功. */
    public static void sendTo(Activity send, String className) {
        tapRow(send.findViewById(R.id.listview), className, R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "作业发送成功".equals(Jobs.toast()));
    }

    /** 发送方式 保存到草稿箱, then 确定: the homework is kept as a draft; its row in the backend. */
    public static JsonObject saveDraft(Activity send, String title) {
        send.findViewById(R.id.layout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the draft", () -> "作业已成功保存至草稿箱!".equals(Jobs.toast()));
        return homework(title);
    }

    /** 发送方式 定时发送 with the day wheel one step on: the time the screen shows. */
    public static String timeForTomorrow(Activity send) {
        send.findViewById(R.id.layout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        return dayOn(send, R.id.layout2, R.id.text2);
    }

    /** The row's date picker with its day wheel one step on, as a swipe would turn it, then 确定: the time the row shows. */
    public static String dayOn(Activity send, int row, int shown) {
        send.findViewById(row).performClick();
        NumberPicker day = firstPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(day, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, day.getValue() + 1),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        return ((TextView) send.findViewById(shown)).getText().toString();
    }

    private static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker p = firstPicker(((ViewGroup) view).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** After a send, 作业记录 opens: the homework with the title is opened from the list (by its id); the screen it starts. */
    public static <T extends Activity> T openRecord(Activity send, int listId, String title) {
        TabFragmentShell records = follow(send);
        Jobs.waitFor("the list", () -> Jobs.text(HomeworkRecordsJobTest.list(records, listId)).contains(title));
        tapChild(HomeworkRecordsJobTest.list(records, listId), title, R.id.check_lly);
        return follow(records);
    }

    /** 作业记录 on the tab asked for: once the homework with the title is listed, its row's view with the id is tapped. */
    public static TabFragmentShell tapRecord(int tab, String title, int id) {
        TabFragmentShell records = records(tab);
        ExpandableListView list = HomeworkRecordsJobTest.list(records, new int[]{R.id.sentedListView, R.id.timingListView, R.id.draftListView}[tab]);
        Jobs.waitFor("the list", () -> Jobs.text(list).contains(title));
        tapChild(list, title, id);
        return records;
    }

    /**
     * The homework on the send screen, timed for tomorrow to the class, is opened from 作业记录's 定时 list as a card
     * of the given type (whose view with the id goes on to the send screen) and timed again: it keeps its time and class.
     */
    public static void timedAgain(Activity send, String title, String className, Class<? extends Activity> cardType, int next, String classId) {
        ((EditText) send.findViewById(R.id.et_work_title)).setText(title);
        String at = timeForTomorrow(send);
        sendTo(send, className);
        JsonObject row = homework(title);
        assertEquals("timed", row.get("status").getAsString());
        long sendtime = row.get("sendtime").getAsLong();

        Activity card = cardType.cast(openRecord(send, R.id.timingListView, title));
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("选择题"));
        Activity again = toSend(card, next, className);
        assertEquals(at, ((TextView) again.findViewById(R.id.text2)).getText().toString());
        again.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the timed send", () -> "作业发送成功".equals(Jobs.toast()) && Jobs.started(TabFragmentShell.class) != null);
        assertEquals("timed", row.get("status").getAsString());
        assertEquals(sendtime, row.get("sendtime").getAsLong());
        assertEquals("[\"" + classId + "\"]", row.get("classes").toString());
    }

    /** The text of the latest toast, the app's own toast views included. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null ? Jobs.text(toast.getView()).trim() : Jobs.toast();
    }

    /** The teacher's homework row with this title, or null. */
    public static JsonObject homework(String title) {
        for (JsonElement e : Backend.data.getAsJsonArray("homeworks")) {
            JsonObject row = e.getAsJsonObject();
            if (title.equals(row.get("title").getAsString())) {
                return row;
            }
        }
        return null;
    }
}
