/*
 * Parcelable student record with id, user and display names, avatar, an int speak flag and a
 * selection flag. writeToParcel and the Parcel constructor handle the fields in the same order,
 * with the boolean carried as one byte, so both must change together. isCanSay turns the int
 * cansay into a boolean for callers.
 */
package com.iflytek.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级或分层班中的一个学生。cansay为1时可以发言，0为禁言；select为列表中的选中状态
 */
public class GroupStudentModel implements Parcelable {
	private String id;
	private String userName;
	private String displayName;
	private String avatar;
	/**
	 * Defaults to 1, so a new student may speak until set otherwise.
	 */
	private int cansay = 1;
	private boolean select;

	public GroupStudentModel() {
	}

	protected GroupStudentModel(Parcel in) {
		id = in.readString();
		userName = in.readString();
		displayName = in.readString();
		avatar = in.readString();
		cansay = in.readInt();
		// Any nonzero byte reads as selected; the writer only produces 0 or 1.
		select = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(userName);
		dest.writeString(displayName);
		dest.writeString(avatar);
		dest.writeInt(cansay);
		dest.writeByte((byte) (select ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GroupStudentModel> CREATOR = new Creator<GroupStudentModel>() {
		@Override
		public GroupStudentModel createFromParcel(Parcel in) {
			return new GroupStudentModel(in);
		}

		@Override
		public GroupStudentModel[] newArray(int size) {
			return new GroupStudentModel[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCansay() {
		return cansay;
	}

	public void setCansay(int cansay) {
		this.cansay = cansay;
	}

	public boolean isCanSay() {
		// Only exactly 1 counts; any other value, e.g. 2 or -1, reads as not allowed.
		return cansay == 1;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
