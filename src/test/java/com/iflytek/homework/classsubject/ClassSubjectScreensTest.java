package com.iflytek.homework.classsubject;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.activity.ChooseClassSubjectActivity;
import com.iflytek.homework.classsubject.activity.SelectTeachingMaterialActivity;
import com.iflytek.homework.classsubject.activity.SettingTeachingMaterialActivity;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;
import com.iflytek.homework.classsubject.model.SubjectClassMaterialModel;
import com.iflytek.homework.classsubject.util.ClassSubjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Opens the class/subject/teaching-material screens with the class lists their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ClassSubjectScreensTest {

    /** The screen's layout is set (a failed request may already have closed the screen). */
    static void assertInflated(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        org.junit.Assert.assertTrue(content.getChildCount() > 0);
    }

    private static final String CLASSES = "{\"data\":{\"classList\":[{\"classId\":\"c1\",\"className\":\"一班\","
            + "\"bankCode\":\"03\",\"bankName\":\"数学\",\"gradeCode\":\"07\",\"book\":{\"bookCode\":\"b1\","
            + "\"bookName\":\"七年级上册\",\"phaseCode\":\"03\",\"editionCode\":\"e1\",\"gradeCode\":\"07\","
            + "\"bankCode\":\"03\"}}]}}";

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }


    @Test
    public void chooseClassSubjectOpens() {
        Activity host = host();
        ChooseClassSubjectActivity.start(host, new Gson().fromJson(CLASSES, GetUserClassBookModel.class));
        Activity choose = open(ChooseClassSubjectActivity.class, shadowOf(host).getNextStartedActivity());
        assertInflated(choose);
        assertNotNull(choose.findViewById(R.id.rcv_class_subject));
    }

    @Test
    public void settingAndSelectOpen() {
        Activity host = host();
        List<GetUserClassBookModel.DataBean.ClassListBean> classes =
                new Gson().fromJson(CLASSES, GetUserClassBookModel.class).getData().getClassList();
        SettingTeachingMaterialActivity.startForResult(host, classes, 1);
        Activity setting = open(SettingTeachingMaterialActivity.class, shadowOf(host).getNextStartedActivity());
        assertInflated(setting);
        SubjectClassMaterialModel model = ClassSubjectUtils.getSubjectClassMaterialModelList(classes).get(0);
        SelectTeachingMaterialActivity.startForResult(setting, model, 2);
        Intent select = shadowOf(setting).getNextStartedActivity();
        assertInflated(open(SelectTeachingMaterialActivity.class, select));
    }
}
