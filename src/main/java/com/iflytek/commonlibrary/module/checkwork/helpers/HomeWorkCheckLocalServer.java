/*
 * Keeps a teacher's offline homework-checking state on the device in three DAO tables (work
 * frames, question rows and material rows) and turns it into the JSON the checking screens read. A
 * frame row is found by its shwid plus a trailing comma, and it carries a student's id, name,
 * scores, comments and a "question frame" JSON. That frame is an array of big questions, each with
 * an "id" and a "ques" array of small questions. Question rows are keyed by shwid + "," + question
 * id. Writers update materials, then questions, then the frame, because frame completion is
 * derived by counting question rows. Most readers swallow exceptions and return whatever JSON they
 * had built, so a bad row yields partial or empty output rather than an error.
 */
package com.iflytek.commonlibrary.module.checkwork.helpers;

import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkMaterialDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkQuesDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.OffLineWorkMaterialInfo;
import com.iflytek.commonlibrary.models.OffLineWorkQuesInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkCheckLocalServer {

    /**
     * Frame DAO: supplies the per-student frame row, including the question frame and class JSON
     * that nearly every reader parses. It is also used for lookups by work id and class id.
     */
    private OffLineWorkFrameDAO mWorkFrameDAO = new OffLineWorkFrameDAO(null);

    /**
     * Material DAO: picture and audio rows looked up by question id, shwid, old path or type list.
     * Updates rewrite their path and revise flag.
     */
    private OffLineWorkMaterialDAO mWorkResDAO = new OffLineWorkMaterialDAO(
            null);

    /**
     * Question DAO: one row per question of a student's homework. It holds score, completed,
     * revise and isRight values plus the counting queries behind the class and question summaries.
     */
    private OffLineWorkQuesDAO mWorkQueDAO = new OffLineWorkQuesDAO(null);

    /**
     * 删除本地试卷信息
     */
    public int deleteLocalInfo(String shwid) {
        // Returns 1 when no frame is stored for shwid, or when both the frame and question deletes
        // report more than zero rows. Returns 0 if either count is zero or negative, or if any
        // call throws. The material delete's count is never checked.
        int result = 0;
        try {
            result = 1;
            // The frame key needs the trailing comma, while the question and material deletes take
            // the bare shwid.
            if (mWorkFrameDAO.hasObj(shwid + ",")) {
                int fresult = mWorkFrameDAO.deleteById(shwid + ",");
                int qresult = mWorkQueDAO.deleteByShwId(shwid);
                mWorkResDAO.deleteByShwId(shwid);
                if (fresult <= 0 || qresult <= 0) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public int deleteLocalforwokid(String workid) {
        // Same 1/0 contract as deleteLocalInfo, but the rows are selected by work id through the
        // DAO's work-id variants rather than by a single shwid.
        int result = 0;
        try {
            result = 1;
            if (mWorkFrameDAO.hasObjforworkid(workid)) {
                int fresult = mWorkFrameDAO.deleteByWorkID(workid);
                int qresult = mWorkQueDAO.deleteByWorkID(workid);
                mWorkResDAO.deleteByWorkID(workid);
                if (fresult <= 0 || qresult <= 0) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 判断本地缓存试卷是否已批改完成
     */
    public int isLocalComplete(String shwid) {
        // The result is -1 both when no frame exists and when a frame exists but is unfinished. It
        // becomes 2 only for completed 3, or for completed 2 with revise status 3. Example:
        // completed 2 with revise status 1 gives -1, the same as a missing row.
        int iscompleted = -1;
        String key = shwid + ",";
        OffLineWorkFrameInfo info = mWorkFrameDAO.find(key);
        if (info == null) {
            iscompleted = -1;
        } else if (3 == info.getCompleted()
                || (2 == info.getCompleted() && 3 == info
                .getReviseStatus())) {
            iscompleted = 2;
        }
        return iscompleted;
    }

    public boolean hasLocalInfo(String shwid) {
        // Uses the same shwid-plus-comma key as the writers, so it answers whether updateLocalInfo
        // would do anything.
        String key = shwid + ",";
        return mWorkFrameDAO.hasObj(key);
    }

    /**
     * 更新本地试卷信息
     *
     * @param info
     * @param jsonobj
     * @return
     */
    public int updateLocalInfo(CheckHwInfo info, JSONObject jsonobj,
                               boolean isdelete) {
        // With no frame stored for shwid, nothing is written and 1 is returned. Otherwise the
        // order matters: materials first, then question rows from jsonobj's "ques" array, then the
        // frame, whose completion is computed by counting question rows and must see the scores
        // just saved. The material result is ignored. A question or frame result of zero or less,
        // a null jsonobj, or any thrown exception gives 0.
        int result = 0;
        try {
            result = 1;
            String shwid = info.getShwId();
            if (mWorkFrameDAO.hasObj(shwid + ",")) {
                updateMaterialInfo(info);
                int qresult = updateQueInfo(info, jsonobj.optJSONArray("ques"));
                int fresult = updateFrameInfo(info, isdelete);
                if (fresult <= 0 || qresult <= 0) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    private int updateFrameInfo(CheckHwInfo info, boolean isdelete) {
        // Relies on updateLocalInfo having checked hasObj first. If find gives null, the setters
        // throw and updateLocalInfo returns 0.
        OffLineWorkFrameInfo finfo = mWorkFrameDAO
                .find(info.getShwId() + ",");
        finfo.setBackReasons(info.getBackReasons());
        finfo.setEvaluateids(info.getEvaluateids());
        finfo.setComments(info.getComment());
        finfo.setCommentAudio(info.getCommentMp3Path());
        // The frame stores the audio duration as text, so the number is converted here.
        finfo.setAudioTime(String.valueOf(info.getAudioDuration()));
        finfo.setIsCollection(info.getCollection());
        finfo.setIsShare(info.getShare());
        // Writes completed (normal check) or reviseStatus (revise) onto finfo before the update
        // below persists it.
        int completed = updateFrameIsCompleted(info, finfo);
        // With isdelete set and a fully checked result of 3, all local rows for the shwid are
        // removed instead of saved, and deleteLocalInfo's 1/0 becomes this method's result.
        if (3 == completed && isdelete) {
            return deleteLocalInfo(info.getShwId());
        } else {
            return mWorkFrameDAO.update(finfo);
        }
    }

    private int updateFrameIsCompleted(CheckHwInfo info,
                                       OffLineWorkFrameInfo finfo) {
        // Starts at 3 and drops to 1 as soon as any big question id in the frame has a positive
        // count from getCountByShwidQueid with flag 0. The count is revise-aware when the action
        // is 2. Example: frame ids [A, B], counts 0 and 2, so the loop breaks at B with completed
        // 1. An empty frame array leaves 3.
        int completed = 3;
        String shwid = info.getShwId();
        String queframe = finfo.getQuesFrame();
        try {
            JSONArray rbarry = new JSONArray(queframe);
            int rsize = rbarry.length();
            boolean isrevise = (2 == info.getAction());
            for (int i = 0; i < rsize; i++) {
                JSONObject rbobj = rbarry.optJSONObject(i);
                int unallcount = mWorkQueDAO.getCountByShwidQueid(shwid,
                        rbobj.optString("id"), 0, isrevise);
                if (unallcount > 0) {
                    completed = 1;
                    break;
                }
            }
            // In revise mode only a result of 3 is written, into reviseStatus. A revise result of
            // 1 leaves finfo unchanged, so the stored revise status is not lowered.
            if (isrevise && 3 == completed) {
                finfo.setReviseStatus(completed);
                return completed;
            }
            // A normal check writes completed whether it came out 1 or 3.
            if (!isrevise) {
                finfo.setCompleted(completed);
            }
            return completed;
        } catch (Exception e) {

        }
        // Reached only when parsing or a count throws; the value reached so far is returned, and
        // finfo keeps what was set before the failure.
        return completed;
    }

    /**
     * 更新资源文件
     *
     * @param info
     * @return
     */
    private int updateMaterialInfo(CheckHwInfo info) {
        // For each picture in the check info, finds its material row by old path and shwid. If the
        // current picture file exists, it is copied and the row is pointed at the copy. The revise
        // flag is set, then the row is saved. A failure, including a missing material row that
        // makes minfo null, stops the loop and returns 0, and rows already saved stay saved.
        int result = 0;
        String shwid = info.getShwId();
        List<PicQuesInfo> picinfos = info.getPicQuesInfos();
        // The list size is read outside the try, so a null picture list throws to updateLocalInfo,
        // which reports 0.
        int size = picinfos.size();
        try {
            for (int i = 0; i < size; i++) {
                PicQuesInfo pinfo = picinfos.get(i);
                String oldpath = pinfo.getOldPicPath();
                OffLineWorkMaterialInfo minfo = mWorkResDAO.findByOldPath(
                        oldpath, shwid);
                String path = pinfo.getPicPath();
                File file = new File(path);
                if (file.exists()) {
                    // The destination is the download path, then "copy/", then whatever
                    // CommonUtils.getFileNameByPath returns for the source path.
                    String newpath = GlobalVariables.getDownHwPath() + "copy/";
                    newpath = newpath + CommonUtils.getFileNameByPath(path);
                    FileUtils.copyFile(path, newpath);
                    minfo.setPath(newpath);
                }
                // isIsRevise maps to 1 or 0 in the material row; the revise branch of setResJson
                // later reads this value.
                if (pinfo.isIsRevise()) {
                    minfo.setIsRevise(1);
                } else {
                    minfo.setIsRevise(0);
                }
                mWorkResDAO.update(minfo);
            }
            result = 1;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 更新问题信息
     *
     * @param info
     * @param quesjson
     * @return
     */
    private int updateQueInfo(CheckHwInfo info, JSONArray quesjson) {
        String shwid = info.getShwId();
        List<BigQuestionInfo> binfos = info.getBigQuesInfos();
        // Action 2 selects the revise layout, a flat "ques" array of entries with "queid". Any
        // other action reads big questions with nested "smallques".
        boolean isRevise = (info.getAction() == 2);
        return isRevise ? updateQueInfoByRevise(binfos, quesjson, shwid)
                : updateQueInfoByUnRevise(binfos, quesjson, shwid);
    }

    private int updateQueInfoByRevise(List<BigQuestionInfo> binfos,
                                      JSONArray quesjson, String shwid) {
        // Each entry is saved under shwid + "," + queid, with its score parsed from text and 0 as
        // the fallback. getInt("isrevise") throws on a missing field, which returns 0. Passing -1
        // as right leaves each row's isRight untouched. binfos is not read here. Rows saved before
        // a failure stay saved, and a null array returns 0.
        int result = 0;
        try {
            int size = quesjson.length();
            for (int i = 0; i < size; i++) {
                JSONObject qobj = quesjson.optJSONObject(i);
                saveQueInfo(shwid + "," + qobj.optString("queid"),
                        StringUtils.parseFloat(qobj.optString("score"), 0), qobj.getInt("isrevise"),
                        -1);
            }
            result = 1;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    private int updateQueInfoByUnRevise(List<BigQuestionInfo> binfos,
                                        JSONArray quesjson, String shwid) {
        int result = 0;
        // The length is read outside the try, so a null "ques" array throws up to updateLocalInfo,
        // which returns 0.
        int bsize = quesjson.length();
        try {
            for (int i = 0; i < bsize; i++) {
                JSONObject bobj = quesjson.getJSONObject(i);
                JSONArray sarry = bobj.optJSONArray("smallques");
                // A big question without a "smallques" array throws here and ends the whole update
                // with 0.
                int ssize = sarry.length();
                for (int j = 0; j < ssize; j++) {
                    JSONObject sobj = sarry.optJSONObject(j);
                    saveQueInfo(shwid + "," + sobj.optString("opid"),
                            StringUtils.parseFloat(sobj.optString("score"), 0), sobj
                                    .getInt("isrevise"), sobj.getInt("isright"));
                }
                // The big question is saved after its small ones, because getBigScore may sum the
                // small rows written just above. binfos is indexed in step with the JSON array, so
                // both must list big questions in the same order, and binfos must be at least as
                // long.
                saveQueInfo(shwid + "," + bobj.optString("mainid"),
                        getBigScore(binfos.get(i), shwid), bobj.getInt("isrevise"),
                        bobj.getInt("isright"));
            }
            result = 1;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取大题的分数
     *
     * @param binfo
     * @param shwid
     * @return
     */
    private float getBigScore(BigQuestionInfo binfo, String shwid) {
        // When small-question checking is on, sums the scores of the rows findByWhere returns for
        // the big id, skipping any row whose id equals the big id. Example: rows {big: 0, s1: 2,
        // s2: 3.5} give 5.5. Otherwise the first small question's check score is parsed, with 0 if
        // unparseable. Any exception returns the partial sum or 0.
        float score = 0;
        try {
            if (binfo.isCheckSmallQuestion()) {
                List<OffLineWorkQuesInfo> qinfos = mWorkQueDAO.findByWhere(
                        binfo.getBigQuesId(), shwid);
                if (qinfos != null && qinfos.size() > 0) {
                    int size = qinfos.size();
                    for (int i = 0; i < size; i++) {
                        OffLineWorkQuesInfo qinfo = qinfos.get(i);
                        if (!StringUtils.isEqual(binfo.getBigQuesId(), qinfo
                                .getId())) {
                            score += qinfo.getScore();
                        }
                    }
                }
            } else {
                score = StringUtils.parseFloat(binfo.getSmallQuesInfos().get(
                                0).getQuesCheckScore(), 0);
            }
        } catch (Exception e) {
        }
        return score;
    }

    /**
     * 保存问题批改信息
     *
     * @param key
     * @param score
     * @param isrevise
     */
    private void saveQueInfo(String key, float score, int isrevise, int right) {
        try {
            // A missing row or any DAO failure is passed on to the caller as an exception.
            OffLineWorkQuesInfo qinfo = mWorkQueDAO.find(key);
            qinfo.setScore(score);
            // A revise flag of 1 is stored as 3 on save. Other revise values are kept.
            if (qinfo.getRevise() == 1) {
                qinfo.setRevise(3);
            }
            // Every saved question is marked completed 1. updateFrameIsCompleted and the class
            // counts rely on this.
            qinfo.setCompleted(1);
            qinfo.setIsRevise(isrevise);
            // -1 means the caller had no right/wrong value (the revise path), so the stored
            // isRight is left as it was.
            if (-1 != right) {
                qinfo.setIsRight(right);
            }
            if (mWorkQueDAO.update(qinfo) <= 0) {
                throw new IllegalStateException("question not saved: " + key);
            }
        } catch (Exception e) {
            // Every failure is rethrown wrapped, so the save loops stop at the first bad question
            // and their callers return 0.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取学生列表
     *
     * @param workid
     * @param classid
     * @return
     */
    public JSONObject getStuList(String workid, String classid) {
        // Returns an empty object when the work has no frame, its class JSON yields no classes, or
        // anything throws. Otherwise it holds "classlist" and "infos" for one chosen class.
        JSONObject data = new JSONObject();
        try {
            OffLineWorkFrameInfo tempinfo = mWorkFrameDAO.findByWorkId(workid);
            String classjson = tempinfo.getClassJson();
            // getClassList renames "classname" to "className", which is why the lookup below reads
            // "className".
            JSONArray clsdesarry = getClassList(classjson);
            if (clsdesarry != null && clsdesarry.length() != 0) {
                JSONObject clsobj = null;
                if (!StringUtils.isEmpty(classid)) {
                    int size = clsdesarry.length();
                    for (int i = 0; i < size; i++) {
                        clsobj = clsdesarry.optJSONObject(i);
                        if (StringUtils.isEqual(classid, clsobj
                                .optString("classid"))) {
                            break;
                        }
                    }
                } else {
                    // With no class requested, the first class in the frame's class JSON is used.
                    clsobj = clsdesarry.optJSONObject(0);
                }
                // An empty classid is replaced by the chosen class's id, so getInfos filters by a
                // real class and the reply names it.
                if (StringUtils.isEmpty(classid)) {
                    classid = clsobj.optString("classid");
                }
                JSONObject infoobj = getInfos(tempinfo, classid);
                infoobj.put("classid", classid);
                infoobj.put("classname", clsobj.optString("className"));
                data.put("classlist", clsdesarry);
                data.put("infos", infoobj);
            }
        } catch (Exception e) {
        }
        return data;
    }

    private JSONObject getInfos(OffLineWorkFrameInfo tempinfo, String classid) {
        // Builds one class's summary from a single frame query: on-time lists, late lists and
        // revise lists, each with its count. "justobj" is written as false, and "unsubmit" as 0
        // with an empty list. A failure partway leaves only the keys written so far.
        JSONObject infoobj = new JSONObject();
        try {
            infoobj.put("justobj", false);
            String workid = tempinfo.getWorkId();
            List<OffLineWorkFrameInfo> hwinfos = mWorkFrameDAO
                    .findAllByWorkIdClassId(workid, classid);
            // 获取按时提交学生信息
            HashMap<String, List<OffLineWorkFrameInfo>> onsub = getOnSubmit(
                    hwinfos, true);
            JSONArray completinglist = getStuArry(onsub.get("completinglist"));
            JSONArray uncomlist = getStuArry(onsub.get("uncomlist"));
            JSONArray comlist = getStuArry(onsub.get("comlist"));
            // totalstu is the sum of the three on-time lists. Records whose completed value is 2,
            // or 3 with a nonzero revise status, are in none of them. Example: 4 unchecked, 2 in
            // progress and 5 done give completed 5 and totalstu 11.
            int completed = comlist.length();
            int totalstu = completinglist.length() + uncomlist.length()
                    + completed;
            infoobj.put("completinglist", completinglist);
            infoobj.put("uncomlist", uncomlist);
            infoobj.put("comlist", comlist);
            infoobj.put("completed", completed);
            infoobj.put("totalstu", totalstu);
            // 获取迟交学生信息

            HashMap<String, List<OffLineWorkFrameInfo>> latersub = getOnSubmit(
                    hwinfos, false);
            JSONArray completinglistlater = getStuArry(latersub
                    .get("completinglistlater"));
            JSONArray uncomlistlater = getStuArry(latersub.get("uncomlistlater"));
            JSONArray comlistlater = getStuArry(latersub.get("comlistlater"));
            int totalstulater = completinglistlater.length()
                    + uncomlistlater.length() + comlistlater.length();
            infoobj.put("completinglistlater", completinglistlater);
            infoobj.put("uncomlistlater", uncomlistlater);
            infoobj.put("comlistlater", comlistlater);
            infoobj.put("totalstulater", totalstulater);

            infoobj.put("unsubmit", 0);
            infoobj.put("unsubmitlist", new JSONArray());
            // Revise lists are built from all of the class's records regardless of submit time.
            HashMap<String, List<OffLineWorkFrameInfo>> corsub = getCorSubmit(hwinfos);
            JSONArray hasrevise = getStuArry(corsub.get("hasrevise"));
            JSONArray revisecompleted = getStuArry(corsub
                    .get("revisecompleted"));
            JSONArray unreviselist = getStuArry(corsub.get("unreviselist"));
            int hasrevisecount = hasrevise.length();
            int unrevise = unreviselist.length();
            infoobj.put("hasrevise", hasrevise);
            infoobj.put("revisecompleted", revisecompleted);
            infoobj.put("unreviselist", unreviselist);
            infoobj.put("hasrevisecount", hasrevisecount);
            infoobj.put("unrevise", unrevise);
        } catch (Exception e) {
        }
        return infoobj;
    }

    /**
     * 获取按时提交的信息
     *
     * @param allinfos
     * @return
     */
    private HashMap<String, List<OffLineWorkFrameInfo>> getOnSubmit(
            List<OffLineWorkFrameInfo> allinfos, boolean ison) {
        // Sorts the records that pass the time filter by completed value into unchecked (0), in
        // progress (1) and done (3 with revise status 0). Other values are dropped. The map keys
        // get a "later" suffix in late mode, matching what getInfos reads.
        HashMap<String, List<OffLineWorkFrameInfo>> data = new HashMap<String, List<OffLineWorkFrameInfo>>();
        List<OffLineWorkFrameInfo> marking = new ArrayList<OffLineWorkFrameInfo>();
        List<OffLineWorkFrameInfo> unmark = new ArrayList<OffLineWorkFrameInfo>();
        List<OffLineWorkFrameInfo> marked = new ArrayList<OffLineWorkFrameInfo>();
        int size = allinfos.size();
        for (int i = 0; i < size; i++) {
            OffLineWorkFrameInfo info = allinfos.get(i);
            // Skips a record unless it is on time in on-time mode (deadTime >= subTime) or late in
            // late mode (deadTime < subTime). Example: dead 100 and sub 120 is kept only when ison
            // is false; equal times count as on time.
            if (!(ison && info.getDeadTime() >= info.getSubTime())
                    && !(!ison && info.getDeadTime() < info.getSubTime())) {
                continue;
            }
            int completed = info.getCompleted();
            if (0 == completed) {
                unmark.add(info);
            } else if (1 == completed) {
                marking.add(info);
            } else if (3 == completed
                    && (info.getReviseStatus() == 0)) {
                marked.add(info);
            }
        }
        if (ison) {
            data.put("completinglist", marking);
            data.put("uncomlist", unmark);
            data.put("comlist", marked);
        } else {
            data.put("completinglistlater", marking);
            data.put("uncomlistlater", unmark);
            data.put("comlistlater", marked);
        }
        return data;
    }

    /**
     * 获取待订正的信息
     *
     * @param allinfos
     * @return
     */
    private HashMap<String, List<OffLineWorkFrameInfo>> getCorSubmit(
            List<OffLineWorkFrameInfo> allinfos) {
        // The order of checks matters. Completed 2 with revise status 2 goes to "hasrevise". Any
        // revise status 3 goes to "revisecompleted", whatever completed is. Completed 3 with
        // revise status 1 goes to "unreviselist". Every other combination is left out, and a
        // record lands in at most one list.
        HashMap<String, List<OffLineWorkFrameInfo>> data = new HashMap<String, List<OffLineWorkFrameInfo>>();
        List<OffLineWorkFrameInfo> unmarkcorrected = new ArrayList<OffLineWorkFrameInfo>();
        List<OffLineWorkFrameInfo> markedcorrect = new ArrayList<OffLineWorkFrameInfo>();
        List<OffLineWorkFrameInfo> uncorrect = new ArrayList<OffLineWorkFrameInfo>();
        int size = allinfos.size();
        for (int i = 0; i < size; i++) {
            OffLineWorkFrameInfo info = allinfos.get(i);
            if (2 == info.getCompleted()
                    && 2 == info.getReviseStatus()) {
                unmarkcorrected.add(info);
            } else if (3 == info
                    .getReviseStatus()) {
                markedcorrect.add(info);
            } else if (3 == info.getCompleted()
                    && 1 == info.getReviseStatus()) {
                uncorrect.add(info);
            }
        }
        data.put("hasrevise", unmarkcorrected);
        data.put("revisecompleted", markedcorrect);
        data.put("unreviselist", uncorrect);
        return data;
    }

    private JSONArray getStuArry(List<OffLineWorkFrameInfo> infos) {
        // The output key is spelled "swhid" while other replies use "shwid", so readers of these
        // lists must use this spelling. A null list throws inside the try and yields an empty
        // array.
        JSONArray arry = new JSONArray();
        try {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                OffLineWorkFrameInfo info = infos.get(i);
                JSONObject obj = new JSONObject();
                obj.put("swhid", info.getShwid());
                obj.put("stuname", info.getStuName());
                obj.put("stuid", info.getStudentId());
                obj.put("isshare", info.getIsShare());
                obj.put("iscollection", info.getIsCollection());
                // The score is the stored objective score plus the subjective scores that
                // getStuScore reads from the question rows.
                obj.put("score", getStuScore(info.getQuesFrame(),
                        info.getObjScore(), info.getShwid()));
                obj.put("photo", info.getPhoto());
                arry.put(obj);
            }
        } catch (Exception e) {
        }
        return arry;
    }

    /**
     * 获取学生的分数
     *
     * @param queframe
     * @param objscore
     * @param shwid
     * @return
     */
    private float getStuScore(String queframe, float objscore, String shwid) {
        // Starts from the objective score and adds each big question's score from getBigQueScore.
        // Example: objective 10 and big questions worth 4 and 6 give 20. If the frame JSON does
        // not parse, the objective score alone is returned.
        float allscore = objscore;
        try {
            JSONArray res_barry = new JSONArray(queframe);
            int bsize = res_barry.length();
            for (int i = 0; i < bsize; i++) {
                JSONObject bobj = res_barry.optJSONObject(i);
                allscore += getBigQueScore(bobj, shwid);
            }
        } catch (Exception e) {
        }
        return allscore;
    }

    private float getBigQueScore(JSONObject bobj, String shwid) {
        // isCorrect 0 means the big question is scored through its small questions, so the small
        // rows listed in "ques" are summed. Otherwise the big row's own score is used. A missing
        // row or array throws, and the sum reached so far is returned.
        float score = 0;
        try {
            String bid = bobj.optString("id");
            OffLineWorkQuesInfo bque = mWorkQueDAO.find(shwid + ","
                    + bid);
            if (bque.getIsCorrect() == 0) {
                JSONArray sarry = bobj.getJSONArray("ques");
                int size = sarry.length();
                for (int i = 0; i < size; i++) {
                    JSONObject sobj = sarry.optJSONObject(i);
                    OffLineWorkQuesInfo sque = mWorkQueDAO.find(shwid
                            + "," + sobj.optString("id"));
                    score += sque.getScore();
                }
            } else {
                score += bque.getScore();
            }
        } catch (Exception e) {
        }
        return score;
    }

    private JSONArray getClassList(String classjson) {
        // Copies only "classid" and "classname", the latter renamed to "className". opt keeps each
        // value's original JSON type. Invalid JSON returns the classes copied before the failure,
        // or an empty array.
        JSONArray desarry = new JSONArray();
        try {
            JSONArray clsarry = new JSONArray(classjson);
            int clssize = clsarry.length();
            for (int i = 0; i < clssize; i++) {
                JSONObject clsobj = clsarry.optJSONObject(i);
                JSONObject clsobjdes = new JSONObject();
                clsobjdes.put("classid", clsobj.opt("classid"));
                clsobjdes.put("className", clsobj.opt("classname"));
                desarry.put(clsobjdes);
            }
        } catch (Exception e) {
        }
        return desarry;
    }

    /**
     * 通过班级ID获取学生列表
     *
     * @param workid
     * @param classid
     * @param queid
     * @param qtype
     * @param isrevise
     * @param isrecor
     * @return
     */
    public JSONObject getStuListByDialog(String workid, String classid,
                                         String queid, int qtype, boolean isrevise, boolean isrecor) {
        // Revise mode merges two DAO queries that differ only in the argument 2 versus 3. Normal
        // mode runs one query with false, -1 and isrecor. The filled "list" is returned, and the
        // first-student index the builders compute is dropped here.
        JSONObject data = new JSONObject();
        try {
            List<OffLineWorkFrameInfo> hwinfos = null;
            if (isrevise) {
                hwinfos = mWorkFrameDAO.findAllByWorkIdClassId(workid, classid,
                        true, 2, false);
                List<OffLineWorkFrameInfo> tempinfos = mWorkFrameDAO.findAllByWorkIdClassId(workid, classid,
                        true, 3, false);
                if (hwinfos == null) {
                    hwinfos = tempinfos;
                } else if (tempinfos != null) {
                    // addAll changes the list the DAO returned, so that list must be modifiable.
                    hwinfos.addAll(tempinfos);
                }
            } else {
                hwinfos = mWorkFrameDAO.findAllByWorkIdClassId(workid, classid,
                        false, -1, isrecor);
            }
            if (hwinfos != null) {
                if (StringUtils.isEmpty(queid)) {
                    // An empty queid lists students by their whole homework; a question id lists
                    // them by that question's state.
                    setStuJsonByStu(data, hwinfos, isrevise, null);
                } else {
                    setStuJsonByQue(data, hwinfos, queid, qtype, isrevise);
                }
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 获取所有的问题列表
     *
     * @param isrevise
     * @return
     */
    public JSONObject getQuesList(boolean isrevise, String workid) {
        // On success, "code" is 1 and "list" holds one entry per class, each with its own
        // "queslist". "code" is -1 when the class array is empty. A bare empty object comes back
        // when there is no frame, the frame status is 1058, or parsing fails.
        JSONObject data = new JSONObject();
        try {
            JSONArray darry = new JSONArray();
            OffLineWorkFrameInfo hwinfo = mWorkFrameDAO.findByWorkId(workid);
            if (hwinfo == null || hwinfo.getStatus() == 1058) {
                return data;
            }
            String classjson = hwinfo.getClassJson();
            String queframe = hwinfo.getQuesFrame();
            JSONArray clsarry = new JSONArray(classjson);
            int clssize = clsarry.length();
            for (int i = 0; i < clssize; i++) {
                JSONObject rclsobj = clsarry.optJSONObject(i);
                JSONObject dclsobj = new JSONObject();
                String classid = rclsobj.optString("classid");
                dclsobj.put("classid", classid);
                dclsobj.put("classname", rclsobj.optString("classname"));
                // Every class uses the same question frame; only the counts differ, because
                // setQuesList filters them by classid.
                setQuesList(isrevise, queframe, dclsobj, classid);
                darry.put(dclsobj);
            }
            if (darry.length() != 0) {
                data.put("code", 1);
                data.put("list", darry);
            } else {
                data.put("code", -1);
            }
        } catch (Exception e) {
        }
        return data;
    }

    private void setQuesList(boolean isrevise, String queframe,
                             JSONObject dclsobj, String classid) {
        try {
            // Big questions with no row from the DAO (findByBigIdCor in revise mode,
            // findByQueIdUnCor otherwise) are left out. Small questions are listed only when the
            // big row's isCorrect is 0, and a small entry is kept only when setQueJson filled it.
            // A big question without a "ques" array throws and ends the class before "queslist" is
            // put.
            JSONArray dbarry = new JSONArray();
            JSONArray rbarry = new JSONArray(queframe);
            int rbsize = rbarry.length();
            for (int i = 0; i < rbsize; i++) {
                JSONObject rbobj = rbarry.optJSONObject(i);
                JSONObject dbobj = new JSONObject();
                OffLineWorkQuesInfo bqinfo = null;
                if (isrevise) {
                    bqinfo = mWorkQueDAO
                            .findByBigIdCor(rbobj.optString("id"));
                } else {
                    bqinfo = mWorkQueDAO.findByQueIdUnCor(rbobj
                            .optString("id"));
                }
                if (bqinfo != null) {
                    JSONArray rsarry = rbobj.optJSONArray("ques");
                    JSONArray dsarry = new JSONArray();
                    int rssize = rsarry.length();
                    if (bqinfo.getIsCorrect() == 0) {
                        for (int j = 0; j < rssize; j++) {
                            JSONObject rsobj = rsarry.optJSONObject(j);
                            JSONObject dsobj = new JSONObject();
                            OffLineWorkQuesInfo sqinfo = null;
                            if (isrevise) {
                                sqinfo = mWorkQueDAO.findBySmallIdCor(rsobj
                                        .optString("id"));
                            } else {
                                sqinfo = mWorkQueDAO.findByQueIdUnCor(rsobj
                                        .optString("id"));
                            }
                            if (sqinfo != null) {
                                // Type 1 marks a small question; setBigQueCount then delegates to
                                // setSmallQueCount.
                                setQueJson(1, sqinfo, dsobj, isrevise, classid,
                                        0);
                                if (dsobj.length() != 0) {
                                    dsarry.put(dsobj);
                                }
                            }
                        }
                    }
                    // rssize, the number of small questions in the frame rather than the number
                    // kept, is the scount that setBigQueCount compares finished small-question
                    // counts against.
                    setQueJson(0, bqinfo, dbobj, isrevise, classid, rssize);
                    dbobj.put("childs", dsarry);
                    dbarry.put(dbobj);
                }
            }
            dclsobj.put("queslist", dbarry);
        } catch (Exception e) {
        }
    }

    private void setQueJson(int qtype, OffLineWorkQuesInfo qinfo,
                            JSONObject dobj, boolean isrevise, String classid, int scount) {
        try {
            // qtype (0 big, 1 small) is echoed as "type". In normal mode "dzcount" also adds up
            // getCountResQues for this question with flags 0 and 1 in the class.
            dobj.put("queid", qinfo.getId());
            dobj.put("title", qinfo.getTitle());
            dobj.put("typeid", String.valueOf(qinfo.getType()));
            dobj.put("sortnum", qinfo.getSortOrder());
            dobj.put("sortorder", qinfo.getSortTxt());
            dobj.put("type", qtype);
            dobj.put("iscorrect", qinfo.getIsCorrect());
            dobj.put("isphoto", qinfo.getIsPhoto());
            if (isrevise) {
                setBigQueCount(qtype, dobj, qinfo, classid, scount, true);
            } else {
                setBigQueCount(qtype, dobj, qinfo, classid, scount, false);
                int dzcount = mWorkQueDAO.getCountResQues(qinfo.getId(), 0,
                        classid);
                dzcount += mWorkQueDAO.getCountResQues(qinfo.getId(), 1,
                        classid);
                dobj.put("dzcount", dzcount);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 如果是大题是否未批改,重新分发不记录,呈现当前批改状态 的学生 */
    private boolean getUnCheckByBigQue(OffLineWorkQuesInfo tempinfo,
                                       boolean isrevise) {
        // A null row counts as not unchecked. When the row's isPhoto is 0, the parent big
        // question's row is read instead, so the status comes from the big question. The result is
        // true when completed is 0, or in revise mode when revise is 1. Example: completed 1 with
        // revise 1 is true only when isrevise is true.
        boolean result = false;
        if (tempinfo == null) {
            return result;
        }
        //如果是大题下的小题，取大题的信息
        if (tempinfo.getIsPhoto() == 0) {
            // If no parent row is found, the reads below throw to the caller, whose own catch ends
            // its counting.
            tempinfo = mWorkQueDAO.getInfoByShwidQueid(
                    tempinfo.getShwid(), tempinfo.getBigQueId());
        }

        int completed = tempinfo.getCompleted();
        int revise = tempinfo.getRevise();
        //如果是订正
        if (completed == 0
                || isrevise && revise == 1) {
            result = true;
        }
        return result;
    }

    /**
     * 设置大题预览数据
     *
     * @param qtype
     * @param dobj
     * @param qinfo
     * @param classid
     * @param scount
     * @param isrevise
     */
    private void setBigQueCount(int qtype, JSONObject dobj,
                                OffLineWorkQuesInfo qinfo, String classid, int scount,
                                boolean isrevise) {
        // For a big question, walks the class's shwids from getShwIds(classid, isrevise, 2). A
        // student counts as unchecked when their small questions have a positive count with flag 0
        // (small-question checking), or when getUnCheckByBigQue says so. Normal mode also counts
        // finished students and writes "total" (unchecked plus finished) and "end". Revise mode
        // writes only "untotal". Example: 2 unchecked and 3 finished give total 5 and end 3.
        try {
            if (qtype == 0) {
                int untotal = 0;
                int end = 0;
                List<String> shwids = mWorkFrameDAO.getShwIds(classid,
                        isrevise, 2);
                int size = shwids.size();
                //配置了是否答对
                boolean isSmallCheck = (qinfo.getIsCorrect() == 0);
                for (int i = 0; i < size; i++) {
                    int unallcount = 0;
                    if (isSmallCheck) {
                        //通过shwid和主题干id查询，如果是订正，只查询被订正的小题
                        unallcount = mWorkQueDAO.getCountByShwidQueid(
                                shwids.get(i), qinfo.getBigQueId(), 0, isrevise);
                    } else {
                        OffLineWorkQuesInfo tempinfo = mWorkQueDAO
                                .find(shwids.get(i) + "," + qinfo.getId());
                        if (getUnCheckByBigQue(tempinfo, isrevise)) {
                            unallcount = 1;
                        }
                    }
                    //未批改学生
                    if (unallcount > 0) {
                        untotal++;
                    }
                    //已批改的学生数量
                    if (!isrevise) {
                        if (isSmallCheck) {
                            int endallcount = mWorkQueDAO
                                    .getCountByShwidQueid(shwids.get(i),
                                            qinfo.getBigQueId(), 1, false);
                            // Finished means the count with flag 1 equals scount, the number of
                            // small questions in the frame. Example: with 3 small questions, a
                            // student with only 2 counted is not finished.
                            if (endallcount == scount) {
                                end += 1;
                            }
                            //非配置答对
                        } else {
                            OffLineWorkQuesInfo tempinfo = mWorkQueDAO
                                    .find(shwids.get(i) + "," + qinfo.getId());
                            // Without small-question checking, a student is finished when their
                            // row for this question has completed 1, which saveQueInfo sets on
                            // every save.
                            if (tempinfo != null
                                    && tempinfo.getCompleted() == 1) {
                                end += 1;
                            }
                        }
                    }
                }
                if (!isrevise) {
                    dobj.put("total", untotal + end);
                    dobj.put("end", end);
                } else {
                    dobj.put("untotal", untotal);
                }
            } else {
                setSmallQueCount(dobj, qinfo, classid, scount, isrevise);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置小题预览数据
     *
     * @param dobj
     * @param qinfo
     * @param classid
     * @param scount
     * @param isrevise
     */
    private void setSmallQueCount(JSONObject dobj, OffLineWorkQuesInfo qinfo,
                                  String classid, int scount, boolean isrevise) {
        // Revise mode reads "end" and "untotal" from getCountResQues with flags 3 and 1 and writes
        // "unsubmit" as 0. Normal mode counts unchecked rows for the class, then counts checked
        // rows limited to the shwids merged from getShwIds with arguments 2 and 3. "total" is
        // their sum.
        try {
            if (isrevise) {
                dobj.put("end", mWorkQueDAO.getCountResQues(qinfo.getId(), 3,
                        classid));
                dobj.put("unsubmit", 0);
                dobj.put("untotal", mWorkQueDAO.getCountResQues(qinfo.getId(),
                        1, classid));
            } else {
                int untotal = mWorkQueDAO.getCountUnResQues(qinfo.getId(), 0,
                        classid, null);
                List<String> shwids = mWorkFrameDAO.getShwIds(classid, true,
                        2);
                List<String> tempids = mWorkFrameDAO.getShwIds(classid, true,
                        3);
                if (shwids == null) {
                    shwids = tempids;
                } else if (tempids != null) {
                    // As in getStuListByDialog, the first DAO list is extended in place, so it
                    // must be modifiable.
                    shwids.addAll(tempids);
                }
                int end = mWorkQueDAO.getCountUnResQues(qinfo.getId(), 1,
                        classid, shwids);
                dobj.put("total", untotal + end);
                dobj.put("end", end);
            }
        } catch (Exception e) {
        }
    }

    public JSONObject getAllOffStuByFirst(String workid, String classid,
                                          String queid, boolean isrevise, int qtype, int isrecor,
                                          String shwid) {
        // Loads the same records as getStuListByDialog (isrecor 1 means true), builds the student
        // list, and also loads the homework JSON of the first student to show. An empty record
        // list returns an empty object with no "list".
        JSONObject data = new JSONObject();
        try {
            List<OffLineWorkFrameInfo> hwinfos = null;
            if (isrevise) {
                hwinfos = mWorkFrameDAO.findAllByWorkIdClassId(workid, classid,
                        true, 2, false);
                List<OffLineWorkFrameInfo> tempinfos = mWorkFrameDAO
                        .findAllByWorkIdClassId(workid, classid, true,
                                3, false);
                if (hwinfos == null) {
                    hwinfos = tempinfos;
                } else if (tempinfos != null) {
                    hwinfos.addAll(tempinfos);
                }
            } else {
                hwinfos = mWorkFrameDAO.findAllByWorkIdClassId(workid, classid,
                        false, -1, (1 == isrecor));
            }
            if (hwinfos == null || hwinfos.size() == 0) {
                return data;
            }
            int uncomindex = -1;
            if (StringUtils.isEmpty(queid)) {
                uncomindex = setStuJsonByStu(data, hwinfos, isrevise, shwid);
            } else {
                uncomindex = setStuJsonByQue(data, hwinfos, queid, qtype,
                        isrevise);
            }
            // An index of -1 (no matching shwid, or no student with a row for the question) gives
            // empty "shwid" and "first". Otherwise "first" is the full homework JSON of that
            // record. Example: when the requested shwid is hwinfos[2], "first" holds that
            // student's homework.
            if (uncomindex < 0 || uncomindex > hwinfos.size() - 1) {
                data.put("shwid", "");
                data.put("first", "");
            } else {
                OffLineWorkFrameInfo hwinfo = hwinfos.get(uncomindex);
                data.put("shwid", hwinfo.getShwid());
                data.put("first",
                        getLocalHwJson(hwinfo.getShwid(), queid, isrevise));
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 按照学生列表获取所有的信息
     *
     * @param data
     * @param hwinfos
     * @param isrevise
     * @return
     */
    private int setStuJsonByStu(JSONObject data,
                                List<OffLineWorkFrameInfo> hwinfos, boolean isrevise, String shwid) {
        // iscom is the completed value in normal mode. In revise mode it is the revise status,
        // with 2 mapped to 0. "status" repeats iscom, and "score" is fixed at 0. Returns the
        // hwinfos index of the record matching shwid, or -1 when none is given or none matches.
        int index = -1;
        JSONArray stuarray = new JSONArray();
        try {
            int size = hwinfos.size();
            for (int i = 0; i < size; i++) {
                JSONObject stuobj = new JSONObject();
                OffLineWorkFrameInfo hwinfo = hwinfos.get(i);
                int iscom = hwinfo.getCompleted();
                if (isrevise) {
                    if (hwinfo.getReviseStatus() == 2) {
                        iscom = 0;
                    } else {
                        iscom = hwinfo.getReviseStatus();
                    }
                }
                stuobj.put("iscom", iscom);
                stuobj.put("status", iscom);
                stuobj.put("shwid", hwinfo.getShwid());
                stuobj.put("userid", hwinfo.getStudentId());
                stuobj.put("name", hwinfo.getStuName());
                stuobj.put("photo", hwinfo.getPhoto());
                stuobj.put("score", 0);
                // The matching student is written at array position 0, so the client shows them
                // first, and their position in hwinfos is remembered.
                if (!StringUtils.isEmpty(shwid)
                        && StringUtils.isEqual(shwid, hwinfo.getShwid())) {
                    index = i;
                    stuarray.put(0, stuobj);
                } else if (!StringUtils.isEmpty(shwid)
                        && stuarray.length() == 0) {
                    stuarray.put(1, stuobj);
                } else {
                    stuarray.put(stuobj);
                }
            }
            data.put("list", stuarray);
        } catch (Exception e) {
        }
        return index;
    }

    /**
     * 按照问题列表获取信息
     *
     * @param hwinfos
     * @param queid
     * @param qtype
     * @param isrevise
     * @return
     */
    private int setStuJsonByQue(JSONObject data,
                                List<OffLineWorkFrameInfo> hwinfos, String queid, int qtype,
                                boolean isrevise) {
        // Students without a row for queid are left out, so array positions need not match
        // hwinfos. The returned index is the hwinfos position of the first student with a row,
        // which getAllOffStuByFirst uses to pick the first homework.
        int index = -1;
        JSONArray stuarray = new JSONArray();
        try {
            int size = hwinfos.size();
            for (int i = 0; i < size; i++) {
                JSONObject stuobj = new JSONObject();
                OffLineWorkFrameInfo hwinfo = hwinfos.get(i);
                String shwid = hwinfo.getShwid();
                OffLineWorkQuesInfo info = mWorkQueDAO.findByQueIdShwid(queid,
                        shwid, isrevise, qtype);
                if (info != null) {
                    int iscom = -1;
                    // For a big question (qtype 0), iscom is 0 while anything is unchecked and 2
                    // otherwise. For a small question in revise mode, iscom is 2 when the frame's
                    // revise status is 3 or the row's revise is 2, and 0 otherwise. In normal mode
                    // it is the row's completed value.
                    if (qtype == 0) {
                        //是否配置了是否答对
                        boolean isSmallCheck = (info.getIsCorrect() == 0);
                        int unallcount = 0;
                        if (isSmallCheck) {
                            unallcount = mWorkQueDAO.getCountByShwidQueid(
                                    shwid, queid, 0, isrevise);
                        } else {
                            OffLineWorkQuesInfo tempinfo = mWorkQueDAO
                                    .find(shwid + "," + queid);
                            if (getUnCheckByBigQue(tempinfo, isrevise)) {
                                unallcount = 1;
                            }
                        }
                        if (unallcount > 0) {
                            iscom = 0;
                        } else {
                            iscom = 2;
                        }
                    } else {
                        if (isrevise) {
                            if (hwinfo.getReviseStatus() == 3
                                    || info.getRevise() == 2) {
                                iscom = 2;
                            } else {
                                iscom = 0;
                            }
                        } else {
                            iscom = info.getCompleted();
                        }
                    }
                    stuobj.put("iscom", iscom);
                    stuobj.put("status", iscom);
                    stuobj.put("shwid", shwid);
                    stuobj.put("userid", hwinfo.getStudentId());
                    stuobj.put("name", hwinfo.getStuName());
                    stuobj.put("photo", hwinfo.getPhoto());
                    stuobj.put("score", 0);
                    stuarray.put(stuobj);
                    if (index < 0) {
                        index = i;
                    }
                }
            }
            data.put("list", stuarray);
        } catch (Exception e) {
        }
        return index;
    }

    public JSONObject getLocalHwJson(String shwid, String queid,
                                     boolean isrevise) {
        // Picks one of four builders: revise or normal checking, each either for the whole
        // homework (empty queid) or narrowed to one question.
        return isrevise ? (StringUtils.isEmpty(queid) ? getCorHwByMan(shwid)
                : getCorHwByQue(shwid, queid)) : (StringUtils
                .isEmpty(queid) ? getNorHwByMan(shwid) : getNorHwByQue(
                shwid, queid));
    }

    /**
     * 普通的以学生的方式批改
     */
    private JSONObject getNorHwByMan(String shwid) {
        // Returns an empty object when no frame exists or its status is 1058. Normal mode passes
        // revise sort -1, and the same question frame feeds both the question list and the picture
        // list.
        JSONObject data = new JSONObject();
        String key = shwid + ",";
        OffLineWorkFrameInfo info = mWorkFrameDAO.find(key);
        if (info == null || info.getStatus() == 1058) {
            return data;
        }
        try {
            data.put("queslist",
                    getQueListByMan(shwid, info.getQuesFrame(), false, -1));
            JSONArray resJson = getResListByMan(shwid, info.getQuesFrame(),
                    false, -1);
            data.put("picpathlist", resJson);
            // "lessonlist" is the frame's micro-video text parsed as a JSON array, or an empty
            // array when blank. Malformed text throws, which skips setBaseHwData and leaves the
            // fields already put.
            data.put(
                    "lessonlist",
                    StringUtils.isEmpty(info.getMicVideo()) ? new JSONArray()
                            : new JSONArray(info.getMicVideo()));
            // piccount is the number of entries in the picture list, including "nopicture"
            // placeholders.
            setBaseHwData(data, info, resJson.length());
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 普通的以学生的方式进行订正
     */
    private JSONObject getCorHwByMan(String shwid) {
        // Same as getNorHwByMan, but in revise mode, with the frame's revise sort passed on to
        // filter the materials.
        JSONObject data = new JSONObject();
        String key = shwid + ",";
        OffLineWorkFrameInfo info = mWorkFrameDAO.find(key);
        if (info == null || info.getStatus() == 1058) {
            return data;
        }
        try {
            data.put("queslist", getQueListByMan(shwid, info.getQuesFrame(),
                    true, info.getReviseSort()));
            JSONArray resJson = getResListByMan(shwid, info.getQuesFrame(),
                    true, info.getReviseSort());
            data.put("picpathlist", resJson);
            data.put(
                    "lessonlist",
                    StringUtils.isEmpty(info.getMicVideo()) ? new JSONArray()
                            : new JSONArray(info.getMicVideo()));
            setBaseHwData(data, info, resJson.length());
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 按问题的方式批改
     */
    private JSONObject getNorHwByQue(String shwid, String queid) {
        JSONObject data = new JSONObject();
        String key = shwid + ",";
        OffLineWorkFrameInfo info = mWorkFrameDAO.find(key);
        if (info == null || info.getStatus() == 1058) {
            return data;
        }
        try {
            // The frame is narrowed to the one big question, or to the parent holding the
            // requested small question, before the lists are built. A null result returns an empty
            // object. This builder adds no "lessonlist".
            String queframe = setQueFrameByQue(info.getQuesFrame(), queid);
            if (StringUtils.isEmpty(queframe)) {
                return data;
            }
            data.put("queslist", getQueListByQue(shwid, queframe, false, -1));
            JSONArray resJson = getResListByQue(shwid, queframe, false, -1);
            data.put("picpathlist", resJson);
            setBaseHwData(data, info, resJson.length());
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 按问题的方式进行订正
     */
    private JSONObject getCorHwByQue(String shwid, String queid) {
        JSONObject data = new JSONObject();
        String key = shwid + ",";
        OffLineWorkFrameInfo info = mWorkFrameDAO.find(key);
        if (info == null || info.getStatus() == 1058) {
            return data;
        }
        try {
            // Same narrowing as getNorHwByQue, then revise-mode lists filtered by the frame's
            // revise sort.
            String queframe = setQueFrameByQue(info.getQuesFrame(), queid);
            if (StringUtils.isEmpty(queframe)) {
                return data;
            }
            data.put("queslist",
                    getQueListByQue(shwid, queframe, true, info.getReviseSort()));
            JSONArray resJson = getResListByQue(shwid, queframe, true,
                    info.getReviseSort());
            data.put("picpathlist", resJson);
            setBaseHwData(data, info, resJson.length());
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 设置基本的信息
     *
     * @param data
     * @param info
     * @param piccount
     */
    private void setBaseHwData(JSONObject data, OffLineWorkFrameInfo info,
                               int piccount) {
        // Null comment, audio and audio-time values become "" through getStringValue, so those
        // keys are present in the reply.
        if (info == null) {
            return;
        }
        try {
            data.put("piccount", piccount);
            data.put("worktitle", info.getTitle());
            data.put("objscore", info.getObjScore());
            data.put("iscollection", info.getIsCollection());
            data.put("isshare", info.getIsShare());
            data.put("backreasons", info.getBackReasonsStr());
            data.put("evaluateids", info.getEvaluateIdsStr());
            data.put("comments", getStringValue(info.getComments()));
            data.put("commentaudio", getStringValue(info.getCommentAudio()));
            data.put("audiotime", getStringValue(info.getAudioTime()));
            data.put("shwid", info.getShwid());
            data.put("isOpenAutoRes", info.getIsOpenAutores());
        } catch (Exception e) {

        }
    }

    /**
     * 以学生的方式获取问题列表
     *
     * @param shwid
     * @param queframe
     * @return
     */
    private JSONArray getQueListByMan(String shwid, String queframe,
                                      boolean isrevise, int revisesort) {
        // For each big question, small entries come from setAllSmallQueJson, which also returns
        // how many materials they had. The big entry is added when its row exists and one of these
        // holds: normal mode, the big row's revise is positive, or at least one small question
        // survived revise filtering. A big question without a "ques" array throws and ends the
        // loop, keeping earlier entries.
        JSONArray des_barry = new JSONArray();
        try {
            JSONArray res_barry = new JSONArray(queframe);
            int bsize = res_barry.length();
            for (int i = 0; i < bsize; i++) {
                JSONObject des_bobj = new JSONObject();
                JSONObject res_bobj = res_barry.optJSONObject(i);
                String bid = res_bobj.optString("id");
                OffLineWorkQuesInfo bque = mWorkQueDAO.find(shwid
                        + "," + bid);
                JSONArray des_sarry = new JSONArray();
                JSONArray res_sarry = res_bobj.getJSONArray("ques");
                int rescount = setAllSmallQueJson(des_sarry, res_sarry, shwid,
                        isrevise, revisesort, bid);
                des_bobj.put("queschilds", des_sarry);
                if (bque != null
                        && (!isrevise || (isrevise && bque.getRevise() > 0) || (isrevise && des_sarry
                        .length() > 0))) {
                    // When no small question had materials, the big question's own materials
                    // decide hasRes. A first entry whose path contains "nopicture" counts as no
                    // material.
                    if (rescount == 0) {
                        List<OffLineWorkMaterialInfo> bresinfos = getResByQue(
                                bid, isrevise, revisesort, shwid);
                        rescount = bresinfos == null ? 0 : bresinfos.size();
                        if (rescount > 0
                                && bresinfos.get(0).getPath()
                                .contains("nopicture")) {
                            rescount = 0;
                        }
                    }
                    // hasRes decides the default score and isRight that setBigQueJson writes when
                    // isRight is still -1.
                    setBigQueJson(des_bobj, bque, (rescount > 0), isrevise);
                    des_barry.put(des_bobj);
                }
            }
        } catch (Exception e) {
        }
        return des_barry;
    }

    /**
     * 以问题的方式获取资源列表
     *
     * @param queid
     * @return
     */
    private List<OffLineWorkMaterialInfo> getResByQue(String queid,
                                                      boolean isrevise, int revisesort, String shwId) {
        // Normal mode asks for material types 2 and 8; revise mode asks for type 8 only. The
        // revise sort goes as text, "-1" in normal mode. The DAO's list is returned as is,
        // possibly null.
        List<OffLineWorkMaterialInfo> resinfos = null;
        List<Integer> restype = new ArrayList<Integer>();
        if (!isrevise) {
            restype.add(2);
            restype.add(8);
            resinfos = mWorkResDAO.findByTypeCor(queid, restype,
                    String.valueOf(revisesort), shwId);
        } else {
            restype.add(8);
            resinfos = mWorkResDAO.findByTypeCor(queid, restype,
                    String.valueOf(revisesort), shwId);
        }
        return resinfos;

    }

    /**
     * 获取未检测到的资源信息
     *
     * @param id
     * @return
     */
    private List<OffLineWorkMaterialInfo> getNoResByQue(String id) {
        // Builds one in-memory placeholder with path and old path "nopicture" and the question id
        // as temp id. A photo question with no material still gets a picture slot in the output;
        // callers spot it with contains("nopicture").
        List<OffLineWorkMaterialInfo> resinfos = new ArrayList<OffLineWorkMaterialInfo>();
        OffLineWorkMaterialInfo info = new OffLineWorkMaterialInfo();
        info.setTempId(id);
        info.setPath("nopicture");
        info.setOldPath("nopicture");
        resinfos.add(info);
        return resinfos;
    }

    /**
     * 设置小题
     *
     * @param smallQue
     * @param queInfo
     * @param matInfo
     * @param hasRes
     * @param isrevise
     */
    private void setSmallQueJson(JSONObject smallQue,
                                 OffLineWorkQuesInfo queInfo, OffLineWorkMaterialInfo matInfo,
                                 boolean hasRes, boolean isrevise) {
        // optionid is the question id parsed as an int. "littleid" and the "r_" fields are fixed
        // empties.
        try {
            smallQue.put("optionid", StringUtils.parseInt(queInfo.getId()));
            smallQue.put("littleid", "");
            smallQue.put("sortnum", queInfo.getSortOrder());
            smallQue.put("sortorder", queInfo.getSortTxt());
            smallQue.put("fullscore", queInfo.getFullScore());
            float score = queInfo.getScore();
            // An unjudged answer (isRight -1) that has real materials shows the full score.
            // Example: full score 5, stored 0, isRight -1 with materials gives 5.
            if (hasRes && -1 == queInfo.getIsRight()) {
                score = queInfo.getFullScore();
            }
            smallQue.put("score", score);
            smallQue.put("audioscore", queInfo.getAudioScore());
            smallQue.put("isright", queInfo.getIsRight());
            // Revise mode overwrites score with the full score and isright with 1, whatever was
            // stored.
            if (isrevise) {
                smallQue.put("score", queInfo.getFullScore());
                smallQue.put("isright", 1);
            }
            smallQue.put("isrevise", queInfo.getIsRevise());
            smallQue.put("revise", queInfo.getRevise());
            smallQue.put("audiopath", matInfo == null ? ""
                    : matInfo.getPath());
            smallQue.put("audiotime", matInfo == null ? ""
                    : matInfo.getTotalTime());
            smallQue.put("r_audiopath", "");
            smallQue.put("r_audiotime", "");
            smallQue.put("r_audioscore", 0);
            smallQue.put("AutoResScore",
                    queInfo.getAutoRescore());
            smallQue.put("isphoto", queInfo.getIsPhoto());
        } catch (Exception e) {
        }
    }

    /**
     * 设置大题
     *
     * @param bigQue
     * @param queInfo
     * @param hasRes
     * @param isrevise
     */
    private void setBigQueJson(JSONObject bigQue, OffLineWorkQuesInfo queInfo,
                               boolean hasRes, boolean isrevise) {
        try {
            bigQue.put("mainid", queInfo.getId());
            bigQue.put("list_maintitle", queInfo.getTitle());
            bigQue.put("sortsum", queInfo.getSortOrder());
            bigQue.put("levelCount", "");
            bigQue.put("typeid", String.valueOf(queInfo.getType()));
            bigQue.put("fullscore", String.valueOf(queInfo.getFullScore()));
            boolean isSmallCheck = (queInfo.getIsCorrect() == 0);
            // With small-question checking (isCorrect 0), the big score comes from
            // getScoreByShwidQueid for the row's big id. Otherwise the big row's own score is
            // used.
            float score = !isSmallCheck ? queInfo.getScore()
                    : mWorkQueDAO
                    .getScoreByShwidQueid(queInfo.getShwid(),
                            queInfo.getBigQueId(), isrevise);
            // isRight -1 means not yet judged. With materials, the score becomes the full score
            // and isright 1; without materials, the score is 0 and isright 0. Example: full score
            // 10, unjudged, one picture gives score 10 and isright 1.
            if (hasRes && -1 == queInfo.getIsRight()) {
                score = queInfo.getFullScore();
                bigQue.put("isright", 1);
            } else if (!hasRes && -1 == queInfo.getIsRight()) {
                score = 0;
                bigQue.put("isright", 0);
            } else {
                bigQue.put("isright", queInfo.getIsRight());
            }
            bigQue.put("score", score);
            // As for small questions, revise mode always shows the full score and isright 1.
            if (isrevise) {
                bigQue.put("score", queInfo.getFullScore());
                bigQue.put("isright", 1);
            }
            bigQue.put("isrevise", queInfo.getIsRevise());
            bigQue.put("revise", queInfo.getRevise());
            bigQue.put("iscorrect", queInfo.getIsCorrect());
            bigQue.put("isphoto", queInfo.getIsPhoto());
            bigQue.put("AutoResScore",
                    queInfo.getAutoRescore());
        } catch (Exception e) {
        }

    }

    /**
     * 按照问题的方式，获取指定的问题列表
     *
     * @param queframe
     * @param queid
     * @return
     */
    private String setQueFrameByQue(String queframe, String queid) {
        // Returns the big question whose id equals queid. If a small question matches instead, it
        // returns an object holding only the parent's "id" and a "ques" array with that one small
        // question. Example: [{id: A, ques: [{id: a1}, {id: a2}]}] with queid a2 gives {"ques":
        // [{"id": "a2"}], "id": "A"}. With no match, "{}" is returned. null comes only from a
        // parse failure or a big question missing "ques".
        String result = null;
        try {
            JSONObject dobj = new JSONObject();
            JSONArray barry = new JSONArray(queframe);
            int bsize = barry.length();
            for (int i = 0; i < bsize; i++) {
                JSONObject bobj = barry.optJSONObject(i);
                String bid = bobj.optString("id");
                if (StringUtils.isEqual(queid, bid)) {
                    dobj = bobj;
                    break;
                }
                JSONArray sarry = bobj.optJSONArray("ques");
                int ssize = sarry.length();
                for (int j = 0; j < ssize; j++) {
                    JSONObject sobj = sarry.optJSONObject(j);
                    String sid = sobj.optString("id");
                    if (StringUtils.isEqual(queid, sid)) {
                        JSONArray dsarry = new JSONArray();
                        dsarry.put(sobj);
                        dobj.put("ques", dsarry);
                        dobj.put("id", bid);
                        // This break leaves only the small-question loop; the outer loop keeps
                        // scanning the later big questions.
                        break;
                    }
                }
            }
            return dobj.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 以问题的方式获取问题列表
     *
     * @param shwid
     * @param queframe
     * @return
     */
    private JSONArray getQueListByQue(String shwid, String queframe,
                                      boolean isrevise, int revisesort) {
        // Works like getQueListByMan but on the single object made by setQueFrameByQue.
        // getJSONArray throws when "ques" is absent, which leaves the result empty.
        JSONArray des_barry = new JSONArray();
        try {
            JSONObject des_bobj = new JSONObject();
            JSONObject res_bobj = new JSONObject(queframe);
            String bid = res_bobj.optString("id");
            OffLineWorkQuesInfo bque = mWorkQueDAO.find(shwid + ","
                    + bid);
            JSONArray des_sarry = new JSONArray();
            JSONArray res_sarry = res_bobj.getJSONArray("ques");
            int rescount = 0;
            // An empty small-question array skips setAllSmallQueJson, leaving rescount 0 so the
            // big question's own materials decide hasRes.
            if (res_sarry != null && res_sarry.length() != 0) {
                rescount = setAllSmallQueJson(des_sarry, res_sarry, shwid,
                        isrevise, revisesort, bid);
            }
            des_bobj.put("queschilds", des_sarry);
            if (bque != null
                    && (!isrevise || (isrevise && bque.getRevise() > 0) || (isrevise && des_sarry
                    .length() > 0))) {
                if (rescount == 0) {
                    List<OffLineWorkMaterialInfo> bresinfos = getResByQue(bid,
                            isrevise, revisesort, shwid);
                    rescount = bresinfos == null ? 0 : bresinfos.size();
                    if (rescount > 0
                            && bresinfos.get(0).getPath().contains("nopicture")) {
                        rescount = 0;
                    }
                }
                setBigQueJson(des_bobj, bque, (rescount > 0), isrevise);
                des_barry.put(des_bobj);
            }
        } catch (Exception e) {
        }
        return des_barry;
    }

    /**
     * 设置所有的小题信息
     *
     * @param des_sarry
     * @param res_sarry
     * @param shwid
     * @param isrevise
     * @param revisesort
     * @param bid
     * @return
     */
    private int setAllSmallQueJson(JSONArray des_sarry, JSONArray res_sarry,
                                   String shwid, boolean isrevise, int revisesort, String bid) {
        // For each small question, skips a missing row, or in revise mode a row whose revise is
        // not positive. It looks up the audio material and the pictures, writes the entry, and
        // returns the total number of real pictures across the kept small questions.
        int rescount = 0;
        int ssize = res_sarry.length();
        for (int j = 0; j < ssize; j++) {
            JSONObject des_sobj = new JSONObject();
            String sid = res_sarry.optJSONObject(j).optString("id");
            OffLineWorkQuesInfo sque = mWorkQueDAO.find(shwid + ","
                    + sid);
            if (sque == null
                    || (isrevise && sque.getRevise() <= 0)) {
                continue;
            }
            OffLineWorkMaterialInfo sres = mWorkResDAO.findAudio(sid, shwid);
            String queid = sid;
            // When isPhoto is 0, the small question's pictures are looked up under the big
            // question's id rather than its own.
            if (sque.getIsPhoto() == 0) {
                queid = bid;
            }

            List<OffLineWorkMaterialInfo> sresinfos = getResByQue(queid,
                    isrevise, revisesort, shwid);
            // A photo question with no pictures gets the "nopicture" placeholder, which the check
            // below treats as no material.
            if ((sresinfos == null || sresinfos.size() == 0)
                    && (1 == sque.getIsPhoto())) {
                sresinfos = getNoResByQue(sid);
            }
            if (sresinfos == null || sresinfos.size() <= 0
                    || sresinfos.get(0).getPath().contains("nopicture")) {
                setSmallQueJson(des_sobj, sque, sres, false, isrevise);
            } else {
                setSmallQueJson(des_sobj, sque, sres, true, isrevise);
                // Only real materials add to rescount. Example: two small questions with 1 and 2
                // pictures plus one placeholder give 3.
                rescount += sresinfos.size();
            }
            des_sarry.put(des_sobj);
        }
        return rescount;
    }

    private int getBigRevise(String shwid, String bid) {
        // Returns the first positive revise value among the rows findByWhere gives for the big id,
        // skipping the row whose id equals the big id. Returns 0 when there are none. The picture
        // builders use it to drop big questions that have nothing to revise.
        int isrevise = 0;
        List<OffLineWorkQuesInfo> infos = mWorkQueDAO.findByWhere(
                bid, shwid);
        if (infos == null || infos.size() == 0) {
            return isrevise;
        }
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            OffLineWorkQuesInfo info = infos.get(i);
            if (!StringUtils.isEqual(info.getId(), bid) && info.getRevise() > 0) {
                isrevise = info.getRevise();
                break;
            }
        }
        return isrevise;
    }

    /**
     * 以学生的方式获取资源列表
     *
     * @param shwid
     * @param queframe
     * @return
     */
    private JSONArray getResListByMan(String shwid, String queframe,
                                      boolean isrevise, int revisesort) {
        // Builds one flat picture list for the student. For each big question, its own materials
        // come first, then each small question's; every entry is tagged with the big id as
        // "mainid". In revise mode a big question is skipped when getBigRevise is not positive,
        // and a small one when its revise is not positive. Photo questions without materials get
        // placeholders. A missing "ques" array throws and ends the list early.
        JSONArray resarry = new JSONArray();
        try {
            JSONArray barry = new JSONArray(queframe);
            int bsize = barry.length();
            for (int i = 0; i < bsize; i++) {
                JSONObject bobj = barry.optJSONObject(i);
                String bid = bobj.optString("id");
                OffLineWorkQuesInfo bque = mWorkQueDAO.find(shwid
                        + "," + bid);
                if (bque == null
                        || (isrevise && getBigRevise(shwid, bid) <= 0)) {
                    continue;
                }
                List<OffLineWorkMaterialInfo> bresinfos = getResByQue(bid,
                        isrevise, revisesort, shwid);
                if ((bresinfos == null || bresinfos.size() == 0)
                        && (1 == bque.getIsPhoto())) {
                    bresinfos = getNoResByQue(bid);
                }
                if (bresinfos != null && bresinfos.size() != 0) {
                    setResJson(resarry, bid, bresinfos, isrevise);
                }
                JSONArray sarry = bobj.optJSONArray("ques");
                int ssize = sarry.length();
                for (int j = 0; j < ssize; j++) {
                    JSONObject sobj = sarry.optJSONObject(j);
                    String sid = sobj.optString("id");
                    OffLineWorkQuesInfo sque = mWorkQueDAO.find(shwid
                            + "," + sid);
                    if (sque == null
                            || (isrevise && sque.getRevise() <= 0)) {
                        continue;
                    }
                    List<OffLineWorkMaterialInfo> sresinfos = getResByQue(sid,
                            isrevise, revisesort, shwid);
                    if ((sresinfos == null || sresinfos.size() == 0)
                            && (1 == sque.getIsPhoto())) {
                        sresinfos = getNoResByQue(sid);
                    }
                    if (sresinfos == null || sresinfos.size() == 0) {
                        continue;
                    }
                    setResJson(resarry, bid, sresinfos, isrevise);
                }
            }
        } catch (Exception e) {
        }
        return resarry;
    }

    /**
     * 以问题的方式获取每道题目的信息
     *
     * @param shwid
     * @param queframe
     * @return
     */
    private JSONArray getResListByQue(String shwid, String queframe,
                                      boolean isrevise, int revisesort) {
        // Same per-question logic as getResListByMan, applied to the single narrowed object from
        // setQueFrameByQue. A missing big row, or nothing revised in revise mode, returns an empty
        // array.
        JSONArray resarry = new JSONArray();
        try {
            JSONObject bobj = new JSONObject(queframe);
            String bid = bobj.optString("id");
            OffLineWorkQuesInfo bque = mWorkQueDAO.find(shwid + ","
                    + bid);
            if (bque == null
                    || (isrevise && getBigRevise(shwid, bid) <= 0)) {
                return resarry;
            }
            List<OffLineWorkMaterialInfo> bresinfos = getResByQue(bid,
                    isrevise, revisesort, shwid);
            if ((bresinfos == null || bresinfos.size() == 0)
                    && (1 == bque.getIsPhoto())) {
                bresinfos = getNoResByQue(bid);
            }
            if (bresinfos != null && bresinfos.size() != 0) {
                setResJson(resarry, bid, bresinfos, isrevise);
            }
            JSONArray sarry = bobj.optJSONArray("ques");
            int ssize = sarry.length();
            for (int j = 0; j < ssize; j++) {
                JSONObject sobj = sarry.optJSONObject(j);
                String sid = sobj.optString("id");
                OffLineWorkQuesInfo sque = mWorkQueDAO.find(shwid + ","
                        + sid);
                if (sque == null
                        || (isrevise && sque.getRevise() <= 0)) {
                    continue;
                }
                List<OffLineWorkMaterialInfo> sresinfos = getResByQue(sid,
                        isrevise, revisesort, shwid);
                if ((sresinfos == null || sresinfos.size() == 0)
                        && (1 == sque.getIsPhoto())) {
                    sresinfos = getNoResByQue(sid);
                }
                if (sresinfos != null && sresinfos.size() != 0) {
                    setResJson(resarry, bid, sresinfos, isrevise);
                } else if (StringUtils.isEmpty(bid)) {
                    sresinfos = getResByQue(bid, isrevise, revisesort, shwid);
                    if (sresinfos != null && sresinfos.size() != 0) {
                        setResJson(resarry, bid, sresinfos, isrevise);
                    }
                }
            }
        } catch (Exception e) {
        }
        return resarry;
    }

    /**
     * 设置资源信息
     *
     * @param resarry
     * @param bqueid
     * @param resinfos
     * @param isrevise
     */
    private void setResJson(JSONArray resarry, String bqueid,
                            List<OffLineWorkMaterialInfo> resinfos, boolean isrevise) {
        // "revise" is 0 in revise mode and the material's own flag otherwise, while "isRevise"
        // always carries the flag. "optionId" is the temp id, which placeholders set to their
        // question id. A failure on one entry stops the remaining entries and keeps those already
        // added.
        int size = resinfos.size();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject resobj = new JSONObject();
                OffLineWorkMaterialInfo resinfo = resinfos.get(i);
                resobj.put("id", resinfo.getId());
                resobj.put("source", resinfo.getPath());
                resobj.put("mainid", bqueid);
                resobj.put("optionId", resinfo.getTempId());
                resobj.put("oldsource", resinfo.getOldPath());
                resobj.put("revise", isrevise ? 0 : resinfo.getIsRevise());
                resobj.put("isRevise", resinfo.getIsRevise());
                resarry.put(resobj);
            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * org.json drops a key when put with null, so null is turned into "" to keep the key in the
     * reply.
     */
    private String getStringValue(String value) {
        return value == null ? "" : value;
    }
}
