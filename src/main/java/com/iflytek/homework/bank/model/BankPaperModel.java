package com.iflytek.homework.bank.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One paper of the paper list. questionStr holds the paper's question list as the server sent it
 * (a JSON array string), read when the paper is opened.
 */
public class BankPaperModel implements Parcelable {
	private String id = "";
	private String name = "";
	private int count = 0;
	private String lastModify = "";
	private String questionStr = "";

	public BankPaperModel() {
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getLastModify() {
		return lastModify;
	}
	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}
	public String getQuestionStr() {
		return questionStr;
	}
	public void setQuestionStr(String questionStr) {
		this.questionStr = questionStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in BankPaperModel(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(count);
		dest.writeString(lastModify);
		dest.writeString(questionStr);
	}

	private BankPaperModel(Parcel in) {
		id = in.readString();
		name = in.readString();
		count = in.readInt();
		lastModify = in.readString();
		questionStr = in.readString();
	}

	public static final Creator<BankPaperModel> CREATOR = new Creator<BankPaperModel>() {
		@Override
		public BankPaperModel createFromParcel(Parcel in) {
			return new BankPaperModel(in);
		}

		@Override
		public BankPaperModel[] newArray(int size) {
			return new BankPaperModel[size];
		}
	};
}
