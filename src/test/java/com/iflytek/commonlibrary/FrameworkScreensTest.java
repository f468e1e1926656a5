/*
 * Each test opens one shared screen, either with a hand-built intent or with the intent a static
 * starter sends from a plain caller activity, and then checks the views that the screen sets. The
 * helpers `open` and `show` come from `Screens`. `open` only runs what the main looper has posted.
 * `show` also waits for requests to fail or come back, then checks that a layout is set. The
 * opened screens are paused, stopped and destroyed after each test by the base class, so no test
 * reuses another's screen.
 */
package com.iflytek.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.baseactivity.BaseShellPhotoEx;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.helpers.HelpWebActivity;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.commonlibrary.introsviews.IntrosViewsShell;
import com.iflytek.commonlibrary.onlinetutoring.EventWebViewShell;
import com.iflytek.commonlibrary.onlinetutoring.HelpWebViewShell;
import com.iflytek.commonlibrary.schoolcontact.SystemMessageActivity;
import com.iflytek.commonlibrary.studentranking.CommonWebViewShell;
import com.iflytek.commonlibrary.utils.newbanner.BannerInnerUrlShowActivity;
import com.iflytek.commonlibrary.utils.newbanner.BannerWebViewActivity;
import com.iflytek.commonlibrary.voicescorecalculateruler.ReadScoreRulerShell;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.utils.IniUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** Opens the framework's base shells and the shared screens (web pages, medal, messages, rulers, answer views) the way their callers start them. */
public class FrameworkScreensTest extends Screens {

    @Test
    public void baseShellsOpen() {
        // An empty intent is enough for each base shell. A shell that finished itself during setup
        // would report `isFinishing`, and that is what the assertions catch.
        assertFalse(open(BaseShellEx.class, new Intent()).isFinishing());
        assertFalse(open(FragmentBaseShellEx.class, new Intent()).isFinishing());
        assertFalse(open(BaseShellPhotoEx.class, new Intent()).isFinishing());
    }

    @Test
    public void helpWebOpens() {
        Intent intent = new Intent();
        // The screen reads the page address from the `url` extra. The assertion checks only the
        // fixed title, not the page.
        intent.putExtra("url", "http://127.0.0.1:8080/help.html");
        HelpWebActivity activity = show(HelpWebActivity.class, intent);
        assertEquals("使用帮助", text(activity, R.id.title));
    }

    @Test
    public void introsViewsShowsOnePagePerPicture() {
        Activity caller = caller();
        // These are two drawables from the app module. The pager is expected to build one page per
        // entry in this array, so the count of 2 follows its length.
        int[] pictures = {com.iflytek.homework.R.drawable.intros_tea1, com.iflytek.homework.R.drawable.intros_tea2};
        // The intent the starter builds is caught with `started(caller)` and opened as Android
        // would open it.
        IntrosViewsShell.startForResult(caller, "teacher", pictures, 1);
        IntrosViewsShell shell = show(IntrosViewsShell.class, started(caller));
        ViewPager pager = shell.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void bannerPagesOpen() {
        Activity caller = caller();
        // Both banner screens are started from the same caller. `started` takes the next started
        // intent off the caller's queue, so the second `started` call below gets the intent for
        // the banner web view, not this one again.
        BannerInnerUrlShowActivity.start(caller, "http://127.0.0.1:8080/banner.html");
        BannerInnerUrlShowActivity inner = show(BannerInnerUrlShowActivity.class, started(caller));
        assertNotNull(inner.findViewById(R.id.web_contain));

        BannerWebViewActivity.start(caller, "b1");
        show(BannerWebViewActivity.class, started(caller));
    }

    @Test
    public void medalDialogOpens() {
        // The model carries only an id, a title and a picture path, which is enough for the dialog
        // screen to lay out its medal image and its button text.
        HornorModel model = new HornorModel();
        model.setHonorid("h1");
        model.setTitle("medal");
        model.setPicPath("http://127.0.0.1:8080/medal");
        Activity caller = caller();
        ObtainMedalDialogActivity.start(caller, model);
        Activity activity = show(ObtainMedalDialogActivity.class, started(caller));
        assertNotNull(activity.findViewById(R.id.iv_medal));
        assertEquals("领取勋章", text(activity, R.id.tv_getmedal));
    }

    @Test
    public void eventWebViewOpens() {
        Intent intent = new Intent();
        // `EventWebViewShell` takes its title from the `title` extra, so the title view must show
        // exactly `Event`.
        intent.putExtra("url", "http://127.0.0.1:8080/event.html");
        intent.putExtra("title", "Event");
        Activity activity = show(EventWebViewShell.class, intent);
        assertEquals("Event", text(activity, R.id.title));
        assertNotNull(activity.findViewById(R.id.web_contain));
    }

    @Test
    public void helpWebViewOpens() {
        // The help web view needs no extras. Its title is fixed by the screen itself.
        Activity activity = show(HelpWebViewShell.class, new Intent());
        assertEquals("帮助", text(activity, R.id.title));
        assertNotNull(activity.findViewById(R.id.web_contain));
    }

    @Test
    public void systemMessageOpens() {
        // The system message screen sets a fixed centre title and a fixed text on the `finish`
        // view, and both are checked after the screen settles.
        Activity activity = show(SystemMessageActivity.class, new Intent());
        assertEquals("系统消息", text(activity, R.id.center_title));
        assertEquals("清空", text(activity, R.id.finish));
    }

    @Test
    public void rankingWebViewOpens() {
        Activity activity = show(CommonWebViewShell.class, new Intent());
        assertEquals("勋章", text(activity, R.id.title));
        assertNotNull(activity.findViewById(R.id.web_contain));
    }

    @Test
    public void scoreRulerOpens() {
        // The `fh` view is only checked to exist, which shows the ruler layout was inflated.
        Activity activity = show(ReadScoreRulerShell.class, new Intent());
        assertEquals("分值计算方式", text(activity, R.id.center_title));
        assertNotNull(activity.findViewById(R.id.fh));
    }

    @Test
    public void bankCardWithAnswerOpens() {
        // Only ids and the analysis flag are passed here, with no answer card list.
        Intent intent = new Intent();
        intent.putExtra("shwid", "s1");
        intent.putExtra("mainId", "m1");
        intent.putExtra("fromAnalysis", true);
        // `open` is used instead of `show`, so the views are read without the settling wait,
        // before any request callback can change them.
        BankCardPageWithAnswerShell screen = open(BankCardPageWithAnswerShell.class, intent);
        assertEquals("作业详情", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.view_pager));
    }

    /** An answer card of five sections, one question each: the last page is the fifth section's. */
    @Test
    public void bankCardWithAnswerTurnsToAFifthSection() {
        // Each section is built as a main model holding one title and one sub model. The sub model
        // wraps an option with sort order 1, no photo, and `need` set to false.
        ArrayList<HomeworkBaseModel> card = new ArrayList<>();
        for (int k = 1; k <= 5; k++) {
            TeaMainTitle title = new TeaMainTitle();
            title.setTitle("第" + k + "大题");
            TeaCardOption option = new TeaCardOption();
            option.setQuestionId("q" + k);
            option.setSortorder(1);
            option.setIsphoto(false);
            HomeworkDetailSubModel sub = new HomeworkDetailSubModel();
            sub.setWorkCardOption(option);
            sub.setOptionId("o" + k);
            sub.setNeed(false);
            HomeworkDetailMainModel section = new HomeworkDetailMainModel();
            section.setWorkCardMainTitle(title);
            section.setHomeworkDetailSubList(new ArrayList<>(Collections.singletonList(sub)));
            card.add(section);
        }
        // `subId` "o4" selects the fourth section's option, so the screen starts on the fourth
        // section. One click on the right button then turns to the fifth section.
        BankCardPageWithAnswerShell screen = open(BankCardPageWithAnswerShell.class,
                new Intent().putExtra("list", card).putExtra("subId", "o4").putExtra("fromAnalysis", true));
        screen.findViewById(R.id.right_button).performClick();
        // The title shows section 5. No score is set on any model, and the expected total is 0.0.
        // The `/1` text matches the single question in that section.
        assertEquals("第5大题（总分：0.0分）", text(screen, R.id.text1));
        assertEquals("/1", text(screen, R.id.text3));
    }

    @Test
    public void volumeDetailLookOpensFromAnalysis() {
        // An address where nothing listens: this test opens the screen only (the backend may be up in this JVM).
        IniUtils.putString("baseurl", "http://127.0.0.1:9/");
        Activity caller = caller();
        // The starter gets the title `Paper`, two zeros and the id `s1`. The title is expected in
        // the centre title view.
        VolumeDetailLookActivity.startFromAnalysis(caller, "Paper", 0, 0, "s1");
        VolumeDetailLookActivity screen = open(VolumeDetailLookActivity.class, started(caller));
        assertEquals("Paper", text(screen, R.id.center_title));
        assertNotNull(screen.findViewById(R.id.webview));
        IniUtils.clear("baseurl");
    }
}
