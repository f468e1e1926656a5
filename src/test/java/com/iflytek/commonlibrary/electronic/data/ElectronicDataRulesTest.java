/*
 * Exercises the singleton `ElectronicData.INSTANCE`, which holds the selected questions, the
 * grouping of selected questions by chapter, and the answer-card page positions. Because the state
 * is static and shared, `reset` runs both before and after each test. Each test then uses small
 * handmade question models, with headers of type "10" that carry a sort number and a big-question
 * title. The tests check the order the data keeps, the counts it reports, and the index arithmetic
 * it does.
 */
package com.iflytek.commonlibrary.electronic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Every test here uses the data object directly, with no Android runtime, so no Robolectric runner
 * is needed.
 */
public class ElectronicDataRulesTest {

    private final ElectronicData data = ElectronicData.INSTANCE;

    @Before
    @After
    public void reset() {
        // Clearing both before and after each test keeps selections from one test out of the next,
        // and out of other classes that use the same instance.
        data.clear();
    }

    private static ElectronicQuestionModel q(String id, String type) {
        ElectronicQuestionModel model = new ElectronicQuestionModel();
        model.setId(id);
        model.setType(type);
        return model;
    }

    /**
     * Type "10" marks a big-question header. Its sort and title are what the single-chapter
     * grouping reads.
     */
    private static ElectronicQuestionSpecialModel header(String id, int sort, String title) {
        ElectronicQuestionSpecialModel model = new ElectronicQuestionSpecialModel();
        model.setId(id);
        model.setType("10");
        model.setQueSort(sort);
        model.setSpecialBigTitle(title);
        return model;
    }

    @Test
    public void selectionKeepsChapterOrderWithinEachTypeList() {
        ElectronicQuestionModel c1 = q("c1", "1"), c2 = q("c2", "1"), fill = q("f", "3");
        List<ElectronicQuestionModel> chapter = Arrays.asList(header("h", 1, "一"), c1, fill, c2);

        // The questions are added in reverse chapter order. The lists must still come out in
        // chapter order: `c1` before `c2` in the list at index 0 for type "1", and `fill` alone in
        // the list at index 2 for type "3".
        data.addSelectedElectronic(c2, "cata", chapter);
        data.addSelectedElectronic(fill, "cata", chapter);
        data.addSelectedElectronic(c1, "cata", chapter);

        assertEquals(Arrays.asList(c1, c2), data.selectedList.get(0));
        assertEquals(Arrays.asList(fill), data.selectedList.get(2));
    }

    @Test
    public void countSkipsPassageStemAndRemovalUnselects() {
        ElectronicQuestionModel stem = q("s", "11"), small = q("p1", "1"), judge = q("j", "2");
        small.setWhole(true);
        List<ElectronicQuestionModel> chapter = Arrays.asList(stem, small, judge);
        for (ElectronicQuestionModel model : chapter) {
            data.addSelectedElectronic(model, "cata", chapter);
        }
        // Three questions are added but only two are counted, because the passage stem of type
        // "11" is not counted. The stem and the small question marked whole share the list at
        // index 5.
        assertEquals(2, data.getSelectedCount());
        assertEquals(Arrays.asList(stem, small), data.selectedList.get(5));

        // A fresh model with the same id and type is passed in. It still unselects `judge`, so
        // removal matches by value and not by reference.
        data.removeSelectedElectronic(q("j", "2"));

        assertFalse(data.isSelectedElectronic(judge));
        assertEquals(1, data.getSelectedCount());
    }

    @Test
    public void singleChapterGroupsByBigQuestionAndTwoChaptersGroupByType() {
        ElectronicQuestionSpecialModel h1 = header("h1", 1, "基础"), h2 = header("h2", 2, "提高");
        ElectronicQuestionModel a = q("a", "1"), b = q("b", "3"), c = q("c", "1");
        List<ElectronicQuestionModel> chapter = Arrays.<ElectronicQuestionModel>asList(h1, a, b, h2, c);
        data.addSelectedElectronic(c, "cata", chapter);
        data.addSelectedElectronic(b, "cata", chapter);
        data.addSelectedElectronic(a, "cata", chapter);

        // With one chapter, the selection is regrouped under the headers that precede each
        // question. `a` and `b` fall under `h1`, which has sort 1, and `c` falls under `h2`, so
        // there are two groups whose titles are taken from the headers.
        data.convertSelectedList();

        assertTrue(data.isSingleChapter);
        ArrayList<ArrayList<ElectronicQuestionModel>> groups = data.getAllSelectedElectronicList();
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(a, b), groups.get(0));
        assertEquals(Arrays.asList(c), groups.get(1));
        assertEquals("基础", data.getGroupList().get(0).getSpecialBigTitle());
        assertEquals("提高", data.getGroupList().get(1).getSpecialBigTitle());

        ElectronicQuestionModel other = q("o", "1");
        // Adding a question from a second chapter, `cata2`, switches off single-chapter mode. The
        // groups are then the type lists themselves, and the type-"1" list runs in the order `a`,
        // `c`, `other`.
        data.addSelectedElectronic(other, "cata2", Arrays.asList(other));
        data.convertSelectedList();

        assertFalse(data.isSingleChapter);
        assertSame(data.selectedList, data.getAllSelectedElectronicList());
        assertEquals(Arrays.asList(a, c, other), data.getSelectedElectronicListByIndex(0));
    }

    @Test
    public void cardPagePositionsRunOverAllSmallQuestions() {
        ElectronicQuestionModel last = q("e", "1");
        data.getCardList().add(card(q("a", "1"), q("b", "1")));
        data.getCardList().add(card(q("c", "1"), q("d", "1"), last));

        // The cards hold 2 and 3 small questions, so there are 5 in all. Card 1, small 1 is at 2 +
        // 1 = 3. Position 3 maps back to card 1, small 1. Position 1 is still in card 0, and
        // position 4 is the last question, `e`.
        assertEquals(5, data.getTotalSmallSize());
        assertEquals(3, data.getPosition(1, 1));
        assertEquals(1, data.getBigPosition(3));
        assertEquals(1, data.getSmallPosition(3));
        assertEquals(0, data.getBigPosition(1));
        assertSame(last, data.getModelByPosition(4));
    }

    private static ElectronicCardListModel card(ElectronicQuestionModel... smalls) {
        ElectronicCardListModel card = new ElectronicCardListModel();
        card.setSmallList(new ArrayList<>(Arrays.asList(smalls)));
        return card;
    }

    @Test
    public void bigSortIsWrittenInChineseNumbers() {
        // The cases cover a single digit, ten alone, ten plus a unit, and tens plus a unit. Each
        // is followed by the enumeration comma.
        assertEquals("一、", ElectronicData.getBigSortStr(1));
        assertEquals("十、", ElectronicData.getBigSortStr(10));
        assertEquals("十二、", ElectronicData.getBigSortStr(12));
        assertEquals("二十一、", ElectronicData.getBigSortStr(21));
    }
}
