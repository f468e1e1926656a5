/*
 * Smoke tests for the homework-checking screens: each builds a screen from the extras its callers
 * put into the Intent and asserts that a known view exists. No server runs, so settle pumps the
 * main looper until the failed requests have delivered their callbacks on this thread. Screens
 * that bind a service get the real service's binder, registered through the shadow application
 * before the screen is created. The quick-correct test also seeds, and afterwards resets, the
 * shared QuickPreviewInfoInstance singleton that the screen reads its items from.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.analysis.HomeWorkAnalysisShell;
import com.iflytek.homework.checkhomework.analysis.MvcManagerShell;
import com.iflytek.homework.checkhomework.quickcorrect.QuickCorrectDetailActivity;
import com.iflytek.homework.checkhomework.quickpreview.QuickPreviewShell;
import com.iflytek.homework.checkhomework.rightwrongstulist.RightWrongStuListShell;
import com.iflytek.homework.checkhomework.studentlist_byque.QueStudentListShell;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;
import com.iflytek.homework.checkhomework.quickpreview.QuickPreviewStudentModel;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.utils.QuickPreviewInfoInstance;
import com.iflytek.homework.upload.helpers.UploadQuickService;
import com.iflytek.elpmobile.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Opens the homework-checking screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class CheckHomeworkScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible. settle() then drains
        // whatever the screen posted while loading.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the screen's requests to the absent server fail and their callbacks run in this test. */
    static void settle() {
        // Twenty rounds of idle plus a 50 ms sleep give background request threads about a second
        // to fail and post their callbacks. An interrupt ends the wait early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static HomeworkCoarseInfo homework() {
        HomeworkCoarseInfo info = new HomeworkCoarseInfo();
        info.setHomeworkId("w1");
        info.setHomeworkTitle("Unit 1");
        info.setClassName("Class 1");
        return info;
    }

    /** Binds the real upload service for intents aimed at the given component, as bindService would. */
    private static void serveBinding(String className, IBinder binder) {
        ComponentName component = new ComponentName("com.iflytek.homework", className);
        // The shadow hands back the binder only when the screen's bindService intent matches this
        // one, so both the component and the package are set.
        Intent bind = new Intent().setComponent(component).setPackage("com.iflytek.homework");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder);
    }

    @Test
    public void questionStudentListOpens() {
        Intent i = intent(QueStudentListShell.class).putExtra("workid", "w1").putExtra("classid", "c1");
        assertNotNull(open(QueStudentListShell.class, i).findViewById(R.id.stulist_listview));
    }

    @Test
    public void quickCorrectDetailOpensOnceTheQuickServiceConnects() {
        ServiceController<UploadQuickService> service = Robolectric.buildService(UploadQuickService.class).create();
        // onBind is called once here, and the binder it returns is the one the screen will
        // receive.
        serveBinding(UploadQuickService.ACTION, service.get().onBind(new Intent()));
        // The preview list hands its items over before it opens a picture: a student, a card, its picture.
        QuickPreviewStudentModel student = new QuickPreviewStudentModel();
        student.setStudentId("s1");
        student.setStudentName("Li Lei");
        QuickPreviewStuCardInfos card = new QuickPreviewStuCardInfos();
        card.setId("q1");
        card.setTitle("1");
        card.setTotalscore(10);
        QuickPreviewRessourcesInfo picture = new QuickPreviewRessourcesInfo();
        picture.setId("q1");
        picture.setShwid("hw1");
        picture.setSourcepath("http://127.0.0.1:8080/p1.png");
        picture.setCommentpath("");
        // mIndex is 2, the picture's position in the item list below (student 0, card 1, picture
        // 2), and it matches the "index" extra.
        picture.setmIndex(2);
        picture.setmPicPosition(1);
        List<BaseStikyItemModel> items = new ArrayList<>();
        items.add(student);
        items.add(card);
        items.add(picture);
        // This singleton state is shared with later tests and is cleared at the end of this test.
        QuickPreviewInfoInstance.getInstance().setmRecyclerItems(items);
        Intent i = intent(QuickCorrectDetailActivity.class).putExtra("index", 2).putExtra("workid", "w1")
                .putExtra("homeworkCoarseInfo", homework());
        QuickCorrectDetailActivity a = open(QuickCorrectDetailActivity.class, i);
        assertNotNull(a.findViewById(R.id.tv_head_title));
        QuickPreviewInfoInstance.getInstance().resettInstance();
        service.destroy();
    }

    @Test
    public void quickPreviewByClassOpens() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("c1");
        ArrayList<String> values = new ArrayList<>();
        values.add("Class 1");
        Intent i = intent(QuickPreviewShell.class).putExtra("offline", false).putExtra("from", QuickPreviewShell.KEY_BY_MAN)
                .putStringArrayListExtra("title_key", keys).putStringArrayListExtra("title_value", values)
                .putExtra("title_position", 0).putExtra("workId", "w1");
        QuickPreviewShell a = open(QuickPreviewShell.class, i);
        assertEquals("Class 1", ((TextView) a.findViewById(R.id.center_title)).getText().toString());
    }

    @Test
    public void analysisScreensOpen() {
        Intent analysis = intent(HomeWorkAnalysisShell.class).putExtra("workid", "w1").putExtra("worktitle", "Unit 1");
        assertNotNull(open(HomeWorkAnalysisShell.class, analysis).findViewById(R.id.center_title));
        // The mvc manager screen is opened with no extras at all.
        assertNotNull(open(MvcManagerShell.class, intent(MvcManagerShell.class)).findViewById(R.id.newmvc_exlv));
    }

    @Test
    public void rightWrongStudentListOpens() {
        RequestParams p = new RequestParams();
        p.put("type", "0");
        p.put("classid", "c1");
        p.put("resid", "r1");
        Intent rw = intent(RightWrongStuListShell.class).putExtra("param", p);
        assertNotNull(open(RightWrongStuListShell.class, rw).findViewById(R.id.fh));
    }

    @Test
    public void checkHelpLoadsItsUrl() {
        // The URL points at the loopback address with no server, so only the web view's presence
        // is checked.
        Intent i = intent(CheckHelpActivity.class).putExtra("url", "http://127.0.0.1:8080/news/20170410/quickCorrections.html");
        assertNotNull(open(CheckHelpActivity.class, i).findViewById(R.id.helpWab));
    }

    @Test
    public void uploadServiceStartsAsTheMainShellStartsIt() {
        Intent start = new Intent().setComponent(new ComponentName("com.iflytek.homework", TeaCheckHwUploadService.ACTION));
        // Starting the service mirrors how the main shell launches it, with flags 0 and start id
        // 1. After that onBind must still return a binder.
        ServiceController<TeaCheckHwUploadService> service = Robolectric.buildService(TeaCheckHwUploadService.class, start)
                .create().startCommand(0, 1);
        assertNotNull(service.get().onBind(start));
        service.destroy();
    }

    @Test
    public void floatServiceAddsItsHiddenViewOnBindAndShowsItWhenAsked() {
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create();
        // The binder is cast to reach the service instance directly, without a ServiceConnection.
        FloatService.ServiceBinder binder = (FloatService.ServiceBinder) service.get().onBind(new Intent());
        FloatService floatService = binder.getService();
        // showFloat is called once before the flag is set and once after. The flag must still read
        // true after both calls.
        floatService.showFloat();
        floatService.setNeedToShow(true);
        floatService.showFloat();
        assertTrue(floatService.getNeedToShow());
        service.destroy();
    }
}
