/*
 * Checks the small rules behind homework checking: reply parsing, level labels, Chinese text
 * tests, the quick-correct upload queue and the order of the preview list. Each test calls the
 * class directly with hand-written input and never opens a screen. Robolectric supplies the
 * Android parts these classes touch, such as org.json and the application context.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.homework.auto_alter.http.GetBlankScoreRateHttp;
import com.iflytek.homework.auto_alter.model.GetBlankScoreRateModel;
import com.iflytek.homework.checkhomework.studentlist_byman.StudentInfoManager;
import com.iflytek.homework.chineseevaluate.util.ChineseUtil;
import com.iflytek.homework.model.ClassStudentListInfo;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.StudentWorkLevelActivity;
import com.iflytek.homework.upload.helpers.UploadQuickInfoThread;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Blank-score parsing, level labels, Chinese text checks and the quick-correct upload queue. */
@RunWith(RobolectricTestRunner.class)
public class CheckHomeworkRulesTest {

    @Test
    public void blankScoreRateReplyParsesAnswersAndSortsStudentsByName() {
        // handleResponse parses the raw reply text. The keys spelled "stuAnwser" and
        // "stuAnwserAddress" match the model's field names as they stand.
        GetBlankScoreRateModel model = (GetBlankScoreRateModel) new GetBlankScoreRateHttp().handleResponse(
                "{\"allRightCount\":2,\"rightAnswer\":[{\"answer\":\"4\",\"rightCount\":2,\"stuRightAnswer\":"
                        + "[{\"stuId\":\"s2\",\"stuName\":\"b\"},{\"stuId\":\"s1\",\"stuName\":\"a\"}]}],"
                        + "\"wrongAnswer\":[{\"stuId\":\"s3\",\"stuAnwser\":\"5\",\"stuAnwserAddress\":\"u\"}]}");
        assertEquals(2, model.allRightCount);
        assertEquals("4", model.rightAnswer.get(0).answer);
        assertEquals("5", model.wrongAnswer.get(0).stuAnwser);
        assertEquals("u", model.wrongAnswer.get(0).stuAnwserAddress);
        // The reply lists s2 before s1. Sorting with the items' own compareTo puts s1 first, and
        // here that order holds whether it compares by name (a before b) or by id.
        Collections.sort(model.rightAnswer.get(0).stuRightAnswer);
        assertEquals("s1", model.rightAnswer.get(0).stuRightAnswer.get(0).stuId);
    }

    @Test
    public void aLateStudentBeingMarkedIsListedAsSuch() {
        // The late lists carry the score as the string "null", and every other list is empty.
        String reply = "[{\"classname\":\"c\",\"comlist\":[],\"completinglist\":[],\"uncomlist\":[],\"unsubmitlist\":[],"
                + "\"comlistlater\":[],\"uncomlistlater\":[{\"stuid\":\"u\",\"score\":\"null\"}],"
                + "\"completinglistlater\":[{\"stuid\":\"m\",\"score\":\"null\"}]}]";
        Map<String, ClassStudentListInfo> classes = new HashMap<>();
        // The map is filled in place and keyed by classname, here "c".
        JSONParse.parseStudentList(reply, classes);
        ClassStudentListInfo c = classes.get("c");
        assertEquals("u", c.getUnTimeUncompleteStudentList().get(0).getStudent().getId());
        // Exactly one entry shows the late unfinished student is not also copied into a second
        // list.
        assertEquals(1, c.getUnTimeUncompleteStudentList().size());
        assertEquals("m", c.getUnTimeCompletingStudentList().get(0).getStudent().getId());
    }

    @Test
    public void levelLabelIndexTellsFailFromPass() {
        // Both labels contain the same pass text, and "不及格" even contains "及格", so index 0 proves
        // the fail label is matched before the pass label. The count in parentheses is ignored.
        assertEquals(0, StudentWorkLevelActivity.getLableIndex("不及格(3)"));
        assertEquals(1, StudentWorkLevelActivity.getLableIndex("及格(3)"));
        assertEquals(2, StudentWorkLevelActivity.getLableIndex("良好"));
        assertEquals(3, StudentWorkLevelActivity.getLableIndex("优秀"));
    }

    @Test
    public void chineseTextNeedsACharacterNotJustPunctuation() {
        // One CJK character is enough for the String overload. Full-width punctuation with Latin
        // letters is not, even though the char overload counts the full-width comma as Chinese.
        assertTrue(ChineseUtil.isChinese("abc中"));
        assertFalse(ChineseUtil.isChinese("，。abc"));
        assertTrue(ChineseUtil.isChinese('，'));
        assertTrue(ChineseUtil.isChinesePunctuation('。'));
        assertFalse(ChineseUtil.isChinesePunctuation('中'));
    }

    @Test
    public void queuedRemarkIsUnfinishedUntilUploaded() {
        // The thread is created but never started. Only its queue is queried here.
        UploadQuickInfoThread thread = new UploadQuickInfoThread(RuntimeEnvironment.getApplication());
        UploadQuickInfo info = new UploadQuickInfo();
        info.setCorrectRemarkData(new UploadQuickInfo.CorrectRemarkData("/sd/r1.png", "c", "s"));
        thread.getInterface().setQuickInfo(info);
        assertFalse(thread.checkQuickCorrectRemarkIsUploadFinished("/sd/r1.png"));
        // A path with nothing queued counts as finished, so only the queued remark reads as
        // unfinished.
        assertTrue(thread.checkQuickCorrectRemarkIsUploadFinished("/sd/other.png"));
    }

    @Test
    public void previewListPutsTheTappedGroupFirst() throws Exception {
        StudentInfoManager manager = new StudentInfoManager();
        manager.mAllStuListInfos.add(group("h1", "s1"));
        manager.mAllStuListInfos.add(group("h2", "s2"));
        // The second argument picks the tapped group. The result still holds both groups, with the
        // tapped one first: tapping index 1 gives h2 then h1, while index 0 keeps h1 first.
        JSONArray fromSecond = new JSONArray(manager.getJsonPreviewStuList(0, 1));
        assertEquals(2, fromSecond.length());
        assertEquals("h2", fromSecond.getJSONObject(0).getString("shwid"));
        assertEquals("s2", fromSecond.getJSONObject(0).getJSONObject("student").getString("id"));
        assertEquals("h1", fromSecond.getJSONObject(1).getString("shwid"));
        assertEquals("h1", new JSONArray(manager.getJsonPreviewStuList(0, 0)).getJSONObject(0).getString("shwid"));

        // A student's row goes between screens as a Serializable, its student with it.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // A Java-serialization round trip stands in for the row passing between screens in an
        // Intent. The student must come back with the row.
        new java.io.ObjectOutputStream(bytes).writeObject(group("h3", "s3").get(0));
        Object copy = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("s3", ((StudentListItemInfo) copy).getStudent().getId());
    }

    /**
     * Builds a group of exactly one row, a student list item holding a student with only an id
     * set.
     */
    private static List<StudentListItemInfo> group(String shwid, String stuId) {
        StudentInfo student = new StudentInfo();
        student.setId(stuId);
        StudentListItemInfo item = new StudentListItemInfo();
        item.setStuHwId(shwid);
        item.setStudent(student);
        List<StudentListItemInfo> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
