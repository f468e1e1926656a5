package com.iflytek.homework.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.card.BankCardMainShell;
import com.iflytek.homework.bank.create.BankCustomQuestionShell;
import com.iflytek.homework.bank.create.BankEditMaterialShell;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankMineListShell;
import com.iflytek.homework.bank.create.BankPaperListShell;
import com.iflytek.homework.bank.create.BankPaperQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionCorrectionShell;
import com.iflytek.homework.bank.create.BankQuestionDetailShell;
import com.iflytek.homework.bank.create.BankQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;
import com.iflytek.homework.bank.create.BankQuestionSendShell;
import com.iflytek.homework.bank.model.BankPaperModel;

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
    public void bankMainOpensItsMaterialAndMineScreens() {
        Activity main = bankMain();
        main.findViewById(R.id.editMaterial).performClick();
        assertInflated(open(BankEditMaterialShell.class, next(main)));
        main.findViewById(R.id.mine_collect).performClick();
        assertInflated(open(BankMineListShell.class, next(main)));
    }

    @Test
    public void paperListsOpen() {
        Intent papers = new Intent().putExtra(BankPaperListShell.PAPER_FROM, BankPaperListShell.EXCELLENT_PAPER);
        assertInflated(open(BankPaperListShell.class, papers));
        BankPaperModel paper = new BankPaperModel();
        paper.setId("p1");
        paper.setName("期中测试");
        assertInflated(open(BankPaperQuestionListShell.class, new Intent().putExtra("model", paper)));
    }

    @Test
    public void questionListOpens() {
        Intent intent = new Intent().putExtra("catalog", "c1").putExtra("title", "第一单元");
        assertInflated(open(BankQuestionListShell.class, intent));
    }

    @Test
    public void questionDetailOpensCorrection() {
        BankQuestionModel model = new BankQuestionModel();
        model.setId("q1");
        Activity detail = open(BankQuestionDetailShell.class,
                new Intent().putExtra("position", 0).putExtra("model", model));
        detail.findViewById(R.id.correction_layout).performClick();
        Intent correction = next(detail);
        assertEquals("q1", correction.getStringExtra("id"));
        assertInflated(open(BankQuestionCorrectionShell.class, correction));
    }

    @Test
    public void sendListOpensCustomQuestion() {
        Activity list = open(BankQuestionSendListShell.class, new Intent());
        list.findViewById(R.id.rightImg).performClick();
        assertInflated(open(BankCustomQuestionShell.class, next(list)));
    }

    @Test
    public void sendOpens() {
        String json = "{\"attachements\":[],\"lessonInfos\":[],\"answerAttach\":[],\"totalScore\":0,"
                + "\"objScore\":0,\"questions\":[]}";
        Intent intent = new Intent().putExtra("json", json).putStringArrayListExtra("uploadList", new ArrayList<String>());
        assertInflated(open(BankQuestionSendShell.class, intent));
    }

    @Test
    public void cardScreensOpen() {
        Intent draft = new Intent().putExtra("flag", 3000).putExtra("draftid", "d1");
        Activity card = open(BankCardMainShell.class, draft);
        assertNotNull(card.findViewById(R.id.loading));
    }

}
