/*
 * Parcelable pair of ints, moduleid and unabled, so it can be passed through Android Parcels such
 * as Intent extras. writeToParcel writes moduleid then unabled, and the Parcel constructor reads
 * them back in that same order; changing one order without the other swaps the two values.
 */
package com.iflytek.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 权限模块
 */
public class ModuleForbidModel implements Parcelable {

	private int moduleid;
	private int unabled;

	public ModuleForbidModel(int moduleid, int unabled) {
		this.moduleid = moduleid;
		this.unabled = unabled;
	}

	public ModuleForbidModel() {
	}

	protected ModuleForbidModel(Parcel in) {
		moduleid = in.readInt();
		unabled = in.readInt();
	}

	/**
	 * The Parcelable mechanism looks up CREATOR to rebuild instances; it delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<ModuleForbidModel> CREATOR = new Creator<ModuleForbidModel>() {
		@Override
		public ModuleForbidModel createFromParcel(Parcel in) {
			return new ModuleForbidModel(in);
		}

		@Override
		public ModuleForbidModel[] newArray(int size) {
			return new ModuleForbidModel[size];
		}
	};

	public int getModuleid() {
		return moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public int getUnabled() {
		return unabled;
	}

	public void setUnabled(int unabled) {
		this.unabled = unabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(moduleid);
		dest.writeInt(unabled);
	}
}
