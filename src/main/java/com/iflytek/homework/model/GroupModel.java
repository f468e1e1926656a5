/*
 * Parcelable class or group record with id, name, count, type and an optional student list.
 * writeToParcel writes the fields in a fixed order and then a byte marking whether students is
 * present. The Parcel constructor reads them back in that same order, so any new field must be
 * added at the same point on both sides. The marker byte keeps a null list null after the round
 * trip instead of turning it into an empty one.
 */
package com.iflytek.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政班或分层班及其学生，type取值同ClassInfo
 */
public class GroupModel implements Parcelable {
	public static final int TYPE_CLASS = 0;
	public static final int TYPE_GROUP = 1;

	private String id;
	private String name;
	private int count;
	/**
	 * New instances default to TYPE_CLASS (0).
	 */
	private int type = TYPE_CLASS;
	/**
	 * null until the students of the class are loaded
	 */
	private List<GroupStudentModel> students;

	public GroupModel() {
	}

	protected GroupModel(Parcel in) {
		id = in.readString();
		name = in.readString();
		count = in.readInt();
		type = in.readInt();
		// The list is read only when the writer stored 1, and is then filled through
		// GroupStudentModel.CREATOR.
		if (in.readByte() != 0) {
			students = new ArrayList<GroupStudentModel>();
			in.readTypedList(students, GroupStudentModel.CREATOR);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(count);
		dest.writeInt(type);
		dest.writeByte((byte) (students != null ? 1 : 0));
		if (students != null) {
			dest.writeTypedList(students);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GroupModel> CREATOR = new Creator<GroupModel>() {
		@Override
		public GroupModel createFromParcel(Parcel in) {
			return new GroupModel(in);
		}

		@Override
		public GroupModel[] newArray(int size) {
			return new GroupModel[size];
		}
	};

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<GroupStudentModel> getStudents() {
		return students;
	}

	public void setStudents(List<GroupStudentModel> students) {
		this.students = students;
	}
}
