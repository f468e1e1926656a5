/*
 * Opens two group-student screens after signing in, with the shared GroupData singleton set up the
 * way each screen's caller would leave it. Each test checks that the screen's main view is
 * present. GroupData is cleared after every test, so lists set by one test never reach the next.
 */
package com.iflytek.homework.stumanage;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/** Opens each class and student management screen the way its caller starts it. */
public class StuManageScreensTest extends Screens {

    @Before
    public void signInFirst() {
        // Runs before each test, so every screen opens after the base class's sign-in step.
        signIn();
    }

    @After
    public void clearGroups() {
        // GroupData.INSTANCE is one object shared by all tests, so its lists must be reset here.
        GroupData.INSTANCE.clear();
    }

    /**
     * Opens the activity through the inherited open and asserts that a view with the mainView id
     * exists, which shows the layout was inflated.
     */
    private void open(Class<? extends Activity> type, Intent intent, int mainView) {
        assertNotNull(open(type, intent).findViewById(mainView));
    }

    /** The group list the class tab leaves in GroupData: one group whose students are not loaded yet. */
    private static void oneGroup() {
        GroupModel group = new GroupModel();
        group.setId("g1");
        group.setName("Group 1");
        GroupData.INSTANCE.groupList = new ArrayList<>();
        GroupData.INSTANCE.groupList.add(group);
    }

    @Test
    public void groupSearchStudent() {
        GroupData.INSTANCE.classList = new ArrayList<>();
        GroupData.INSTANCE.addClassStudent("c1", new ArrayList<GroupStudentModel>());
        // One class with an empty student list and an empty selectList, so the search screen opens
        // with nothing chosen.
        open(GroupSearchStudentShell.class, new Intent().putParcelableArrayListExtra("selectList", new ArrayList<GroupStudentModel>()), R.id.search_edit);
    }

    @Test
    public void groupStudentList() {
        oneGroup();
        // Position 0 indexes the single group that oneGroup put in groupList.
        open(GroupStudentListShell.class, new Intent().putExtra("groupPosition", 0), R.id.linerListView2);
    }
}
