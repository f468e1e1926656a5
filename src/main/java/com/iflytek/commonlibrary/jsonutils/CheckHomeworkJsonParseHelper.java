/*
 * Turns homework-checking JSON into model objects. parseUnCheckStudentInfo fills a CheckHwInfo in
 * a fixed order: picture entries, lesson records, big questions, then title, score, comment and
 * audio fields. For each big question, getSmallQuesInfos either copies the big question's grading
 * onto its small questions or reads grading per item. For voice-type questions it also inserts
 * entries into the same picture list the caller already attached to the CheckHwInfo, and raises
 * its picture count. The other public methods parse lesson lists, student lists (skipping keys
 * held in caller-owned lists) and deduplicated old-picture paths; each catches its parse errors,
 * so output can be left partly filled.
 */
package com.iflytek.commonlibrary.jsonutils;

import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：作业Json解析辅助类
 */
public class CheckHomeworkJsonParseHelper {
    public interface PagerNumChange {
        void changIndex();
    }

    /**
     * 去掉"?v="
     */
    private static String getNoExPath(String path) {
        // Keeps only the text before the first "?v=", e.g. "img/a.jpg?v=3" becomes "img/a.jpg"; an
        // empty input, a path without the marker, or any exception from the split returns the path
        // unchanged.
        String despath = path;
        if (StringUtils.isEmpty(path))
            return despath;
        if (path.contains("?v=")) {
            String[] array;
            try {
                array = path.split("\\?v=");
                if (array.length >= 0)
                    despath = array[0];
            } catch (Exception e) {
            }

        }
        return despath;
    }

    public static void parseUnCheckStudentInfo(CheckHwInfo info, String json, boolean isrevise) {
        // Null or empty input leaves info untouched.
        if (json == null || StringUtils.isEmpty(json))
            return;
        try {
            JSONObject obj = new JSONObject(json);

            // This count comes from the server; getSmallQuesInfos later adds one for every voice
            // small question it inserts into the picture list.
            info.setPicCount(obj.optInt("piccount", 0));

            // A missing "picpathlist" gives null here, and the loop then throws; the catch at the
            // end leaves everything after piccount unset.
            JSONArray picpatharray = obj.optJSONArray("picpathlist");
            List<PicQuesInfo> pinfos = new ArrayList<PicQuesInfo>();
            for (int i = 0; i < picpatharray.length(); i++) {
                JSONObject pobj = picpatharray.getJSONObject(i);
                if (pobj != null) {
                    PicQuesInfo pinfo = new PicQuesInfo();
                    pinfo.setBigQuesId(pobj.optString("mainid", ""));
                    pinfo.setPicPath(getNoExPath(pobj.optString("source", "")));
                    pinfo.setId(pobj.optString("id", ""));
                    pinfo.setOldPicPath(getNoExPath(pobj.optString("oldsource", "")));
                    pinfo.setOptionId(pobj.optString("optionId", ""));
                    // In revise mode the per-picture "revise" flag is not read, so the model keeps
                    // its own value for it.
                    if (!isrevise) {
                        // Only the value 1 marks the picture as revised; 0, a missing key or any
                        // other number gives false.
                        boolean isRevise = (1 == pobj.optInt("revise", 0));
                        pinfo.setIsRevise(isRevise);
                    }
                    pinfos.add(pinfo);
                }
            }
            info.setPicQuesInfos(pinfos);

            List<McvInfo> recordInfo = new ArrayList<McvInfo>();
            // "lessonlist" is optional: when absent an empty list is still stored.
            JSONArray recordarray = obj.optJSONArray("lessonlist");
            if (recordarray != null) {
                for (int i = 0; i < recordarray.length(); i++) {
                    McvInfo rinfo = new McvInfo();
                    JSONObject robj = recordarray.optJSONObject(i);
                    rinfo.setLessonId(robj.optString("lessonId", ""));
                    rinfo.setTitle(robj.optString("title", ""));
                    rinfo.setUrl(robj.optString("lessonpath", ""));
                    rinfo.setPhoto(robj.optString("picpath", ""));
                    rinfo.setSourceType(robj.optInt("sourcetype", 0));
                    // Lessons parsed here are type 1 and preselected, while getNewworkMvcInfo
                    // marks them unselected.
                    rinfo.setType(1);
                    rinfo.setIsSelected(true);
                    recordInfo.add(rinfo);
                }
            }
            info.setNetworkRecordInfos(recordInfo);

            JSONArray quesArray = obj.optJSONArray("queslist");
            List<BigQuestionInfo> bigInfos = new ArrayList<BigQuestionInfo>();
            // Attached before it is filled, so getSmallQuesInfos, reading info.getBigQuesInfos(),
            // sees only the big questions added before the current one.
            info.setBigQuesInfos(bigInfos);
            JSONObject quesObj;
            // A missing "queslist" throws here; the catch then leaves title, score, comment and
            // auto-revise fields unset.
            for (int i = 0; i < quesArray.length(); i++) {
                BigQuestionInfo bigInfo = new BigQuestionInfo();
                quesObj = quesArray.optJSONObject(i);
                bigInfo.setBigQuesId(quesObj.optString("mainid", ""));
                bigInfo.setBigQuesTitle(quesObj.optString("list_maintitle", ""));
                bigInfo.setBigQuesNum(quesObj.optInt("sortnum", 0));
                String fullscore = quesObj.optString("fullscore", "");
                bigInfo.setBigQuesFullScore(fullscore);
                bigInfo.setCollection(quesObj.optInt("iscollection"));
                bigInfo.setShare(quesObj.optInt("isshare"));
                // Revise mode shows every big question at full score and marked correct (1),
                // ignoring the sent score and isright.
                if (isrevise) {
                    //直接就按照满分来判断
                    bigInfo.setBigQuesCheckScore(fullscore);
                    bigInfo.setBigQuesTrueOrFalse(1);
                } else {
                    String score = quesObj.optString("score", "");
                    int isright = quesObj.optInt("isright", 0);
                    bigInfo.setBigQuesCheckScore(score);
                    // An unanswered (-1) big question becomes wrong (0) only when its score is
                    // below full score, e.g. score "3" with fullscore "5" gives 0, while "5" with
                    // "5" stays -1.
                    if (isright == -1 && StringUtils.parseInt(score) < StringUtils.parseInt(fullscore)) {
                        isright = 0;//没答接口传-1 如果有错接口传0
                    }
                    bigInfo.setBigQuesTrueOrFalse(isright);
                }
                bigInfo.setResScore(quesObj.optInt("AutoResScore", 0));
                if (quesObj.optString("isphoto", "").equals("1"))
                    bigInfo.setPhotoByBig(true);
                else
                    bigInfo.setPhotoByBig(false);
                // "0" means small questions are graded one by one; any other value makes them copy
                // the big question's grading in getSmallQuesInfos.
                if (quesObj.optString("iscorrect", "").equals("0"))
                    bigInfo.setCheckSmallQuestion(true);
                else
                    bigInfo.setCheckSmallQuestion(false);

                // typeid 3 clears the voice flag, 4 sets it, 5 sets both voice and eval; other
                // values leave both flags as the model sets them.
                int type = quesObj.optInt("typeid", 0);
                if (type == 3)
                    bigInfo.setVoiceType(false);
                else if (type == 4)
                    bigInfo.setVoiceType(true);
                else if (type == 5) {
                    bigInfo.setVoiceType(true);
                    bigInfo.setEvalType(true);
                }
                // Must run before bigInfos.add below, so the helper treats the last listed big
                // question as the previous one when placing voice entries.
                bigInfo.setSmallQuesInfos(getSmallQuesInfos(quesObj.optJSONArray("queschilds"), info, bigInfo, isrevise, pinfos));
                bigInfos.add(bigInfo);
            }

            info.setTitle(obj.optString("worktitle", ""));
            info.setShwId(obj.optString("shwid", ""));
            String objScore = obj.optString("objscore", "0");
            // A missing "objscore" defaults to "0"; text that does not parse falls back to 0.0.
            info.setObjScore(StringUtils.parseFloat(objScore, 0.0f));
            info.setShare(obj.optInt("isshare", 0));
            info.setCollection(obj.optInt("iscollection", 0));

            info.setEvaluateIdsWithStr(obj.optString("evaluateids"));
            // The literal text "null" sent as a comment is stored as an empty string.
            info.setComment(StringUtils.isEqual("null", obj.optString("comments", "")) ? "" : obj.optString("comments", ""));
            info.setCommentMp3Path(obj.optString("commentaudio", ""));
            info.setAudioDuration(obj.optInt("audiotime", 0));
            int openautores = obj.optInt("isOpenAutoRes", 0);
            // Only 1 turns auto revise on; any other value turns it off.
            if (1 == openautores)
                info.setOpenAutoRevise(true);
            else
                info.setOpenAutoRevise(false);

        } catch (Exception e) {
            // Any failure stops parsing here, so info keeps whatever was set before it.
            e.printStackTrace();
        }
    }

    /**
     * Builds the small questions of one big question. A null array gives an empty list; an empty
     * array gives one synthetic item copying the big question's grading unless small questions are
     * graded one by one, in which case the list stays empty. For voice-type big questions every
     * item also gets a PicQuesInfo inserted into pinfos and the picture count in uncheckinfo
     * raised by one.
     */
    private static List<SmallQuestionInfo> getSmallQuesInfos(JSONArray json, CheckHwInfo uncheckinfo,
                                                             BigQuestionInfo bigInfo, boolean isrevise, List<PicQuesInfo> pinfos) {
        List<SmallQuestionInfo> infos = new ArrayList<SmallQuestionInfo>();
        SmallQuestionInfo info;
        JSONObject obj;
        if (json == null)
            return infos;

        if (json.length() == 0 && !bigInfo.isCheckSmallQuestion()) {
            info = new SmallQuestionInfo();
            setSmallBInfo(bigInfo, info);
            infos.add(info);
            return infos;
        }
        for (int i = 0; i < json.length(); i++) {
            info = new SmallQuestionInfo();
            obj = json.optJSONObject(i);
            info.setSmallQuesId(obj.optString("optionid", ""));
            if (obj.optString("isphoto", "").equals("1"))
                info.setPhotoBySmall(true);
            else
                info.setPhotoBySmall(false);
            // When grading is per big question, the item copies the big question's score and
            // result, but share and collection still come from the item itself.
            if (!bigInfo.isCheckSmallQuestion()) {
                setSmallBInfo(bigInfo, info);
                info.setShare(obj.optInt("isshare"));
                info.setCollection(obj.optInt("iscollection"));
            } else {
                info.setSmallQuesNum(obj.optString("sortnum", ""));
                info.setSmallQuesNumTxt(obj.optString("sortorder", ""));
                int isright = obj.optInt("isright", 0);
                int duration = obj.optInt("audiotime", 0);
                double fscore = StringUtils.parseDouble(obj.optString("fullscore", ""), 0);
                double cscore = StringUtils.parseDouble(obj.optString("score", ""), 0);
                // Checked first, so it applies in revise mode too: an unanswered voice item with
                // no recording (duration 0) becomes wrong with score 0, one with a recording
                // becomes correct with full score; a negative duration leaves both as sent.
                if (bigInfo.isVoiceType() && -1 == isright) {
                    if (duration == 0) {//没录音按错题处理
                        isright = 0;
                        cscore = 0.0;
                    } else if (duration > 0) {//录音 默认为对
                        isright = 1;
                        cscore = fscore;
                    }
                } else if (!isrevise && -1 == isright && 0.0 == cscore)//没根据需求 默认按没答
                    isright = 0;
                else if (isrevise) {//发生改辩,请求改辩接口后，需要将题目显示从缺改为满分
                    // Revise mode replaces the score with full score; isright stays as sent but is
                    // shown as 1 below.
                    cscore = fscore;
                }

                info.setQuesFullScore(obj.optString("fullscore", ""));
                // Stored in double form, so a score of 5 becomes "5.0".
                info.setQuesCheckScore(String.valueOf(cscore));

                //答题情况为空 不显示对号和叉号
                if (-1 == isright || isrevise) {
                    info.setQuesTrueOrFalse(1);
                } else {
                    info.setQuesTrueOrFalse(isright);
                }

                info.setResScore(obj.optInt("AutoResScore", 0));
                info.setVoiceDuration(duration);
                info.setBigQueId(bigInfo.getBigQuesId());
                info.setEvalType(bigInfo.isEvalType());
                info.setVoicePath(obj.optString("audiopath", ""));
                info.setEvalScore(obj.optInt("audioscore", 0));
                info.setCollection(obj.optInt("iscollection"));
                info.setShare(obj.optInt("isshare"));
            }
            infos.add(info);
            //单题，音频，要加入图片集合中，方便点击查看原题时可以返回到录音情况
            if (bigInfo.isVoiceType()) {
                PicQuesInfo pinfo = new PicQuesInfo();
                pinfo.setOptionId(info.getSmallQuesId());
                pinfo.setBigQuesId(bigInfo.getBigQuesId());
                pinfo.setPicPath(obj.optString("audiopath", ""));
                String preBigId = "";
                // The current big question is not in the list yet, so this is the one before it;
                // for the first big question preBigId stays empty.
                int size = uncheckinfo.getBigQuesInfos().size();
                if (size > 0)
                    preBigId = uncheckinfo.getBigQuesInfos().get(size - 1).getBigQuesId();

                // getVoiceQueIndex never returns more than pinfos.size(), so this insert stays
                // within range.
                pinfos.add(getVoiceQueIndex(pinfos, preBigId, bigInfo.getBigQuesId()), pinfo);
                // Keeps the picture count equal to the entries added to pinfos.
                uncheckinfo.setPicCount(uncheckinfo.getPicCount() + 1);

            }

        }
        return infos;
    }

    /**
     * Gives a small question the big question's full score, checked score, result, auto-revise
     * score, id, eval flag, collection and share, and blanks its number texts and voice fields.
     */
    private static void setSmallBInfo(BigQuestionInfo bInfo, SmallQuestionInfo sinfo) {
        sinfo.setSmallQuesNum("");
        sinfo.setSmallQuesNumTxt("");
        sinfo.setQuesFullScore(bInfo.getBigQuesFullScore());
        sinfo.setQuesCheckScore(bInfo.getBigQuesCheckScore());
        sinfo.setQuesTrueOrFalse(bInfo.getBigQuesTrueOrFalse());
        sinfo.setResScore(bInfo.getResScore());
        sinfo.setBigQueId(bInfo.getBigQuesId());
        sinfo.setEvalType(bInfo.isEvalType());
        sinfo.setCollection(bInfo.getCollection());
        sinfo.setShare(bInfo.getShare());
        sinfo.setVoiceDuration(0);
        sinfo.setEvalScore(0);
        sinfo.setVoicePath("");
        sinfo.setEvalScore(0);
    }

    /**
     * Chooses where a voice entry goes in pinfos. Empty list gives 0. With no previous big
     * question id it returns vcount. Otherwise it returns one past the first entry of the current
     * big question if one exists, else one past the last entry of the previous big question, else
     * 1. Example: ids [A, B, C], previous B, current D gives index 1 and returns 2, right after B.
     */
    private static int getVoiceQueIndex(List<PicQuesInfo> pinfos, String pbigid, String cbigid) {
        int size = pinfos.size();
        int vcount = 0;
        if (size == 0)
            return vcount;

        for (PicQuesInfo info : pinfos) {
            String path = info.getPicPath();
            // Entries with an empty path count as voice entries too, not only ".mp3" or ".MP3"
            // paths.
            if (StringUtils.isEmpty(path) || path.contains(".mp3") || path.contains(".MP3"))
                vcount++;
        }

        if (StringUtils.isEmpty(pbigid))
            return vcount;

        PicQuesInfo pinfo;
        int count = 0;
        int index = 0;

        for (int i = 0; i < size; i++) {
            pinfo = pinfos.get(i);
            if (StringUtils.isEqual(cbigid, pinfo.getBigQuesId())) {
                index = i;
                count++;
            }
            // Stops at the first entry of the current big question, so later entries never move
            // the index.
            if (count > 0)
                break;
            if (StringUtils.isEqual(pbigid, pinfo.getBigQuesId()))
                index = i;
        }
        return index + 1;
    }

    /**
     * Appends one McvInfo per array element, type 1 and unselected; missing keys become "" or 0,
     * and a parse error keeps the items added before it.
     */
    public static void getNewworkMvcInfo(List<McvInfo> infos, String json) {
        if (json == null || StringUtils.isEmpty(json))
            return;
        JSONArray array;
        JSONObject obj;
        try {
            array = new JSONArray(json);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    McvInfo info = new McvInfo();
                    info.setLessonId(obj.optString("lessonId"));
                    info.setTitle(obj.optString("title"));
                    info.setUrl(obj.optString("lessonpath"));
                    info.setPhoto(obj.optString("picpath"));
                    info.setSourceType(obj.optInt("sourcetype"));
                    info.setType(1);
                    info.setIsSelected(false);
                    infos.add(info);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Adds each student item whose key is not yet in allkeys, so repeated calls with the same
     * lists add only unseen items. Keys of marked or markedcorrect items also go into
     * completedkeys. A missing "student" object throws, ending the loop with earlier items kept.
     */
    public static void parseStudentJson(List<StudentListItemInfo> infos, String json, List<String> completedkeys, List<String> allkeys) {
        StudentListItemInfo info;
        JSONArray jsonArray;
        JSONObject obj;
        JSONObject stuobj;
        StudentInfo stuInfo;
        try {
            jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                obj = jsonArray.optJSONObject(i);
                String key = obj.optString("key", "");
                if (allkeys.contains(key))
                    continue;
                info = new StudentListItemInfo();
                info.setKey(key);
                info.setQueTitle(obj.optString("quetitle", ""));
                info.setScore(obj.optInt("score", 0));
                info.setStatus(getStatus(obj.optInt("status", 0)));
                info.setStuHwId(obj.optString("shwid", ""));
                info.setUploadStatus(obj.optInt("uploadstatus", 0));
                stuInfo = new StudentInfo();
                stuobj = obj.optJSONObject("student");
                stuInfo.setAvator(stuobj.optString("avator", ""));
                stuInfo.setBean(stuobj.optInt("bean", 0));
                stuInfo.setClassId(stuobj.optString("classid", ""));
                stuInfo.setClassName(stuobj.optString("classname", ""));
                stuInfo.setCollection(stuobj.optInt("collection", 0));
                stuInfo.setShare(stuobj.optInt("share", 0));
                stuInfo.setGender(getGender(stuobj.optInt("gender", 0)));
                stuInfo.setId(stuobj.optString("id", ""));
                stuInfo.setName(stuobj.optString("name", ""));
                stuInfo.setRank(stuobj.optInt("rank", 0));
                info.setStudent(stuInfo);
                // Inserting at 0 puts items in reverse of their JSON order.
                infos.add(0, info);
                if (StudentListItemInfo.HomeWorkStatus.marked == info.getStatus()
                        || StudentListItemInfo.HomeWorkStatus.markedcorrect == info.getStatus())
                    completedkeys.add(key);

                allkeys.add(key);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Matches the value against enum ordinals, so reordering GENDER changes the result; unknown
     * values give MAN.
     */
    private static StudentInfo.GENDER getGender(int value) {
        StudentInfo.GENDER gender = StudentInfo.GENDER.MAN;
        if (value == StudentInfo.GENDER.MAN.ordinal())
            gender = StudentInfo.GENDER.MAN;
        else if (value == StudentInfo.GENDER.WOMAN.ordinal())
            gender = StudentInfo.GENDER.WOMAN;
        return gender;
    }

    /**
     * Matches by enum ordinal, so reordering HomeWorkStatus changes how server values map; unknown
     * values give unmarked.
     */
    private static StudentListItemInfo.HomeWorkStatus getStatus(int value) {
        StudentListItemInfo.HomeWorkStatus status = StudentListItemInfo.HomeWorkStatus.unmarked;
        if (value == StudentListItemInfo.HomeWorkStatus.marked.ordinal())
            status = StudentListItemInfo.HomeWorkStatus.marked;
        else if (value == StudentListItemInfo.HomeWorkStatus.marking.ordinal())
            status = StudentListItemInfo.HomeWorkStatus.marking;
        else if (value == StudentListItemInfo.HomeWorkStatus.unmarked.ordinal())
            status = StudentListItemInfo.HomeWorkStatus.unmarked;
        else if (value == StudentListItemInfo.HomeWorkStatus.markedcorrect.ordinal())
            status = StudentListItemInfo.HomeWorkStatus.markedcorrect;
        return status;
    }

    /**
     * Returns the strings in "list" without duplicates, in first-seen order; a parse error or
     * missing "list" returns what was collected so far, possibly empty.
     */
    public static List<String> parseReviseOldPic(String json) {
        List<String> paths = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray patharry = obj.optJSONArray("list");
            for (int i = 0; i < patharry.length(); i++) {
                String path = patharry.optString(i);
                if (!paths.contains(path))
                    paths.add(path);
            }
        } catch (Exception e) {
        }
        return paths;
    }
}
