package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.add.HomeworkSendSearchStudentShell;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;
import com.iflytek.homework.createhomework.add.speech.CreateSpeechShell;
import com.iflytek.homework.createhomework.add.speech.SelectSpeechBookShell;
import com.iflytek.homework.createhomework.volumelibrary.activity.SearchResultActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeAnswerEditActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeLibrarySearchResultActivity;
import com.iflytek.homework.createhomework.volumelibrary.model.js.SendHomeworkModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Opens the screens of the homework creation flow as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class CreateHomeworkScreensTest {

    /** The screen's layout is set (a failed request may already have closed the screen). */
    static void assertInflated(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        org.junit.Assert.assertTrue(content.getChildCount() > 0);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that the given activity started last. */
    static Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(cls, next);
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A signed-in teacher, as the login screen stores one. */
    @Before
    public void signIn() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\","
                + "\"displayName\":\"Teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\","
                + "\"bankname\":\"数学\",\"bankid\":\"03\"}}", UserInfoModel.class));
    }

    @Test
    public void appointStudentsOpens() {
        Activity a = open(AppointStuWorkActor.class, new Intent());
        android.widget.ExpandableListView list = a.findViewById(R.id.appoint_stu_elv);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void selectAndSearchStudentsOpen() throws Exception {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectedstuIds", new ArrayList<String>());
        intent.putExtra("classList", new ArrayList<>());
        HomeworkSendClassData.INSTANCE.clear(); // as the main shell does at start
        Activity select = open(HomeworkSendSelectStudentShell.class, intent);
        select.findViewById(R.id.search).performClick();
        Activity search = openNext(select);
        assertEquals(HomeworkSendSearchStudentShell.class, search.getClass());
    }

    @Test
    public void speechScreensOpen() {
        Activity a = open(CreateSpeechShell.class, new Intent());
        SelectSpeechBookShell.startENSpeech(a, 101);
        Activity book = open(SelectSpeechBookShell.class, shadowOf(a).getNextStartedActivity());
        assertInflated(book);
    }

    @Test
    public void volumeLibraryScreensOpen() {
        Activity a = host();
        VolumeLibrarySearchResultActivity.startActivity(a, "期中", true, 2, 0);
        assertInflated(open(VolumeLibrarySearchResultActivity.class, shadowOf(a).getNextStartedActivity()));
        SearchResultActivity.startActivity(a, "期中", 3, 0);
        assertInflated(open(SearchResultActivity.class, shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void volumeQuestionScreensOpen() {
        Activity a = host();
        SendHomeworkModel model = new Gson().fromJson("{\"selectCount\":1,\"data\":[{\"id\":\"b1\",\"title\":\"选择题\","
                + "\"typecode\":1,\"bignumber\":1,\"childques\":[{\"id\":\"c1\",\"number\":1,\"score\":2,\"optioncount\":4,"
                + "\"answer\":\"A\"}]}]}", SendHomeworkModel.class);
        VolumeAnswerEditActivity.start(a, model, 2);
        assertInflated(open(VolumeAnswerEditActivity.class, shadowOf(a).getNextStartedActivity()));
    }
}
