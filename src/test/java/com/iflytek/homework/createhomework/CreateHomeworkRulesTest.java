/*
 * Checks HistoryJsonParse's list parsers, the HomeworkSendClassData singleton behind the send
 * screen's class selection, and CreateUtils' send conditions, all without opening screens. Each
 * parser test feeds a literal JSON string and reads the beans it builds, and some rows leave out
 * fields to show the defaults. HomeworkSendClassData.INSTANCE is shared by every test, so tearDown
 * clears it and the class test clears it again before filling it.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.homework.createhomework.add.CreateUtils;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.bean.TimingResendBean;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.createhomework.utils.HistoryJsonParse;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.HomeworkListInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Parsers of the sent/draft/timing lists and the class selection store of the send flow. */
@RunWith(RobolectricTestRunner.class)
public class CreateHomeworkRulesTest {

    @After
    public void tearDown() {
        // Empties the shared singleton, so classes and students do not carry into the next test.
        HomeworkSendClassData.INSTANCE.clear();
    }

    @Test
    public void homeworkListMapsCountsAndFlags() {
        List<HomeworkCoarseInfo> list = new ArrayList<>();
        // A one-element array, because the lambda can change its element but not a local int.
        final int[] calls = {0};
        // The second item has only a workid, which shows the defaults for missing fields.
        HistoryJsonParse.getHomeworkList("[{\"workid\":\"w1\",\"title\":\"T\",\"totalstus\":30,\"submitstus\":20,"
                + "\"completedstus\":5,\"isopen\":1,\"isauto\":0,\"correcttype\":2,\"revisenum\":3},{\"workid\":\"w2\"}]",
                list, () -> calls[0]++);
        // The callback runs once for the whole array, not once per item.
        assertEquals(1, calls[0]);
        assertEquals(2, list.size());
        HomeworkCoarseInfo info = list.get(0);
        assertEquals("w1", info.getHomeworkId());
        assertEquals(30, info.getTotalCount());
        assertEquals(20, info.getSubmitCount());
        // The checked count comes from completedstus, and the check type from correcttype.
        assertEquals(5, info.getCheckedCount());
        assertEquals(2, info.getCheckType());
        assertEquals(3, info.getRevisenum());
        assertTrue(info.isOpencheck());
        assertFalse(info.isAutoCorrect());
        // A missing isopen reads as false.
        assertFalse(list.get(1).isOpencheck());

        List<HomeworkCoarseInfo> none = new ArrayList<>();
        // An object instead of an array adds nothing and skips the callback, so the count stays at
        // 1.
        HistoryJsonParse.getHomeworkList("{\"code\":-1}", none, () -> calls[0]++);
        assertTrue(none.isEmpty());
        assertEquals(1, calls[0]);
    }

    @Test
    public void homeworkListStatusFromFinishStatus() {
        // finishstatus missing maps to unmarked, 1 to marking and 2 to marked.
        List<HomeworkListInfo> infos = HistoryJsonParse.parseHomeworkList(
                "[{\"workid\":\"a\"},{\"workid\":\"b\",\"finishstatus\":1},{\"workid\":\"c\",\"finishstatus\":2}]");
        assertEquals(StudentListItemInfo.HomeWorkStatus.unmarked, infos.get(0).getStatus());
        assertEquals(StudentListItemInfo.HomeWorkStatus.marking, infos.get(1).getStatus());
        assertEquals(StudentListItemInfo.HomeWorkStatus.marked, infos.get(2).getStatus());
        // An empty string gives null, not an empty list.
        assertNull(HistoryJsonParse.parseHomeworkList(""));
    }

    @Test
    public void timingListJoinsReceivingClasses() {
        List<Timing_SentedBean> beans = new ArrayList<>();
        HistoryJsonParse.parseTiming_Sented(beans, "[{\"id\":\"t1\",\"title\":\"Quiz\",\"sendtime\":\"08:00\","
                + "\"classname\":[{\"classid\":\"c1\",\"classname\":\"A\"},{\"classid\":\"c2\",\"classname\":\"B\"}]}]",
                () -> { });
        assertEquals(1, beans.size());
        assertEquals("t1", beans.get(0).getTimingId());
        assertEquals("08:00", beans.get(0).getTimingSendTime());
        // The receiving class names are joined in array order with a comma and no space: A and B
        // give "A,B".
        assertEquals("A,B", beans.get(0).getTimingAcceptor());
    }

    @Test
    public void picsBuildPageUrlsFromDirAndAudioStaysSingle() {
        List<MaterialInfoItem> infos = new ArrayList<>();
        // The third argument picks the array under that key, here math.
        HistoryJsonParse.parsePics(infos, "{\"math\":[{\"materialid\":\"m1\",\"dir\":\"d/x\",\"count\":3},"
                + "{\"materialid\":\"m2\",\"path\":\"a.mp3\",\"doctype\":1,\"count\":4}]}", "math");
        assertEquals(2, infos.size());
        MaterialInfoItem pages = infos.get(0);
        // With a dir, count 3 builds three page images. The image at index 2 is named 0.0.3.png,
        // one more than its index, under the base URL plus the dir.
        assertEquals(3, pages.getSubImgs().size());
        assertEquals(UrlFactoryEx.getBaseUrl() + "d/x/0.0.3.png", pages.getSubImgs().get(2).getPath());
        assertEquals(2, pages.getSubImgs().get(2).getIndex());
        MaterialInfoItem audio = infos.get(1);
        // doctype 1 with a path makes a Music item with a single sub item, whatever count says (4
        // here).
        assertEquals(MaterialInfoItem.MaterialType.Music, audio.getMaterialType());
        assertEquals(1, audio.getSubCount());
        assertEquals("a.mp3", audio.getSubImgs().get(0).getPath());
    }

    @Test
    public void classStudentsGoToTheMatchingClass() {
        HomeworkSendClassData data = HomeworkSendClassData.INSTANCE;
        // Cleared here as well, since INSTANCE holds whatever a previous test left.
        data.clear();
        GroupModel c1 = new GroupModel();
        c1.setId("c1");
        GroupModel c2 = new GroupModel();
        c2.setId("c2");
        data.classList.add(c1);
        data.classList.add(c2);
        GroupStudentModel s1 = new GroupStudentModel();
        GroupStudentModel s2 = new GroupStudentModel();
        // Students are attached only to the class whose id matches, c2, and set its count to 2;
        // c1's students stay null; allStudents collects both.
        data.addClassStudent("c2", Arrays.asList(s1, s2));
        assertEquals(2, c2.getCount());
        assertEquals(2, c2.getStudents().size());
        assertNull(c1.getStudents());
        assertEquals(2, data.allStudents.size());
        // getClass returns the same GroupModel instance for a known id and null for an unknown
        // one.
        assertSame(c2, data.getClass("c2"));
        assertNull(data.getClass("c3"));
    }

    @Test
    public void sendNeedsClassTimesAndForTimingASendTime() {
        TimingResendBean bean = new TimingResendBean();
        bean.setClassId("c1");
        bean.setFinishTime("2026-01-02 08:00");
        bean.setAnswerTime("2026-01-03 08:00");
        bean.setSendTime("");
        // With class, finish time and answer time set and the send time empty, the send-now check
        // fails and the timing check passes. Clearing the answer time makes the send-now check
        // pass.
        assertFalse(CreateUtils.sendNowCondition(bean));
        assertTrue(CreateUtils.timingSendCondition(bean));
        bean.setAnswerTime("");
        assertTrue(CreateUtils.sendNowCondition(bean));
    }
}
