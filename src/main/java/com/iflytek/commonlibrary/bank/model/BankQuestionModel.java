package com.iflytek.commonlibrary.bank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable question record. Strings start as "" and lists as empty, but every setter stores
 * whatever it is given, including null. Only getStuAnswer and getAttach substitute a value for
 * null.
 */
public class BankQuestionModel implements Parcelable {
    /**
     * ready
     */
    private boolean isReady = false;

    /**
     * ID
     */

    private String id = "";
    /**
     * Section code
     */
    private String sectionCode = "";
    /**
     * Section name
     */
    private String sectionName = "";
    /**
     * Difficulty
     */
    private String difficulty = "";
    /**
     * Catalog
     */
    private String catalog = "";
    /**
     * Knowledge
     */
    private String knowledge = "";
    /**
     * Option ID
     */
    private int optionId = 0;
    /**
     * Ascription
     */
    private String ascription = "";
    /**
     * Title;试题标题
     */
    private String title = "";
    /**
     * Contents
     */
    private String content = "";
    /**
     * Answer
     */
    private String answer = "";
    /**
     * Resolving
     */
    private String analysis = "";
    /**
     * 选项个数
     */
    private int optionCount = 0;
    /**
     * 客观题答案
     */
    private String objectiveQuestionAnswer = "";

    /**
     * 附件描述
     */
    private String accessoriesDesc = "";
    /**
     * 附件选项ID列表
     */
    private List<String> accessoriesOptionsIds = new ArrayList<String>();
    /**
     * 附件选项描述列表
     */
    private List<String> accessoriesOptionsDescs = new ArrayList<String>();
    /**
     * 试题分数
     */
    private float score = 0;
    /**
     * 重用
     */
    private int reuse = 0;
    /**
     * 试题正确率
     */
    private String correctRate = "";
    /**
     * Last modify
     */
    private String lastModify = "";
    /**
     * Number
     */
    private String number = "";
    /**
     * Selected
     */
    private boolean isSelected = false;

    /**
     * 学生作答内容
     * */
    private String stuAnswer="";

    /**
     * Parcelled right after stuAnswer. getAttach replaces a null value here with a new empty list.
     */
    private List<String> attach=new ArrayList<>();

    /**
     * 得分
     * */
    private float stuScore = 0;

    /**
     * 题目内容
     * */
    private String quesContent = "";

    private List<String>contentAttachs = new ArrayList<>();;

    private List<String> answerAttachs = new ArrayList<>();

    /**
     * Stored separately from accessoryModelList. No method here keeps it equal to that list's
     * size.
     */
    private int accessorycount = 0;

    /**
     * Not written by writeToParcel. An instance rebuilt from a Parcel therefore always has this
     * list empty, whatever the sender held.
     */
    private List<BankQuestionAccessoryModel> accessoryModelList = new ArrayList<>();

    /**
     * Creator
     */
    public static final Creator<BankQuestionModel> CREATOR = new Creator<BankQuestionModel>
            () {
        @Override
        public BankQuestionModel[] newArray(int size) {
            return new BankQuestionModel[size];
        }

        @Override
        public BankQuestionModel createFromParcel(Parcel in) {
            // Unparcelling goes through the Parcel constructor, which must mirror writeToParcel
            // exactly.
            return new BankQuestionModel(in);
        }
    };

    /**
     * Constructor
     */
    public BankQuestionModel() {
    }

    /**
     * Reader
     */
    public BankQuestionModel(Parcel in) {
        // Reads must follow writeToParcel field for field. Each value is taken from the current
        // position, so a missing, extra or reordered read shifts every later field. Booleans
        // travel as one byte, and any non-zero byte is read as true.
        isReady = in.readByte() != 0;

        id = in.readString();
        sectionCode = in.readString();
        sectionName = in.readString();
        difficulty = in.readString();
        catalog = in.readString();
        knowledge = in.readString();
        optionId = in.readInt();
        ascription = in.readString();
        title =  in.readString();
        content = in.readString();
        answer = in.readString();
        analysis = in.readString();
        optionCount = in.readInt();
        objectiveQuestionAnswer = in.readString();
        accessoriesDesc = in.readString();
        // These target lists come from the field initializers, which run before this body, so they
        // are non-null here.
        in.readStringList(accessoriesOptionsIds);
        in.readStringList(accessoriesOptionsDescs);

        score = in.readFloat();
        reuse = in.readInt();
        correctRate = in.readString();
        lastModify = in.readString();
        number = in.readString();
        isSelected = in.readByte() != 0;

        stuAnswer=in.readString();
        in.readStringList(attach);

        stuScore = in.readFloat();
        quesContent = in.readString();
        in.readStringList(contentAttachs);
        in.readStringList(answerAttachs);
        accessorycount = in.readInt();

    }

    /**
     * Sets is ready
     */
    public void setIsReady() {
        // One-way: this can only set true. The flag is otherwise set only by the Parcel
        // constructor, where a zero byte gives false.
        this.isReady = true;
    }

    /**
     * Obtains is ready
     *
     * @return {@link #isReady}
     */
    public boolean isReady() {
        return this.isReady;
    }

    /**
     * Gets id
     *
     * @return {@link #id}
     */
    public String getId() {
        return this.id;
    }

    /**
     * Sets id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets section code
     *
     * @return {@link #sectionCode}
     */
    public String getSectionCode() {
        return this.sectionCode;
    }

    /**
     * Sets section code
     */
    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    /**
     * Gets section name
     *
     * @return {@link #sectionName}
     */
    public String getSectionName() {
        return this.sectionName;
    }

    /**
     * Sets section name
     */
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Gets difficulty
     *
     * @return {@link #difficulty}
     */
    public String getDifficulty() {
        return this.difficulty;
    }

    /**
     * Sets difficulty
     *
     */
    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Gets catalog
     *
     * @return {@link #catalog}
     */
    public String getCatalog() {
        return this.catalog;
    }

    /**
     * Sets catalog
     *
     */
    public void setCatalog(String current_catalog) {
        this.catalog = current_catalog;
    }

    /**
     * Gets knowledge
     *
     * @return {@link #knowledge}
     */
    public String getKnowledge() {
        return this.knowledge;
    }

    /**
     * Sets knowledge
     *
     */
    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    /**
     * Gets option id
     *
     * @return {@link #optionId}
     */
    public int getOptionId() {
        return this.optionId;
    }

    /**
     * Sets optionId
     *
     */
    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    /**
     * Gets ascription
     *
     * @return {@link #ascription}
     */
    public String getAscription() {
        return this.ascription;
    }

    /**
     * Sets ascription
     *
     */
    public void setAscription(String ascription) {
        this.ascription = ascription;
    }

    /**
     * Gets contents
     *
     * @return {@link #content}
     */
    public String getContent() {
        return this.content;
    }

    /**
     * Sets contents
     *
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Gets answer
     *
     * @return {@link #answer}
     */
    public String getAnswer() {
        return this.answer;
    }

    /**
     * Sets answer
     *
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Gets analysis
     *
     * @return {@link #analysis}
     */
    public String getAnalysis() {
        return this.analysis;
    }

    /**
     * Sets analysis
     *
     */
    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * Obtains the total numbers of question options.
     * @return Question options count
     */
    public int getOptionCount() {
        return optionCount;
    }

    /**
     * Sets the total numbers of question options.
     * @param optionCount Question options count
     */
    public void setOptionCount(int optionCount) {
        // Stored as given. It is not checked against accessoriesOptionsIds or any other list.
        this.optionCount = optionCount;
    }

    /**
     * Obtains the objective question answer.
     * @return objective question answer
     */
    public String getObjectiveQuestionAnswer() {
        return objectiveQuestionAnswer;
    }

    /**
     * Sets the objective question answer.
     * @param objectiveQuestionAnswer Objective question answer
     */
    public void setObjectiveQuestionAnswer(String objectiveQuestionAnswer) {
        this.objectiveQuestionAnswer = objectiveQuestionAnswer;
    }


    /**
     * Obtains the accessories description.
     * @return Accessories description
     */
    public String getAccessoriesDesc() {
        return accessoriesDesc;
    }

    /**
     * Sets the accessories description.
     * @param accessoriesDesc Accessories description
     */
    public void setAccessoriesDesc(String accessoriesDesc) {
        this.accessoriesDesc = accessoriesDesc;
    }

    /**
     * Obtains the accessories option IDs.
     * @return Accessories option IDs
     */
    public List<String> getAccessoriesOptionsIds() {
        // Returns the internal list, not a copy, so caller edits change this question. The same
        // holds for the other list getters.
        return accessoriesOptionsIds;
    }

    /**
     * Sets the accessories option IDs.
     * @param accessoriesOptionsIds Accessories option IDs
     */
    public void setAccessoriesOptionsIds(List<String> accessoriesOptionsIds) {
        // Keeps the caller's list by reference, and null is accepted and stored as is.
        this.accessoriesOptionsIds = accessoriesOptionsIds;
    }

    /**
     * Obtains the accessories option descriptions.
     * @return Accessories option descriptions
     */
    public List<String> getAccessoriesOptionsDescs() {
        return accessoriesOptionsDescs;
    }

    /**
     * Sets the accessories option descriptions.
     * @param accessoriesOptionsDescs Accessories option descriptions
     */
    public void setAccessoriesOptionsDescs(List<String> accessoriesOptionsDescs) {
        this.accessoriesOptionsDescs = accessoriesOptionsDescs;
    }

    /**
     * Gets score
     *
     * @return Returns the score.
     */
    public float getScore() {
        return score;
    }

    /**
     * Sets score
     *
     * @param Score score
     */
    public void setScore(float Score) {
        this.score = Score;
    }

    /**
     * Gets boolean Selected
     *
     * @return Returns the selectBoolean
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets boolean Selected
     *
     * @param isSelected Selected
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Gets Last modify
     *
     * @return Returns the Last modify.
     */
    public String getLastModify() {
        return lastModify;
    }

    /**
     * Sets Last modify
     *
     * @param lastModify Last modify
     */
    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * Gets Number
     *
     * @return Returns the Number.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets Number
     *
     * @param Number Number
     */
    public void setNumber(String Number) {
        this.number = Number;
    }

    /**
     * Gets Title
     *
     * @return Returns the Title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets Title
     *
     * @param title Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets Reuse
     *
     * @return Returns the Reuse.
     */
    public int getReuse() {
        return reuse;
    }

    /**
     * Sets Reuse
     *
     * @param reuse Reuse
     */
    public void setReuse(int reuse) {
        this.reuse = reuse;
    }

    /**
     * Gets correct Rate
     *
     * @return Returns the correct Rate.
     */
    public String getCorrectRate() {
        return correctRate;
    }

    /**
     * Sets correct Rate
     *
     * @param correctRate correct Rate
     */
    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout and must match the Parcel constructor read for
        // read. Booleans go out as byte 1 or 0. accessoryModelList is not written; only
        // accessorycount travels.
        dest.writeByte((byte) (isReady ? 1 : 0));

        dest.writeString(id);
        dest.writeString(sectionCode);
        dest.writeString(sectionName);
        dest.writeString(difficulty);
        dest.writeString(catalog);
        dest.writeString(knowledge);
        dest.writeInt(optionId);
        dest.writeString(ascription);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(answer);
        dest.writeString(analysis);
        dest.writeInt(optionCount);
        dest.writeString(objectiveQuestionAnswer);
        dest.writeString(accessoriesDesc);
        dest.writeStringList(accessoriesOptionsIds);
        dest.writeStringList(accessoriesOptionsDescs);

        dest.writeFloat(score);
        dest.writeInt(reuse);
        dest.writeString(correctRate);
        dest.writeString(lastModify);
        dest.writeString(number);
        dest.writeByte((byte) (isSelected ? 1 : 0));

        dest.writeString(stuAnswer);
        dest.writeStringList(attach);
        dest.writeFloat(stuScore);
        dest.writeString(quesContent);
        dest.writeStringList(contentAttachs);
        dest.writeStringList(answerAttachs);
        dest.writeInt(accessorycount);


    }
    /**
     * 获取题目的学员作答内容
     * */
    public String getStuAnswer() {
        // Never returns null. A null stored by setStuAnswer or read from a parcel comes back as
        // "".
        return stuAnswer == null ? "" : stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public List<String> getAttach() {
        // A null list, for example one set through setAttach, is replaced by a new empty list and
        // kept. Callers can then add to the result without a null check.
        if (attach==null)
            attach=new ArrayList<String>();
        return attach;
    }

    public void setAttach(List<String> attach) {
        this.attach = attach;
    }

    /**
     * Separate from score. Nothing here ties the two together or limits either value's range.
     */
    public float getStuScore() {
        return stuScore;
    }

    public void setStuScore(float stuScore) {
        this.stuScore = stuScore;
    }

    /**
     * Independent of content. Both are parcelled, and neither getter falls back to the other.
     */
    public String getQuesContent() {
        return quesContent;
    }

    public void setQuesContent(String quesContent) {
        this.quesContent = quesContent;
    }

    public List<String> getContentAttachs() {
        return contentAttachs;
    }

    public void setContentAttachs(List<String> contentAttachs) {
        this.contentAttachs = contentAttachs;
    }

    public List<String> getAnswerAttachs() {
        return answerAttachs;
    }

    public void setAnswerAttachs(List<String> answerAttachs) {
        this.answerAttachs = answerAttachs;
    }

    public void setAccessorycount(int accessorycount) {
        this.accessorycount = accessorycount;
    }

    public int getAccessorycount() {
        return accessorycount;
    }

    public void setAccessoryModelList(List<BankQuestionAccessoryModel> accessoryModelList) {
        this.accessoryModelList = accessoryModelList;
    }

    public List<BankQuestionAccessoryModel> getAccessoryModelList() {
        return accessoryModelList;
    }
}
