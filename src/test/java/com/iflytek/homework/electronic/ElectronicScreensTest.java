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

    @Test
    public void cardScreensOpen() {
        Intent draft = new Intent().putExtra("flag", 3000).putExtra("draftid", "d1");
        Activity card = open(ElectronicCardMainShell.class, draft);
        assertNotNull(card.findViewById(R.id.loading));
    }

    @Test
    public void cardPageOpensFromTheLoadedCard() throws Exception {
        Activity card = open(ElectronicCardMainShell.class, new Intent().putExtra("flag", 3000).putExtra("draftid", "d1"));
        // One plain big question of the draft's "quesdatas", put in place as
        // ElectronicCardMainShell.parseElectronicDetail does; its xbimgs entry has no answer or
        // analysis pictures, which gives empty url lists.
        JSONObject big = new JSONObject("{\"marjoyid\":\"\",\"typeid\":\"1\",\"isphoto\":0,\"title\":\"选择题\","
                + "\"id\":\"b1\",\"ques\":[{\"id\":\"s1\",\"typeid\":\"1\",\"typename\":\"选择题\",\"isphoto\":0,"
                + "\"answer\":\"A\",\"stuanwser\":\"\",\"score\":\"5\",\"optioncount\":4,\"questionid\":\"q1\"}]}");
        ElectronicCardListModel bigModel = new ElectronicCardListModel();
        bigModel.setMarjoyId(big.optString("marjoyid"));
        bigModel.setType(big.optString("typeid"));
        bigModel.setIsPhoto(big.optInt("isphoto"));
        bigModel.setBigTitle(big.optString("title"));
        bigModel.setId(big.optString("id"));
        JSONObject small = big.optJSONArray("ques").optJSONObject(0);
        ElectronicQuestionModel model = new ElectronicQuestionModel();
        model.setId(small.optString("id"));
        model.setType(small.optString("typeid"));
        model.setTypeName(small.optString("typename"));
        model.setIsPhoto(small.optInt("isphoto"));
        model.setAnswer(small.optString("answer"));
        model.setStuAnswer(small.optString("stuanwser"));
        model.setScore(Float.parseFloat(small.optString("score")));
        model.setStuScore(0);
        model.setQueSort(1);
        model.setOptionCount(small.optInt("optioncount"));
        model.setOplist(small.optJSONArray("oplist"));
        model.setAnswerUrlList(new ArrayList<String>());
        model.setAnalysisUrlList(new ArrayList<String>());
        ArrayList<ElectronicQuestionModel> smallList = new ArrayList<ElectronicQuestionModel>();
        smallList.add(model);
        bigModel.setBigContent("（共1题，总分" + model.getScore() + "分）");
        bigModel.setContainsNum(smallList.size());
        bigModel.setSmallList(smallList);
        ElectronicData.INSTANCE.getCardList().clear();
        ElectronicData.INSTANCE.getCardList().add(bigModel);

        card.findViewById(R.id.button).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(ElectronicCardPageShell.class.getName(), intent.getComponent().getClassName());
        Activity page = open(ElectronicCardPageShell.class, intent);
        assertEquals("/1", ((android.widget.TextView) page.findViewById(R.id.head_total_count)).getText().toString());
        assertNotNull(page.findViewById(R.id.page_title));
        ElectronicData.INSTANCE.clear();
    }
}
