package com.iflytek.homework.electronic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.card.ElectronicCardMainShell;
import com.iflytek.homework.electronic.card.ElectronicCardPageShell;
import com.iflytek.homework.electronic.create.ElectronicQuestionDetailShell;
import com.iflytek.homework.electronic.create.ElectronicQuestionListShell;
import com.iflytek.homework.electronic.create.ElectronicQuestionSendListShell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Opens the school-material (electronic) screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ElectronicScreensTest {

    /** The screen's layout is set (a failed request may already have closed the screen). */
    static void assertInflated(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        org.junit.Assert.assertTrue(content.getChildCount() > 0);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void questionDetailOpens() {
        ElectronicQuestionModel model = new ElectronicQuestionModel();
        model.setId("q1");
        assertInflated(open(ElectronicQuestionDetailShell.class, new Intent().putExtra("model", model)));
    }
}
