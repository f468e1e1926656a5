/*
 * Drives the teacher app's question-bank flow against the in-process Backend: from the assign menu
 * through 同步练习 and 题库 into a chapter, ticking questions, then on to the send screen. The static
 * helpers chapter, sendScreen and pickTwo chain in that order, each returning the next screen, and
 * pickTwo is also called from other test classes. The tests cover a camera photo in a custom
 * question, a send with its refusal toasts and the paper download, and a draft that is reopened,
 * edited and sent again. Screens are closed after each test.
 */
package com.iflytek.homework.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.FolderSelectActivity;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.bank.card.BankCardMainShell;
import com.iflytek.homework.bank.card.BankCardPageShell;
import com.iflytek.homework.bank.create.BankCustomQuestionShell;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.bank.create.BankQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;
import com.iflytek.homework.bank.create.BankQuestionSendShell;
import com.iflytek.homework.createhomework.CreateJobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

/** 布置作业 -> 同步练习 -> 题库: questions picked from a chapter are sent to a class or kept as a draft, then opened from 作业记录. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class BankSendJobTest {

    @After
    public void leaveScreens() {
        // Runs after every test so that screens opened here do not linger into the next test.
        CreateJobs.closeAll();
    }

    /** Opens a lesson's questions from the bank's chapter tree (its unit opened once). */
    static BankQuestionListShell chapter(BankMainShell bank, String lesson) {
        ListView chapters = bank.findViewById(R.id.listview1);
        // The unit row is the tree's sign of having loaded, so the check below can tell a
        // collapsed unit from a tree that is still loading.
        Jobs.waitFor("the chapter tree", () -> BankJobs.row(chapters, "第一单元 时、分、秒") != null);
        // A lesson row is missing while its unit is collapsed, so the unit head is tapped only
        // when the lesson is not yet shown, and the unit is opened once.
        if (BankJobs.row(chapters, lesson) == null) {
            BankJobs.row(chapters, "第一单元 时、分、秒").findViewById(R.id.head).performClick();
        }
        BankJobs.row(chapters, lesson).findViewById(R.id.head).performClick();
        // Tapping the lesson starts the question list, and follow returns that started screen.
        return CreateJobs.follow(bank);
    }

    /** The chosen questions' list -> 发送作业: the send screen, once its classes came. */
    static BankQuestionSendShell sendScreen(BankQuestionListShell list) {
        // The floating layout opens the list of questions chosen so far.
        BankJobs.tap(list.findViewById(R.id.float_layout));
        BankQuestionSendListShell chosen = CreateJobs.follow(list);
        // The bar below the chosen questions stays on the phone's screen.
        Jobs.clickText(chosen.getWindow().getDecorView(), ((android.widget.TextView) chosen.findViewById(R.id.menu_text)).getText().toString());
        BankQuestionSendShell send = CreateJobs.follow(chosen);
        // The class list fills after the screen opens. Waiting for a known class name keeps
        // callers from tapping an empty list.
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        return send;
    }

    /** From the main screen's 布置作业 to a chapter's questions, with two of them ticked. */
    public static BankQuestionSendShell pickTwo() {
        Activity menu = CreateJobs.assignMenu();
        // The school id and the bank base shell's static state are reset before 同步练习 is opened, so
        // every run starts the bank from the same state.
        GlobalVariables.setSchoolId(null);
        BankQuestionBaseShell.clear();
        menu.findViewById(R.id.ll_synchronous_practice).performClick();
        // 同步练习 opens a dialog, and its 题库 entry starts the bank screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tiku).performClick();
        BankQuestionListShell list = chapter(CreateJobs.follow(menu), "秒的认识");
        ListView questions = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // Once one row shows, the chapter's list is loaded and both add buttons can be tapped.
        Jobs.waitFor("the chapter's questions", () -> BankJobs.row(questions, "秒针走一圈是") != null);
        BankJobs.row(questions, "1分=( )秒").findViewById(R.id.add).performClick();
        BankJobs.row(questions, "秒针走一圈是").findViewById(R.id.add).performClick();
        return sendScreen(list);
    }

    /** 自定义题 -> the question picture's 拍照: the camera hands back a photo, which the question keeps. */
    @Test
    public void aCustomQuestionMadeFromACameraPhotoIsSentWithItsPicture() throws Exception {
        // The same steps as pickTwo, done by hand because only one question is ticked and the
        // chosen list is needed rather than the send screen.
        Activity menu = CreateJobs.assignMenu();
        GlobalVariables.setSchoolId(null);
        BankQuestionBaseShell.clear();
        menu.findViewById(R.id.ll_synchronous_practice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tiku).performClick();
        BankQuestionListShell list = chapter(CreateJobs.follow(menu), "秒的认识");
        ListView questions = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the chapter's questions", () -> BankJobs.row(questions, "1分=( )秒") != null);
        BankJobs.row(questions, "1分=( )秒").findViewById(R.id.add).performClick();
        BankJobs.tap(list.findViewById(R.id.float_layout));
        BankQuestionSendListShell chosen = CreateJobs.follow(list);
        chosen.findViewById(R.id.rightImg).performClick();
        BankCustomQuestionShell custom = CreateJobs.follow(chosen);
        // Saving before any picture is added is refused with a toast.
        custom.findViewById(R.id.rightText).performClick();
        assertEquals("您还没有提交题目图片", Jobs.toastText());

        GridView pictures = custom.findViewById(R.id.layout_question).findViewById(R.id.picture_gv);
        // The first cell of the question's picture grid opens a dialog, and its 拍照 item starts the
        // camera for a result.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // Robolectric does not run the camera. The started intent is captured instead, and its
        // EXTRA_OUTPUT uri names the file the screen will read.
        ShadowActivity.IntentForResult camera = shadowOf(custom).getNextStartedActivityForResult();
        // A 40x30 bitmap filled with one colour is compressed as JPEG at quality 90 into that
        // path.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty intent tells the screen to read the file it named itself. settle
        // lets it finish loading the picture.
        shadowOf(custom).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Jobs.settle();
        ((EditText) custom.findViewById(R.id.edit_content)).setText("看钟面写时间");
        custom.findViewById(R.id.rightText).performClick();
        // Hands the custom screen's result back to the chosen list.
        CreateJobs.returnResult(chosen, custom);
        // The chosen list shows the new section with the question's picture.
        ListView rows = chosen.findViewById(R.id.listview);
        assertTrue(BankJobs.row(rows, "主观题") != null);
        GridView grid = BankJobs.row(rows, "看钟面写时间").findViewById(R.id.pic_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // One grid cell means the photo was kept with the question, and its image can be tapped.
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.picture_img).isClickable());

        chosen.findViewById(R.id.menu).performClick();
        BankQuestionSendShell send = CreateJobs.follow(chosen);
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        ((EditText) send.findViewById(R.id.edit1)).setText("看钟面写时间");
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "发布作业成功".equals(Jobs.toastText()));
        // The stored content is searched as text for the first contentAttachs entry. The regex
        // drops a leading slash so the key can be looked up in Backend's files, which shows the
        // photo itself was uploaded.
        String sent = CreateJobs.homework("看钟面写时间").getAsJsonObject("content").toString();
        java.util.regex.Matcher key = java.util.regex.Pattern.compile("\"contentAttachs\":\\[\"/?([^\"]+)\"").matcher(sent);
        assertTrue(sent, key.find());
        assertTrue(key.group(1), Backend.file(key.group(1)) != null);
    }

    private static int homeworks() {
        // Counts every homework row, sent or draft. It shows that refused sends add nothing and
        // that a resent draft adds no new row.
        return Backend.data.getAsJsonArray("homeworks").size();
    }

    @Test
    public void bankQuestionsAreSentToAClassAndTheSentPaperIsDownloaded() throws Exception {
        BankQuestionSendShell send = pickTwo();
        int before = homeworks();
        ((EditText) send.findViewById(R.id.edit1)).setText("");
        // An empty title is refused first. With a title but no class, the class check refuses
        // next, and neither attempt reaches the backend.
        send.findViewById(R.id.rightText).performClick();
        assertEquals("请填写作业标题", Jobs.toastText());
        ((EditText) send.findViewById(R.id.edit1)).setText("秒的认识小练习");
        send.findViewById(R.id.rightText).performClick();
        assertEquals("请至少选择一个班级或发送人", Jobs.toastText());
        assertEquals(before, homeworks());

        ((EditText) send.findViewById(R.id.edit2)).setText("先读题再作答");
        // Tapping the class row's main view selects 三年级(1)班.
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "发布作业成功".equals(Jobs.toastText()));
        JsonObject row = CreateJobs.homework("秒的认识小练习");
        // The stored row: status sent, worktype 1, class id 3001 and three students.
        assertEquals("sent", row.get("status").getAsString());
        assertEquals(1, row.get("worktype").getAsInt());
        assertEquals("[\"3001\"]", row.get("classes").toString());
        assertEquals(3, row.getAsJsonArray("students").size());
        // The bank also records which questions each teacher assigned, and question 6102 must be
        // among this teacher's.
        assertTrue(Backend.data.getAsJsonObject("questions").getAsJsonArray("bankAssigned").toString()
                .contains("{\"teacherId\":\"10001\",\"questionId\":\"6102\"}"));

        // 作业记录 lists it; its card shows the two choice questions and their scores.
        BankCardMainShell card = CreateJobs.openRecord(send, R.id.sentedListView, "秒的认识小练习");
        // The card fills its title once its data arrives, so the wait is on the title text.
        Jobs.waitFor("the card", () -> "秒的认识小练习".equals(((TextView) card.findViewById(R.id.title)).getText().toString()));
        String shown = Jobs.text(card);
        assertTrue(shown, shown.contains("王芳") && shown.contains("先读题再作答") && shown.contains("选择题"));
        // A sent homework's card offers no 编辑.
        assertFalse(shown.contains("编辑"));
        card.findViewById(R.id.button).performClick();
        BankCardPageShell page = CreateJobs.follow(card);
        // The page counter ends in /2, one page for each of the two ticked questions.
        assertEquals("/2", ((TextView) page.findViewById(R.id.text3)).getText().toString());

        // 下载试卷(含答案): a folder is picked and the paper with its answers is saved there.
        card.findViewById(R.id.button2).performClick();
        FolderSelectActivity folder = CreateJobs.follow(card);
        // 确定 accepts the folder shown, and its path comes back as the result extra read below.
        Jobs.clickText(folder.getWindow().getDecorView(), "确定");
        CreateJobs.returnResult(card, folder);
        File saved = new File(shadowOf(folder).getResultIntent().getStringExtra("result"));
        // The saving is finished when the open-file prompt appears, so the folder is listed only
        // after that.
        Jobs.waitFor("the paper", () -> ShadowDialog.getLatestDialog() != null && Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否现在打开文件"));
        // The file name begins with the title plus (答案和解析) and ends in .doc, and exactly one file
        // may match.
        File[] files = saved.listFiles((d, name) -> name.startsWith("秒的认识小练习(答案和解析)") && name.endsWith(".doc"));
        assertEquals(1, files.length);
        String paper = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The .doc is read as UTF-8 text and must hold a question stem and its answer.
        assertTrue(paper, paper.contains("秒针走一圈是( )") && paper.contains("答案：A"));
    }

    @Test
    public void aBankDraftIsOpenedFromTheRecordsEditedAndSentUnderItsId() {
        BankQuestionSendShell send = pickTwo();
        ((EditText) send.findViewById(R.id.edit1)).setText("秒的认识草稿");
        // The layout1 control and the dialog's button3 turn the send into saving a draft, as the
        // toast awaited below confirms.
        send.findViewById(R.id.layout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the draft", () -> "作业已成功保存至草稿箱!".equals(Jobs.toastText()));
        // This row object is read again after the resend, and its status and classes are expected
        // to have changed in place.
        JsonObject row = CreateJobs.homework("秒的认识草稿");
        assertEquals("draft", row.get("status").getAsString());
        // Count taken once the draft exists. Sending the draft must leave it unchanged.
        int before = homeworks();

        BankCardMainShell card = CreateJobs.openRecord(send, R.id.draftListView, "秒的认识草稿");
        // The 编辑 control showing marks the draft card as loaded.
        Jobs.waitFor("the card", () -> card.findViewById(R.id.rightText).isShown());
        assertTrue(Jobs.text(card).contains("草稿箱作业"));

        // 编辑: the bank opens with the draft's questions chosen; one more is added and it is sent.
        card.findViewById(R.id.rightText).performClick();
        BankMainShell bank = CreateJobs.follow(card);
        // 编辑 reopens the bank with the draft's two questions already selected.
        assertEquals(2, BankQuestionBaseShell.getSelectedIds().size());
        BankQuestionListShell list = chapter(bank, "时间的计算");
        ListView questions = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the chapter's questions", () -> BankJobs.row(questions, "3时=180分") != null);
        BankJobs.row(questions, "3时=180分").findViewById(R.id.add).performClick();
        BankQuestionSendShell again = sendScreen(list);
        ((EditText) again.findViewById(R.id.edit1)).setText("秒的认识草稿");
        CreateJobs.tapRow(again.findViewById(R.id.listview), "三年级(2)班", R.id.main);
        again.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "发布作业成功".equals(Jobs.toastText()));
        // Sent under the draft's id: no row is added, and the same row now shows status sent with
        // class 3002.
        assertEquals(before, homeworks());
        assertEquals("sent", row.get("status").getAsString());
        assertEquals("[\"3002\"]", row.get("classes").toString());
        // Each entry of content.questions is a group whose SubQuestions hold the picked questions,
        // so the three picked questions make two entries here.
        assertEquals(2, row.getAsJsonObject("content").getAsJsonArray("questions").size());
    }
}
