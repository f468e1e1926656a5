package com.iflytek.homework.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.card.BankCardBaseShell;
import com.iflytek.homework.bank.card.BankCardMainShell;
import com.iflytek.homework.bank.card.BankCardPageShell;
import com.iflytek.homework.bank.create.BankCustomQuestionShell;
import com.iflytek.homework.bank.create.BankEditMaterialShell;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.bank.create.BankMineListShell;
import com.iflytek.homework.bank.create.BankPaperListShell;
import com.iflytek.homework.bank.create.BankPaperQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionCorrectionShell;
import com.iflytek.homework.bank.create.BankQuestionDetailShell;
import com.iflytek.homework.bank.create.BankQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;
import com.iflytek.homework.bank.create.BankQuestionSendShell;
import com.iflytek.homework.bank.model.BankPaperModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Opens the question-bank screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class BankScreensTest {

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

    private static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static Activity bankMain() {
        return open(BankMainShell.class, new Intent().putExtra("issave", true));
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
    public void sendListOpensCustomQuestion() {
        Activity list = open(BankQuestionSendListShell.class, new Intent());
        list.findViewById(R.id.rightImg).performClick();
        assertInflated(open(BankCustomQuestionShell.class, next(list)));
    }

    @Test
    public void baseShellsJoinTheirActivityLists() {
        BankCardBaseShell card = open(BankCardBaseShell.class, new Intent());
        BankQuestionBaseShell question = open(BankQuestionBaseShell.class, new Intent());
        assertTrue(BankCardBaseShell.activityList.contains(card));
        assertTrue(BankQuestionBaseShell.activityList.contains(question));
    }
}
