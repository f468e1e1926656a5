/*
 * Parcelable model of one micro-lesson series read from a server JSON object, with title, teacher,
 * price, sales and rating fields. The JSON constructor accepts each key in a capitalized or
 * camelCase form, preferring the capitalized one, and fills missing text with empty strings,
 * numbers with zero and flags with false. The Parcel constructor and writeToParcel move the same
 * eighteen fields in the same order so an instance can be put in a Parcel such as an Intent extra.
 * Only buyNum and bought can be changed after construction.
 */
package com.iflytek.commonlibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 微课专题（讲座）：价格、购买数、评价等
 */
public class LectureModel implements Parcelable {

    private String id;
    private String title;
    private String thumbnail;
    private String description;
    private String createTime;
    private String phaseName;
    private String bankName;
    private String teacherId;
    private String teacherName;
    private String avatar;
    private String lecPraise;
    private double price;
    private double originalPrice;
    private int buyNum;
    private float levelAvg;
    private int levelCount;
    private boolean bought;
    private boolean deleted;

    /**
     * Leaves every string null, unlike the JSON constructor, which gives empty strings for missing
     * text.
     */
    public LectureModel() {
    }

    /**
     * 从接口返回的lecture对象解析；obj为null时各项为默认值
     */
    public LectureModel(JSONObject obj) {
        // With a null object every string stays null and every number and flag keeps its default
        // of 0 or false.
        if (obj == null) {
            return;
        }
        // Example: {"Id":"7","id":"9"} gives id "7", {"id":"9"} gives "9", and neither key gives
        // "".
        id = opt(obj, "Id", "id");
        title = opt(obj, "Title", "title");
        thumbnail = opt(obj, "Thumbnail", "thumbnail");
        description = opt(obj, "Description", "description");
        createTime = opt(obj, "CreateTime", "createTime");
        phaseName = opt(obj, "PhaseName", "phaseName");
        bankName = opt(obj, "BankName", "bankName");
        teacherId = opt(obj, "TeacherId", "teacherId");
        teacherName = opt(obj, "TeacherName", "teacherName");
        avatar = opt(obj, "Avatar", "avatar");
        lecPraise = opt(obj, "LecPraise", "lecPraise");
        // Numbers use the same key choice: with {"price": 12.5} the capitalized key is absent, so
        // price becomes 12.5; a missing or non-numeric value gives 0.
        price = obj.optDouble(obj.has("Price") ? "Price" : "price", 0);
        originalPrice = obj.optDouble(obj.has("OriginalPrice") ? "OriginalPrice" : "originalPrice", 0);
        buyNum = obj.optInt(obj.has("BuyNum") ? "BuyNum" : "buyNum", 0);
        // Read as a double and narrowed to float, so very precise averages lose digits.
        levelAvg = (float) obj.optDouble(obj.has("LevelAvg") ? "LevelAvg" : "levelAvg", 0);
        levelCount = obj.optInt(obj.has("LevelCount") ? "LevelCount" : "levelCount", 0);
        bought = obj.optBoolean(obj.has("IsBought") ? "IsBought" : "isBought", false);
        deleted = obj.optBoolean(obj.has("IsDeleted") ? "IsDeleted" : "isDeleted", false);
    }

    /**
     * Package-private and also used by TeacherModel. obj.has decides the key, so a present
     * capitalized key wins even when it holds an empty value and the camelCase key holds a real
     * one; a missing key yields an empty string.
     */
    static String opt(JSONObject obj, String key, String altKey) {
        return obj.has(key) ? obj.optString(key, "") : obj.optString(altKey, "");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or moving
     * a field must change both, or every later value is read from the wrong place.
     */
    protected LectureModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        createTime = in.readString();
        phaseName = in.readString();
        bankName = in.readString();
        teacherId = in.readString();
        teacherName = in.readString();
        avatar = in.readString();
        lecPraise = in.readString();
        price = in.readDouble();
        originalPrice = in.readDouble();
        buyNum = in.readInt();
        levelAvg = in.readFloat();
        levelCount = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        bought = in.readByte() != 0;
        deleted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(createTime);
        dest.writeString(phaseName);
        dest.writeString(bankName);
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeString(avatar);
        dest.writeString(lecPraise);
        dest.writeDouble(price);
        dest.writeDouble(originalPrice);
        dest.writeInt(buyNum);
        dest.writeFloat(levelAvg);
        dest.writeInt(levelCount);
        dest.writeByte((byte) (bought ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays for lists of them.
     */
    public static final Creator<LectureModel> CREATOR = new Creator<LectureModel>() {
        @Override
        public LectureModel createFromParcel(Parcel in) {
            return new LectureModel(in);
        }

        @Override
        public LectureModel[] newArray(int size) {
            return new LectureModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLecPraise() {
        return lecPraise;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    /**
     * Only buyNum and bought have setters, so after a purchase the caller updates these two in
     * place while the other fields stay as read.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public float getLevelAvg() {
        return levelAvg;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
