package com.iflytek.commonlibrary.bank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for one accessory of a bank question: an ID, a description, lists of option
 * IDs and option descriptions, and a student answer. mId and mDesc start as null, while stuAnswer
 * starts as "".
 */
public class BankQuestionAccessoryModel implements Parcelable {
    private String	mId = null;
    private String	mDesc = null;
    private List<String>	mOptionIds = new ArrayList<String>();
    private List<String>	mOptionDescs = new ArrayList<String>();

    private String stuAnswer="";

    public static final Creator<BankQuestionAccessoryModel> CREATOR = new
        Creator<BankQuestionAccessoryModel>() {
            @Override
            public BankQuestionAccessoryModel createFromParcel(Parcel in) {
                return new BankQuestionAccessoryModel(in);
            }

            @Override
            public BankQuestionAccessoryModel[] newArray(int size) {
                return new BankQuestionAccessoryModel[size];
            }
        };

    public BankQuestionAccessoryModel() {}

    /**
     * Reader constructor.
     * @param in Input stream
     */
    public BankQuestionAccessoryModel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Moving or adding a field
        // on one side only shifts every later read. The two lists already exist from their field
        // initializers, so readStringList fills existing objects.
        mId = in.readString();
        mDesc = in.readString();
        in.readStringList(mOptionIds);
        in.readStringList(mOptionDescs);
        stuAnswer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写操作 包括业务对象的ID，描述，选项和其ID列表
     * @param dest 输出流
     * @param flags 标识
     */
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, read for read.
        dest.writeString(mId);
        dest.writeString(mDesc);
        dest.writeStringList(mOptionIds);
        dest.writeStringList(mOptionDescs);
        dest.writeString(stuAnswer);
    }

    /**
     * Obtains the object's ID.
     * @return Object's ID
     */
    public String getId() {
        return mId;
    }

    /**
     * Sets the object's ID.
     * @param id Object's ID
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Obtains the object's description.
     * @return Object's description
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * Sets the object's description.
     * @param desc Object's description
     */
    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    /**
     * Obtains the object's option IDs.
     * @return Object's option Ids
     */
    public List<String> getOptionIds() {
        // Returns the internal list, not a copy, so changes made by the caller change this object.
        return mOptionIds;
    }

    /**
     * Sets the object's option IDs.
     * @param optionIds Object's option IDs
     */
    public void setOptionIds(List<String> optionIds) {
        // Keeps the caller's list by reference. A null passed here is stored, and getOptionIds
        // then returns null.
        this.mOptionIds = optionIds;
    }

    /**
     * Obtains the object's option descriptions.
     * @return Object's option descriptions
     */
    public List<String> getOptionDescs() {
        return mOptionDescs;
    }

    /**
     * Sets the object's option descriptions.
     * @param optionDescs Object's option descriptions.
     */
    public void setOptionDescs(List<String> optionDescs) {
        this.mOptionDescs = optionDescs;
    }

    /**
     * 获取学员答案
     * */
    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }
}
