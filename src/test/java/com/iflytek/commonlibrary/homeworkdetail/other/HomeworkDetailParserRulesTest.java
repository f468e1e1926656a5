/*
 * Checks how HomeworkDetailParser turns answer-card, rank and comment JSON into the models the
 * homework detail screens read. Each test builds JSON strings and passes them to init, which takes
 * three or four strings. It then reads either the parser's own result or a model constructed from
 * the parser, so init has to run before any model is built. The comment test reuses one parser
 * across several init calls, and each model reflects only the latest init.
 */
package com.iflytek.commonlibrary.homeworkdetail.other;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceCnContentModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.CnReportBean;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeworkDetailParserRulesTest {

    /**
     * Builds one main-question object. Passing a null marjoyid leaves that key out of
     * workCardMainTitle, which makes a plain question. Doubles are concatenated as Java prints
     * them, so main("a", 2, "选择", 4, null) gives "stuMainScore":2.0 and "totalscore":4.0.
     */
    private static String main(String id, double score, String title, double total, String marjoyid) {
        return "{\"mainId\":\"" + id + "\",\"stuMainScore\":" + score + ",\"workCardMainTitle\":{\"title\":\"" + title
                + "\",\"totalscore\":" + total + (marjoyid == null ? "" : ",\"marjoyid\":\"" + marjoyid + "\"") + "}}";
    }

    @Test
    public void volumeNumbersPlainQuestionsAndMergesDefaultIdQuestionsLast() {
        HomeworkDetailParser parser = new HomeworkDetailParser();
        // Four mains: a and c are plain, while b and d share the same marjoyid and so belong
        // together.
        String org = "{\"stuCardMainAnswerVo\":[" + main("a", 2, "选择", 4, null) + ","
                + main("b", 1, "c1", 3, "123456789") + "," + main("c", 0, "填空", 5, null) + ","
                + main("d", 2, "c2", 2, "123456789") + "]}";
        parser.init(org, "{}", "[]");

        List<HomeworkDetailMainModel> list = parser.parseMainModelByVolume();

        // The two questions that share a marjoyid become one entry, so four mains give three. The
        // plain questions keep their order and get numbered prefixes, and the merged entry comes
        // last with its own numbered title.
        assertEquals(3, list.size());
        assertEquals("一、选择", list.get(0).getWorkCardMainTitle().getTitle());
        assertEquals("二、填空", list.get(1).getWorkCardMainTitle().getTitle());
        HomeworkDetailMainModel complex = list.get(2);
        assertEquals("三、综合题", complex.getWorkCardMainTitle().getTitle());
        // The merged entry holds both questions as sub-models, with b ahead of d in input order.
        assertEquals(2, complex.getHomeworkDetailSubList().size());
        assertEquals("b", complex.getHomeworkDetailSubList().get(0).getOptionId());
        // Merged scores are sums: totalscore 3 + 2 = 5, and the student score 1 + 2 = 3.
        assertEquals(5.0, complex.getWorkCardMainTitle().getTotalscore(), 0.001);
        assertEquals(3.0, complex.getStuMainScore(), 0.001);
    }

    @Test
    public void chartTakesScoresAndRanksAndSkipsTimesWithoutTimeJson() {
        HomeworkDetailParser parser = new HomeworkDetailParser();
        // The scores arrive as JSON strings and are read back as floats. There is no maxscore key,
        // so getMaxscore stays 0.
        String rank = "{\"totalScore\":\"87.5\",\"fullScore\":\"100\",\"defeatCount\":12,"
                + "\"ranks\":[{\"shwId\":\"s1\",\"rank\":3,\"totalStuCount\":40,\"workTitle\":\"Unit 1\"}]}";
        // This uses the four-argument init. The last argument is not JSON, yet the chart still
        // builds and getAvgtime reads 0.
        parser.init("{\"correctName\":\"Wang\"}", rank, "[]", "not json");

        HomeworkDetailChartModel chart = new HomeworkDetailChartModel(parser);

        assertEquals(87.5f, chart.getTotalScore(), 0.001f);
        assertEquals(100f, chart.getFullScore(), 0.001f);
        assertEquals(0f, chart.getMaxscore(), 0.001f);
        assertEquals(12, chart.getDefeatCount());
        assertEquals("Wang", chart.getCorrectUserName());
        assertEquals(1, chart.getRankList().size());
        assertEquals(3, chart.getRankList().get(0).getRank());
        assertEquals("Unit 1", chart.getRankList().get(0).getTitle());
        assertEquals(0, chart.getAvgtime());
    }

    @Test
    public void commentAudioGetsTheFileHostOnceAndNullTextBecomesEmpty() {
        HomeworkDetailParser parser = new HomeworkDetailParser();
        // A relative audio path is given the file host in front, and the time is read as a long.
        parser.init("{\"teaCommentAudio\":\"/a/1.mp3\",\"teaCommentAudioTime\":7}", "{}", "[]");
        HomeworkDetailCommentModel relative = new HomeworkDetailCommentModel(parser);
        assertEquals("http://fs.files.example/a/1.mp3", relative.getTeaCommentAudio());
        assertEquals(7L, relative.getTeaCommentAudioTime());

        // An address that already carries the host is kept unchanged, not prefixed a second time.
        parser.init("{\"teaCommentAudio\":\"http://fs.files.example/a/1.mp3\"}", "{}", "[]");
        assertEquals("http://fs.files.example/a/1.mp3", new HomeworkDetailCommentModel(parser).getTeaCommentAudio());

        // A JSON null audio value is turned into an empty string rather than null.
        parser.init("{\"teaCommentAudio\":null}", "{}", "[]");
        assertEquals("", new HomeworkDetailCommentModel(parser).getTeaCommentAudio());
    }

    @Test
    public void aChineseReadingReportWithAnUngradedCellKeepsItsSections() throws Exception {
        HomeworkDetailParser parser = new HomeworkDetailParser();
        // Section template: the first cell is an empty object, and the second has a word and a
        // result number filled in through %s. The first section gets "" and the second gets "60".
        String section = "{\"cerCellList\":[{},{\"cerCellWord\":\"b\",\"cerCellResultNum\":\"%s\"}]}";
        String detail = "{\"cerSentenceList\":[],\"cerSectionList\":[" + String.format(section, "") + ","
                + String.format(section, "60") + "]}";
        // evalDetail is a string that holds JSON, so JSONObject.put stores it escaped as a nested
        // string value.
        parser.init(new JSONObject().put("evalDetail", detail).toString(), "{}", "[]");
        List<CnReportBean> sections = new HomeworkDetailVoiceCnContentModel(parser).getReportVos();
        // Both sections are kept, even though one result number is empty. The first report of that
        // section reads 0 percent, and the other reads 60.
        assertEquals(2, sections.size());
        assertEquals(0f, sections.get(0).getReportVos().get(0).getPercent(), 0f);
        assertEquals(60f, sections.get(1).getReportVos().get(0).getPercent(), 0f);
    }
}
