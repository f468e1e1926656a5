/*
 * Drives the teacher's my-papers screen, reached through 布置作业 -> 阶段检测, against the data held in
 * Backend. One test opens a deleted paper, tries an empty search, collects a paper from 精品卷库 and
 * then deletes it. It reads Backend.data to confirm the collection changed. The other test
 * downloads a paper and checks that the saved Word file is handed to a viewer activity.
 */
package com.iflytek.homework.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.activity.MyVolumeLibraryListActivity;
import com.iflytek.homework.createhomework.volumelibrary.activity.VolumeLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** 布置作业 -> 阶段检测: my papers, collecting one from 精品卷库, deleting one, the checks. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.iflytek.homework.RealTabHost.class, com.iflytek.homework.RealTabHost.Spec.class})
public class VolumeLibraryJobTest {

    // Closes the screens opened through CreateJobs so they don't stay open into the next test.
    @org.junit.After
    public void leaveScreens() {
        com.iflytek.homework.createhomework.CreateJobs.closeAll();
    }

    // True when Backend.data's volumeMine array holds an entry for user 10001 with this paper. The
    // check matches serialized JSON text, so it depends on userid coming directly before paperid
    // in the stored entry.
    private static boolean mine(String paperId) {
        return Backend.data.getAsJsonObject("questions").getAsJsonArray("volumeMine").toString()
                .contains("\"userid\":\"10001\",\"paperid\":\"" + paperId + "\"");
    }

    @Test
    public void teacherCollectsAPaperAndDeletesOne() {
        MyVolumeLibraryListActivity papers = VolumeJobs.openMyPapers();
        RecyclerView list = papers.findViewById(R.id.rv_myvolumelist);
        // The list fills asynchronously, so the test polls until a row with this title can be
        // bound.
        Jobs.waitFor("my papers", () -> VolumeJobs.row(list, "三年级数学第一单元检测") != null);
        assertTrue(Jobs.text(VolumeJobs.row(list, "三年级数学第一单元检测")).contains("三年级  数学  3题"));

        // A paper that its teacher deleted can't be opened.
        VolumeJobs.row(list, "三年级数学周练(已删除)").performClick();
        // Clicking a row marked (已删除) only raises this toast.
        Jobs.waitFor("the notice", () -> "该试卷已被老师删除".equals(Jobs.toast()));

        // An empty search is refused.
        papers.findViewById(R.id.iv_right).performClick();
        ((EditText) papers.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitFor("the search check", () -> "请输入搜索内容".equals(Jobs.toast()));
        papers.findViewById(R.id.tv_search_cancel).performClick();

        // 精品卷库: collect the paper there.
        papers.findViewById(R.id.ll_jingping_juan).performClick();
        // The library is started for a result, so the test builds it from the captured intent and
        // later feeds its result back.
        ShadowActivity.IntentForResult toLibrary = shadowOf(papers).getNextStartedActivityForResult();
        VolumeLibraryActivity library = Robolectric.buildActivity(VolumeLibraryActivity.class, toLibrary.intent).setup().get();
        RecyclerView good = library.findViewById(R.id.rv_volumelibrary);
        Jobs.waitFor("the good papers", () -> VolumeJobs.row(good, "三年级数学期中检测(精品)") != null);
        // The paper already in my papers is not offered in the library list.
        assertNull(VolumeJobs.row(good, "三年级数学第一单元检测"));
        // 全部类型: the paper types of the dictionary's SJLX list.
        library.findViewById(R.id.ll_alltype).performClick();
        // Lets the click's work finish before the popup is read.
        Jobs.settle();
        // The type filter appears as a popup window. rowWith looks for the 期中试卷 entry in it, then
        // the popup is dismissed without a choice.
        android.widget.PopupWindow types = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        com.iflytek.homework.ClassesJobs.rowWith(types.getContentView(), "期中试卷");
        types.dismiss();
        VolumeJobs.row(good, "三年级数学期中检测(精品)").findViewById(R.id.btn_volumecollect).performClick();
        Jobs.waitFor("the collect", () -> "成功收藏为我的试卷".equals(Jobs.toast()));
        // Backend.data must now list vp2 among this teacher's papers.
        assertTrue(mine("vp2"));

        library.onBackPressed();
        // Robolectric does not deliver results between activities by itself, so the library's
        // result is passed to my papers here, which leads it to reload the list.
        shadowOf(papers).receiveResult(toLibrary.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        Jobs.waitFor("my papers to reload", () -> VolumeJobs.row(list, "三年级数学期中检测(精品)") != null);

        // The row's menu: 删除, confirmed.
        VolumeJobs.row(list, "三年级数学期中检测(精品)").findViewById(R.id.ll_volumearrow).performClick();
        // The arrow opens a menu dialog. Choosing 删除 opens a second confirm dialog, so
        // getLatestDialog is read again after the click.
        Dialog menu = ShadowDialog.getLatestDialog();
        Jobs.clickText(menu.getWindow().getDecorView(), "删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm.findViewById(R.id.tv_confirm));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Jobs.waitFor("the delete", () -> "删除成功！".equals(Jobs.toast()));
        // The delete must also remove vp2 from Backend.data.
        assertTrue(!mine("vp2"));
    }

    /** The row's menu: 下载 fetches the paper's Word file, keeps it and opens it; the menu then offers the local file. */
    @Test
    public void aPaperIsDownloadedAndOpenedAsAWordFile() throws Exception {
        // Registers a viewer activity for ACTION_VIEW with the application/msword type, so the app
        // can find something to open the downloaded file.
        android.content.ComponentName word = new android.content.ComponentName("com.example.office", "com.example.office.View");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(word);
        android.content.IntentFilter doc = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        doc.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        doc.addDataType("application/msword");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(word, doc);

        MyVolumeLibraryListActivity papers = VolumeJobs.openMyPapers();
        RecyclerView list = papers.findViewById(R.id.rv_myvolumelist);
        Jobs.waitFor("my papers", () -> VolumeJobs.row(list, "三年级数学第一单元检测") != null);
        VolumeJobs.row(list, "三年级数学第一单元检测").findViewById(R.id.ll_volumearrow).performClick();
        Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        android.content.Intent[] open = new android.content.Intent[1];
        // Polls until the app starts an activity; the array cell keeps that intent for the checks
        // below.
        Jobs.waitFor("the Word file to open", () -> (open[0] = shadowOf(papers).getNextStartedActivity()) != null);
        assertEquals("application/msword", open[0].getType());
        // The intent's data is a local file path. The file's text must start with the paper title
        // and include one question's text.
        String saved = new String(java.nio.file.Files.readAllBytes(new java.io.File(open[0].getData().getPath()).toPath()), "UTF-8");
        assertTrue(saved, saved.startsWith("三年级数学第一单元检测") && saved.contains("1分=( )秒"));

        VolumeJobs.row(list, "三年级数学第一单元检测").findViewById(R.id.ll_volumearrow).performClick();
        // After the download, the same menu shows the 已下载 entry for the local file.
        assertNotNull(Jobs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已下载（点击查看本地文件）"));
    }
}
