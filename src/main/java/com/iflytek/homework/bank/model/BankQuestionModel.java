/*
 * Holds one question-bank entry, covering its metadata, question and answer text, several string
 * lists, and a student's answer and score, and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens every field into the parcel in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads the fields back in that same order, so the two
 * methods form a single contract and must change together. The no-argument constructor keeps the
 * declared defaults, and the getters and setters only read and replace fields.
 */
package com.iflytek.homework.bank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库列表实体类
 */
public class BankQuestionModel implements Parcelable {
    /**
     * Every string starts as an empty string, so an object built with the no-argument constructor
     * has no null text until a setter or a parcel read stores one.
     */
    private String id = "";
    private String sectionCode = "";
    private String sectionName = "";
    private String difficulty = "";
    private String catalog = "";
    private String knowledge = "";
    private int optionId = 0;
    private String ascription = "";
    private String title = "";
    private String content = "";
    private String answer = "";
    private String analysis = "";
    private int optionCount = 0;
    private String objectiveQuestionAnswer = "";
    private String accessoriesDesc = "";
    /**
     * The list fields are created here, before any constructor body runs, and the Parcel
     * constructor depends on that: readStringList fills an existing list rather than returning a
     * new one.
     */
    private List<String> accessoriesOptionsIds = new ArrayList<String>();
    /**
     * Parceled as a separate list from the one above; nothing in this class ties their sizes
     * together.
     */
    private List<String> accessoriesOptionsDescs = new ArrayList<String>();
    private float score = 0;
    private int reuse = 0;
    private String correctRate = "";
    private String lastModify = "";
    private String number = "";//自定义序列号

    /**
     * Although it is a selection flag, it is parceled like the other fields, so its state survives
     * a parcel round trip.
     */
    private boolean isSelected = false;

    private String stuAnswer = "";//学生答案
    private List<String> attach = new ArrayList<String>();//学生答案图片地址
    private float stuScore = 0;

    private String quesContent = "";//客观题本身的内容
    private List<String> contentAttachs = new ArrayList<String>();//客观题附件内容
    private List<String> answerAttachs = new ArrayList<String>();//客观题答案附件内容

    /**
     * Returns 0 because no field is a file descriptor or other special object that would need a
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order as one flat sequence. The parcel keeps no field
     * names, so the reader must take values in exactly this order and with the same types. Adding
     * a field means adding a write here and a read at the same position in the Parcel constructor.
     * Otherwise every later value is read from the wrong place; for example, a missing writeInt
     * before title would make the reader take title's bytes as ascription.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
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
        // Parcel is given the boolean as a byte, 1 for true and 0 for false; the reader counts any
        // nonzero byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(stuAnswer);
        dest.writeStringList(attach);
        dest.writeFloat(stuScore);
        dest.writeString(quesContent);
        dest.writeStringList(contentAttachs);
        dest.writeStringList(answerAttachs);
    }

    /**
     * Android looks up this public static field by name to rebuild objects from a parcel.
     * createFromParcel passes the parcel to the Parcel constructor, and newArray returns an array
     * of the requested size with every slot null.
     */
    public static final Creator<BankQuestionModel> CREATOR
            = new Creator<BankQuestionModel>() {
        public BankQuestionModel createFromParcel(Parcel in) {
            return new BankQuestionModel(in);
        }

        public BankQuestionModel[] newArray(int size) {
            return new BankQuestionModel[size];
        }
    };

    /**
     * Reads the fields back in the same order and with the same types as writeToParcel. For
     * example, after the first six strings comes optionId as an int, matching the writeInt at the
     * same step. A string that was written as null comes back as null and replaces the empty
     * default.
     */
    public BankQuestionModel(Parcel in) {
        id = in.readString();
        sectionCode = in.readString();
        sectionName = in.readString();
        difficulty = in.readString();
        catalog = in.readString();
        knowledge = in.readString();
        optionId = in.readInt();
        ascription = in.readString();
        title = in.readString();
        content = in.readString();
        answer = in.readString();
        analysis = in.readString();
        optionCount = in.readInt();
        objectiveQuestionAnswer = in.readString();
        accessoriesDesc = in.readString();
        // Fills the list created by the field initializer in place; because that list starts
        // empty, its contents afterwards come only from the parcel.
        in.readStringList(accessoriesOptionsIds);
        in.readStringList(accessoriesOptionsDescs);
        score = in.readFloat();
        reuse = in.readInt();
        correctRate = in.readString();
        lastModify = in.readString();
        number = in.readString();
        isSelected = in.readByte() != 0;
        stuAnswer = in.readString();
        in.readStringList(attach);
        stuScore = in.readFloat();
        quesContent = in.readString();
        in.readStringList(contentAttachs);
        in.readStringList(answerAttachs);
    }

    /**
     * Keeps every field default: empty strings, zero numbers, empty lists and an unselected flag.
     */
    public BankQuestionModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getAscription() {
        return ascription;
    }

    public void setAscription(String ascription) {
        this.ascription = ascription;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public int getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public String getObjectiveQuestionAnswer() {
        return objectiveQuestionAnswer;
    }

    public void setObjectiveQuestionAnswer(String objectiveQuestionAnswer) {
        this.objectiveQuestionAnswer = objectiveQuestionAnswer;
    }

    public String getAccessoriesDesc() {
        return accessoriesDesc;
    }

    public void setAccessoriesDesc(String accessoriesDesc) {
        this.accessoriesDesc = accessoriesDesc;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this model
     * and what writeToParcel later writes; the other list getters behave the same way.
     */
    public List<String> getAccessoriesOptionsIds() {
        return accessoriesOptionsIds;
    }

    /**
     * Stores the given list reference as is, so the caller and the model share it afterwards; the
     * other list setters do the same.
     */
    public void setAccessoriesOptionsIds(List<String> accessoriesOptionsIds) {
        this.accessoriesOptionsIds = accessoriesOptionsIds;
    }

    public List<String> getAccessoriesOptionsDescs() {
        return accessoriesOptionsDescs;
    }

    public void setAccessoriesOptionsDescs(List<String> accessoriesOptionsDescs) {
        this.accessoriesOptionsDescs = accessoriesOptionsDescs;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReuse() {
        return reuse;
    }

    public void setReuse(int reuse) {
        this.reuse = reuse;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public List<String> getAttach() {
        return attach;
    }

    public void setAttach(List<String> attach) {
        this.attach = attach;
    }

    public float getStuScore() {
        return stuScore;
    }

    public void setStuScore(float stuScore) {
        this.stuScore = stuScore;
    }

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


}
