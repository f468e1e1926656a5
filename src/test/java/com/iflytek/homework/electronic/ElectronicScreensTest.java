package com.iflytek.homework.electronic;

import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.electronic.create.ElectronicQuestionDetailShell;

import org.junit.Test;

/** Opens the school-material (electronic) screens as the app starts them. */
public class ElectronicScreensTest extends Screens {

    @Test
    public void questionDetailOpens() {
        ElectronicQuestionModel model = new ElectronicQuestionModel();
        model.setId("q1");
        assertLaidOut(open(ElectronicQuestionDetailShell.class, new Intent().putExtra("model", model)));
    }
}
