/*
 * Student entry with id, names, avatar url and a list of ModuleBean entries, exposed read-only
 * except for the checked flag. The outer class is not Parcelable; only the nested ModuleBean is,
 * writing its int id and then its boolean as one byte.
 */
package com.iflytek.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 学生管理列表中的学生，由Gson按字段名解析；checked为批量选择状态
 */
public class ManageStuModel {
	private String userid;
	private String username;
	private String displayname;
	private String avatorurl;
	/**
	 * Null when the parsed data has no module entries, so read it only after a null check.
	 */
	private ArrayList<ModuleBean> module;
	private boolean checked;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getDisplayname() {
		return displayname;
	}

	public String getAvatorurl() {
		return avatorurl;
	}

	public ArrayList<ModuleBean> getModule() {
		return module;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 学生的一个功能模块，unable为true表示已禁用
	 */
	public static class ModuleBean implements Parcelable {
		private int moduleid;
		private boolean unable;

		public ModuleBean() {
		}

		protected ModuleBean(Parcel in) {
			moduleid = in.readInt();
			// Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
			unable = in.readByte() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(moduleid);
			dest.writeByte((byte) (unable ? 1 : 0));
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
			@Override
			public ModuleBean createFromParcel(Parcel in) {
				return new ModuleBean(in);
			}

			@Override
			public ModuleBean[] newArray(int size) {
				return new ModuleBean[size];
			}
		};

		public int getModuleid() {
			return moduleid;
		}

		public boolean isUnable() {
			return unable;
		}
	}
}
