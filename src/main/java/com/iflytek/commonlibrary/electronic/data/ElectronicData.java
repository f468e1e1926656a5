package com.iflytek.commonlibrary.electronic.data;

import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Shared state of the school-book (electronic) homework screens.
 * <p>
 * Selection: the chapter screens add and remove questions; each selected question is kept in one
 * of INDEX_TYPE_COUNT lists by its type (0 choice, 1 judge, 2 blank, 3 subjective, 4 auto-graded
 * blank, 5 whole-passage questions: the "11" stem followed by its small questions), in the order
 * the questions stand in their chapter. Before the send screen opens, convertSelectedList decides
 * the mode: when every selected question comes from one chapter (single chapter), the questions
 * are grouped by the chapter's big questions instead (singleChapterSelectedList) and the group
 * list is built from them; otherwise the send screen builds one group per type list.
 * <p>
 * Answer card: cardList holds the big questions of the card being shown, and the flat page
 * position runs over all their small questions.
 */
public enum ElectronicData {
    INSTANCE;

    /**
     * Number of type lists in selectedList.
     */
    public static final int INDEX_TYPE_COUNT = 6;

    private static final String[] CN_NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * true when every selected question comes from one chapter; set by convertSelectedList.
     */
    public boolean isSingleChapter = false;

    /**
     * Selected questions by type index, INDEX_TYPE_COUNT lists.
     */
    public ArrayList<ArrayList<ElectronicQuestionModel>> selectedList;

    /**
     * Selected questions of the single chapter, one list per big question, in chapter order.
     */
    public ArrayList<ArrayList<ElectronicQuestionModel>> singleChapterSelectedList;

    private ArrayList<ElectronicQuestionSpecialModel> groupList = new ArrayList<>();

    private ArrayList<ElectronicCardListModel> cardList = new ArrayList<>();

    /**
     * Order key of each selected question (chapter order, then position in its chapter).
     */
    private HashMap<String, Long> mOrderMap = new HashMap<>();
    /**
     * Chapter id of each selected question.
     */
    private HashMap<String, String> mCataMap = new HashMap<>();
    /**
     * Big-question header ("10" row) that each selected question stands under.
     */
    private HashMap<String, ElectronicQuestionSpecialModel> mHeaderMap = new HashMap<>();
    /**
     * Chapters in the order their first question was selected.
     */
    private ArrayList<String> mCataOrder = new ArrayList<>();
    /**
     * Big-question header rows ("10") marked by the chapter screen's select-all. They are no
     * questions, so they stand in no list.
     */
    private Set<ElectronicQuestionModel> mSelectedHeaders =
            Collections.newSetFromMap(new IdentityHashMap<ElectronicQuestionModel, Boolean>());

    ElectronicData() {
        init();
    }

    /**
     * Makes sure the type lists exist. Selections made before are kept, so questions can be
     * picked from several chapters.
     */
    public void init() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        while (selectedList.size() < INDEX_TYPE_COUNT) {
            selectedList.add(new ArrayList<ElectronicQuestionModel>());
        }
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
    }

    /**
     * Drops every selection, group and card entry and goes back to the multi-chapter mode.
     */
    public void clear() {
        selectedList = null;
        singleChapterSelectedList = null;
        groupList = new ArrayList<>();
        cardList = new ArrayList<>();
        mOrderMap.clear();
        mCataMap.clear();
        mHeaderMap.clear();
        mCataOrder.clear();
        mSelectedHeaders.clear();
        isSingleChapter = false;
        init();
    }

    private static String keyOf(ElectronicQuestionModel model) {
        return model.getType() + "#" + model.getId();
    }

    /**
     * Type list that a question belongs to: whole-passage questions (and their "11" stems) go to
     * 5, the others by their type.
     */
    private static int typeIndexOf(ElectronicQuestionModel model) {
        if (model.isWhole() || "11".equals(model.getType())) {
            return 5;
        }
        String type = model.getType();
        if ("1".equals(type)) {
            return 0;
        } else if ("2".equals(type)) {
            return 1;
        } else if ("3".equals(type)) {
            return 2;
        } else if ("6".equals(type)) {
            return 3;
        } else if ("7".equals(type)) {
            return 4;
        }
        return 5;
    }

    private static boolean isHeader(ElectronicQuestionModel model) {
        return model != null && "10".equals(model.getType());
    }

    private static int indexOfSame(List<ElectronicQuestionModel> list, ElectronicQuestionModel model) {
        if (list == null || model == null) {
            return -1;
        }
        String key = keyOf(model);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == model || keyOf(list.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSelectedElectronic(ElectronicQuestionModel model) {
        init();
        if (isHeader(model)) {
            return mSelectedHeaders.contains(model);
        }
        return indexOfSame(selectedList.get(typeIndexOf(model)), model) >= 0;
    }

    /**
     * Selects a question of the chapter cataId; list is that chapter's whole question list, which
     * gives the question's place in the chapter and the big question it stands under.
     */
    public void addSelectedElectronic(ElectronicQuestionModel model, String cataId, List<ElectronicQuestionModel> list) {
        init();
        if (model == null || isSelectedElectronic(model)) {
            return;
        }
        if (isHeader(model)) {
            mSelectedHeaders.add(model);
            return;
        }
        String cata = cataId == null ? "" : cataId;
        if (!mCataOrder.contains(cata)) {
            mCataOrder.add(cata);
        }
        int position = list == null ? -1 : list.indexOf(model);
        ElectronicQuestionSpecialModel header = null;
        for (int i = position; i >= 0; i--) {
            if ("10".equals(list.get(i).getType()) && list.get(i) instanceof ElectronicQuestionSpecialModel) {
                header = (ElectronicQuestionSpecialModel) list.get(i);
                break;
            }
        }
        String key = keyOf(model);
        long order = (long) mCataOrder.indexOf(cata) * 1000000L + (position < 0 ? 999999 : position);
        mOrderMap.put(key, order);
        mCataMap.put(key, cata);
        if (header != null) {
            mHeaderMap.put(key, header);
        }

        ArrayList<ElectronicQuestionModel> target = selectedList.get(typeIndexOf(model));
        int insertAt = target.size();
        for (int i = 0; i < target.size(); i++) {
            Long other = mOrderMap.get(keyOf(target.get(i)));
            if (other != null && other > order) {
                insertAt = i;
                break;
            }
        }
        target.add(insertAt, model);
    }

    /**
     * Unselects a question, wherever it stands.
     */
    public void removeSelectedElectronic(ElectronicQuestionModel model) {
        init();
        if (model == null) {
            return;
        }
        if (isHeader(model)) {
            mSelectedHeaders.remove(model);
            return;
        }
        for (ArrayList<ElectronicQuestionModel> list : selectedList) {
            int index = indexOfSame(list, model);
            if (index >= 0) {
                list.remove(index);
            }
        }
        if (singleChapterSelectedList != null) {
            for (ArrayList<ElectronicQuestionModel> list : singleChapterSelectedList) {
                int index = indexOfSame(list, model);
                if (index >= 0) {
                    list.remove(index);
                }
            }
        }
    }

    /**
     * Selected lists of the current mode: by big question in single-chapter mode, else by type.
     */
    public ArrayList<ArrayList<ElectronicQuestionModel>> getAllSelectedElectronicList() {
        init();
        if (isSingleChapter && singleChapterSelectedList != null) {
            return singleChapterSelectedList;
        }
        return selectedList;
    }

    public ArrayList<ElectronicQuestionModel> getSelectedElectronicListByIndex(int index) {
        return getAllSelectedElectronicList().get(index);
    }

    public ElectronicQuestionModel getElectronic(int index, int position) {
        return getSelectedElectronicListByIndex(index).get(position);
    }

    /**
     * Number of selected questions in the current mode; a whole-passage stem ("11") is not a
     * question of its own.
     */
    public int getSelectedCount() {
        return count(getAllSelectedElectronicList());
    }

    /**
     * With byType, counts the type lists that the chapter screens fill, whatever the mode.
     */
    public int getSelectedCount(boolean byType) {
        init();
        return count(byType ? selectedList : getAllSelectedElectronicList());
    }

    private static int count(ArrayList<ArrayList<ElectronicQuestionModel>> lists) {
        int count = 0;
        if (lists != null) {
            for (ArrayList<ElectronicQuestionModel> list : lists) {
                for (ElectronicQuestionModel model : list) {
                    if (!"11".equals(model.getType())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Decides the mode from the chapters of the selected questions and, for a single chapter,
     * groups the selection by big question and builds the group list from their headers.
     */
    public void convertSelectedList() {
        init();
        ArrayList<String> catas = new ArrayList<>();
        ArrayList<ElectronicQuestionModel> all = new ArrayList<>();
        for (ArrayList<ElectronicQuestionModel> list : selectedList) {
            for (ElectronicQuestionModel model : list) {
                all.add(model);
                String cata = mCataMap.get(keyOf(model));
                if (!catas.contains(cata)) {
                    catas.add(cata);
                }
            }
        }
        boolean single = catas.size() == 1;
        if (single != isSingleChapter) {
            groupList.clear();
        }
        isSingleChapter = single;
        if (!single) {
            singleChapterSelectedList = null;
            return;
        }

        // chapter order
        for (int i = 1; i < all.size(); i++) {
            ElectronicQuestionModel cur = all.get(i);
            long curOrder = orderOf(cur);
            int j = i - 1;
            while (j >= 0 && orderOf(all.get(j)) > curOrder) {
                all.set(j + 1, all.get(j));
                j--;
            }
            all.set(j + 1, cur);
        }

        HashMap<String, ElectronicQuestionSpecialModel> oldGroups = new HashMap<>();
        for (ElectronicQuestionSpecialModel group : groupList) {
            oldGroups.put(group.getId() + "#" + group.getIndex(), group);
        }
        groupList.clear();
        singleChapterSelectedList = new ArrayList<>();
        ElectronicQuestionSpecialModel lastHeader = null;
        ArrayList<ElectronicQuestionModel> current = null;
        for (ElectronicQuestionModel model : all) {
            ElectronicQuestionSpecialModel header = mHeaderMap.get(keyOf(model));
            if (current == null || header != lastHeader) {
                current = new ArrayList<>();
                singleChapterSelectedList.add(current);
                int index = singleChapterSelectedList.size() - 1;
                String groupId = header == null ? "" : String.valueOf(header.getQueSort());
                ElectronicQuestionSpecialModel group = oldGroups.get(groupId + "#" + index);
                if (group == null) {
                    group = new ElectronicQuestionSpecialModel();
                    group.setId(groupId);
                    group.setIndex(index);
                    String title = header == null ? null : header.getSpecialBigTitle();
                    group.setSpecialBigTitle(title == null || title.length() == 0 ? getTypeName(model) : title);
                    group.setWhole(model.isWhole());
                    if (model.isWhole()) {
                        group.setIsPhoto(model.getIsPhoto());
                    } else if ("3".equals(model.getType())) {
                        group.setIsPhoto(1);
                    }
                }
                groupList.add(group);
                lastHeader = header;
            }
            current.add(model);
        }
    }

    private long orderOf(ElectronicQuestionModel model) {
        Long order = mOrderMap.get(keyOf(model));
        return order == null ? Long.MAX_VALUE : order;
    }

    public ArrayList<ElectronicQuestionSpecialModel> getGroupList() {
        return groupList;
    }

    /**
     * Name of a question's type as the send list and the homework json show it.
     */
    public String getTypeName(ElectronicQuestionModel model) {
        String type = model.getType();
        if ("1".equals(type)) {
            return "选择题";
        } else if ("2".equals(type)) {
            return "判断题";
        } else if ("3".equals(type)) {
            return "填空题";
        } else if ("6".equals(type)) {
            return "主观题";
        } else if ("7".equals(type)) {
            return "自动批阅填空题";
        } else if ("11".equals(type)) {
            return "综合题";
        }
        String name = model.getTypeName();
        return name == null ? "" : name;
    }

    /**
     * Number of a big question in Chinese with the list mark, 1 gives "一、", 12 gives "十二、".
     */
    public static String getBigSortStr(int sort) {
        return toChinese(sort) + "、";
    }

    private static String toChinese(int n) {
        if (n < 0) {
            return "负" + toChinese(-n);
        }
        if (n < 10) {
            return CN_NUMBERS[n];
        }
        if (n < 100) {
            int tens = n / 10;
            int ones = n % 10;
            return (tens == 1 ? "" : CN_NUMBERS[tens]) + "十" + (ones == 0 ? "" : CN_NUMBERS[ones]);
        }
        return String.valueOf(n);
    }

    // ---------------------------------------------------------------- answer card

    public ArrayList<ElectronicCardListModel> getCardList() {
        return cardList;
    }

    private int smallSizeOf(int bigPosition) {
        ArrayList<ElectronicQuestionModel> smallList = cardList.get(bigPosition).getSmallList();
        return smallList == null ? 0 : smallList.size();
    }

    /**
     * Number of small questions on the whole card, which is the number of pages.
     */
    public int getTotalSmallSize() {
        int total = 0;
        for (int i = 0; i < cardList.size(); i++) {
            total += smallSizeOf(i);
        }
        return total;
    }

    /**
     * Flat page position of a small question.
     */
    public int getPosition(int bigPosition, int smallPosition) {
        int position = 0;
        for (int i = 0; i < bigPosition && i < cardList.size(); i++) {
            position += smallSizeOf(i);
        }
        return position + smallPosition;
    }

    /**
     * Big question that a flat page position falls in.
     */
    public int getBigPosition(int position) {
        for (int i = 0; i < cardList.size(); i++) {
            int size = smallSizeOf(i);
            if (position < size) {
                return i;
            }
            position -= size;
        }
        return cardList.size() - 1;
    }

    /**
     * Place of a flat page position inside its big question.
     */
    public int getSmallPosition(int position) {
        for (int i = 0; i < cardList.size(); i++) {
            int size = smallSizeOf(i);
            if (position < size) {
                return position;
            }
            position -= size;
        }
        return position;
    }

    public ElectronicQuestionModel getModelByPosition(int position) {
        int big = getBigPosition(position);
        if (big < 0) {
            return null;
        }
        return cardList.get(big).getSmallList().get(getSmallPosition(position));
    }
}
