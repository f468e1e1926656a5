/*
 * Carries one submitted answer attempt: speech evaluation scores, the confidence score with its
 * per-word detail array, the uploaded answer text, the audio addresses and a sharing flag. Every
 * member is a field with a plain getter and setter; nothing is derived or checked, so the object
 * is only as consistent as whoever fills it.
 */
package com.iflytek.commonlibrary.models;

import java.util.List;
import java.util.Map;

/**每次提交时保存的一次作答情况
*@category com.iflytek.commonlibrary.models
*/
public class HomeWorkDetails {

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean share) {
		isShare = share;
	}

	/**
	 * Primitive boolean, so an unset sharing flag reads as false.
	 */
	private boolean isShare ; // 是否共享课件 
	private int accuracy_score; // 发音准确性得分
    private int cerScore;//置信分
    /**
     * The setter stores the caller's array reference and the getter returns that same array, so
     * element changes made on either side are seen by both.
     */
    private CerCellList[] cerSectionList;// 置信分详情（每个词或者字的具体信息）
    private int fluency_score;// 文章流畅度
    private int integrity_score;// 文章完整度
    private String mainId;
    private int phone_score;//音素准确度
    private String shwid;
    private int speed_score;//语速
    private int standard_score;
    /**
     * All the int scores default to 0 when unset, so a score of 0 cannot be told apart from a
     * missing one.
     */
    private int tone_score;//声调正确性
    //已上传的答案
    private String stuMainScore;//答案
    /**
     * Each list entry maps an Integer key to an address string; the list is stored and returned by
     * reference and stays null until set.
     */
    private List<Map<Integer, String>> urlList;//音频地址
	public List<Map<Integer, String>> getUrlList()
	{
		return urlList;
	}

	public void setUrlList(List<Map<Integer, String>> urlList)
	{
		this.urlList = urlList;
	}

	public String getStuMainScore()
	{
		return stuMainScore;
	}

	public void setStuMainScore(String stuMainScore)
	{
		this.stuMainScore = stuMainScore;
	}

	public String getShwid()
	{
		return shwid;
	}

	public void setShwid(String shwid)
	{
		this.shwid = shwid;
	}

	public String getMainId()
	{
		return mainId;
	}

	public void setMainId(String mainId)
	{
		this.mainId = mainId;
	}
    public int getAccuracy_score() {
        return accuracy_score;
    }

    public void setAccuracy_score(int accuracy_score) {
        this.accuracy_score = accuracy_score;
    }

    public int getCerScore() {
        return cerScore;
    }

    public void setCerScore(int cerScore) {
        this.cerScore = cerScore;
    }

    public CerCellList[] getCerSectionList() {
        return cerSectionList;
    }

    public void setCerSectionList(CerCellList[] cerSectionList) {
        this.cerSectionList = cerSectionList;
    }

    public int getFluency_score() {
        return fluency_score;
    }

    public void setFluency_score(int fluency_score) {
        this.fluency_score = fluency_score;
    }

    public int getIntegrity_score() {
        return integrity_score;
    }
    public void setIntegrity_score(int integrity_score) {
        this.integrity_score = integrity_score;
    }

    public int getPhone_score() {
        return phone_score;
    }

    public void setPhone_score(int phone_score) {
        this.phone_score = phone_score;
    }

    public int getSpeed_score() {
        return speed_score;
    }

    public void setSpeed_score(int speed_score) {
        this.speed_score = speed_score;
    }

    public int getStandard_score() {
        return standard_score;
    }

    public void setStandard_score(int standard_score) {
        this.standard_score = standard_score;
    }

    public int getTone_score() {
        return tone_score;
    }

    public void setTone_score(int tone_score) {
        this.tone_score = tone_score;
    }
}
