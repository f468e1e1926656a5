/*
 * Checks four reply parsers against hand-written JSON: the student score ranking, the generic
 * result, the notice list and the class-list regrouping. Each test passes in a reply string. It
 * then asserts the fields copied into the models, the defaults used for null or missing values,
 * and how often the change listener fires. Robolectric supplies the Android classes that the
 * parsers use.
 */
package com.iflytek.homework.utils.jsonparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.homework.model.ResultModel;
import com.iflytek.homework.model.StudentRankInfo;
import com.iflytek.homework.modules.get_class.http.GetClassByUserHttp;
import com.iflytek.homework.modules.get_class.model.GetClassByUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Parsers of the server's replies that the ranking, notice and result screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseRulesTest {

    @Test
    public void newScoreRankReadsItsOwnKeysAndMapsNullScoreToZero() {
        // A one-element array lets the anonymous listener count its calls, because captured locals
        // must be effectively final.
        final int[] notified = {0};
        JsonParse.ChangIndexListenner listener = new JsonParse.ChangIndexListenner() {
            @Override
            public void changindex() {
                notified[0]++;
            }
        };
        List<StudentRankInfo> list = new ArrayList<>();
        // Li's totalScore is the string "null", which the parser must store as "0". Wu's entry has
        // no scorerate key at all.
        JSONParse.parseNewStuScoreRank("{\"data\":[{\"studentid\":\"s1\",\"displayname\":\"Li\",\"totalScore\":\"null\","
                + "\"rank\":2,\"scorerate\":0.75},{\"studentid\":\"s2\",\"displayname\":\"Wu\",\"totalScore\":\"88\",\"rank\":1}]}",
                list, listener);
        // One call for a reply that has a data array, whatever its length.
        assertEquals(1, notified[0]);
        assertEquals(2, list.size());
        assertEquals("s1", list.get(0).getmStudentId());
        assertEquals("Li", list.get(0).getmStudentName());
        assertEquals("0", list.get(0).getmTotalScore());
        assertEquals(2, list.get(0).getRank());
        assertEquals(0.75, list.get(0).getmScorerate(), 1e-9);
        assertEquals("88", list.get(1).getmTotalScore());

        List<StudentRankInfo> empty = new ArrayList<>();
        // A null data array adds nothing and does not call the listener, so the count stays at 1.
        JSONParse.parseNewStuScoreRank("{\"data\":null}", empty, listener);
        assertTrue(empty.isEmpty());
        assertEquals(1, notified[0]);
    }

    @Test
    public void resultKeepsModelOnBadReplyAndDefaultsCode() {
        ResultModel model = new ResultModel();
        // When the reply has no code key, code becomes -1 and msg is copied into data.
        JSONParse.parseResult("{\"msg\":\"done\"}", model);
        assertEquals(-1, model.getCode());
        assertEquals("done", model.getData());

        model.setCode(1);
        // A reply that is not JSON leaves the model untouched: code 1, set just before, and data
        // "done" from the first parse both remain.
        JSONParse.parseResult("<html>502</html>", model);
        assertEquals(1, model.getCode());
        assertEquals("done", model.getData());
    }

    @Test
    public void noticeListPutsLessonsBeforePicturesAndStopsAtABrokenNotice() {
        final int[] notified = {0};
        List<NoticeListViewInfo> infos = new ArrayList<>();
        String json = "{\"list\":[{\"id\":\"n1\",\"classname\":\"C1\",\"content\":\"hi\",\"readCount\":3,"
                + "\"piclist\":[{\"path\":\"p1.jpg\",\"Id\":\"i1\"},{\"path\":\"\"}],"
                + "\"lessonlist\":[{\"filename\":\"m.mp4\",\"thumbpath\":\"t.jpg\",\"id\":\"l1\"}],"
                + "\"soundlist\":[{\"path\":\"a.mp3\",\"totalTime\":5},{\"path\":\"b.mp3\",\"totalTime\":9}]},"
                + "{\"id\":\"n2\",\"piclist\":[]},"
                + "{\"id\":\"n3\",\"piclist\":[],\"lessonlist\":[],\"soundlist\":[]}]}";
        // Notice n2 lacks lessonlist and soundlist. Only n1 ends up in the list, and the
        // well-formed n3 after it is dropped too, so parsing stops at the broken notice rather
        // than skipping it.
        SchoolContactJsonParse.parseNoticeList(infos, json, new SchoolContactJsonParse.ChangIndexListenner() {
            @Override
            public void changindex() {
                notified[0]++;
            }
        });
        // The listener fires once, even though parsing stopped early.
        assertEquals(1, notified[0]);
        assertEquals(1, infos.size());
        NoticeListViewInfo info = infos.get(0);
        assertEquals("n1", info.getID());
        assertEquals(3, info.getReadCount());
        // The picture entry with an empty path is not counted.
        assertEquals(1, info.getPicCount());
        assertEquals(2, info.getmThumbList().size());
        // Thumbs hold the lesson first (type 1, with its filename as the url) and then the picture
        // (type 0).
        assertEquals(1, info.getmThumbList().get(0).getmType());
        assertEquals("m.mp4", info.getmThumbList().get(0).getmUrl());
        assertEquals(0, info.getmThumbList().get(1).getmType());
        assertEquals("p1.jpg", info.getmThumbList().get(1).getmUrl());
        // With two sound entries the last one wins: b.mp3, with totalTime 9.
        assertEquals("b.mp3", info.getMp3Path());
        assertEquals(9, info.voiceLength);
    }

    @Test
    public void classListReplyRegroupsIntoClassesAndGroups() {
        // handleResponse builds the model from the raw reply string, as it would for a real
        // response to this request.
        GetClassByUserModel model = (GetClassByUserModel) new GetClassByUserHttp().handleResponse(
                "{\"data\":{\"classes\":[{\"classid\":\"c1\",\"classname\":\"One\",\"stucount\":35,\"classtype\":\"class\"},"
                        + "{\"classid\":\"g1\",\"classname\":\"Team\",\"stucount\":4,\"classtype\":\"group\"}]}}");
        List<ClassInfo> classes = JSONParse.regroupClassInfo(model);
        assertEquals(2, classes.size());
        assertEquals("c1", classes.get(0).getClassId());
        assertEquals("One", classes.get(0).getClassName());
        assertEquals(35, classes.get(0).getStuCountNum());
        // classtype "class" maps to type 0 and "group" to type 1, and the reply's order is kept.
        assertEquals(0, classes.get(0).getType());
        assertEquals(1, classes.get(1).getType());
        // Both a null model and a reply without data give an empty list, not null.
        assertTrue(JSONParse.regroupClassInfo(null).isEmpty());
        assertTrue(JSONParse.regroupClassInfo((GetClassByUserModel) new GetClassByUserHttp().handleResponse("{}")).isEmpty());
    }
}
