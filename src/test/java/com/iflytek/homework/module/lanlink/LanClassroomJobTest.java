package com.iflytek.homework.module.lanlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell;
import com.iflytek.homework.checkhomework.homeworklist.UnCheckFragment;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.FileMd5;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.dao.LanHwDAO;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.iflytek.homework.RealTabHost;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

/** Offline (LAN) classroom for a homework: the box is found, the package goes up, the class's hand-ins show and auto download is switched on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LanClassroomJobTest {

    private static final String WORK = "lan-9001";

    private static JsonObject box() {
        return Backend.data.getAsJsonObject("classroom").getAsJsonObject("lanBox");
    }

    /** 进入教室 of the LAN homework, from its row in 检查作业 (the package is kept beside it when withPackage). */
    private static ActivityController<TeaLanLinkShell> enterClassroom(boolean withPackage) throws Exception {
        Jobs.startBackend();
        // The LAN homework is the teacher's latest, at the top of 检查作业.
        long now = System.currentTimeMillis();
        backend.Req.find("homeworks", "id", WORK).addProperty("sendtime", now);
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("works")) {
            if (WORK.equals(e.getAsJsonObject().get("workid").getAsString())) {
                e.getAsJsonObject().addProperty("createtime", now);
            }
        }
        Activity shell = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.waitFor("the main menu", () -> shell.findViewById(R.id.checkhw_ll) != null);
        if (withPackage) {
            File pack = new File(GlobalVariables.getLanHwDlPath() + WORK + ".zip");
            pack.getParentFile().mkdirs();
            Files.write(pack.toPath(), ("package of " + WORK + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
            new LanHwDAO(null).insert(WORK, "10001", pack.getPath());
        }
        shell.findViewById(R.id.checkhw_ll).performClick();
        HomeworkListFragmentShell homework = Robolectric.buildActivity(HomeworkListFragmentShell.class,
                Jobs.next(HomeworkListFragmentShell.class)).setup().get();
        View[] row = new View[1];
        Jobs.waitFor("the LAN homework's row", () -> (row[0] = row(homework, "第三单元 局域网练习")) != null);
        row[0].findViewById(R.id.iv_more).performClick();
        Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入教室");
        assertTrue(homework.isFinishing());
        Intent intent = Jobs.started(TeaLanLinkShell.class);
        assertEquals(WORK, intent.getStringExtra("workid"));
        ActivityController<TeaLanLinkShell> controller = Robolectric.buildActivity(TeaLanLinkShell.class, intent).setup();
        Activity link = controller.get();
        Jobs.waitFor("the classroom box", () -> Jobs.text(link).contains("三年级(1)"));
        assertTrue(Jobs.text(link).contains("已扫描到1个班，赶紧进入教室吧！"));
        ListView rooms = (ListView) link.findViewById(R.id.wifi_list);
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定加入三年级(1)班吗？加入后即可离线教学了哦！"));
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        return controller;
    }

    /** The box's hand-in of the LAN homework by a student. */
    private static JsonObject handIn(String studentid) {
        synchronized (Backend.class) {
            for (JsonElement e : box().getAsJsonObject("homework").getAsJsonObject(WORK).getAsJsonArray("submitted")) {
                if (e.getAsJsonObject().get("studentid").getAsString().equals(studentid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The LAN homework's submission of a hand-in, as the backend keeps it. */
    private static JsonObject submission(String shwid) {
        synchronized (Backend.class) {
            for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("submissions")) {
                if (e.getAsJsonObject().get("shwid").getAsString().equals(shwid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The score of the homework's one sub-question in a hand-in. */
    private static double subScore(JsonObject handIn) {
        return handIn.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("subs").get(0).getAsJsonObject().get("score").getAsDouble();
    }

    /** The row of 检查作业's unchecked list that shows the title, or null. */
    private static View row(HomeworkListFragmentShell list, String title) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnCheckFragment && f.getView() != null) {
                RecyclerView rows = f.getView().findViewById(R.id.rcv_homework);
                for (int k = 0; k < rows.getChildCount(); k++) {
                    if (Jobs.text(rows.getChildAt(k)).contains(title)) {
                        return rows.getChildAt(k);
                    }
                }
            }
        }
        return null;
    }

    /** 张小明's preview from the room: his figures from the box, 下一个, a comment kept over a reopening, his answers for the page. */
    private static void previewChecked(ListView students) throws Exception {
        View row = Jobs.onScreen(students, 0);
        assertTrue(Jobs.text(row).contains("张小明"));
        students.performItemClick(row, 0, 0);
        Intent opened = Jobs.started(AnswerPreviewNewShell.class);
        ActivityController<AnswerPreviewNewShell> first = Robolectric.buildActivity(AnswerPreviewNewShell.class, opened).setup();
        Activity preview = first.get();
        Jobs.waitFor("his figures", () -> Jobs.text(preview).contains("张小明"));
        // Objective 0, subjective 7, 7 of 100; the chart has his place: 2nd of the 2 checked.
        assertTrue(Jobs.text(preview), Jobs.text(preview).contains("客观题\n0.0\n主观题\n7.0\n得分\n7.0/\n100.0分"));
        Jobs.assertOnScreen(preview.getWindow().getDecorView(), "7.0/");
        android.view.ViewGroup chart = preview.findViewById(R.id.chartView_lly);
        java.lang.reflect.Field ranks = com.iflytek.commonlibrary.chart.mychart.MyAreaChartView.class.getDeclaredField("mRanks");
        ranks.setAccessible(true);
        com.iflytek.commonlibrary.models.Rank place = ((java.util.List<com.iflytek.commonlibrary.models.Rank>) ranks.get(chart.getChildAt(0))).get(0);
        assertEquals(2, place.getRank());
        assertEquals(2, place.getTotalCount());
        Jobs.shown(chart.getChildAt(0), "the chart");
        // His answers, as the answer page asks the bridge for them: his mark and his picture, which opens.
        android.webkit.WebView page = preview.findViewById(R.id.web_contain);
        com.iflytek.homework.answerpreview.CommCallAndroidMethods bridge =
                (com.iflytek.homework.answerpreview.CommCallAndroidMethods) shadowOf(page).getJavascriptInterface("commInterface");
        assertEquals("9051", bridge.getShwid(0));
        bridge.getWorkDetails("workDetails", bridge.getShwid(0), 0);
        Jobs.waitFor("his work", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("workDetails"));
        // The page gets the work as a quoted JSON text: his 7 on the sub-question and his picture on the question.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        JsonObject work = com.google.gson.JsonParser.parseString(js.substring(js.indexOf(", '") + 3, js.lastIndexOf("')"))
                .replaceAll("\\\\(.)", "$1")).getAsJsonObject();
        JsonObject question = work.getAsJsonArray("question").get(0).getAsJsonObject();
        assertEquals(7, question.getAsJsonArray("ques").get(0).getAsJsonObject().get("score").getAsDouble(), 0);
        JsonObject picture = work.getAsJsonArray("source").get(0).getAsJsonObject();
        assertEquals(question.get("id").getAsString(), picture.get("tempid").getAsString());
        assertTrue(picture.get("path").getAsString().endsWith("check/pics/lshw-9001-1.png"));
        bridge.playpicture("[\"" + picture.get("path").getAsString() + "\"]", 0);
        assertEquals(picture.get("path").getAsString(),
                Jobs.started(com.iflytek.commonlibrary.views.PhotoItemShell.class).getStringArrayListExtra("urls").get(0));
        // 下一个: 李小红, 90.
        Jobs.clickText(preview.getWindow().getDecorView(), "下一个");
        Jobs.waitFor("李小红's figures", () -> Jobs.text(preview).contains("李小红"));
        assertTrue(Jobs.text(preview), Jobs.text(preview).contains("客观题\n0.0\n主观题\n90.0\n得分\n90.0/\n100.0分"));
        Jobs.clickText(preview.getWindow().getDecorView(), "上一个");
        Jobs.waitFor("张小明 again", () -> Jobs.text(preview).contains("张小明"));
        // 评语: an empty one closes the dialog and keeps nothing; a written one is kept and shown.
        comment(preview, "");
        org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", handInComment("9051"));
        comment(preview, "书写工整，步骤清楚");
        Jobs.waitFor("the comment kept", () -> "书写工整，步骤清楚".equals(handInComment("9051")));
        first.pause().stop().destroy();
        students.performItemClick(Jobs.onScreen(students, 0), 0, 0);
        Activity again = Robolectric.buildActivity(AnswerPreviewNewShell.class, Jobs.started(AnswerPreviewNewShell.class)).setup().get();
        Jobs.waitFor("his figures again", () -> Jobs.text(again).contains("张小明"));
        Jobs.assertOnScreen(again.getWindow().getDecorView(), "书写工整，步骤清楚");
    }

    /** Writes a comment in the preview's 评语 dialog and confirms it. */
    private static void comment(Activity preview, String words) {
        Jobs.shown(preview.findViewById(R.id.addcomment), "the 评语 icon").performClick();
        Jobs.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Jobs.field(dialog, "请输入评语").setText(words);
        Jobs.clickText(dialog, "确定");
        Jobs.settle();
    }

    /** The comment the backend keeps on a checked hand-in. */
    private static String handInComment(String shwid) {
        JsonObject s = submission(shwid);
        return s.has("comment") ? s.get("comment").getAsString() : "";
    }

    @Test
    public void thePackageGoesToTheBoxAndTheHandInsShow() throws Exception {
        ActivityController<TeaLanLinkShell> link = enterClassroom(true);
        Intent main = null;
        for (long end = System.currentTimeMillis() + 15000; main == null && System.currentTimeMillis() < end; ) {
            Jobs.settle();
            main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LanHomeMainShell.class.getName(), main.getComponent().getClassName());
        String md5 = FileMd5.getFileMD5String(GlobalVariables.getLanHwDlPath() + WORK + ".zip");
        assertTrue(md5.equalsIgnoreCase(box().getAsJsonObject("works").getAsJsonObject(WORK).get("md5").getAsString()));

        link.destroy();
        ActivityController<LanHomeMainShell> room = Robolectric.buildActivity(LanHomeMainShell.class, main).setup();
        Activity classroom = room.get();
        Jobs.waitFor("the hand-ins", () -> Jobs.text(classroom).contains("已提交2"));
        assertTrue(Jobs.text(classroom).contains("未提交1"));
        assertTrue(Jobs.text(classroom).contains("三年级(1)班"));

        // A student's work is checked only once downloaded.
        ListView students = classroom.findViewById(R.id.lan_stu_lv);
        students.performItemClick(students.getAdapter().getView(1, null, students), 1, 1);
        assertEquals("请先下载该学生作业！", Jobs.toast());
        int flags = box().getAsJsonArray("flags").size();
        Jobs.clickText(classroom.getWindow().getDecorView(), "下载作业");
        Jobs.waitFor("the box's flag", () -> box().getAsJsonArray("flags").size() == flags + 1);
        JsonObject flag = box().getAsJsonArray("flags").get(flags).getAsJsonObject();
        assertEquals("10001", flag.get("teacherid").getAsString());
        assertEquals(WORK, flag.get("workid").getAsString());
        // Both hand-ins come down from the box, and each opens for checking.
        org.robolectric.android.controller.ServiceController<com.iflytek.homework.checkhomework.TeaCheckHwUploadService> service =
                com.iflytek.homework.checkhomework.CheckJobs.uploadService();
        Intent[] checking = new Intent[1];
        for (int k = 1; k >= 0; k--) {
            int at = k;
            Jobs.waitFor("the download of student " + k, () -> {
                students.performItemClick(students.getAdapter().getView(at, null, students), at, at);
                return (checking[0] = Jobs.started(com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell.class)) != null;
            });
        }
        // 张小明 gets 7 and 李小红 90; their marks go up to the backend as the LAN homework's checked work.
        Activity check = Robolectric.buildActivity(com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell.class, checking[0]).setup().get();
        Jobs.waitFor("张小明's work", () -> Jobs.text(check).contains("张小明(已批改"));
        // His downloaded picture shows on the check screen.
        Jobs.waitFor("his picture", () -> com.iflytek.homework.checkhomework.CheckJobs.pictureShown(check));
        Jobs.clickText(check.getWindow().getDecorView(), "7");
        Jobs.clickText(check.getWindow().getDecorView(), "下一个");
        Jobs.waitFor("李小红's work", () -> Jobs.text(check).contains("李小红(已批改"));
        Jobs.clickText(check.getWindow().getDecorView(), "9");
        Jobs.clickText(check.getWindow().getDecorView(), "0");
        Jobs.clickText(check.getWindow().getDecorView(), "完成");
        Jobs.waitFor("both checked", () -> submission("9051") != null && submission("9052") != null
                && submission("9051").get("status").getAsInt() == 2 && submission("9052").get("status").getAsInt() == 2);
        assertEquals(90, subScore(submission("9052")), 0);
        // 上传批改: the marks go to the box, and the room shows them.
        Jobs.clickText(classroom.getWindow().getDecorView(), "上传批改");
        Jobs.waitFor("the box's marks", () -> handIn("50001").get("status").getAsInt() == 2 && handIn("50002").get("status").getAsInt() == 2);
        assertEquals("7", handIn("50001").get("score").getAsString());
        assertEquals("90", handIn("50002").get("score").getAsString());
        assertEquals(7, subScore(handIn("50001")), 0);
        Jobs.waitFor("the room to show the marks", () -> com.iflytek.homework.ClassesJobs.allText(classroom).matches("(?s).*张小明\n7(\\.0)?\n.*李小红\n90(\\.0)?\n.*"));
        previewChecked(students);
        service.destroy();
        // 更多: the classroom's menu; its 点评模式 offers the ways of checking.
        Jobs.clickText(classroom.getWindow().getDecorView(), "更多");
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Jobs.text(menu.getContentView()), Jobs.text(menu.getContentView()).contains("数据分析"));
        // 数据分析: the analysis of the room's homework.
        Jobs.clickText(menu.getContentView(), "数据分析");
        Activity analysis = Robolectric.buildActivity(com.iflytek.homework.module.analysis.StatisticalAnalysisShell.class,
                Jobs.started(com.iflytek.homework.module.analysis.StatisticalAnalysisShell.class)).setup().get();
        Jobs.waitFor("the room's analysis", () -> Jobs.text(analysis).contains("已交2人"));
        // The room's figures are those of the marks just given: 90 and 7.
        assertTrue(Jobs.text(analysis), Jobs.text(analysis).contains("90.0\n最高分\n7.0\n最低分\n48.5\n平均分"));
        // 成绩总排名: both students, best first, with the objective and subjective parts of their marks.
        Jobs.clickText(analysis.getWindow().getDecorView(), "成绩总排名");
        Jobs.waitFor("the rank", () -> Jobs.text(analysis).contains("张小明"));
        assertTrue(Jobs.text(analysis), Jobs.text(analysis).contains("李小红\n0'0''\n0.0\n90.0\n90.0\n张小明\n0'0''\n0.0\n7.0\n7.0"));
        Jobs.clickText(menu.getContentView(), "点评模式");
        View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Jobs.text(types).contains("老师批改"));
        // The sheet places its window at y = the display's height, which Android clamps to the bottom of the screen;
        // Robolectric lays such a window out at 0 px wide, so the word is tapped through its row.
        types.findViewById(R.id.stu_check_rl).performClick();
        Jobs.waitFor("the box's check type", () -> box().getAsJsonObject("homework").getAsJsonObject(WORK).get("correcttype").getAsInt() == 3);
        // 上报: the homework's answer card, as the box holds it, opens for reading only: no 下一步 to send it on.
        Jobs.clickText(menu.getContentView(), "上报");
        Activity card = Robolectric.buildActivity(com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell.class,
                Jobs.started(com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell.class)).setup().get();
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("解答题"));
        org.junit.Assert.assertNull(Jobs.withText(card.getWindow().getDecorView(), "下一步"));
        // Leaving the classroom closes its connection to the box.
        classroom.findViewById(R.id.fh).performClick();
        room.destroy();
    }
}
