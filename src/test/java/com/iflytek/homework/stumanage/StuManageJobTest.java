/*
 * Drives the teacher's student-management jobs under Robolectric: classes, layered classes, and
 * the per-student module bans and password reset. The backend's JSON, its students and the groups
 * under community, feeds the app's shared GroupData lists, which the screens show; each job then
 * checks its effect in that JSON and in the screens' text. Before each test the cached class data
 * is cleared and the exit flag is set, and after it every opened screen is closed, so no test sees
 * another's screens or cache. The helpers open each screen from the intent the previous one
 * recorded and wait for its data, so a job reads as the clicks a teacher makes.
 */
package com.iflytek.homework.stumanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.mcv.widget.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The class management jobs, from the main screen's slide menu item 学生管理. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StuManageJobTest {

    @After
    public void leave() {
        // Closes every screen the test opened, so none is still running when the next test starts.
        ClassesJobs.closeAll();
    }

    @Before
    public void loggedOut() {
        // As the app leaves things at logout: no cached classes, no automatic login.
        GroupData.INSTANCE.clear();
        IniUtils.putBoolean("isExit", true);
    }

    // ---- helpers ----

    static Activity open(Intent intent) {
        // Every screen in these jobs is built from an intent through ClassesJobs.open.
        return ClassesJobs.open(intent);
    }

    static Activity started(Class<? extends Activity> type) {
        // Builds the screen from the next recorded intent for that class.
        return open(Jobs.next(type));
    }

    /** 学生管理 from the main screen, with its class lists loaded. */
    static Activity stuManage() {
        Activity main = open(Jobs.login());
        main.findViewById(R.id.stumanage_ll).performClick();
        Activity home = started(StuManageActivity.class);
        // The wait needs both the count label and GroupData's full student list, since the lists
        // can show before all students have loaded.
        Jobs.waitFor("the classes", () -> Jobs.text(home).contains("个)") && GroupData.INSTANCE.allStudents != null);
        return home;
    }

    static void clickRow(ListView list, int position) {
        // The list is not laid out, so the row view comes from the adapter; the position is also
        // passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Jobs.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // Throws rather than returning -1, so a missing row fails with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns "" when no toast was shown, the toast's plain text when it has some, and
        // otherwise the text of its custom view.
        return t == null ? "" : ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()
                ? ShadowToast.getTextOfLatestToast() : Jobs.text(t.getView());
    }

    static void waitToast(String text) {
        Jobs.waitFor("toast " + text, () -> toast().contains(text));
    }

    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirms the most recent dialog through its confirm button.
        d.findViewById(R.id.confirm).performClick();
    }

    static JsonObject student(String id) {
        // A linear search of the backend's students by id; returns null when none matches.
        for (JsonElement e : Backend.data.getAsJsonArray("students")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject group(String id) {
        // Searches the backend's groups by classid; the null for a missing group is what the
        // dissolve job checks.
        for (JsonElement e : Backend.data.getAsJsonObject("community").getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("classid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A layered class of the teacher's own, made in the backend's state for one test. */
    static String ownGroup(String name, String... students) {
        // The id comes from the name's hash, so the same name always gives the same id; a negative
        // hash gives "g" followed by a minus sign.
        String id = "g" + name.hashCode();
        JsonArray ids = new JsonArray();
        for (String s : students) {
            ids.add(s);
        }
        JsonObject g = new JsonObject();
        g.addProperty("classid", id);
        g.addProperty("classname", name);
        g.addProperty("teacher", "10001");
        g.add("students", ids);
        // The backend is started before the new group is added to its data.
        Backend.start();
        Backend.data.getAsJsonObject("community").getAsJsonArray("groups").add(g);
        return id;
    }

    /** Opens a layered class from the list of 学生管理 and waits for its students. */
    static Activity openGroup(Activity home, String name) {
        ListView groups = home.findViewById(R.id.group_listview);
        clickRow(groups, rowOf(groups, name));
        Activity list = started(ManageStuListActivity.class);
        // Waits for the "(n人)" count in the title, then settles so the rows are in place.
        Jobs.waitFor("the group's students", () -> Jobs.text(list).contains("人)"));
        Jobs.settle();
        return list;
    }

    static Activity openClass(Activity home, String name) {
        ListView classes = home.findViewById(R.id.class_listview);
        clickRow(classes, rowOf(classes, name));
        Activity list = started(ManageStuListActivity.class);
        // Here the wait ends as soon as the student list has an adapter, which openGroup's title
        // wait does not need.
        Jobs.waitFor("the students", () -> ((ListView) list.findViewById(R.id.listview)).getAdapter() != null);
        return list;
    }

    /** The layered class menu (更多) and one of its items, 1 based. */
    static void menu(Activity list, int item) {
        list.findViewById(R.id.tv_right).performClick();
        // Slot 0 is unused so that item 1 means button1; item 4 is the dissolve command.
        int[] buttons = {0, R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        ShadowDialog.getLatestDialog().findViewById(buttons[item]).performClick();
    }

    // ---- jobs ----

    @Test
    public void seeMyClassesAndLayeredClasses() {
        // One layered class of two students, so the list must show "(2个)" and the class's count
        // must be 2.
        ownGroup("数学提高组", "50001", "50004");
        Activity home = stuManage();
        String shown = Jobs.text(home);
        assertTrue(shown, shown.contains("班级管理"));
        assertTrue(shown, shown.contains("三年级(1)班") && shown.contains("三年级(2)班") && shown.contains("数学提高组"));
        assertTrue(shown, shown.contains("(2个)"));
        assertEquals(2, GroupData.INSTANCE.groupList.stream().filter(g -> g.getName().equals("数学提高组")).findFirst().get().getCount());
        // The first class in GroupData is expected to hold three students.
        assertEquals(3, GroupData.INSTANCE.classList.get(0).getStudents().size());
    }

    @Test
    public void banAndUnbanOneStudentsModules() {
        Activity home = stuManage();
        Activity list = openClass(home, "三年级(1)班");
        assertTrue(Jobs.text(list).contains("三年级(1)班(3人)"));
        ListView rows = list.findViewById(R.id.listview);
        clickRow(rows, rowOf(rows, "李小红"));
        Activity modules = started(ModuleManagerActivity.class);
        assertTrue(Jobs.text(modules).contains("李小红"));
        // The modules go by the names the student list gives them.
        assertTrue(Jobs.text(modules), Jobs.text(modules).contains("师生互动\n微课评论\n学案评论\n课间十分钟\nAI·学习\n拍照上传错题"));

        // Each module has its own toggle, and the two bans give different toasts.
        modules.findViewById(R.id.lock_tea_stu_react).performClick();
        waitToast("禁言成功");
        modules.findViewById(R.id.lock_tack_photo).performClick();
        waitToast("禁用成功");
        // The class list joins the banned modules with 、 in module order.
        Jobs.waitFor("the list to show the bans", () -> Jobs.text(list).contains("已禁用:师生互动、拍照上传错题"));
        JsonArray unable = student("50002").getAsJsonArray("unable");
        // The two modules are stored as codes 1 and 6 in the student's unable array.
        assertTrue(unable.contains(new JsonPrimitive(1)) && unable.contains(new JsonPrimitive(6)));

        // A second tap on the same toggle lifts only that ban; code 6 stays.
        modules.findViewById(R.id.lock_tea_stu_react).performClick();
        waitToast("取消禁言成功");
        Jobs.waitFor("the list to show one ban", () -> Jobs.text(list).contains("已禁用:拍照上传错题"));
        assertFalse(student("50002").getAsJsonArray("unable").contains(new JsonPrimitive(1)));
        assertTrue(student("50002").getAsJsonArray("unable").contains(new JsonPrimitive(6)));

        // With one module still banned, 全部 bans all six rather than lifting that ban.
        modules.finish();
        clickRow(rows, rowOf(rows, "李小红"));
        Activity again = started(ModuleManagerActivity.class);
        again.findViewById(R.id.lock_all).performClick();
        waitToast("所有模块禁用成功");
        // With one ban left, 全部 must ban all six modules rather than lift that one.
        assertEquals(6, student("50002").getAsJsonArray("unable").size());
        // Tapped again, it lifts them all, so later jobs can chat with 李小红 again.
        again.findViewById(R.id.lock_all).performClick();
        waitToast("所有模块解禁成功");
        // The second tap empties the array, so later jobs find the student unbanned.
        assertEquals(0, student("50002").getAsJsonArray("unable").size());
    }

    @Test
    public void banModulesForManyStudentsAtOnce() {
        Activity home = stuManage();
        Activity list = openClass(home, "三年级(2)班");
        list.findViewById(R.id.batch_opt).performClick();
        // The batch button with nothing selected only shows a toast.
        assertEquals("还没有选择班级哦", toast());

        // The right title button enters batch mode, where select-all picks every student of the
        // class.
        list.findViewById(R.id.tv_right).performClick();
        list.findViewById(R.id.select_all_rl).performClick();
        list.findViewById(R.id.batch_opt).performClick();
        Activity batch = started(BatchOptActivity.class);
        assertTrue(Jobs.text(batch), Jobs.text(batch).matches("(?s).*师生互动.*微课评论.*学案评论.*课间十分钟.*AI·学习.*拍照上传错题.*"));
        // Banning micro-lecture comments stores code 2 for each selected student.
        batch.findViewById(R.id.mcv_comment).findViewById(R.id.forbid).performClick();
        waitToast("禁言成功");
        for (String id : new String[]{"50004", "50005"}) {
            assertTrue(student(id).getAsJsonArray("unable").contains(new JsonPrimitive(2)));
        }
        // After a batch ban the list leaves batch mode and hides its batch button.
        Jobs.waitFor("the list to leave batch mode", () -> list.findViewById(R.id.batch_opt).getVisibility() != View.VISIBLE);
        Jobs.waitFor("the bans in the list", () -> Jobs.text(list).contains("已禁用:微课评论"));
    }

    @Test
    public void resetAStudentsPassword() {
        // A known old password makes the reset visible in the student's record.
        student("50003").addProperty("password", "old-one");
        Activity home = stuManage();
        Activity list = openClass(home, "三年级(1)班");
        ListView rows = list.findViewById(R.id.listview);
        clickRow(rows, rowOf(rows, "赵刚"));
        Activity modules = started(ModuleManagerActivity.class);
        modules.findViewById(R.id.reset_pwd).performClick();
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认重置该学生的密码？"));
        confirm();
        // The reset sets the password to the fixed value that the toast names.
        waitToast("密码成功重置为changyan");
        assertEquals("changyan", student("50003").get("password").getAsString());
    }

    @Test
    public void createALayeredClass() {
        Activity home = stuManage();
        home.findViewById(R.id.group_add).performClick();
        Activity create = started(GroupCreateShell.class);
        EditText name = create.findViewById(R.id.name);

        // A slash is refused by the name rule, which allows only Chinese characters, letters,
        // digits and underscores.
        name.setText("培优/组");
        create.findViewById(R.id.rightText).performClick();
        assertEquals("只允许输入汉字、字母、数字和下划线哦，请重新输入！", toast());
        // A name equal to a class's name is refused too.
        name.setText("三年级(1)班");
        create.findViewById(R.id.rightText).performClick();
        assertEquals("分层班名与行政班级名称相同，请修改后再试", toast());
        // A refused name leaves no loading shown.
        assertFalse(((LoadingView) create.findViewById(R.id.loading)).getIsShowing());

        name.setText("英语培优组");
        create.findViewById(R.id.rightText).performClick();
        // A new layered class finishes the create screen and opens its own, still empty, student
        // list.
        Jobs.waitFor("the new class to open", () -> create.isFinishing());
        Activity list = started(ManageStuListActivity.class);
        Jobs.waitFor("its empty list", () -> Jobs.text(list).contains("英语培优组(0人)"));
        assertTrue(Jobs.text(list).contains("更多"));
        // The new class is expected as the last entry of GroupData's groupList.
        String id = GroupData.INSTANCE.groupList.get(GroupData.INSTANCE.groupList.size() - 1).getId();
        assertEquals("英语培优组", group(id).get("classname").getAsString());
        assertEquals("10001", group(id).get("teacher").getAsString());
    }

    @Test
    public void createNewStudentAccountsInALayeredClass() {
        String id = ownGroup("新生组");
        Activity list = openGroup(stuManage(), "新生组");
        // Menu item 1 opens the form for new student accounts.
        menu(list, 1);
        Activity create = started(GroupCreateStudentShell.class);
        ListView rows = create.findViewById(R.id.listview);
        // Saving with no names only shows a toast.
        create.findViewById(R.id.rightText).performClick();
        assertEquals("没有有效的学生姓名，请正确输入后再试", toast());

        View first = rows.getAdapter().getView(0, null, rows);
        ((EditText) first.findViewById(R.id.name)).setText("孙悟");
        // The add button in the second row's view is tapped before that row's name is typed.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.add).performClick();
        ((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.name)).setText("周明");
        create.findViewById(R.id.rightText).performClick();
        // The wait checks that a dialog exists before reading its text, since none may have been
        // shown yet.
        Jobs.waitFor("the result", () -> ShadowDialog.getLatestDialog() != null
                && Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已成功创建2个学生账号"));
        // Both new accounts must be members of the group in the backend.
        assertEquals(2, group(id).getAsJsonArray("students").size());
        Jobs.waitFor("the list to show them", () -> Jobs.text(list).contains("孙悟") && Jobs.text(list).contains("周明"));
    }

    @Test
    public void addExistingStudentsToALayeredClass() {
        String id = ownGroup("阅读组", "50001");
        Activity list = openGroup(stuManage(), "阅读组");
        // Menu item 2 opens the picker of existing students.
        menu(list, 2);
        Activity add = started(GroupAddStudentShell.class);
        add.findViewById(R.id.rightText).performClick();
        assertEquals("没有选择有效的学生，请正确选择后再试", toast());

        ExpandableListView classes = add.findViewById(R.id.listview);
        android.widget.ExpandableListAdapter adapter = classes.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Child rows are built from the adapter, and tapping a row's main view selects
                // that student.
                View row = adapter.getChildView(g, c, false, null, classes);
                String who = Jobs.text(row);
                if (who.contains("李小红") || who.contains("陈静")) {
                    row.findViewById(R.id.main).performClick();
                }
            }
        }
        // The finish button counts the selected students.
        assertTrue(Jobs.text(add).contains("完成(2)"));
        add.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the result", () -> Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已成功添加2个学生账号"));
        JsonArray members = group(id).getAsJsonArray("students");
        // The one starting member plus the two added ones make three.
        assertEquals(3, members.size());
        assertTrue(members.contains(new JsonPrimitive("50002")) && members.contains(new JsonPrimitive("50004")));
        Jobs.waitFor("the title count", () -> Jobs.text(list).contains("阅读组(3人)"));
    }

    @Test
    public void removeAStudentFromALayeredClass() {
        String id = ownGroup("口算组", "50003", "50005");
        Activity list = openGroup(stuManage(), "口算组");
        ListView rows = list.findViewById(R.id.listview);
        // Opening a student of a layered class shows a remove command on the module screen.
        clickRow(rows, rowOf(rows, "刘洋"));
        Activity modules = started(ModuleManagerActivity.class);
        modules.findViewById(R.id.remove_stu).performClick();
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认将该学生移除分层班？"));
        confirm();
        waitToast("账号已从当前分层班移出");
        // Removing the student closes the module screen, and the group keeps its other member.
        assertTrue(modules.isFinishing());
        assertEquals(1, group(id).getAsJsonArray("students").size());
        Jobs.waitFor("the list without 刘洋", () -> !Jobs.text(list).contains("刘洋") && Jobs.text(list).contains("赵刚"));
    }

    @Test
    public void dissolveALayeredClass() {
        String id = ownGroup("临时组", "50001");
        Activity home = stuManage();
        Activity list = openGroup(home, "临时组");
        // Menu item 4 dissolves the class after a confirmation.
        menu(list, 4);
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认解散该分层班？"));
        confirm();
        waitToast("当前分层班已解散");
        assertTrue(list.isFinishing());
        // The group is gone from the backend, and GroupData no longer lists it by name.
        assertNull(group(id));
        assertFalse(GroupData.INSTANCE.groupList.stream().anyMatch(g -> g.getName().equals("临时组")));
    }
}
