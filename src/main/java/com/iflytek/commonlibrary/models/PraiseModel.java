/*
 * Represents one praise entry: the user who gave it, the lecture and lesson it belongs to, the
 * comment text, an int level and a formatted creation time. It can be built empty, which keeps the
 * preset field values, or from a JSON object, or from a Parcel. writeToParcel writes the fields in
 * the same order the Parcel constructor reads them, so instances can be passed between Android
 * components.
 */
package com.iflytek.commonlibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PraiseModel implements Parcelable {
	private String id = "5gznadomvybfea-xfexmng";
	private String userId = "mdi1apclwahgu9romrvcsg";
	private String userName = "测试用户1";
	private String avatar = "http://files.example/upload/avator/16/06/28/mdi1apclwahgu9romrvcsg/180.png";
	private String lectureId = "0afuac2mg5dormhjq70riw";
	private String lectureName = "高一必修四模块精讲";
	private String smallLessonId = "15759";
	private String smallLessonName = "我的课堂";
	private String commentContent = "五星好评";
	private int praiseLevel = 5;
	private String createTime = "2016-05-10 9:00";

	/**
	 * Created on the first call to formartDateStr and then reused by this instance; it is not
	 * written to the parcel.
	 */
	private SimpleDateFormat sdf = null;

	public PraiseModel() {
		super();
	}

	/**
	 * Reads nine strings, then the int level, then the time string, in exactly the order
	 * writeToParcel writes them. Adding or moving a field on one side only shifts every later
	 * value.
	 */
	public PraiseModel(Parcel in) {
		id = in.readString();
		userId = in.readString();
		userName = in.readString();
		avatar = in.readString();
		lectureId = in.readString();
		lectureName = in.readString();
		smallLessonId = in.readString();
		smallLessonName = in.readString();
		commentContent = in.readString();
		praiseLevel = in.readInt();
		createTime = in.readString();
	}

	/**
	 * A null object leaves the preset values in place. Missing keys give empty strings and a level
	 * of 0 through optString and optInt. CreateTime is parsed as milliseconds and reformatted, so
	 * a missing or malformed value yields the formatted time for 0 ms instead of an error.
	 */
	public PraiseModel(JSONObject jsonInfo) {
		if (jsonInfo != null) {
			this.id = jsonInfo.optString("Id");
			this.userId = jsonInfo.optString("UserId");
			this.userName = jsonInfo.optString("UserName");
			this.avatar = jsonInfo.optString("Avatar");
			this.lectureId = jsonInfo.optString("LectureId");
			this.lectureName = jsonInfo.optString("LectureName");
			this.smallLessonId = jsonInfo.optString("SmallLessonId");
			this.smallLessonName = jsonInfo.optString("SmallLessonName");
			this.commentContent = jsonInfo.optString("CommentContent");
			this.praiseLevel = jsonInfo.optInt("PraiseLevel");
			this.createTime = formartDateStr(getLongTime(jsonInfo
					.optString("CreateTime")));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(userId);
		out.writeString(userName);
		out.writeString(avatar);
		out.writeString(lectureId);
		out.writeString(lectureName);
		out.writeString(smallLessonId);
		out.writeString(smallLessonName);
		out.writeString(commentContent);
		out.writeInt(praiseLevel);
		out.writeString(createTime);
	}

	// 解析 "/Date(毫秒)/" 格式的时间，失败时返回 0
	private long getLongTime(String str) {
		long l_time = 0;
		// For example, "/Date(1500)/" becomes "1500" and then 1500L. Text that is not a plain long
		// after stripping, such as "" or "/Date(1500+0800)/", is caught and leaves 0.
		String temp = str.replace("/Date(", "").replace(")/", "");
		try {
			l_time = Long.valueOf(temp);
		} catch (Exception e) {
		}
		return l_time;
	}

	private String formartDateStr(long time) {
		// The pattern keeps minute precision and uses the default time zone, so 0 ms prints as the
		// epoch shown in local time.
		if (sdf == null) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		return sdf.format(new Date(time));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLectureId() {
		return lectureId;
	}

	public void setLectureId(String lectureId) {
		this.lectureId = lectureId;
	}

	public String getLectureName() {
		return lectureName;
	}

	public void setLectureName(String lectureName) {
		this.lectureName = lectureName;
	}

	public String getSmallLessonId() {
		return smallLessonId;
	}

	public void setSmallLessonId(String smallLessonId) {
		this.smallLessonId = smallLessonId;
	}

	public String getSmallLessonName() {
		return smallLessonName;
	}

	public void setSmallLessonName(String smallLessonName) {
		this.smallLessonName = smallLessonName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public int getPraiseLevel() {
		return praiseLevel;
	}

	public void setPraiseLevel(int praiseLevel) {
		this.praiseLevel = praiseLevel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor, so the read
	 * order is defined there.
	 */
	public static final Parcelable.Creator<PraiseModel> CREATOR = new Parcelable.Creator<PraiseModel>() {
		@Override
		public PraiseModel createFromParcel(Parcel in) {
			return new PraiseModel(in);
		}

		@Override
		public PraiseModel[] newArray(int size) {
			return new PraiseModel[size];
		}
	};
}
