package com.iflytek.homework.stumanage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.model.ManageStuModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Opens each class and student management screen the way its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class StuManageScreensTest {

    /** The screens come after login: a signed-in teacher, stored the way the login screen does. */
    @Before
    public void signIn() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\"}}", UserInfoModel.class));
    }

    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearGroups() {
        GroupData.INSTANCE.clear();
    }

    private void open(Class<? extends Activity> type, Intent intent, int mainView) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(a.findViewById(mainView));
    }

    private void openStarted(Class<? extends Activity> type, int mainView) {
        open(type, shadowOf(from).getNextStartedActivity(), mainView);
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
    public void groupAddStudentFromSelect() {
        ArrayList<GroupModel> classes = new ArrayList<>();
        GroupModel cls = new GroupModel();
        cls.setId("c1");
        cls.setName("Class 1");
        classes.add(cls);
        GroupAddStudentShell.startActivityFromSelect(from, classes, new ArrayList<GroupStudentModel>());
        openStarted(GroupAddStudentShell.class, R.id.listview);
    }



    @Test
    public void groupSearchStudent() {
        GroupData.INSTANCE.classList = new ArrayList<>();
        GroupData.INSTANCE.addClassStudent("c1", new ArrayList<GroupStudentModel>());
        open(GroupSearchStudentShell.class, new Intent(from, GroupSearchStudentShell.class)
                .putParcelableArrayListExtra("selectList", new ArrayList<GroupStudentModel>()), R.id.search_edit);
    }

    @Test
    public void groupStudentList() {
        oneGroup();
        open(GroupStudentListShell.class, new Intent(from, GroupStudentListShell.class).putExtra("groupPosition", 0), R.id.linerListView2);
    }



}
