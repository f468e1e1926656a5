/*
 * Parses the courseware settings JSON once in the constructor, keeping defaults for any missing
 * key. It then holds a mutable animation cursor that callers step, set, or overwrite from
 * animation JSON.
 */
package com.iflytek.mcv.app.view.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5 课件的设置：页面设计宽高、总页数、每页媒体数，以及当前页的动画位置。
 * 由课件初始化时传回的 JSON 构造；缺少的字段取默认值。
 */
public class H5Settings {
	private float mWidth = 1024;
	private float mHeight = 768;
	private int mTotalSlides = 0;
	private JSONArray mMedia = null;

	/** 当前动画下标 */
	private int mAnimation = 0;
	/** 当前页动画总数 */
	private int mAnimationLength = 0;

	public H5Settings(String settingsData) {
		// Null or malformed input fails when the JSONObject is built, so every default stays. The
		// opt calls themselves never throw.
		try {
			JSONObject obj = new JSONObject(settingsData);
			mWidth = (float) obj.optDouble("width", mWidth);
			mHeight = (float) obj.optDouble("height", mHeight);
			// Tries "totalSlides", then "slides", then "total", then 0. For example, {"slides":12}
			// gives 12.
			mTotalSlides = obj.optInt("totalSlides", obj.optInt("slides", obj.optInt("total", 0)));
			mMedia = obj.optJSONArray("media");
		} catch (Exception e) {
			// 设置无法解析时使用默认值
		}
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public int getTotalSlides() {
		return mTotalSlides;
	}

	/** 第 page 页（从1开始）的媒体数，设置中没有时为 0 */
	public int getMediaCount(int page) {
		if (mMedia == null || page < 1 || page > mMedia.length()) {
			return 0;
		}
		// Pages are 1-based, so media [3,0,5] gives 5 for page 3 and 0 for page 4. A non-numeric
		// entry also gives 0.
		return mMedia.optInt(page - 1, 0);
	}

	public int getAnimation() {
		return mAnimation;
	}

	public void setAnimation(int animation) {
		mAnimation = animation;
	}

	public int getAnimationLength() {
		return mAnimationLength;
	}

	public void setAnimationLength(int length) {
		mAnimationLength = length;
	}

	public void animationAdd() {
		// With no known length the index grows without limit. Otherwise it can reach the length
		// itself, so a length of 3 allows 0 to 3.
		if (mAnimationLength <= 0 || mAnimation < mAnimationLength) {
			mAnimation++;
		}
	}

	public void animationReduce() {
		if (mAnimation > 0) {
			mAnimation--;
		}
	}

	/** 取 JSON 中的动画位置 {"ani":n, "count":m} */
	public void parseAnimationJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			mAnimation = obj.optInt("ani", mAnimation);
			if (obj.has("count")) {
				// "count" is replaced only when present; a missing "ani" keeps the current index.
				mAnimationLength = obj.optInt("count", mAnimationLength);
			}
		} catch (Exception e) {
			// 格式不对时保持原值
		}
	}
}
