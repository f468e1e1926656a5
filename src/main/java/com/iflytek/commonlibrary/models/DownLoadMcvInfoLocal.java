/*
 * Persisted row for a locally downloaded video, mapped to a table through the ahibernate
 * annotations on its fields. Three helpers interpret the name column with Gson and fall back to
 * the raw string when parsing fails. getSavedFileNamePath prefixes the result with the filename
 * column, while the other two return the saved file name or the title alone. mPlayType carries no
 * column annotation, unlike every other field.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name = "t_downloadmcvinfolocal")
public class DownLoadMcvInfoLocal {
    /**
     * Primary key column; setId writes it directly, so its value comes from whoever sets it.
     */
    @Id
    @Column(name = "id")
    private int mId;

    @Column(name = "lessonid")
    private int mLessonId;

    @Column(name = "name")
    private String mName;

    @Column(name = "duration")
    private String mDuration;

    @Column(name = "filename")
    private String mFilename;

    @Column(name = "teachername")
    private String mTeacherName;

    @Column(name = "bankname")
    private String mBankName;

    @Column(name = "thumbpath")
    private String mThumbPath;

    @Column(name = "sourcetype")
    private int mSourceType;

    @Column(name = "time")
    private String mTime;

    /**
     * The selection flag is stored as a column too, defaulting to false.
     */
    @Column(name = "isselect")
    private boolean isSelect = false;

    private int mPlayType; // 用于标识 视频 是  基础 还是 提高   1 基础 2 提高

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public int getLessonId() {
        return mLessonId;
    }

    public void setLessonId(int mLessonId) {
        this.mLessonId = mLessonId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getFilename() {
        return mFilename;
    }

    public void setFilename(String mFilename) {
        this.mFilename = mFilename;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
    }

    public String getBankName() {
        return mBankName;
    }

    public void setBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String mThumbPath) {
        this.mThumbPath = mThumbPath;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int mSourceType) {
        this.mSourceType = mSourceType;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public void setPlayType(int mPlayType) {
        this.mPlayType = mPlayType;
    }

    // name may be a JSON NameEntity or a plain file name
    public String getSavedFileNamePath(){
        String name = getName();
        NameEntity entity = null;
        try
        {
            // A plain name such as "b.mp4" is not a JSON object, so Gson throws and entity stays
            // null; a null name makes fromJson return null without throwing.
            entity = new Gson().fromJson(name, NameEntity.class);
        }
        catch (Exception e)
        {
            // not JSON: fall back to the raw name
        }
        // Concatenates without adding a separator, so any separator must already be part of the
        // filename column: "dir/" plus "a.mp4" gives "dir/a.mp4". A null name, or JSON without
        // savedFileName, appends the text "null".
        name = getFilename() + (entity == null ? getName() : entity.getSavedFileName());
        return name;
    }

    public String getSavedFileName(){
        String name = getName();
        NameEntity entity = null;
        try
        {
            entity = new Gson().fromJson(name, NameEntity.class);
        }
        catch (Exception e)
        {
            // not JSON: fall back to the raw name
        }
        // Same parse and fallback as getSavedFileNamePath but without the prefix; a JSON name
        // lacking savedFileName returns null here.
        name = (entity == null ? getName() : entity.getSavedFileName());
        return name;
    }

    public String getSavedTitle(){
        String name = getName();
        NameEntity entity = null;
        try
        {
            entity = new Gson().fromJson(name, NameEntity.class);
        }
        catch (Exception e)
        {
            // not JSON: fall back to the raw name
        }
        // For a plain name the raw name serves as the title; a JSON name without a title returns
        // null.
        name = (entity == null ? getName() : entity.getTitle());
        return name;
    }

    /**
     * Gson model for the JSON form of the name column; SerializedName fixes each key, so renaming
     * a field keeps the JSON key the same.
     */
    public static class NameEntity
    {
        //title: "",//标题 savedFileName: "",//文件名 lessonDynamicId://课堂动态ID
        @SerializedName("title")
        private String title;
        @SerializedName("savedFileName")
        private String savedFileName;
        @SerializedName("lessonDynamicId")
        private String lessonDynamicId;

        public NameEntity(String title, String savedFileName, String lessonDynamicId)
        {
            this.title = title;
            this.savedFileName = savedFileName;
            this.lessonDynamicId = lessonDynamicId;
        }

        /**
         * This form leaves lessonDynamicId null.
         */
        public NameEntity(String title, String savedFileName)
        {
            this.title = title;
            this.savedFileName = savedFileName;
        }

        public String getTitle()
        {
            return title;
        }

        public String getSavedFileName()
        {
            return savedFileName;
        }

        public String getLessonDynamicId()
        {
            return lessonDynamicId;
        }

        @Override
        public String toString()
        {
            // The output leaves out lessonDynamicId.
            return "NameEntity{" + "title='" + title + '\'' +
                    ", savedFileName='" + savedFileName + '\'' + '}';
        }
    }

}
