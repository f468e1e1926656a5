/*
 * Describes one locally stored record: a time, file and package paths, a name, a list of question
 * ids and a list of relationship entries. Strings start empty and both lists start empty and
 * non-null, so the add methods work on a new object without prior setup.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class LocalRecordInfo {
	private long mTime = 0;

	public long getTime() {
		return mTime;
	}

	public void setTime(long mTime) {
		this.mTime = mTime;
	}

	private String mPath = "";

	public String getPath() {
		return mPath;
	}

	public void setPath(String mPath) {
		this.mPath = mPath;
	}

	private String mPackagePath = "";

	public String getPackagePath() {
		return mPackagePath;
	}

	public void setPackagePath(String mPackagePath) {
		this.mPackagePath = mPackagePath;
	}

	private String mName = "";

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * setQuesIds replaces the list by reference, so later addQuesId calls append into the caller's
	 * list.
	 */
	private List<String> mQuesIds = new ArrayList<String>();

	public List<String> getQuesIds() {
		return mQuesIds;
	}

	public void setQuesIds(List<String> mQuesIds) {
		this.mQuesIds = mQuesIds;
	}

	public void addQuesId(String id) {
		mQuesIds.add(id);
	}
	
	/**
	 * Inner, non-static class, so creating one needs an enclosing LocalRecordInfo instance, for
	 * example outer.new RelationShipInfo().
	 */
	public class RelationShipInfo{
		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param type the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		private String type;
		private String id;
	}
	
	private List<RelationShipInfo> mRelationships = new ArrayList<RelationShipInfo>();
	
	/**
	 * There is no setter for the relationship list; entries are added here or through the list
	 * returned by getRelationShipInfos, which is the live field.
	 */
	public void addRelationShip(RelationShipInfo info){
		mRelationships.add(info);
	}
	
	public List<RelationShipInfo> getRelationShipInfos(){
		return mRelationships;
	}

}
