/*
 * Holds a homework-checking record (ids, student name and photo, teacher comment and its audio,
 * status flags) plus four lists of big questions, recordings, voice clips and picture questions,
 * and converts those lists to and from JSON array text. Each static get...Json method walks a list
 * and writes one JSONObject per element under the key constants. Each parseJson... method reads
 * the same keys back and appends new objects to a list the caller passes in. Every converter
 * swallows exceptions, so bad input yields a shorter or empty result instead of an error. clone
 * copies the four lists element by element, and the evaluate-id and back-reason lists round-trip
 * through comma-joined strings.
 */
package com.iflytek.commonlibrary.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Cloneable so that super.clone in clone() returns a field-by-field copy instead of
 * throwing.
 */
public class CheckHwInfo implements Cloneable{
	private String mKey = "";
	/**
	 * Stays null until set. getShwId maps null to an empty string, whereas getWorkId returns
	 * mWorkId as is, null included.
	 */
	private String mShwId = null;
	private String mWorkId = null;
	private String mStuName = "";
	private String mStuPhoto = "";
	private String mComment;	//评语
	private String mCommentMp3Path = "";	//评语音频地址
	private int mAudioDuration;	//音频时长
	/**
	 * Stays null until set. getEvaluateIdsStr returns null both for a null list and for an empty
	 * one.
	 */
	private List<String> mEvaluateids;	//评语evaluateid
    private List<String> mBackReasons; //退回原因
	private String mQueTitle = "";
	private int mStatus = 1051;
	private int mAction = 0;
	/**
	 * The four lists start empty, not null. Their getters hand out the live lists, so callers'
	 * changes alter this object, and their setters store the passed list by reference.
	 */
	private List<BigQuestionInfo> mBigQuesInfos = new ArrayList<BigQuestionInfo>();
	private List<McvInfo> mNetworkRecordInfos = new ArrayList<McvInfo>();
	private List<NetworkVoiceInfo> mNetworkVoiceInfos = new ArrayList<NetworkVoiceInfo>();
	private List<PicQuesInfo> mPicQuesInfos = new ArrayList<PicQuesInfo>();
	/**
	 * Stored on its own; nothing here keeps it equal to mPicQuesInfos.size().
	 */
	private int mPicCount = 0;
	private String mTitle = "";
	private int mCurIndex = 0;
	private float mObjectScore = 0f;
	private int mShare = 0;
	private int mCollection = 0;
	private boolean isOpenAutoRevise = false;
	private int mCheckType = 0;
	private boolean isNeedOffLineUp = false;

	private int mLanStatus = 1050;
	
	public int getLanStatus() {
		return mLanStatus;
	}

	public void setLanStatus(int lanStatus) {
		this.mLanStatus = lanStatus;
	}

	public boolean isNeedOffLineUp() {
		return isNeedOffLineUp;
	}

	public void setNeedOffLineUp(boolean isNeedOffLineUp) {
		this.isNeedOffLineUp = isNeedOffLineUp;
	}

	public int getCheckType() {
		return mCheckType;
	}

	public void setCheckType(int checkType) {
		this.mCheckType = checkType;
	}

	public int getShare() {
		return mShare;
	}

	public void setShare(int share) {
		this.mShare = share;
	}

	public void setCollection(int collection){
		this.mCollection = collection;
	}

	public int getCollection(){
		return mCollection;
	}

	public List<BigQuestionInfo> getBigQuesInfos() {
		return mBigQuesInfos;
	}

	public List<McvInfo> getNetworkRecordInfos() {
		return mNetworkRecordInfos;
	}

	public int getCurIndex() {
		return mCurIndex;
	}

	public void setCurIndex(int curIndex) {
		this.mCurIndex = curIndex;
	}

	public int getAction() {
		return mAction;
	}

	public void setAction(int action) {
		this.mAction = action;
	}

	public int getPicCount() {
		return mPicCount;
	}

	public List<PicQuesInfo> getPicQuesInfos() {
		return mPicQuesInfos;
	}

	public void setBigQuesInfos(List<BigQuestionInfo> bigQuesInfos) {
		this.mBigQuesInfos = bigQuesInfos;
	}

	public void setNetworkRecordInfos(List<McvInfo> networkRecordInfos) {
		this.mNetworkRecordInfos = networkRecordInfos;
	}

	public void setPicCount(int picCount) {
		this.mPicCount = picCount;
	}

	public void setPicQuesInfos(List<PicQuesInfo> picQuesInfos) {
		this.mPicQuesInfos = picQuesInfos;
	}

	public List<NetworkVoiceInfo> getNetworkVoiceInfos() {
		return mNetworkVoiceInfos;
	}

	public void setNetworkVoiceInfos(List<NetworkVoiceInfo> networkVoiceInfos) {
		this.mNetworkVoiceInfos = networkVoiceInfos;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setObjScore(float score) {
		this.mObjectScore = score;
	}

	public float getObjScore() {
		return mObjectScore;
	}

	public String getShwId() {
		return null == mShwId ? "" : mShwId;
	}

	public void setShwId(String id) {
		this.mShwId = id;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	// ----------------------------------------------------- Json 信息封装 begin
	private static final String ID = "id";
	/**
	 * Key names shared by the writers and parsers below. Parsers look keys up by these exact
	 * strings, so renaming one stops reading of JSON text written with the old name.
	 */
	private static final String OPTIONID = "optionid";
	private static final String OLDPICPATH = "oldpath"; //旧图片路径
	
	private static final String ISSELECT = "isselect";
	private static final String BIGID = "bigid";
	private static final String BIGNUM = "bignum";
	private static final String BIGTITLE = "bigtitle";

	private static final String ISVOICETYPE = "isvoicetype";
	private static final String ISEVALTYPE = "isevaltype";
	private static final String SMALLQUESINFO = "smallquesinfo";
	private static final String RIGHTCOUNT = "rightcount";
	private static final String RIGHTRATE = "rightrate";
	private static final String BIGQUESFULLSCORE = "bigquesfullscore";
	private static final String BIGQUESCHECKSCORE = "bigquescheckscore";
	private static final String BIGQUESTRUEORFALSE = "bigquestrueorfalse";

	private static final String CHECKSCORE = "checkscore";
	private static final String FULLSCORE = "fullscore";
	private static final String TRUEORFALSE = "trueorfalse";
	private static final String SMALLID = "smallid";
	private static final String SMALLNUM = "smallnum";
	private static final String SMALLNUMTXT = "smallnumtxt";

	private static final String VOICEPATH = "voicepath";
	private static final String VOICEDURATION = "voiceduration";
	private static final String EVALSCORE = "evalscore";
	private static final String ACCEPTS = "accepts";
	private static final String LESSONID = "lessonid";

	private static final String SOURCETYPE = "sourcetype";
	private static final String MLID = "mlid";
	private static final String MAINIDS = "mainids";
	private static final String NUMS = "nums";
	private static final String PACKAGEPATH = "packagepath";

	private static final String PHOTO = "photo";
	private static final String TITLE = "title";
	private static final String TYPE = "type";
	private static final String DURATION = "duration";
	private static final String URL = "url";

	private static final String NAME = "name";
	private static final String PATH = "path";
	private static final String ISPHOTOBYBIG = "isphotobybig";
	private static final String PICPATH = "picpath";
	private static final String ISREVISE="isrevise";
	/**
	 * Its value is written as the string "1" or "0", not as a boolean.
	 */
	private static final String ISChECKSMALLQUESTION = "ischecksmallquestion";
	private static final String SHARE = "share";
	private static final String COLLECT = "collect";
	/**
	 * The key text differs from the constant name; both question levels store their getResScore
	 * value under it.
	 */
	private static final String REVISESCORE = "autoresscore";
	
	/**
	 * Builds one JSONObject per small question of bInfo, in list order. If any put or getter
	 * throws, the exception is swallowed and the array holds only the questions finished before
	 * it; a null small-question list yields an empty array.
	 */
	private static JSONArray getSmallQuesJsonArray(BigQuestionInfo bInfo) {
		JSONArray sJsonArray = new JSONArray();
		try {
			List<SmallQuestionInfo> sInfos = bInfo.getSmallQuesInfos();
			Iterator<SmallQuestionInfo> sInfoIter = sInfos.iterator();
			SmallQuestionInfo sinfo;
			while (sInfoIter.hasNext()) {
				sinfo = sInfoIter.next();
				JSONObject sobj = new JSONObject();
				sobj.put(ISSELECT, sinfo.isSelected());
				sobj.put(CHECKSCORE, sinfo.getQuesCheckScore());
				sobj.put(FULLSCORE, sinfo.getQuesFullScore());
				sobj.put(TRUEORFALSE, sinfo.getQuesTrueOrFalse());
				sobj.put(RIGHTCOUNT, sinfo.getRightCount());
				sobj.put(RIGHTRATE, sinfo.getRightRate());
				sobj.put(SMALLID, sinfo.getSmallQuesId());
				sobj.put(SMALLNUM, sinfo.getSmallQuesNum());
				sobj.put(SMALLNUMTXT, sinfo.getSmallQuesNumTxt());
				sobj.put(VOICEPATH, sinfo.getVoicePath());
				sobj.put(VOICEDURATION, sinfo.getVoiceDuration());
				sobj.put(EVALSCORE, sinfo.getEvalScore());
				sobj.put(REVISESCORE, sinfo.getResScore());
				// isPhotoBySmall is stored under the same key the big-question level uses for
				// isPhotoByBig, and parseJsonSmallQuestionInfos reads it back from that key.
				sobj.put(ISPHOTOBYBIG, sinfo.isPhotoBySmall());
				sobj.put(SHARE, sinfo.getShare());
				sobj.put(COLLECT, sinfo.getCollection());
				sJsonArray.put(sobj);
			}
		} catch (Exception e) {

		}
		return sJsonArray;
	}

	/**
	 * Returns the text of a JSON array with one object per big question, each embedding its small
	 * questions as a nested array under SMALLQUESINFO. A failure part-way stops the loop and
	 * returns the objects completed so far; a null or empty list gives "[]".
	 */
	public static String getBigQuestionInfosJson(List<BigQuestionInfo> binfos) {
		JSONArray bJsonArray = new JSONArray();
		try {
			Iterator<BigQuestionInfo> bInfoIter = binfos.iterator();
			BigQuestionInfo binfo;
			while (bInfoIter.hasNext()) {
				binfo = bInfoIter.next();
				JSONObject bObj = new JSONObject();
				bObj.put(ISSELECT, binfo.isSelected());
				bObj.put(BIGID, binfo.getBigQuesId());
				bObj.put(BIGNUM, binfo.getBigQuesNum());
				bObj.put(BIGTITLE, binfo.getBigQuesTitle());
				bObj.put(RIGHTCOUNT, binfo.getRightCount());
				bObj.put(RIGHTRATE, binfo.getRightRate());
				bObj.put(ISVOICETYPE, binfo.isVoiceType());
				bObj.put(ISEVALTYPE, binfo.isEvalType());
				bObj.put(SMALLQUESINFO, getSmallQuesJsonArray(binfo));
				bObj.put(BIGQUESFULLSCORE, binfo.getBigQuesFullScore());
				bObj.put(BIGQUESCHECKSCORE, binfo.getBigQuesCheckScore());
				bObj.put(BIGQUESTRUEORFALSE, binfo.getBigQuesTrueOrFalse());
				bObj.put(REVISESCORE, binfo.getResScore());
				bObj.put(ISPHOTOBYBIG, binfo.isPhotoByBig());
				bObj.put(SHARE, binfo.getShare());
				bObj.put(COLLECT, binfo.getCollection());
				// Encoded as "1"/"0". The parser treats only "0" as false, so a missing key reads
				// back as true.
				if(binfo.isCheckSmallQuestion()){
					bObj.put(ISChECKSMALLQUESTION, "1");
				}
				else{
					bObj.put(ISChECKSMALLQUESTION, "0");
				}
				bJsonArray.put(bObj);
			}
		} catch (Exception e) {
		}

		return bJsonArray.toString();
	}

	/**
	 * Same pattern for recordings: one object per McvInfo, exceptions swallowed, "[]" for an empty
	 * list. Keys must match parseJsonMcvInfos, which reads ACCEPTS into setAcceptor and NUMS into
	 * SetNum.
	 */
	public static String getMcvInfosJson(List<McvInfo> mcvinfos) {
		JSONArray mcvJsonArray = new JSONArray();
		try {
			Iterator<McvInfo> mcvInfoIter = mcvinfos.iterator();
			McvInfo mcv;
			while (mcvInfoIter.hasNext()) {
				mcv = mcvInfoIter.next();
				JSONObject mcvObj = new JSONObject();
				mcvObj.put(ACCEPTS, mcv.getAcceptors());
				mcvObj.put(ISSELECT, mcv.getSelected());
				mcvObj.put(LESSONID, mcv.getLessonId());
				mcvObj.put(SOURCETYPE, mcv.getSourceType());
				mcvObj.put(MLID, mcv.getMlId());
				mcvObj.put(MAINIDS, mcv.getMainIds());
				mcvObj.put(NUMS, mcv.getNums());
				mcvObj.put(PACKAGEPATH, mcv.getPakagePath());
				mcvObj.put(PHOTO, mcv.getPhoto());
				mcvObj.put(TITLE, mcv.getTitle());
				mcvObj.put(TYPE, mcv.getType());
				mcvObj.put(DURATION, mcv.getDurationTime());
				mcvObj.put(URL, mcv.getUrl());
				mcvJsonArray.put(mcvObj);
			}
		} catch (Exception e) {
		}
		return mcvJsonArray.toString();
	}

	/**
	 * Writes id, name, path, selection and duration for each voice entry; parseJsonVoiceInfos
	 * reads back the same five keys.
	 */
	public static String getVoiceInfosJson(List<NetworkVoiceInfo> voiceinfos) {
		JSONArray voiceJsonArray = new JSONArray();
		try {
			Iterator<NetworkVoiceInfo> voiceInfoIter = voiceinfos.iterator();
			NetworkVoiceInfo voice;
			while (voiceInfoIter.hasNext()) {
				voice = voiceInfoIter.next();
				JSONObject voiceObj = new JSONObject();
				voiceObj.put(ID, voice.getId());
				voiceObj.put(NAME, voice.getName());
				voiceObj.put(PATH, voice.getPath());
				voiceObj.put(ISSELECT, voice.isSelect());
				voiceObj.put(DURATION,voice.getDuration());
				voiceJsonArray.put(voiceObj);
			}
		} catch (Exception e) {
		}
		return voiceJsonArray.toString();
	}
	
	/**
	 * Writes six fields per picture question, including the old picture path and the revise flag.
	 * parseJsonPicInfos restores them with opt getters, so absent keys become empty strings or
	 * false.
	 */
	public static String getPicInfosJson(List<PicQuesInfo> picinfos) {
		JSONArray picJsonArray = new JSONArray();
		try {
			Iterator<PicQuesInfo> picInfoIter = picinfos.iterator();
			PicQuesInfo pic;
			while(picInfoIter.hasNext()){
				pic = picInfoIter.next();
				JSONObject picObj = new JSONObject();
				picObj.put(BIGID, pic.getBigQuesId());
				picObj.put(PICPATH, pic.getPicPath());
				picObj.put(ID, pic.getId());
				picObj.put(OPTIONID, pic.getOptionId());
				picObj.put(OLDPICPATH, pic.getOldPicPath());
				picObj.put(ISREVISE, pic.isIsRevise());
				picJsonArray.put(picObj);
			}
		} catch (Exception e) {
		}
		return picJsonArray.toString();
	}

	/**
	 * Fills sinfo from one small-question object. Unlike the other parsers, it mostly uses strict
	 * getString, getInt and getBoolean, which throw on a missing or mistyped key, and the catch
	 * then leaves the remaining setters unrun. For example, if voiceduration is absent, voicePath
	 * is set but eval score, res score, photo flag, share and collection keep their defaults. Only
	 * isselect, autoresscore, share and collect are read leniently.
	 */
	private static void parseJsonSmallQuestionInfos(JSONObject obj,
			SmallQuestionInfo sinfo) {
		try {
			sinfo.setSelected(obj.optBoolean(ISSELECT));
			sinfo.setQuesCheckScore(obj.getString(CHECKSCORE));
			sinfo.setQuesFullScore(obj.getString(FULLSCORE));
			sinfo.setQuesTrueOrFalse(obj.getInt(TRUEORFALSE));
			sinfo.setRightCount(obj.getInt(RIGHTCOUNT));
			sinfo.setRightRate(obj.getInt(RIGHTRATE));
			sinfo.setSmallQuesId(obj.getString(SMALLID));
			sinfo.setSmallQuesNum(obj.getString(SMALLNUM));
			sinfo.setSmallQuesNumTxt(obj.getString(SMALLNUMTXT));
			sinfo.setVoicePath(obj.getString(VOICEPATH));
			sinfo.setVoiceDuration(obj.getInt(VOICEDURATION));
			sinfo.setEvalScore(obj.getInt(EVALSCORE));
			sinfo.setResScore(obj.optInt(REVISESCORE));
			sinfo.setPhotoBySmall(obj.getBoolean(ISPHOTOBYBIG));
			sinfo.setShare(obj.optInt(SHARE));
			sinfo.setCollection(obj.optInt(COLLECT));
		} catch (Exception e) {
		}
	}

	/**
	 * Parses the array text written by getBigQuestionInfosJson and appends one BigQuestionInfo per
	 * element to binfos. The list is not cleared, so calling this twice on the same list
	 * duplicates entries. If the outer text is invalid nothing is added; if element i is not an
	 * object, elements before i stay added and the rest are skipped.
	 */
	public static void parseJsonBigQuestionInfos(String json,
			List<BigQuestionInfo> binfos) {
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			JSONObject obj;
			for (int i = 0; i < size; i++) {
				obj = array.getJSONObject(i);
				BigQuestionInfo binfo = new BigQuestionInfo();
				binfo.setSelected(obj.optBoolean(ISSELECT));
				binfo.setBigQuesId(obj.optString(BIGID));
				binfo.setBigQuesNum(obj.optInt(BIGNUM));
				binfo.setBigQuesTitle(obj.optString(BIGTITLE));
				binfo.setRightCount(obj.optInt(RIGHTCOUNT));
				binfo.setRightRate(obj.optInt(RIGHTRATE));
				binfo.setVoiceType(obj.optBoolean(ISVOICETYPE));
				binfo.setEvalType(obj.optBoolean(ISEVALTYPE));

				binfo.setBigQuesCheckScore(obj.optString(BIGQUESCHECKSCORE));
				binfo.setBigQuesFullScore(obj.optString(BIGQUESFULLSCORE));
				binfo.setBigQuesTrueOrFalse(obj.optInt(BIGQUESTRUEORFALSE));
				binfo.setResScore(obj.optInt(REVISESCORE));
				binfo.setPhotoByBig(obj.optBoolean(ISPHOTOBYBIG));
				binfo.setShare(obj.optInt(SHARE));
				binfo.setCollection(obj.optInt(COLLECT));
				// Worked cases: "0" gives false and "1" gives true. An absent key makes optString
				// return "", which also gives true.
				if(obj.optString(ISChECKSMALLQUESTION).equals("0")){
					binfo.setCheckSmallQuestion(false);
				}
				else{
					binfo.setCheckSmallQuestion(true);
				}

				// Small questions parse in their own try, so a broken nested array loses only
				// small questions. The big question is still added, possibly with a shorter or
				// empty small list.
				List<SmallQuestionInfo> sinfos = new ArrayList<SmallQuestionInfo>();
				try {
					// optString returns the nested JSONArray's text, which is parsed again here. A
					// missing key gives "", which fails to parse and leaves the list empty.
					JSONArray sarray = new JSONArray(obj.optString(SMALLQUESINFO));
					int length = sarray.length();
					for (int j = 0; j < length; j++) {
						SmallQuestionInfo sinfo = new SmallQuestionInfo();
						parseJsonSmallQuestionInfos(sarray.getJSONObject(j),
								sinfo);
						// Big question id and eval type are not in the small-question JSON, so
						// they are copied from the parent after parsing. A small question whose
						// own parse stopped early still gets them and is still added.
						sinfo.setBigQueId(binfo.getBigQuesId());
						sinfo.setEvalType(binfo.isEvalType());
						sinfos.add(sinfo);
					}
				} catch (Exception e) {
				}
				binfo.setSmallQuesInfos(sinfos);
				binfos.add(binfo);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends one McvInfo per array element without clearing the list. Every field uses an opt
	 * getter, so missing keys give empty strings, 0 or false rather than stopping the loop.
	 */
	public static void parseJsonMcvInfos(String json, List<McvInfo> mcvinfos) {
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			JSONObject obj;
			for (int i = 0; i < size; i++) {
				obj = array.getJSONObject(i);
				McvInfo info = new McvInfo();
				info.setAcceptor(obj.optString(ACCEPTS));
				info.setIsSelected(obj.optBoolean(ISSELECT));
				info.setLessonId(obj.optString(LESSONID));
				info.setSourceType(obj.optInt(SOURCETYPE));
				info.setMlId(obj.optString(MLID));
				info.setMainIds(obj.optString(MAINIDS));
				info.SetNum(obj.optString(NUMS));
				info.setPakagePath(obj.optString(PACKAGEPATH));
				info.setPhoto(obj.optString(PHOTO));
				info.setTitle(obj.optString(TITLE));
				info.setType(obj.optInt(TYPE));
				info.setDurationTime(obj.optInt(DURATION));
				info.setUrl(obj.optString(URL));
				mcvinfos.add(info);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends to voiceinfos without clearing it. Fields use opt getters, so only invalid array
	 * text or a non-object element stops the loop.
	 */
	public static void parseJsonVoiceInfos(String json,
			List<NetworkVoiceInfo> voiceinfos) {
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			JSONObject obj;
			for (int i = 0; i < size; i++) {
				obj = array.getJSONObject(i);
				NetworkVoiceInfo info = new NetworkVoiceInfo();
				info.setId(obj.optString(ID));
				info.setName(obj.optString(NAME));
				info.setPath(obj.optString(PATH));
				info.setSelect(obj.optBoolean(ISSELECT));
				info.setDuration(obj.optInt(DURATION));
				voiceinfos.add(info);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Appends to picinfos without clearing it; if the whole text fails to parse, nothing is added.
	 */
	public static void parseJsonPicInfos(String json,
			List<PicQuesInfo> picinfos) {
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			JSONObject obj;
			for (int i = 0; i < size; i++) {
				obj = array.getJSONObject(i);
				PicQuesInfo info = new PicQuesInfo();
				info.setBigQuesId(obj.optString(BIGID));
				info.setOldPicPath(obj.optString(OLDPICPATH));
				info.setPicPath(obj.optString(PICPATH));
				info.setId(obj.optString(ID));
				info.setOptionId(obj.optString(OPTIONID));
				info.setIsRevise(obj.optBoolean(ISREVISE));
				picinfos.add(info);
			}
		} catch (Exception e) {
		}
	}

	// ----------------------------------------------------- Json 信息封装 end

	public String getQueTitle() {
		return mQueTitle;
	}

	public void setQueTitle(String queTitle) {
		this.mQueTitle = queTitle;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public String getStuName() {
		return mStuName;
	}

	public void setStuName(String stuName) {
		this.mStuName = stuName;
	}

	public String getStuPhoto() {
		return mStuPhoto;
	}

	public void setStuPhoto(String stuPhoto) {
		this.mStuPhoto = stuPhoto;
	}

	public String getWorkId() {
		return mWorkId;
	}

	public void setWorkId(String workId) {
		this.mWorkId = workId;
	}

	/**
	 * Copies scalars and references via super.clone, then replaces each of the four lists with a
	 * new list of element clones, so editing questions on the copy leaves the original untouched.
	 * mEvaluateids and mBackReasons are not copied, so both objects share those lists. The four
	 * lists must be non-null, since size() is called on each.
	 */
	public CheckHwInfo clone() {
		CheckHwInfo info = null;
		try {
			info = (CheckHwInfo) super.clone();
			List<BigQuestionInfo> bInfos = new ArrayList<BigQuestionInfo>();
			for(int i = 0;i < mBigQuesInfos.size();i++){
				bInfos.add(mBigQuesInfos.get(i).clone());
			}
			info.mBigQuesInfos = bInfos;
			List<McvInfo> rInfos = new ArrayList<McvInfo>();
			for(int i = 0;i < mNetworkRecordInfos.size();i++){
				rInfos.add(mNetworkRecordInfos.get(i).clone());
			}
			info.mNetworkRecordInfos = rInfos;
			List<NetworkVoiceInfo> vInfos = new ArrayList<NetworkVoiceInfo>();
			for(int i = 0;i < mNetworkVoiceInfos.size();i++){
				vInfos.add(mNetworkVoiceInfos.get(i).clone());
			}
			info.mNetworkVoiceInfos = vInfos;
			List<PicQuesInfo> pInfos = new ArrayList<PicQuesInfo>();
			for(int i = 0;i < mPicQuesInfos.size();i++){
				pInfos.add(mPicQuesInfos.get(i).clone());
			}
			info.mPicQuesInfos = pInfos;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String comment) {
		this.mComment = comment;
	}

	public List<String> getEvaluateids() {
		return mEvaluateids;
	}
	
	/**
	 * Joins the ids with commas and no spaces, e.g. ["12","40"] gives "12,40". Returns null, not
	 * "", when the list is null or empty, so callers must null-check.
	 */
	public String getEvaluateIdsStr() {
		String s = null;
		if(mEvaluateids == null || mEvaluateids.isEmpty()) return s;
		StringBuilder sb = new StringBuilder();
		int length = mEvaluateids.size();
		for(int i = 0; i < length; i++) {
			sb.append(mEvaluateids.get(i));
			if(i < length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public void setEvaluateids(List<String> evaluateids) {
		this.mEvaluateids = evaluateids;
	}
	
	/**
	 * Splits on commas and stores the resulting fixed-size list, so later add or remove calls on
	 * it throw UnsupportedOperationException. An empty or null string returns null and leaves the
	 * current list unchanged. split drops trailing empty pieces: "12,40," gives ["12","40"], but
	 * ",12" keeps a leading "".
	 */
	public List<String> setEvaluateIdsWithStr(String evaluateids) {
		if(TextUtils.isEmpty(evaluateids)) {
			return null;
		}
		String[] ids = evaluateids.split(",");
		mEvaluateids = Arrays.asList(ids);
		return mEvaluateids;
	}

	public List<String> getBackReasons() {
		return mBackReasons;
	}

	/**
	 * Same joining as getEvaluateIdsStr: comma-separated, and null when there are no reasons.
	 */
	public String getBackReasonsStr() {
		String s = null;
		if(mBackReasons == null || mBackReasons.isEmpty()) return s;
		StringBuilder sb = new StringBuilder();
		int length = mBackReasons.size();
		for(int i = 0; i < length; i++) {
			sb.append(mBackReasons.get(i));
			if(i < length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public void setBackReasons(List<String> backReasons) {
		this.mBackReasons = backReasons;
	}

	/**
	 * Inverse of getBackReasonsStr with the same split behavior. The stored list is fixed-size,
	 * and an empty input returns null without clearing existing reasons.
	 */
	public List<String> setBackReasonsWithStr(String backReasons) {
		if(TextUtils.isEmpty(backReasons)) {
			return null;
		}
		String[] ids = backReasons.split(",");
		mBackReasons = Arrays.asList(ids);
		return mBackReasons;
	}
	
    public boolean isOpenAutoRevise() {
        return isOpenAutoRevise;
    }

    public void setOpenAutoRevise(boolean isOpenAutoRevise) {
        this.isOpenAutoRevise = isOpenAutoRevise;
    }

	public String getCommentMp3Path() {
		return mCommentMp3Path;
	}

	public void setCommentMp3Path(String commentMp3Path) {
		this.mCommentMp3Path = commentMp3Path;
	}

	public int getAudioDuration() {
		return mAudioDuration;
	}

	public void setAudioDuration(int audioDuration) {
		this.mAudioDuration = audioDuration;
	}
	
}
