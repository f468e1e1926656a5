/*
 * Parcelable pair of two strings, code and value, with an empty or two-argument constructor and
 * plain accessors. writeToParcel writes code and then value, and the Parcel constructor reads them
 * back in that order. Changing the order on only one side would swap the two fields after
 * transfer.
 */
package com.iflytek.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选项：code为提交给服务器的值，value为显示的文字
 */
public class KeyModel implements Parcelable {
	private String code;
	private String value;

	public KeyModel() {
	}

	public KeyModel(String code, String value) {
		this.code = code;
		this.value = value;
	}

	protected KeyModel(Parcel in) {
		code = in.readString();
		value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<KeyModel> CREATOR = new Creator<KeyModel>() {
		@Override
		public KeyModel createFromParcel(Parcel in) {
			return new KeyModel(in);
		}

		@Override
		public KeyModel[] newArray(int size) {
			return new KeyModel[size];
		}
	};

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
