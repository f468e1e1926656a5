/*
 * Smoke tests that open screens of the homework-creation flow through the Screens base class,
 * signing in before each test. Most tests only assert the screen laid out. Where the app starts a
 * screen through a static helper, the helper is called on a caller activity. The intent from
 * started(a) then opens the screen, so its extras are the ones the helper puts.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.Screens;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.CreateSpeechShell;
import com.iflytek.homework.createhomework.add.speech.SelectSpeechBookShell;
import com.iflytek.homework.createhomework.volumelibrary.activity.SearchResultActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeAnswerEditActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeLibrarySearchResultActivity;
import com.iflytek.homework.createhomework.volumelibrary.model.js.SendHomeworkModel;
import com.iflytek.homework.electronic.create.ElectronicQuestionDetailShell;

import org.junit.Before;
import org.junit.Test;

/** Opens the screens of the homework creation flow as the app starts them. */
public class CreateHomeworkScreensTest extends Screens {

    @Before
    public void signInFirst() {
        // Every screen here is opened after sign-in.
        signIn();
    }

    @Test
    public void appointStudentsOpens() {
        Activity a = open(AppointStuWorkActor.class, new Intent());
        android.widget.ExpandableListView list = a.findViewById(R.id.appoint_stu_elv);
        // The appoint-students list is expected to open with two groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void speechScreensOpen() {
        Activity a = open(CreateSpeechShell.class, new Intent());
        // The helper is started with request code 101 from the speech screen, and its intent opens
        // the book screen.
        SelectSpeechBookShell.startENSpeech(a, 101);
        Activity book = open(SelectSpeechBookShell.class, started(a));
        assertLaidOut(book);
    }

    @Test
    public void volumeLibraryScreensOpen() {
        Activity a = caller();
        VolumeLibrarySearchResultActivity.startActivity(a, "期中", true, 2, 0);
        assertLaidOut(open(VolumeLibrarySearchResultActivity.class, started(a)));
        SearchResultActivity.startActivity(a, "期中", 3, 0);
        assertLaidOut(open(SearchResultActivity.class, started(a)));
    }

    @Test
    public void volumeQuestionScreensOpen() {
        Activity a = caller();
        // A model with one big 选择题 holding one child question: 2 points, 4 options, answer A.
        SendHomeworkModel model = new Gson().fromJson("{\"selectCount\":1,\"data\":[{\"id\":\"b1\",\"title\":\"选择题\","
                + "\"typecode\":1,\"bignumber\":1,\"childques\":[{\"id\":\"c1\",\"number\":1,\"score\":2,\"optioncount\":4,"
                + "\"answer\":\"A\"}]}]}", SendHomeworkModel.class);
        VolumeAnswerEditActivity.start(a, model, 2);
        assertLaidOut(open(VolumeAnswerEditActivity.class, started(a)));
    }

    @Test
    public void electronicQuestionDetailOpens() {
        ElectronicQuestionModel model = new ElectronicQuestionModel();
        model.setId("q1");
        // The detail screen reads its model from the extra named model; only the id is set.
        assertLaidOut(open(ElectronicQuestionDetailShell.class, new Intent().putExtra("model", model)));
    }
}
