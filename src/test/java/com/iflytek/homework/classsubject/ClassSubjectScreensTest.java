/*
 * Checks that the class, subject and teaching-material screens open from the class list their
 * callers pass. Each test parses the same fixed JSON into a GetUserClassBookModel and hands it to
 * the screen's static starter, with a host activity as the caller. The intent that the starter
 * records on that caller is then given to open, and the built screen is checked with
 * assertLaidOut. The second test chains two screens: the settings screen it opened becomes the
 * caller of the selection screen.
 */
package com.iflytek.homework.classsubject;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.activity.ChooseClassSubjectActivity;
import com.iflytek.homework.classsubject.activity.SelectTeachingMaterialActivity;
import com.iflytek.homework.classsubject.activity.SettingTeachingMaterialActivity;
import com.iflytek.homework.classsubject.model.GetUserClassBookModel;
import com.iflytek.homework.classsubject.model.SubjectClassMaterialModel;
import com.iflytek.homework.classsubject.util.ClassSubjectUtils;

import org.junit.Test;

import java.util.List;

/** Opens the class/subject/teaching-material screens with the class lists their callers pass. */
public class ClassSubjectScreensTest extends Screens {

    /**
     * One class with its bank and grade codes and a bound book. Both tests parse this same string,
     * so each list they build has exactly this one entry.
     */
    private static final String CLASSES = "{\"data\":{\"classList\":[{\"classId\":\"c1\",\"className\":\"一班\","
            + "\"bankCode\":\"03\",\"bankName\":\"数学\",\"gradeCode\":\"07\",\"book\":{\"bookCode\":\"b1\","
            + "\"bookName\":\"七年级上册\",\"phaseCode\":\"03\",\"editionCode\":\"e1\",\"gradeCode\":\"07\","
            + "\"bankCode\":\"03\"}}]}}";

    @Test
    public void chooseClassSubjectOpens() {
        Activity host = caller();
        ChooseClassSubjectActivity.start(host, new Gson().fromJson(CLASSES, GetUserClassBookModel.class));
        // started(host) reads the intent that start just issued from host, so start must run first
        // on the same host.
        Activity choose = open(ChooseClassSubjectActivity.class, started(host));
        assertLaidOut(choose);
        assertNotNull(choose.findViewById(R.id.rcv_class_subject));
    }

    @Test
    public void settingAndSelectOpen() {
        Activity host = caller();
        List<GetUserClassBookModel.DataBean.ClassListBean> classes =
                new Gson().fromJson(CLASSES, GetUserClassBookModel.class).getData().getClassList();
        SettingTeachingMaterialActivity.startForResult(host, classes, 1);
        Activity setting = open(SettingTeachingMaterialActivity.class, started(host));
        assertLaidOut(setting);
        // get(0) needs the converted list to be non-empty; with the single class in CLASSES, it is
        // the model built from that class.
        SubjectClassMaterialModel model = ClassSubjectUtils.getSubjectClassMaterialModelList(classes).get(0);
        // The settings screen is the caller here, so the next intent is read from setting and not
        // from host.
        SelectTeachingMaterialActivity.startForResult(setting, model, 2);
        Intent select = started(setting);
        assertLaidOut(open(SelectTeachingMaterialActivity.class, select));
    }
}
