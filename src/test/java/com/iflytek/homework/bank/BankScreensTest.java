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

    @Test
    public void cardPageOpensFromTheLoadedCard() throws Exception {
        Activity card = open(BankCardMainShell.class, new Intent().putExtra("flag", 3000).putExtra("draftid", "d1"));
        // One section of the draft's "Questions", put in place as BankCardMainShell.parseBankDetail does.
        JSONObject ques = new JSONObject("{\"Title\":\"选择题\",\"BigScore\":\"5\",\"TypeId\":1,\"StartSort\":1,"
                + "\"QuesCount\":1,\"SubQuestions\":[{\"QuestionId\":\"q1\",\"TypeId\":1,\"Score\":\"5\","
                + "\"OptionCount\":4,\"QuesNumber\":\"1\",\"Answer\":\"A\",\"QuesContent\":\"\"}]}");
        BankCardBaseShell.getBig1().setTitle(ques.optString("Title"));
        BankCardBaseShell.getBig1().setScore(Float.valueOf(ques.optString("BigScore")));
        BankCardBaseShell.getBig1().setTypeid(ques.optInt("TypeId"));
        BankCardBaseShell.getBig1().setSortorder(ques.optInt("StartSort"));
        JSONObject sub = ques.optJSONArray("SubQuestions").getJSONObject(0);
        BankQuestionModel model = new BankQuestionModel();
        model.setOptionId(1);
        model.setId(sub.optString("QuestionId"));
        model.setSectionCode(sub.optString("TypeId"));
        model.setScore(Float.valueOf(sub.optString("Score")));
        model.setOptionCount(sub.optInt("OptionCount"));
        model.setTitle(sub.optString("QuesNumber"));
        model.setObjectiveQuestionAnswer(sub.optString("Answer"));
        model.setQuesContent(sub.optString("QuesContent"));
        model.setContentAttachs(new ArrayList<String>());
        model.setAnswerAttachs(new ArrayList<String>());
        model.setStuAnswer(sub.optString("StuAnswer"));
        model.setAttach(new ArrayList<String>());
        BankCardGridModel grid = new BankCardGridModel();
        grid.setObj(model);
        grid.setTitle(model.getTitle());
        BankCardBaseShell.getList1().add(grid);

        card.findViewById(R.id.button).performClick();
        Intent intent = next(card);
        assertEquals(BankCardPageShell.class.getName(), intent.getComponent().getClassName());
        Activity page = open(BankCardPageShell.class, intent);
        assertEquals("/1", ((android.widget.TextView) page.findViewById(R.id.text3)).getText().toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
    }


    @Test
    public void baseShellsJoinTheirActivityLists() {
        BankCardBaseShell card = open(BankCardBaseShell.class, new Intent());
        BankQuestionBaseShell question = open(BankQuestionBaseShell.class, new Intent());
        assertTrue(BankCardBaseShell.activityList.contains(card));
        assertTrue(BankQuestionBaseShell.activityList.contains(question));
    }
}
