/*
 * Opens the homework detail screens the way their callers do. Some go through a static starter
 * whose intent is caught from a plain caller activity; others get an intent built by hand with the
 * extras the screen reads. `details` supplies one excellent-work question with one writer. The
 * list, item and watch screens show data from it, and the list screen is also clicked to check
 * which screen it starts next. The other tests check a title, a page counter, an adapter size, an
 * extra handed on to the activity the screen starts, and a score parsed from nested JSON.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.homeworkdetail.voicedetail.CnEvaluateDetailShell;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** Opens the homework detail screens the way their callers start them. */
public class HomeworkDetailScreensTest extends Screens {

    private final Activity caller = caller();

    /**
     * Builds one question, `q1`, with one writer, `Li Lei`, with shwid 7. The item screens show
     * this display name as their title and build one pager page from this single entry.
     */
    private static ArrayList<ExcellentItemDetails> details() {
        ExcellentWriter writer = new ExcellentWriter();
        writer.setUserid("u1");
        writer.setShwid(7);
        writer.setDisplayname("Li Lei");
        ArrayList<ExcellentWriter> writers = new ArrayList<>(Collections.singletonList(writer));
        return new ArrayList<>(Collections.singletonList(new ExcellentItemDetails("q1", "Word one", writers)));
    }

    @Test
    public void excellentListShowsItsQuestions() {
        ExcellentHomeWorkList.startActivity(caller, details(), ExcellentHomeWorkList.ENGLISH_TYPE);
        ExcellentHomeWorkList screen = openStarted(caller, ExcellentHomeWorkList.class);
        assertEquals("优秀学生列表", text(screen, R.id.center_title));
        // The list view is a pull-to-refresh wrapper, and `getRefreshableView` returns the inner
        // expandable list whose adapter and clicks are tested.
        ExpandableListView list = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                screen.findViewById(R.id.excellent_expand_list)).getRefreshableView();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The group must be expanded before its child has a flat position. The click then goes to
        // the row of the first writer under the first question.
        list.expandGroup(0);
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, child + list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // `ENGLISH_TYPE` was passed to the starter, so clicking a writer row opens the English
        // item screen.
        assertEquals(EnglishExcellentListItemActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void chineseExcellentItemShowsTheWriter() {
        ChineseExcellentListItemActivity.startActivity(caller, 0, 0, details());
        ChineseExcellentListItemActivity screen = openStarted(caller, ChineseExcellentListItemActivity.class);
        assertEquals("Li Lei", text(screen, R.id.title));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_chinese)).getAdapter().getCount());
    }

    @Test
    public void englishExcellentItemShowsTheWriter() {
        EnglishExcellentListItemActivity.startActivity(caller, 0, 0, details());
        EnglishExcellentListItemActivity screen = openStarted(caller, EnglishExcellentListItemActivity.class);
        assertEquals("Li Lei", text(screen, R.id.title));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vpage_excellent)).getAdapter().getCount());
    }

    @Test
    public void excellentWatchOpens() {
        // The watch screen gets its title from the first argument. The pager is only checked to
        // exist, because its pages come from a request.
        ExcellentWatch.startActivityAndHttp(caller, "Word test", 0, 0, "w1", "c1");
        ExcellentWatch screen = openStarted(caller, ExcellentWatch.class);
        assertEquals("Word test", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.vpage_excellent));
    }

    @Test
    public void teacherInterpretListsTheQuestions() {
        HomeworkDetailAttachVo picture = new HomeworkDetailAttachVo();
        picture.setType(1);
        picture.setSourcepath("http://127.0.0.1:8080/a.jpg");
        HomeworkDetailAttachModel question = new HomeworkDetailAttachModel();
        // One question holding one picture attachment, type 1, should give one row in the class
        // list.
        question.setQueName("Question 1");
        question.setList(new ArrayList<>(Collections.singletonList(picture)));
        HomeworkDetailMcvModel model = new HomeworkDetailMcvModel();
        model.setAttachList(new ArrayList<>(Collections.singletonList(question)));
        Intent intent = new Intent();
        intent.putExtra("model", model);
        HomeWorkDetailTeacherInterpretActivity screen = open(HomeWorkDetailTeacherInterpretActivity.class, intent);
        assertEquals("老师讲解", text(screen, R.id.center_title));
        assertEquals(1, ((ListView) screen.findViewById(R.id.class_listview)).getAdapter().getCount());
    }

    @Test
    public void teacherInterpretBrowseShowsThePages() {
        ArrayList<String> pics = new ArrayList<>();
        pics.add("http://127.0.0.1:8080/a.jpg");
        pics.add("http://127.0.0.1:8080/b.jpg");
        Intent intent = new Intent();
        intent.putExtra("mPicList", pics);
        intent.putExtra("mTitle", "作业图片");
        // `mPosition` 1 is the second of the two pictures, and the counter shows it counted from
        // one as "2/2".
        intent.putExtra("mPosition", 1);
        HomeWorkDetailTeacherInterpretBrowseActivity screen = open(HomeWorkDetailTeacherInterpretBrowseActivity.class, intent);
        assertEquals("作业图片", text(screen, R.id.center_title));
        assertEquals("2/2", text(screen, R.id.tv_page_num));
    }

    @Test
    public void reviseOpensTheCamera() {
        Intent intent = new Intent();
        intent.putExtra("picSize", 6);
        // Opening the screen immediately starts another activity. The `picSize` extra, 6, is
        // handed on under the lowercase key `picsize`.
        ReviseActivity screen = open(ReviseActivity.class, intent);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(6, camera.getIntExtra("picsize", 0));
    }

    @Test
    public void cnEvaluateDetailShowsTheScore() {
        // `evalDetail` is a JSON object written as an escaped string inside the outer JSON, so the
        // screen has to parse it a second time. Both the `cerScore` inside it and the
        // `stuMainScore` are 86.
        String json = "{\"studentName\":\"Li Lei\",\"stuWorkId\":12,\"voiceType\":3,"
                + "\"evalDetail\":\"{\\\"cerScore\\\":86,\\\"phone_score\\\":80,\\\"fluency_score\\\":90,"
                + "\\\"integrity_score\\\":100,\\\"tone_score\\\":70,\\\"cerSentenceList\\\":[],\\\"cerSectionList\\\":[]}\","
                + "\"stuCardMainAnswerVo\":[{\"stuMainScore\":86,\"stuCardSubAnswerVo\":[{\"mainId\":\"m1\","
                + "\"stuAnswerResource\":[{\"sourcePath\":\"http://127.0.0.1:8080/a.mp3\",\"totalTime\":3}]}]}]}";
        CnEvaluateDetailShell.startActivity(caller, json, "Reading");
        CnEvaluateDetailShell screen = openStarted(caller, CnEvaluateDetailShell.class);
        assertEquals("Reading", text(screen, R.id.center_title));
        assertNotNull(screen.findViewById(R.id.tv_score));
        // The score view is expected to show 86 as a decimal, 86.0.
        assertEquals("86.0", ((TextView) screen.findViewById(R.id.tv_score)).getText().toString());
    }
}
