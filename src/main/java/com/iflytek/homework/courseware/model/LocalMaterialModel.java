/*
 * Carries one local file's path, lowercase suffix, name, formatted time, formatted size and byte
 * count. It flattens all six into a Parcel so the object can travel inside Intents and Bundles.
 */
package com.iflytek.homework.courseware.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 本地课件文件实体类（路径、后缀、文件名、修改时间、大小）<br/>
 * 通过 Bundle/Intent 以 Parcelable 传递 <br/>
 */
public class LocalMaterialModel implements Parcelable {

	private String path;// 文件绝对路径

	private String suffix;// 小写后缀，如 doc、pptx

	private String name;// 文件名

	private String createData;// 修改时间（已格式化）

	private String size;// 格式化后的大小，如 1.2MB

	private long length;// 字节数

	public LocalMaterialModel() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A field added on one side must
	 * go in the same place on the other, or every later value is read shifted.
	 */
	protected LocalMaterialModel(Parcel in) {
		path = in.readString();
		suffix = in.readString();
		name = in.readString();
		createData = in.readString();
		size = in.readString();
		length = in.readLong();
	}

	/**
	 * Android looks up this static CREATOR to rebuild objects from a Parcel, and calls newArray
	 * when unparcelling arrays of them.
	 */
	public static final Creator<LocalMaterialModel> CREATOR = new Creator<LocalMaterialModel>() {
		@Override
		public LocalMaterialModel createFromParcel(Parcel in) {
			return new LocalMaterialModel(in);
		}

		@Override
		public LocalMaterialModel[] newArray(int size) {
			return new LocalMaterialModel[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(suffix);
		dest.writeString(name);
		dest.writeString(createData);
		dest.writeString(size);
		dest.writeLong(length);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateData() {
		return createData;
	}

	public void setCreateData(String createData) {
		this.createData = createData;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}
}
