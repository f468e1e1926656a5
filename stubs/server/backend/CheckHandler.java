/*
 * Part of the backend stand-in (see Backend): the paths of checking homework and its analysis.
 */
package backend;

import static backend.Req.find;
import static backend.Req.obj;
import static backend.Req.ok;
import static backend.Req.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/*
 * The state of checking, in data.json's "check" section:
 * - works[]: homework that students got. {workid, title, teacherid, classes[] (class ids), type (1 bank,
 *   2/4/5 electronic, 6/7 volume, else daily), voiceType, createtime, worktime (deadline, ms), isover (1 archived:
 *   the checked tab), correcttype, isareanet, autoblank, isauto, issetauto, revisesetting,
 *   ques[] {mainid, title, sortorder, fullscore, typeid, senttype (a sent homework's: its type as sent), isphoto, iscorrect ("0": marked per small question; "1": marked whole, the mark kept on the
 *   question and copied by its small questions),
 *   resscore (revise score or null), subs[] {optionid, title, sortorder, fullscore, answer (the right one), text (what a spoken one reads),
 *   blank (1: an auto-checked fill-in)}}}. Homework that the creation part sends (top-level "homeworks")
 *   is joined into works by works().
 * - submissions[]: one a student who got a work and handed it in. {shwid, workid, studentid, classid,
 *   issubmit (1; 0 after it was sent back), submittime, late (1 handed in after the deadline),
 *   status (0 unmarked, 1 marking, 2 marked), revise (0 none, 1 asked to revise, 2 revised and waiting,
 *   3 revision marked), isshare, iscollection, evaluateids (comma ids), comment, commentaudio, audiotime (of the
 *   comment's audio, s), readtime (a spoken homework's reading, s),
 *   backreasons, hasrated, lessonids[], pics[] {id, mainid, optionid, path (served at base URL + path),
 *   oldpath (before revision), remark (the teacher's marked-up image URL)},
 *   answers[] {mainid, isright (-1 not marked, 0 wrong, 1 right, 2 half), score (null: not scored),
 *   isrevise, isshare, iscollection, subs[] {optionid, answer, isright, score, isrevise, isshare, iscollection, audio and audiotime (s) when read}}}.
 *   A student of a work's class without a submission has not handed it in.
 *   score(sub) is the total: per answer its score, or the sum of its subs' scores when that is null.
 * - labels[] {type (0/1 praise and faults, 2 send-back reasons, 3 voice send-back), list[] {id, title, url}};
 *   reminds[] {workid, studentid, teacherid, time}; miclessons[] {lessonId, teacherid, title, lessonpath,
 *   picpath, sourcetype}.
 */
final class CheckHandler {

    private CheckHandler() {
    }

    static void register() {
        checking();
        analysis();
        attachments();
        voiceAndChoices();
    }

    /** The homework lists, settings and checking by student or question, uploads and previews. */
    private static void checking() {
        for (JsonObject s : rows(checkList("submissions"))) {
            for (JsonObject pic : rows(s.getAsJsonArray("pics"))) {
                picture(str(pic, "path"));
                if (!str(pic, "oldpath").isEmpty()) {
                    picture(str(pic, "oldpath"));
                }
            }
        }
        for (JsonObject student : rows(Req.list("students"))) {
            picture("check/avatars/" + str(student, "id") + ".jpg");
        }
        for (JsonObject type : rows(checkList("labels"))) {
            for (JsonObject label : rows(type.getAsJsonArray("list"))) {
                picture("check/labels/" + str(label, "id") + "/2.png");
                picture("check/labels/" + str(label, "id") + "/3.png");
            }
        }
        Backend.on("homework/home-getWorkList2Teacher", CheckHandler::workList);
        Backend.on("homework/Home-getWorkClassInfo", CheckHandler::workClassInfo);
        Backend.on("jcservice/TeaHomeWork/getClassWaitCorrectInfosByWorkId", r -> {
            JsonArray out = new JsonArray();
            JsonObject w = work(r.p("workid"));
            for (String c : classes(w)) {
                int wait = 0;
                for (JsonObject s : subs(w, c)) {
                    wait += in(s, "status") < 2 || in(s, "revise") == 2 ? 1 : 0;
                }
                out.add(obj("classid", c, "classname", str(find("classes", "classid", c), "classname"), "uncorrect", wait));
            }
            return ok(out);
        });
        Backend.on("homework/Correct-openCorrect", r -> {
            JsonObject w = work(r.p("workid"));
            if (w == null) {
                return Req.fail(-1, "作业不存在");
            }
            w.addProperty("correcttype", "0".equals(r.p("flag")) ? 0 : r.i("CorrectType", 0));
            return ok(null);
        });
        Backend.on("homework/TeacherHome-getReviseInfos", CheckHandler::reviseInfos);
        Backend.on("homework/TeacherHome-autoReviseSet", CheckHandler::reviseSet);
        Backend.on("homework/TeacherHome-workToOver", r -> {
            JsonObject w = work(r.p("workid"));
            if (w == null) {
                return Req.fail(-1, "作业不存在");
            }
            w.addProperty("isover", r.i("isover", 0));
            return ok(null);
        });
        Backend.on("forum/FSNoticeHome/remindAssignment", r -> {
            int n = 0;
            for (; r.params.containsKey("studentId[" + n + "]"); n++) {
                checkList("reminds").add(obj("workid", r.p("workId"), "studentid", r.p("studentId[" + n + "]"),
                        "teacherid", r.p("userId"), "time", System.currentTimeMillis()));
            }
            return n == 0 || work(r.p("workId")) == null ? Req.fail(-1, "请选择催交学生") : ok(null);
        });
        Backend.on("jcservice/EvaluateSystem/getLabelList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : rows(checkList("labels"))) {
                if (("," + r.p("types") + ",").contains("," + str(l, "type") + ",")) {
                    out.add(l);
                }
            }
            return ok(out);
        });
        Backend.on("jcservice/EvaluateSystem/getEvaluateByUser", r -> {
            JsonObject s = sub(r.p("resid"));
            if (s == null) {
                return Req.fail(-1, "没有这份作业");
            }
            JsonArray ids = new JsonArray();
            for (String id : str(s, "evaluateids").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            return ok(obj("evaluateids", ids, "comment", URLEncoder.encode(str(s, "comment"), StandardCharsets.UTF_8)));
        });
        Backend.on("jcservice/EvaluateSystem/batchSaveEvaluate", r -> {
            JsonArray list = JsonParser.parseString(r.p("savejson")).getAsJsonArray();
            for (JsonObject item : rows(list)) {
                if (sub(str(item, "resid")) == null) {
                    return Req.fail(-1, "没有这份作业");
                }
            }
            for (JsonObject item : rows(list)) {
                evaluate(sub(str(item, "resid")), r);
            }
            return ok(null);
        });
        Backend.on("jcservice/EvaluateSystem/saveEvaluates", r -> {
            JsonObject s = sub(r.p("resid"));
            if (s == null) {
                return Req.fail(-1, "没有这份作业");
            }
            evaluate(s, r);
            return ok(null);
        });
        Backend.on("homework/OutLine/getStudentWorkInfos", CheckHandler::offlineWork);
        Backend.on("homework/teacherhome-correctStudentlistbyfirst", r -> firstStudent(r, false));
        Backend.on("homework/TeacherHome-correctReviseStudentList", r -> firstStudent(r, true));
        Backend.on("homework/home-getSubQueForTeacherNew", r -> detailOf(r, false));
        Backend.on("homework/TeacherHome-getReviseDetailsByShwId", r -> detailOf(r, true));
        Backend.on("homework/teacherhome-getStuQueDetails", r -> detailOf(r, false));
        Backend.on("homework/TeacherHome-getStudentReviseDetials2", r -> detailOf(r, true));
        Backend.on("homework/home-saveCorrectResultNew", CheckHandler::saveResult);
        Backend.on("homework/TeacherHome-saveCorrectReviseResult", CheckHandler::saveRevise);
        Backend.on("homework/home-saveCorrectFilesToAliyun", r -> savePictures(r) ? ok(null) : Req.fail(-1, "没有这份作业"));
        Backend.on("homework/home-getMicLessonList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : rows(checkList("miclessons"))) {
                if (str(l, "teacherid").equals(r.p("userid"))) {
                    out.add(lesson(l));
                }
            }
            return out;
        });
        Backend.on("HomeWork/TeaWork-getoldRevisePics", r -> {
            JsonObject s = sub(r.p("shwid"));
            if (s == null) {
                return Req.fail(-1, "没有这份作业");
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
                if (!str(p, "oldpath").isEmpty() && (str(p, "mainid").equals(r.p("queid")) || str(p, "optionid").equals(r.p("queid")))) {
                    list.add(base() + str(p, "oldpath"));
                }
            }
            return obj("code", 1, "msg", "成功", "list", list);
        });
        Backend.on("homework/home-UploadMicLesson", r -> {
            JsonObject save = JsonParser.parseString(r.p("savejson")).getAsJsonObject();
            String id = Req.nextId();
            checkList("miclessons").add(obj("lessonId", id, "teacherid", str(save, "userid"), "title", str(save, "title"),
                    "lessonpath", r.p("alipath"), "picpath", "", "sourcetype", "0"));
            return obj("code", 1, "msg", "成功", "lessonId", id);
        });
        Backend.on("jcservice/lesson/setLessonRelation", r -> work(r.p("workid")) == null ? Req.fail(-1, "作业不存在") : ok(null));
        Backend.on("homework/hometwo-ReDoWork", r -> {
            JsonObject s = sub(r.p("shwid"));
            if (s == null || r.p("backreasons").isEmpty()) {
                return Req.fail(-1, "打回作业失败");
            }
            sendBack(s, r.p("backreasons"));
            return ok(null);
        });
        Backend.on("homework/hometwo-fillBlankHandCheck", CheckHandler::blanks);
        Backend.on("jcservice/StuHomeWork/getShwScoreInfo", CheckHandler::scoreInfo);
        Backend.on("jcservice/StuHomeWork/getHomeWorkDetail", CheckHandler::submissionDetail);
        // The shared questions: shared whole, or holding a shared small question.
        Backend.on("jcservice/StuHomeWork/getShareDetail", r -> submissionDetail(r, m -> {
            boolean shared = m.get("isShare").getAsBoolean();
            for (JsonObject o : rows(m.getAsJsonArray("stuCardSubAnswerVo"))) {
                shared |= o.get("isShare").getAsBoolean();
            }
            return shared;
        }));
        Backend.on("HomeWork/Works-getQuestionByMainId", CheckHandler::questionDetail);
        Backend.on("jcservice/StuHomeWork/getHomeWorkAttachment", r -> sub(r.p("shwid")) == null
                ? Req.fail(-1, "没有这份作业") : ok(sentAttachments(sub(r.p("shwid")))));
        Backend.on("jcservice/report/getTimeInfo", r -> {
            JsonObject s = sub(r.p("shwid"));
            return s == null ? Req.fail(-1, "没有这份作业")
                    : ok(obj("avgtime", avgTime(str(s, "workid"), str(s, "classid")), "excutetime", in(s, "usetime")));
        });
        Backend.on("homework/teacherhome-CorrectWorkbyQue", r -> questions(r, false));
        Backend.on("homework/TeacherHome-CorrectWorkbyReviseQue", r -> questions(r, true));
        Backend.on("jcservice/correctWork/getWaitCorrectInfosAll", CheckHandler::quickPreview);
        Backend.on("jcservice/correctWork/saveCorrectInfosByQue", r -> quickMarks(r, false));
        Backend.on("jcservice/correctWork/saveCorrectDZInfosByQue", r -> quickMarks(r, true));
        Backend.on("jcservice/correctWork/saveCorrectStatusByQue", r -> quickMarks(r, false));
        Backend.on("jcservice/correctWork/saveCorrectRemark", r -> {
            JsonObject save = JsonParser.parseString(r.p("savejson")).getAsJsonObject();
            JsonObject s = sub(r.p("shwid"));
            if (s == null) {
                return Req.fail(-1, "没有这份作业");
            }
            for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
                if (str(p, "mainid").equals(str(save, "title")) || str(p, "id").equals(str(save, "title"))) {
                    p.addProperty("remark", str(save, "url"));
                }
            }
            return ok(obj("url", base() + str(save, "url").replaceAll("^/", "")));
        });
        Backend.on("homework/hometwo-completeBlankHandCheck", r -> {
            JsonObject w = work(r.p("thwId"));
            if (w == null || r.p("checkJson").isEmpty()) {
                return Req.fail(-1, "批改保存失败");
            }
            for (JsonObject student : rows(JsonParser.parseString(r.p("checkJson")).getAsJsonArray())) {
                JsonObject s = null;
                for (JsonObject x : subs(w, r.p("classId"))) {
                    s = str(x, "studentid").equals(str(student, "studentId")) ? x : s;
                }
                for (JsonObject main : s == null ? new ArrayList<JsonObject>() : rows(student.getAsJsonArray("mainList"))) {
                    for (JsonObject option : rows(main.getAsJsonArray("options"))) {
                        JsonObject sa = subAnswer(s, str(option, "optionId"));
                        for (JsonObject a : sa == null ? new ArrayList<JsonObject>() : rows(option.getAsJsonArray("answer"))) {
                            boolean right = "true".equals(str(a, "isRight"));
                            sa.addProperty("isright", right ? 1 : 0);
                            sa.addProperty("score", right ? num(a.get("blankScore")) : 0);
                        }
                    }
                }
            }
            return ok(null);
        });
    }

    /** The analysis, reports, excellent and collected works and the class error notebook. */
    private static void analysis() {
        // The analysis is computed from the handed-in homework of the "check" section: its works
        // (questions with full scores) and submissions (marks per question); "analysis" holds only
        // what the analysis adds (attachments, report settings).
        Backend.on("jcservice/TeaHomeWork/getAnalysisWorkList", CheckHandler::anWorkList);
        Backend.on("homework/ReportWorkHome-getReportIndex", CheckHandler::anReportIndex);
        Backend.on("homework/ReportWorkHome-getReportByClassId", CheckHandler::anReportIndex);
        Backend.on("jcservice/report/getDstributeForm", CheckHandler::anDistribute);
        Backend.on("jcservice/report/getLevStuCount", CheckHandler::anLevelCount);
        Backend.on("jcservice/report/getLevStuList", CheckHandler::anLevelList);
        Backend.on("jcservice/report/listCollectWorks", r -> ok(obj("avgtime", avgTime(r.p("workid"), r.any("classid", "classId")),
                "collectlist", anStuRows(anFlagged(r, "iscollection")))));
        Backend.on("jcservice/report/listshareworks", r -> ok(anStuRows(anFlagged(r, "isshare"))));
        Backend.on("homework/reportclass-getHwStuList", CheckHandler::anHwStuList);
        Backend.on("homework/ReportWorkHome-getReportRightRate", CheckHandler::anRightRate);
        Backend.on("homework/Home-getPieStudents", CheckHandler::anPieStudents);
        Backend.on("jcservice/home/getAttachmentCount", CheckHandler::anAttachmentCount);
        Backend.on("jcservice/StuHomeWork/getShareStuByWorkId", r -> ok(obj("list", anByQuestion(r, "isshare"))));
        Backend.on("homework/ReportWorkHome-getReportStudentRank", CheckHandler::anRank);
        Backend.on("HomeWork/ReportWorkHome-getSetting", r -> obj("code", 1, "setting", anSection("analysis").get("scoreSetting")));
        Backend.on("homework/ReportWorkHome-getScoreListForPC", CheckHandler::anScoreBands);
        Backend.on("homework/Works-getWorkPicsByQue", CheckHandler::anWorkPics);
        Backend.on("homework/reportworkhome/getBlankScoreRate", CheckHandler::anBlankRate);
        Backend.on("jcservice/report/getReport", CheckHandler::anReportCounts);
        Backend.on("jcservice/report/getStuScoreRank", r -> ok(anScoreRank(r.any("classId", "classid"), r.p("userId"), r.i("type", 0))));
        Backend.on("jcservice/report/getStuSubmitList", r -> ok(anSubmitCounts(r.any("classId", "classid"), r.p("teacherId"), r.i("type", 0))));
        Backend.on("homework/reportscore/getStuReport", CheckHandler::anStuReport);
        Backend.on("homework/reportscore/getStuHwHistory", CheckHandler::anStuHistory);
        Backend.on("homework/reportclass/getHeadTeacherClass", CheckHandler::anHeadClasses);
        Backend.on("homework/reportclass/getClassScoreList", r -> obj("code", 1, "list", r.i("page", 1) > 1 ? new JsonArray()
                : anScoreRank(r.any("classId", "classid"), "", r.i("type", 0))));
        Backend.on("homework/reportclass/getClassHwCount", CheckHandler::anClassHwCount);
        Backend.on("homework/reportclass/getClassBankHwList", CheckHandler::anClassBankHwList);
        Backend.on("homework/reportclass-getClassBankSubmit", CheckHandler::anClassBankSubmit);
        Backend.on("homework/reportclass-getClassStuSubmitList", r -> obj("code", 1, "list",
                anSubmitCounts(r.any("classId", "classid"), "", r.i("type", 0))));
        Backend.on("homework/reportclass/getClassStuBankAbility", CheckHandler::anBankAbility);
        Backend.on("homework/ClassWrong-getQuestionList", r -> anWrongList(r, r.p("userid"), ""));
        Backend.on("homework/ClassWrong-getStudentQuetions", r -> anWrongList(r, r.p("teacherid"), r.p("studentid")));
        Backend.on("homework/ClassWrong-getQueDetails", CheckHandler::anWrongStudents);
        Backend.on("homework/ClassWrong-getStudentAnswer", CheckHandler::anWrongAnswer);
        Backend.on("homework/Works-getShareWorks", r -> obj("code", 1, "list", anByQuestion(r, "isshare")));
        Backend.on("jcservice/StuHomeWork/getCollectDetail", CheckHandler::anCollectDetail);
        // The downloads carry the request's signature (safeid, safetime, key) but no login token.
        Backend.open("homework/TeacherHome-exportStuScoresByWork", r -> anSigned(r) ? anExportWork(r) : Req.fail(-1, "签名错误"));
        Backend.open("jcservice/report/exportReport", r -> anSigned(r) ? anExportReport(r) : Req.fail(-1, "签名错误"));
        Backend.on("jcservice/StuHomeWork/getCollectEmployeeByWorkId", r -> ok(obj("list", anByQuestion(r, "iscollection"))));
    }

    /**
     * Pictures and micro-lessons that the teacher sends to the students for one question (from the
     * mastery table), kept in analysis.attachments as one row a picture or lesson:
     * {workid, questionid, questiontype, kind (img|lesson), id, path, title, time, type (1 all, 2 wrong,
     * 3 chosen), classid, studentid}.
     */
    private static void attachments() {
        Backend.on("jcservice/home/listAttachment", r -> {
            JsonArray imgs = new JsonArray();
            JsonArray lessons = new JsonArray();
            int type = 0;
            for (JsonObject a : anAttachments(r.p("workid"), r.p("resid"))) {
                type = (int) anNum(a, "type");
                if ("img".equals(str(a, "kind"))) {
                    imgs.add(obj("id", str(a, "id"), "sourcepath", "/" + str(a, "path")));
                } else {
                    lessons.add(obj("id", str(a, "id"), "mainid", r.p("resid"), "sourcepath", "/" + str(a, "path"),
                            "playtype", str(a, "path").endsWith(".mp4") ? 1 : 0, "sourcetype", 0,
                            "thumbnail", str(a, "thumbnail"), "title", str(a, "title"), "mtime", str(a, "time")));
                }
            }
            return ok(obj("type", type, "imgs", imgs, "lessons", lessons));
        });
        // Sent with requestGet; the app reads no reply. The question's attachments are replaced by those sent.
        Backend.on("jcservice/home/sendAttachment", r -> {
            if (anWork(r.p("workid")) == null || r.p("questionid").isEmpty()) {
                return Req.fail(-1, "作业不存在");
            }
            JsonArray rows = anSection("analysis").getAsJsonArray("attachments");
            for (java.util.Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
                JsonObject a = it.next().getAsJsonObject();
                if (str(a, "workid").equals(r.p("workid")) && str(a, "questionid").equals(r.p("questionid"))) {
                    it.remove();
                }
            }
            JsonObject json = JsonParser.parseString(r.p("json")).getAsJsonObject();
            for (String kind : new String[]{"imgs", "lessons"}) {
                for (JsonObject item : rows(json.getAsJsonArray(kind))) {
                    String path = str(item, "path").replaceFirst("^https?://[^/]+", "").replaceFirst("^/+", "");
                    JsonObject lesson = find("miclessons", "lessonId", str(item, "id"));
                    rows.add(obj("workid", r.p("workid"), "questionid", r.p("questionid"), "questiontype", r.p("questiontype"),
                            "kind", kind.equals("imgs") ? "img" : "lesson", "id", str(item, "id").isEmpty() ? Req.nextId() : str(item, "id"),
                            "path", path, "title", str(item, "title"), "time", str(item, "time"),
                            "thumbnail", lesson == null ? "" : str(lesson, "picpath"), "type", r.i("type", 2),
                            "classid", r.p("classid"), "studentid", r.p("studentid")));
                }
            }
            return ok(null);
        });
        // The question's pictures that a lesson is recorded on: the pictures the students handed in for it.
        Backend.on("homework/ReportWrongRate-getWorkFiles", r -> {
            JsonArray imgs = new JsonArray();
            for (JsonObject s : anSubs(r.p("workid"), "")) {
                for (JsonObject p : anRows(s, "pics")) {
                    if (str(p, "mainid").equals(r.p("queid")) || str(p, "optionid").equals(r.p("queid"))) {
                        imgs.add(obj("sourcepath", base() + str(p, "path")));
                    }
                }
            }
            return obj("code", 1, "msg", "成功", "questionimg", imgs);
        });
    }

    /**
     * Spoken homework (voiceType 1 English reading, 2 English speaking, 3 Chinese reading, 4 marked
     * voice) and choice questions. A voice submission holds audio, readtime (s) and per answer an
     * eval {accuracyScore, fluencyScore, speakingSpeed, tone_score, phone_score, integrity_score}; a choice
     * sub-question holds typeid 1, optioncount and answer (the right letters), a student's sub answer
     * the letters chosen. An answer or sub answer with ask 1 is a question the student asked.
     */
    private static void voiceAndChoices() {
        Backend.on("HomeWork/Home-getVoiceWorkClassInfo", r -> {
            JsonObject w = work(r.p("workid"));
            if (w == null) {
                return Req.fail(-1, "作业不存在");
            }
            JsonArray classList = new JsonArray();
            for (String c : classes(w)) {
                classList.add(obj("classId", c, "className", str(find("classes", "classid", c), "classname")));
            }
            String classid = classes(w).contains(r.p("classid")) || classes(w).isEmpty() ? r.p("classid") : classes(w).get(0);
            JsonObject info = obj("classname", str(find("classes", "classid", classid), "classname"), "classid", classid,
                    "comlist", new JsonArray(), "comlaterlist", new JsonArray(), "unsubmitlist", new JsonArray());
            for (JsonObject student : students(classid)) {
                JsonObject s = null;
                for (JsonObject x : subs(w, classid)) {
                    s = str(x, "studentid").equals(str(student, "id")) ? x : s;
                }
                String list = s == null ? "unsubmitlist" : in(s, "late") == 1 ? "comlaterlist" : "comlist";
                info.getAsJsonArray(list).add(obj("stuid", str(student, "id"), "stuname", str(student, "name"), "photo", "",
                        "shwid", s == null ? "" : str(s, "shwid"), "audio", s == null ? "" : str(s, "audio"),
                        "audioTime", s == null ? 0 : in(s, "readtime"), "submittime", s == null ? "" : str(s, "submittime"),
                        "score", s == null || in(s, "status") != 2 ? "null" : anFmt(total(s))));
            }
            info.addProperty("completedNum", info.getAsJsonArray("comlist").size());
            info.addProperty("completedDelayNum", info.getAsJsonArray("comlaterlist").size());
            info.addProperty("unSubmitNum", info.getAsJsonArray("unsubmitlist").size());
            return obj("classList", classList, "info", info);
        });
        // A reading marked excellent (or not) from its evaluation page (ExcellentWatch).
        Backend.on("jcservice/ReadHomeWork/shareStuhomeworkByMainid", r -> {
            JsonObject s = sub(r.p("shwid"));
            if (s == null || answer(s, r.p("mainid")) == null) {
                return Req.fail(-1, "没有这份作业");
            }
            answer(s, r.p("mainid")).addProperty("isshare", r.i("isShare", 0));
            int share = 0;
            for (JsonObject a : rows(s.getAsJsonArray("answers"))) {
                share |= in(a, "isshare");
            }
            s.addProperty("isshare", share);
            return ok(null);
        });
        // A comment on a spoken homework from its preview (the audio's length in s; a URL leaves the audio as it was).
        Backend.on("homework/home-saveComments", r -> {
            JsonObject s = sub(r.p("shwid"));
            if (s == null) {
                return Req.fail(-1, "没有这份作业");
            }
            s.addProperty("comment", r.p("comments"));
            if (r.params.containsKey("CommentAudio")) {
                s.addProperty("commentaudio", r.p("CommentAudio"));
                s.addProperty("audiotime", r.i("AudioTime", 0));
            }
            return ok(null);
        });
        Backend.on("homework/evaluate-getLevel", r -> {
            JsonObject work = anWork(r.p("workid"));
            int[] level = new int[4];
            double time = 0;
            List<JsonObject> marked = work == null ? new ArrayList<>() : anRanked(work, anClass(work, r.p("classid")));
            for (JsonObject s : marked) {
                level[3 - anLevel(anScore(work, s, "total"), anFull(work, "total"))]++;
                time += anNum(s, "readtime");
            }
            return obj("code", 1, "audioTime", marked.isEmpty() ? 0 : Math.round(time / marked.size()),
                    "level", obj("aCount", level[0], "bCount", level[1], "cCount", level[2], "dCount", level[3]));
        });
        // The class's average of each of the teacher's works of this voice type, up to this one.
        Backend.on("jcservice/ReadHomeWork/ProgressCurveDate", r -> {
            JsonObject work = anWork(r.p("workId"));
            JsonArray data = new JsonArray();
            List<JsonObject> works = new ArrayList<>();
            for (JsonObject w : works()) {
                if (work != null && str(w, "teacherid").equals(str(work, "teacherid")) && anNum(w, "voiceType") == anNum(work, "voiceType")
                        && anClasses(w).contains(r.p("classId")) && anNum(w, "createtime") <= anNum(work, "createtime")) {
                    works.add(w);
                }
            }
            works.sort(Comparator.comparingDouble(w -> anNum(w, "createtime")));
            for (JsonObject w : works) {
                List<JsonObject> marked = anRanked(w, r.p("classId"));
                double sum = 0;
                for (JsonObject s : marked) {
                    sum += anScore(w, s, "total");
                }
                data.add(obj("date", anDay(anNum(w, "createtime")), "score", marked.isEmpty() ? 0 : Math.round(sum / marked.size())));
            }
            return ok(data);
        });
        Backend.on("jcservice/report/getEvalReport", r -> {
            JsonObject work = anWork(r.p("workid"));
            if (work == null) {
                return Req.fail(-1, "作业不存在");
            }
            List<JsonObject> marked = anRanked(work, anClass(work, r.p("classid")));
            JsonArray result = new JsonArray();
            for (JsonObject q : anRows(work, "ques")) {
                double sum = 0;
                for (JsonObject s : marked) {
                    sum += anNum(anAnswer(s, str(q, "mainid")), "score");
                }
                JsonObject detail = voiceEval(marked, str(q, "mainid"));
                detail.add("cerSectionList", new JsonArray());
                result.add(obj("mainid", str(q, "mainid"), "title", str(q, "title"), "index", (int) anNum(q, "sortorder"),
                        "avgScore", marked.isEmpty() ? 0 : Math.round(sum * 10 / marked.size()) / 10.0, "detail", detail));
            }
            return ok(obj("result", result, "tips", marked.isEmpty() ? "暂无学生提交" : ""));
        });
        Backend.on("homework/Evaluate-getEvalReport", r -> {
            JsonObject work = anWork(r.p("workid"));
            if (work == null) {
                return Req.fail(-1, "作业不存在");
            }
            JsonObject detail = voiceEval(anRanked(work, anClass(work, r.p("classid"))), null);
            detail.add("cerSectionList", new JsonArray());
            return obj("code", 1, "detailInfo", detail.toString());
        });
        Backend.on("jcservice/StuHomeWork/getShareEmployeeByWorkId", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : rows(anByQuestion(r, "isshare"))) {
                JsonArray employees = new JsonArray();
                for (JsonObject stu : rows(q.getAsJsonArray("stus"))) {
                    employees.add(obj("userid", str(stu, "StudentId"), "shwid", str(stu, "ShwId"), "displayname", str(stu, "StudentName"), "photo", ""));
                }
                list.add(obj("queid", str(q, "id"), "title", str(q, "title"), "employees", employees));
            }
            return ok(obj("list", list));
        });
        Backend.on("homework/Home-choiceStudents", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : anSubs(r.p("workid"), r.p("classid"))) {
                JsonObject a = choiceAnswer(s, r.p("optionid"));
                if (a != null && str(a, "answer").contains(r.p("choice"))) {
                    list.add(obj("shwid", str(s, "shwid"), "studentid", str(s, "studentid"), "stuname", anName(str(s, "studentid")), "photo", ""));
                }
            }
            return obj("code", 1, "msg", "成功", "list", list);
        });
        Backend.on("jcservice/TeaHomeWork/optionStudents", r -> {
            JsonArray all = new JsonArray();
            JsonArray half = new JsonArray();
            for (JsonObject s : anSubs(r.p("workId"), r.p("classId"))) {
                JsonObject a = choiceAnswer(s, r.p("optionId"));
                JsonObject row = obj("studentid", str(s, "studentid"), "shwid", str(s, "shwid"), "photo", "", "stuname", anName(str(s, "studentid")));
                if (a != null && in(a, "isright") == 1) {
                    all.add(row);
                } else if (a != null && in(a, "isright") == 2) {
                    half.add(row);
                }
            }
            return ok(obj("all", all, "half", half));
        });
        // The students who asked about a question (type 1: a big question with its sub-questions).
        Backend.on("homework/teacherhome-getFeedBackStudents", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : anSubs(r.p("workid"), r.p("classid"))) {
                boolean asked = false;
                for (JsonObject a : anRows(s, "answers")) {
                    boolean main = str(a, "mainid").equals(r.p("optionid"));
                    asked |= main && in(a, "ask") == 1;
                    for (JsonObject sa : anRows(a, "subs")) {
                        asked |= (str(sa, "optionid").equals(r.p("optionid")) || main && "1".equals(r.p("type"))) && in(sa, "ask") == 1;
                    }
                }
                if (asked) {
                    list.add(obj("stuname", anName(str(s, "studentid")), "photo", "", "shwid", str(s, "shwid"), "stuid", str(s, "studentid")));
                }
            }
            return obj("code", 1, "msg", "成功", "list", list);
        });
    }

    /** The sub answer of a submission to a choice sub-question, or null. */
    private static JsonObject choiceAnswer(JsonObject s, String optionid) {
        for (JsonObject a : anRows(s, "answers")) {
            JsonObject sa = anSubAnswer(a, optionid);
            if (sa != null) {
                return sa;
            }
        }
        return null;
    }

    /** The class's average spoken-evaluation scores over the checked submissions (one question, or all when null). */
    private static JsonObject voiceEval(List<JsonObject> marked, String mainid) {
        String[] keys = {"accuracyScore", "fluencyScore", "speakingSpeed", "tone_score", "phone_score", "integrity_score", "fluency_score", "cerScore"};
        double[] sum = new double[keys.length];
        int n = 0;
        for (JsonObject s : marked) {
            for (JsonObject a : anRows(s, "answers")) {
                if (a.has("eval") && (mainid == null || str(a, "mainid").equals(mainid))) {
                    n++;
                    for (int k = 0; k < keys.length; k++) {
                        sum[k] += anNum(a.getAsJsonObject("eval"), keys[k]);
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        double total = 0;
        for (int k = 0; k < keys.length; k++) {
            out.addProperty(keys[k], n == 0 ? 0 : Math.round(sum[k] / n));
            total += k < 2 ? sum[k] : 0;
        }
        out.addProperty("totalScore", n == 0 ? 0 : Math.round(total / n / 2));
        return out;
    }

    // ---- the analysis: state readers ----

    private static JsonObject anSection(String name) {
        if (!Backend.data.has(name) || !Backend.data.get(name).isJsonObject()) {
            Backend.data.add(name, new JsonObject());
        }
        return Backend.data.getAsJsonObject(name);
    }

    private static List<JsonObject> anRows(JsonObject o, String field) {
        List<JsonObject> rows = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject anWork(String workid) {
        return work(workid);
    }

    private static List<String> anClasses(JsonObject work) {
        List<String> ids = new ArrayList<>();
        if (work != null && work.has("classes")) {
            for (JsonElement e : work.getAsJsonArray("classes")) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    /** The class asked for when the work went to it, else the work's first class. */
    private static String anClass(JsonObject work, String classid) {
        List<String> ids = anClasses(work);
        return ids.contains(classid) || ids.isEmpty() ? classid : ids.get(0);
    }

    private static List<JsonObject> anStudents(String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Req.list("students")) {
            if (str(e.getAsJsonObject(), "classid").equals(classid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The handed-in submissions of a work in a class ("" = every class). */
    /** The hand-ins of a classroom box while it answers its right rates or rank (in the backend's form), else null. */
    private static List<JsonObject> boxHandIns;

    /** A classroom box's right rates, or its rank, over its own hand-ins. */
    static Object boxRates(Req r, List<JsonObject> handIns, boolean rank) {
        boxHandIns = handIns;
        try {
            return rank ? anRank(r) : anRightRate(r);
        } finally {
            boxHandIns = null;
        }
    }

    /**
     * A classroom box's figures of a hand-in (the LAN preview): its scores, the teacher's comment on it and, for the
     * chart, its student's place in each box homework he was checked in.
     */
    static Object boxStat(JsonObject h, List<JsonObject> handIns) {
        boxHandIns = handIns;
        try {
            JsonObject work = work(str(h, "workid"));
            JsonArray ranks = new JsonArray();
            for (JsonObject x : handIns) {
                JsonObject w = work(str(x, "workid"));
                List<JsonObject> ranked = anRanked(w, str(x, "classid"));
                if (str(x, "studentid").equals(str(h, "studentid")) && ranked.contains(x)) {
                    ranks.add(obj("shwid", str(x, "shwid"), "rank", ranked.indexOf(x) + 1, "total", ranked.size(),
                            "title", str(w, "title"), "date", anDay(anNum(w, "createtime"))));
                }
            }
            // The comment is saved (home-saveComments) on the checked hand-in that the check sent up.
            JsonObject c = sub(str(h, "shwid"));
            c = c == null ? h : c;
            JsonObject out = ok(null);
            for (String kind : new String[] {"obj", "sub", "total"}) {
                out.addProperty(kind + "score", anFmt(anScore(work, h, kind)));
            }
            out.addProperty("fullscore", anFmt(anFull(work, "total")));
            out.addProperty("comments", str(c, "comment"));
            out.addProperty("commentaudio", str(c, "commentaudio"));
            out.addProperty("audiotime", str(c, "audiotime"));
            out.addProperty("corrector", anMarked(h) ? str(find("teachers", "id", str(work, "teacherid")), "displayName") : "");
            out.addProperty("shwid", str(h, "shwid"));
            out.add("ranks", ranks);
            return out;
        } finally {
            boxHandIns = null;
        }
    }

    private static List<JsonObject> anSubs(String workid, String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : boxHandIns != null ? boxHandIns : anRows(anSection("check"), "submissions")) {
            if (str(s, "workid").equals(workid) && (classid.isEmpty() || str(s, "classid").equals(classid))
                    && !"0".equals(str(s, "issubmit"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** A submission the teacher has checked (status 2). */
    private static boolean anMarked(JsonObject sub) {
        return "2".equals(str(sub, "status"));
    }

    private static String anName(String studentid) {
        return str(find("students", "id", studentid), "name");
    }

    private static double anNum(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A sub-question is objective when its type as sent is choice (1) or judge (2), as the app's QuestionTypeUtil.isObjective reads; one without a type when it has an answer key the machine compares. */
    private static boolean anObjective(JsonObject sub) {
        return sub.has("typeid") ? in(sub, "typeid") == 1 || in(sub, "typeid") == 2 : !str(sub, "answer").isEmpty();
    }

    /** The full score of a work: "total", "obj" (objective parts) or "sub" (the rest). */
    private static double anFull(JsonObject work, String kind) {
        double full = 0;
        for (JsonObject q : anRows(work, "ques")) {
            List<JsonObject> subs = anSmalls(q);
            if (subs.isEmpty()) {
                full += "obj".equals(kind) ? 0 : anNum(q, "fullscore");
            }
            for (JsonObject s : subs) {
                if ("total".equals(kind) || anObjective(s) == "obj".equals(kind)) {
                    full += anNum(s, "fullscore");
                }
            }
        }
        return full;
    }

    private static JsonObject anAnswer(JsonObject sub, String mainid) {
        for (JsonObject a : anRows(sub, "answers")) {
            if (str(a, "mainid").equals(mainid)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject anSubAnswer(JsonObject answer, String optionid) {
        for (JsonObject a : anRows(answer, "subs")) {
            if (str(a, "optionid").equals(optionid)) {
                return a;
            }
        }
        return null;
    }

    /** The small questions marked on their own: none for a question marked whole (iscorrect 1). */
    private static List<JsonObject> anSmalls(JsonObject q) {
        return "1".equals(str(q, "iscorrect")) ? new ArrayList<>() : anRows(q, "subs");
    }

    /** A submission's score of one kind ("total", "obj", "sub"), from its marks. */
    private static double anScore(JsonObject work, JsonObject sub, String kind) {
        double score = 0;
        for (JsonObject q : anRows(work, "ques")) {
            JsonObject a = anAnswer(sub, str(q, "mainid"));
            List<JsonObject> subs = anSmalls(q);
            if (subs.isEmpty() && !"obj".equals(kind) && a != null) {
                // A question marked whole: its answer's score, or what its small questions carry where the mark came on them.
                score += score(a);
            }
            for (JsonObject s : subs) {
                if ("total".equals(kind) || anObjective(s) == "obj".equals(kind)) {
                    score += anNum(anSubAnswer(a, str(s, "optionid")), "score");
                }
            }
        }
        return score;
    }

    private static String anKind(String scoretype) {
        return scoretype.startsWith("obj") ? "obj" : scoretype.startsWith("sub") ? "sub" : "total";
    }

    /** The level of a score by the percentages of the score setting: 0 below pass, 1 pass, 2 good, 3 excellent. */
    private static int anLevel(double score, double full) {
        JsonObject set = anSection("analysis").getAsJsonObject("scoreSetting");
        double per = full <= 0 ? 0 : score * 100 / full;
        return per >= anNum(set, "ascore") ? 3 : per >= anNum(set, "bscore") ? 2 : per >= anNum(set, "cscore") ? 1 : 0;
    }

    static String anFmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    // ---- the analysis: routes ----

    private static Object anWorkList(Req r) {
        String teacher = r.any("userid", "safeid");
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject w : works()) {
            if (str(w, "teacherid").equals(teacher) && str(w, "title").contains(r.p("title"))) {
                works.add(w);
            }
        }
        works.sort(Comparator.comparingDouble((JsonObject w) -> anNum(w, "createtime")).reversed());
        int size = r.i("pagesize", 12);
        int from = (Math.max(r.i("page", 1), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int k = from; k < Math.min(works.size(), from + size); k++) {
            JsonObject w = works.get(k);
            List<String> names = new ArrayList<>();
            for (String c : anClasses(w)) {
                names.add(str(find("classes", "classid", c), "classname"));
            }
            page.add(obj("workid", str(w, "workid"), "title", str(w, "title"), "classes", String.join(",", names),
                    "createtime", (long) anNum(w, "createtime"), "voicetype", (int) anNum(w, "voiceType"),
                    "worktype", (int) anNum(w, "type")));
        }
        return ok(obj("data", page));
    }

    private static Object anReportIndex(Req r) {
        JsonObject work = anWork(r.any("workid", "homeworkid"));
        if (work == null) {
            return Req.fail(0, "作业不存在");
        }
        JsonArray classes = new JsonArray();
        for (String c : anClasses(work)) {
            classes.add(obj("classid", c, "classname", str(find("classes", "classid", c), "classname")));
        }
        String cls = anClass(work, r.p("classid"));
        double full = anFull(work, "total");
        double max = 0;
        double min = 0;
        double sum = 0;
        int marked = 0;
        List<JsonObject> subs = anSubs(str(work, "workid"), cls);
        for (JsonObject s : subs) {
            if (anMarked(s)) {
                double v = anScore(work, s, "total");
                max = marked == 0 ? v : Math.max(max, v);
                min = marked == 0 ? v : Math.min(min, v);
                sum += v;
                marked++;
            }
        }
        JsonObject reply = ok(null);
        reply.add("classlist", classes);
        reply.add("obj", obj("classid", cls, "total", anStudents(cls).size(), "submit", subs.size(), "full", anFmt(full),
                "max", anFmt(max), "min", anFmt(min), "avg", anFmt(marked == 0 ? 0 : sum / marked)));
        return reply;
    }

    /** The checked submissions of a work and class with their level in one kind of score. */
    private static List<Object[]> anLeveled(Req r) {
        JsonObject work = anWork(r.p("workid"));
        List<Object[]> out = new ArrayList<>();
        if (work == null) {
            return out;
        }
        String kind = anKind(r.p("scoretype"));
        double full = anFull(work, kind);
        for (JsonObject s : anSubs(str(work, "workid"), anClass(work, r.p("classid")))) {
            if (anMarked(s)) {
                double v = anScore(work, s, kind);
                out.add(new Object[]{s, v, anLevel(v, full)});
            }
        }
        return out;
    }

    private static Object anDistribute(Req r) {
        JsonObject work = anWork(r.p("workid"));
        if (work == null) {
            return Req.fail(0, "作业不存在");
        }
        int[] levels = new int[4];
        double sum = 0;
        List<Object[]> rows = anLeveled(r);
        for (Object[] row : rows) {
            levels[(int) row[2]]++;
            sum += (double) row[1];
        }
        int revised = 0;
        int redo = 0;
        List<JsonObject> subs = anSubs(str(work, "workid"), anClass(work, r.p("classid")));
        for (JsonObject s : subs) {
            revised += "2".equals(str(s, "revise")) ? 1 : 0;
            redo += "1".equals(str(s, "revise")) ? 1 : 0;
        }
        return ok(obj("score", anFmt(rows.isEmpty() ? 0 : sum / rows.size()), "great", levels[3], "well", levels[2],
                "pass", levels[1], "unpass", levels[0], "revisalCount", revised, "redoCount", redo,
                "haveObj", anFull(work, "obj") > 0, "haveSub", anFull(work, "sub") > 0,
                "objCount", subs.size(), "subCount", subs.size()));
    }

    private static Object anLevelCount(Req r) {
        int[] levels = new int[4];
        for (Object[] row : anLeveled(r)) {
            levels[(int) row[2]]++;
        }
        return ok(obj("unpassCount", levels[0], "passCount", levels[1], "wellCount", levels[2], "greatCount", levels[3]));
    }

    /** The students of a level as the app asks for it: 1 below pass, 2 pass, 3 good, 4 excellent (anLevel's level + 1). */
    private static Object anLevelList(Req r) {
        JsonArray list = new JsonArray();
        for (Object[] row : anLeveled(r)) {
            if (String.valueOf((int) row[2] + 1).equals(r.p("scorelevel"))) {
                JsonObject s = (JsonObject) row[0];
                list.add(obj("avator", "", "displayname", anName(str(s, "studentid")), "score", anFmt((double) row[1])));
            }
        }
        return ok(list);
    }

    /** The submissions of a work and class that the teacher marked as shared or collected. */
    private static List<JsonObject> anFlagged(Req r, String flag) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject work = anWork(r.any("workid", "workId"));
        if (work != null) {
            for (JsonObject s : anSubs(str(work, "workid"), anClass(work, r.any("classid", "classId")))) {
                if (anFlagged(s, flag)) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /** The small answers of an answer that carry the flag. */
    private static List<JsonObject> anFlaggedSmalls(JsonObject answer, String flag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sa : anRows(answer, "subs")) {
            if ("1".equals(str(sa, flag))) {
                out.add(sa);
            }
        }
        return out;
    }

    private static JsonArray anStuRows(List<JsonObject> subs) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : subs) {
            rows.add(obj("studentid", str(s, "studentid"), "studentname", anName(str(s, "studentid")),
                    "shwid", str(s, "shwid"), "photo", ""));
        }
        return rows;
    }

    /** Shared or collected answers grouped by question, as the lists of excellent and collected works read them. */
    private static JsonArray anByQuestion(Req r, String flag) {
        JsonArray list = new JsonArray();
        JsonObject work = anWork(r.any("workid", "workId"));
        List<JsonObject> flagged = anFlagged(r, flag);
        for (JsonObject q : anRows(work, "ques")) {
            JsonArray stus = new JsonArray();
            for (JsonObject s : flagged) {
                JsonObject a = anAnswer(s, str(q, "mainid"));
                // A flag on a small question lists the student under that small question, else the question's own flag.
                List<JsonObject> smalls = anFlaggedSmalls(a, flag);
                if (smalls.isEmpty() && "1".equals(str(a, flag))) {
                    smalls.add(obj("optionid", str(q, "mainid")));
                }
                for (JsonObject sa : smalls) {
                    String sort = "";
                    for (JsonObject o : anRows(q, "subs")) {
                        sort = str(o, "optionid").equals(str(sa, "optionid")) ? str(o, "title") : sort;
                    }
                    stus.add(obj("StudentId", str(s, "studentid"), "StudentName", anName(str(s, "studentid")),
                            "ShwId", str(s, "shwid"), "optSort", sort, "photo", "", "Photo", "", "optId", str(sa, "optionid"),
                            "voiceType", (int) anNum(work, "voiceType"), "workType", (int) anNum(work, "type")));
                }
            }
            if (stus.size() > 0) {
                list.add(obj("id", str(q, "mainid"), "title", str(q, "title"), "sort", (int) anNum(q, "sortorder"), "stus", stus));
            }
        }
        return list;
    }

    private static Object anHwStuList(Req r) {
        String workid = r.any("homeworkId", "workid");
        String cls = anClass(anWork(workid), r.any("classId", "classid"));
        JsonArray done = new JsonArray();
        JsonArray missing = new JsonArray();
        List<JsonObject> subs = anSubs(workid, cls);
        for (JsonObject stu : anStudents(cls)) {
            JsonObject sub = null;
            for (JsonObject s : subs) {
                sub = str(s, "studentid").equals(str(stu, "id")) ? s : sub;
            }
            if (sub != null) {
                done.add(obj("studentId", str(stu, "id"), "studentName", str(stu, "name"), "avatorUrl", "",
                        "submitTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((long) anNum(sub, "submittime"))), "shwid", str(sub, "shwid")));
            } else {
                missing.add(obj("studentId", str(stu, "id"), "studentName", str(stu, "name"), "avatorUrl", "",
                        "time", "", "shwid", ""));
            }
        }
        return obj("code", 1, "submitList", done, "unSubmitList", missing);
    }

    /** Right and wrong counts of one question or sub-question over the checked answers. */
    private static int[] anRightWrong(JsonObject work, String classid, String mainid, String optionid) {
        int[] rw = new int[2];
        for (JsonObject s : anSubs(str(work, "workid"), classid)) {
            JsonObject a = anAnswer(s, mainid);
            if (optionid != null) {
                a = anSubAnswer(a, optionid);
            } else if (!anMarked(s)) {
                continue;
            }
            String right = str(a, "isright");
            if (right.equals("1")) {
                rw[0]++;
            } else if (right.equals("0") || right.equals("2")) {
                rw[1]++;
            }
        }
        return rw;
    }

    /** The average mark of a question (optionid null) or a small question over the checked submissions, one decimal. */
    private static double anAvg(JsonObject work, String classid, String mainid, String optionid) {
        double sum = 0;
        int n = 0;
        for (JsonObject s : anSubs(str(work, "workid"), classid)) {
            JsonObject a = anAnswer(s, mainid);
            if (anMarked(s) && a != null) {
                sum += optionid == null ? score(a) : num(anSubAnswer(a, optionid) == null ? null : anSubAnswer(a, optionid).get("score"));
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum * 10 / n) / 10.0;
    }

    private static double anPer(int[] rw) {
        return rw[0] + rw[1] == 0 ? 0 : Math.round(rw[0] * 1000.0 / (rw[0] + rw[1])) / 10.0;
    }

    private static Object anRightRate(Req r) {
        JsonObject work = anWork(r.any("workid", "homeworkid"));
        if (work == null) {
            return Req.fail(0, "作业不存在");
        }
        String cls = anClass(work, r.p("classid"));
        JsonArray list = new JsonArray();
        for (JsonObject q : anRows(work, "ques")) {
            String mainid = str(q, "mainid");
            List<JsonObject> subs = anSmalls(q);
            JsonArray oplist = new JsonArray();
            int[] total = new int[2];
            if (subs.isEmpty()) {
                total = anRightWrong(work, cls, mainid, null);
                oplist.add(obj("typeid", (int) anNum(q, "typeid"), "optionid", mainid, "mainid", mainid,
                        "order", (int) anNum(q, "sortorder"), "right", total[0], "wrong", total[1], "scoreper", anPer(total),
                        "totalscore", anFmt(anNum(q, "fullscore")), "askcount", anAsked(work, cls, mainid, null), "optioncount", 0,
                        "avg", anAvg(work, cls, mainid, null)));
            }
            for (JsonObject s : subs) {
                int[] rw = anRightWrong(work, cls, mainid, str(s, "optionid"));
                total[0] += rw[0];
                total[1] += rw[1];
                JsonObject op = obj("typeid", "1".equals(str(s, "blank")) ? 7 : (int) anNum(s.has("typeid") ? s : q, "typeid"),
                        "optionid", str(s, "optionid"), "mainid", mainid, "order", (int) anNum(s, "sortorder"),
                        "right", rw[0], "wrong", rw[1], "scoreper", anPer(rw), "totalscore", anFmt(anNum(s, "fullscore")),
                        "askcount", anAsked(work, cls, mainid, str(s, "optionid")), "optioncount", (int) anNum(s, "optioncount"),
                        "avg", anAvg(work, cls, mainid, str(s, "optionid")),
                        "total", anSubs(str(work, "workid"), cls).size());
                for (int k = 0; k < anNum(s, "optioncount"); k++) {
                    String letter = String.valueOf((char) ('A' + k));
                    int chose = 0;
                    for (JsonObject sub : anSubs(str(work, "workid"), cls)) {
                        chose += str(anSubAnswer(anAnswer(sub, mainid), str(s, "optionid")), "answer").contains(letter) ? 1 : 0;
                    }
                    op.add(letter, obj("isright", str(s, "answer").contains(letter) ? 1 : 0, "num", chose));
                }
                op.add("blankAnalysis", Req.json(List.of(obj("index", 0, "right", rw[0], "wrong", rw[1], "per", anPer(rw)))));
                oplist.add(op);
            }
            list.add(obj("mainid", mainid, "title", str(q, "title"), "order", (int) anNum(q, "sortorder"),
                    "iscorrect", subs.isEmpty() ? 1 : 0, "right", total[0], "wrong", total[1], "per", anPer(total), "avg", anAvg(work, cls, mainid, null),
                    "scoreper", anPer(total), "askcount", anAsked(work, cls, mainid, null), "totalscore", anFmt(anNum(q, "fullscore")), "oplist", oplist));
        }
        JsonObject reply = ok(null);
        reply.add("obj", obj("pie", anPie(work, cls), "list", list));
        return reply;
    }

    /**
     * The checked hand-ins by score band, of the whole score and ("obj") of the objective part, as AnalysisJsonParse.setPie
     * reads them: full (the full score), good (excellent and below it), pass (pass to excellent), unpass (below pass).
     */
    private static JsonObject anPie(JsonObject work, String cls) {
        JsonObject set = anSection("analysis").getAsJsonObject("scoreSetting");
        String[] bands = {"full", "good", "pass", "unpass"};
        JsonObject pie = new JsonObject();
        for (String kind : new String[]{"total", "obj"}) {
            double full = anFull(work, kind);
            List<List<JsonObject>> banded = anBands(work, cls, kind);
            int[] n = new int[4];
            int all = 0;
            for (int k = 0; k < 4; k++) {
                n[k] = banded.get(k).size();
                all += n[k];
            }
            int good = (int) Math.ceil(full * anNum(set, "ascore") / 100);
            int pass = (int) Math.ceil(full * anNum(set, "cscore") / 100);
            int[][] range = {{(int) full, (int) full}, {good, (int) full}, {pass, good}, {0, pass}};
            for (int k = 0; k < 4; k++) {
                pie.add(("total".equals(kind) ? "" : "obj") + bands[k], obj("num", n[k],
                        "per", all == 0 ? 0 : Math.round(n[k] * 1000.0 / all) / 10.0, "low", range[k][0], "high", range[k][1]));
            }
        }
        return pie;
    }

    /** The checked submissions of a work and class by band of the score (kind total or obj): full, good, pass, below pass. */
    private static List<List<JsonObject>> anBands(JsonObject work, String cls, String kind) {
        double full = anFull(work, kind);
        List<List<JsonObject>> out = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            out.add(new ArrayList<>());
        }
        for (JsonObject s : anSubs(str(work, "workid"), cls)) {
            if (anMarked(s) && full > 0) {
                double v = anScore(work, s, kind);
                int level = anLevel(v, full);
                out.get(v >= full ? 0 : level == 3 ? 1 : level > 0 ? 2 : 3).add(s);
            }
        }
        return out;
    }

    /** The students of a slice of a 正确率分析 pie: level is the slice tapped, counted over the bands that have students, as the pie shows them. */
    private static Object anPieStudents(Req r) {
        JsonObject work = anWork(r.p("workid"));
        if (work == null) {
            return Req.fail(0, "作业不存在");
        }
        JsonArray list = new JsonArray();
        int slice = 0;
        for (List<JsonObject> band : anBands(work, anClass(work, r.p("classid")), "1".equals(r.p("isobj")) ? "obj" : "total")) {
            if (!band.isEmpty() && slice++ == r.i("level", -1)) {
                for (JsonObject s : band) {
                    list.add(obj("shwid", str(s, "shwid"), "studentid", str(s, "studentid"), "stuname", anName(str(s, "studentid")), "photo", ""));
                }
            }
        }
        return obj("code", 1, "msg", "成功", "list", list);
    }

    /** How many students asked about a question (optionid null: the big question or any of its sub-questions). */
    private static int anAsked(JsonObject work, String classid, String mainid, String optionid) {
        int n = 0;
        for (JsonObject s : anSubs(str(work, "workid"), classid)) {
            JsonObject a = anAnswer(s, mainid);
            boolean asked = optionid == null && "1".equals(str(a, "ask"));
            for (JsonObject sa : anRows(a, "subs")) {
                asked |= (optionid == null || str(sa, "optionid").equals(optionid)) && "1".equals(str(sa, "ask"));
            }
            n += asked ? 1 : 0;
        }
        return n;
    }

    /** The checked submissions of a work and class, best total score first. */
    private static List<JsonObject> anRanked(JsonObject work, String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : anSubs(str(work, "workid"), classid)) {
            if (anMarked(s)) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparingDouble((JsonObject s) -> anScore(work, s, "total")).reversed());
        return out;
    }

    private static Object anRank(Req r) {
        JsonObject work = anWork(r.any("workid", "homeworkid"));
        if (work == null) {
            return Req.fail(0, "作业不存在");
        }
        JsonArray all = new JsonArray();
        for (JsonObject s : anRanked(work, anClass(work, r.p("classid")))) {
            all.add(obj("studentname", anName(str(s, "studentid")), "studentid", str(s, "studentid"), "photo", "",
                    "shwid", str(s, "shwid"), "totalscore", anFmt(anScore(work, s, "total")),
                    "objscore", anFmt(anScore(work, s, "obj")), "subscore", anFmt(anScore(work, s, "sub")),
                    "audioTime", (int) anNum(s, "readtime"), "readCount", (int) anNum(s, "readcount"),
                    "executeTime", (int) anNum(s, "usetime")));
        }
        JsonArray top = new JsonArray();
        JsonArray last = new JsonArray();
        for (int k = 0; k < Math.min(5, all.size()); k++) {
            top.add(all.get(k));
            last.add(all.get(all.size() - 1 - k));
        }
        JsonObject reply = ok(null);
        reply.add("list", obj("top", top, "last", last, "all", all));
        return reply;
    }

    /** A question's marked score in a submission: the whole question or one sub-question; null when unmarked. */
    private static Double anQuesScore(JsonObject sub, String quesid) {
        for (JsonObject a : anRows(sub, "answers")) {
            JsonObject target = str(a, "mainid").equals(quesid) ? a : anSubAnswer(a, quesid);
            if (target != null) {
                String right = str(target, "isright");
                boolean marked = target == a ? anMarked(sub) && !right.equals("-1") : !right.isEmpty() && !right.equals("-1");
                return marked ? anNum(target, "score") : null;
            }
        }
        return null;
    }

    /** Students of a question in the score bands the app sends ("0,pass,good,excellent,full"). */
    private static Object anScoreBands(Req r) {
        String[] edges = r.p("score").split(",");
        if (edges.length != 5) {
            return Req.fail(0, "参数错误");
        }
        JsonObject work = anWork(r.p("workid"));
        JsonArray result = new JsonArray();
        JsonArray[] bands = new JsonArray[4];
        for (int k = 3; k >= 0; k--) {
            bands[k] = new JsonArray();
            result.add(obj("min", edges[k], "max", edges[k + 1], "data", bands[k]));
        }
        for (JsonObject s : anSubs(r.p("workid"), anClass(work, r.p("classid")))) {
            Double v = anQuesScore(s, r.p("quesid"));
            if (v != null) {
                int band = 0;
                for (int k = 1; k < 4; k++) {
                    band = v >= Double.parseDouble(edges[k]) ? k : band;
                }
                bands[band].add(obj("score", anFmt(v), "shwid", str(s, "shwid"), "stuid", str(s, "studentid"),
                        "stuname", anName(str(s, "studentid")), "photo", ""));
            }
        }
        return obj("code", 1, "result", result);
    }

    /** A student's pictures of one question; mainid is sent twice by one caller, the last (the big question) arrives. */
    private static Object anWorkPics(Req r) {
        JsonObject sub = sub(r.p("shwid"));
        if (sub == null) {
            return Req.fail(0, "没有该学生的作业");
        }
        String mainid = r.p("mainid");
        JsonArray list = new JsonArray();
        JsonObject work = anWork(str(sub, "workid"));
        for (JsonObject pic : anRows(sub, "pics")) {
            if (str(pic, "mainid").equals(mainid) || str(pic, "optionid").equals(mainid)) {
                String title = "";
                for (JsonObject q : anRows(work, "ques")) {
                    title = str(q, "mainid").equals(str(pic, "mainid")) ? str(q, "title") : title;
                }
                list.add(obj("title", title, "url", "http://127.0.0.1:8080/" + str(pic, "path"), "totaltime", 0));
            }
        }
        return obj("code", 1, "obj", obj("displayname", anName(str(sub, "studentid")), "maintype", r.any("maintype ", "maintype"), "list", list));
    }

    /** The answers given to an auto-checked blank: right answers, other accepted answers and wrong ones. */
    private static Object anBlankRate(Req r) {
        JsonObject work = anWork(r.p("workId"));
        String optionid = r.p("optionId");
        JsonArray right = new JsonArray();
        JsonArray wrong = new JsonArray();
        JsonObject rightAnswer = obj("answer", "", "answerAddress", "", "rightCount", 0, "stuRightAnswer", right);
        for (JsonObject q : anRows(work, "ques")) {
            for (JsonObject s : anRows(q, "subs")) {
                if (str(s, "optionid").equals(optionid)) {
                    rightAnswer.addProperty("answer", str(s, "answer"));
                }
            }
        }
        for (JsonObject s : anSubs(r.p("workId"), anClass(work, r.p("classId")))) {
            for (JsonObject a : anRows(s, "answers")) {
                JsonObject b = anSubAnswer(a, optionid);
                if (b == null) {
                    continue;
                }
                JsonObject who = obj("stuWorkId", str(s, "shwid"), "stuId", str(s, "studentid"), "stuName", anName(str(s, "studentid")));
                if ("1".equals(str(b, "isright"))) {
                    right.add(who);
                } else if ("0".equals(str(b, "isright"))) {
                    who.addProperty("stuAnwser", str(b, "answer"));
                    who.addProperty("stuAnwserAddress", "");
                    wrong.add(who);
                }
            }
        }
        rightAnswer.addProperty("rightCount", right.size());
        return obj("code", 1, "msg", "成功", "allRightCount", right.size(), "optionId", optionid, "index", r.i("index", 0),
                "rightAnswer", List.of(rightAnswer), "otherAnswer", new JsonArray(), "wrongAnswer", wrong);
    }

    // ---- reports over a period: 统计报告 (one teacher's works) and 班级报告 (every teacher of a class) ----

    /** The works sent to a class within the report period (type indexes analysis.reportDays), by one teacher or any (""). */
    private static List<JsonObject> anPeriodWorks(String classid, String teacher, int type) {
        JsonArray days = anSection("analysis").getAsJsonArray("reportDays");
        long from = System.currentTimeMillis() - days.get(Math.max(0, Math.min(type, days.size() - 1))).getAsLong() * 86400000L;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : works()) {
            if (anClasses(w).contains(classid) && (teacher.isEmpty() || str(w, "teacherid").equals(teacher))
                    && anNum(w, "createtime") >= from) {
                out.add(w);
            }
        }
        out.sort(Comparator.comparingDouble((JsonObject w) -> anNum(w, "createtime")).reversed());
        return out;
    }

    private static JsonObject anSubOf(JsonObject work, String studentid) {
        for (JsonObject s : anSubs(str(work, "workid"), "")) {
            if (str(s, "studentid").equals(studentid)) {
                return s;
            }
        }
        return null;
    }

    /** 0 on time, 1 late, 2 not handed in. */
    private static int anOnTime(JsonObject sub) {
        return sub == null ? 2 : "1".equals(str(sub, "late")) ? 1 : 0;
    }

    private static String anBank(JsonObject work) {
        return str(find("teachers", "id", str(work, "teacherid")), "bankname");
    }

    private static String anDay(double ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((long) ms));
    }

    /** The students of a class by their checked total over the period, best first, with their rank. */
    private static JsonArray anScoreRank(String classid, String teacher, int type) {
        List<JsonObject> works = anPeriodWorks(classid, teacher, type);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject stu : anStudents(classid)) {
            double total = 0;
            double full = 0;
            int shared = 0;
            int collected = 0;
            int revised = 0;
            for (JsonObject w : works) {
                JsonObject s = anSubOf(w, str(stu, "id"));
                if (s != null && anMarked(s)) {
                    total += anScore(w, s, "total");
                    full += anFull(w, "total");
                    shared += anFlagged(s, "isshare") ? 1 : 0;
                    collected += anFlagged(s, "iscollection") ? 1 : 0;
                    revised += "2".equals(str(s, "revise")) ? 1 : 0;
                }
            }
            rows.add(obj("studentid", str(stu, "id"), "studentId", str(stu, "id"), "displayname", str(stu, "name"),
                    "studentName", str(stu, "name"), "avatorUrl", "", "totalScore", anFmt(total),
                    "scorerate", full == 0 ? 0 : Math.round(total * 10000 / full) / 10000.0, "shareCount", shared,
                    "collectionCount", collected, "reviCount", revised));
        }
        rows.sort(Comparator.comparingDouble((JsonObject o) -> anNum(o, "totalScore")).reversed());
        JsonArray out = new JsonArray();
        for (int k = 0; k < rows.size(); k++) {
            rows.get(k).addProperty("rank", k == 0 || anNum(rows.get(k), "totalScore") < anNum(rows.get(k - 1), "totalScore")
                    ? k + 1 : rows.get(k - 1).get("rank").getAsInt());
            out.add(rows.get(k));
        }
        return out;
    }

    private static boolean anFlagged(JsonObject sub, String flag) {
        boolean any = "1".equals(str(sub, flag));
        for (JsonObject a : anRows(sub, "answers")) {
            any |= "1".equals(str(a, flag)) || !anFlaggedSmalls(a, flag).isEmpty();
        }
        return any;
    }

    /** On-time, late and missing counts of each student of a class over the period. */
    private static JsonArray anSubmitCounts(String classid, String teacher, int type) {
        List<JsonObject> works = anPeriodWorks(classid, teacher, type);
        JsonArray out = new JsonArray();
        for (JsonObject stu : anStudents(classid)) {
            int[] n = new int[3];
            for (JsonObject w : works) {
                n[anOnTime(anSubOf(w, str(stu, "id")))]++;
            }
            out.add(obj("studentid", str(stu, "id"), "studentId", str(stu, "id"), "displayname", str(stu, "name"),
                    "studentName", str(stu, "name"), "ontimeCount", n[0], "lateCount", n[1], "notsubmitCount", n[2]));
        }
        return out;
    }

    private static Object anReportCounts(Req r) {
        String cls = r.any("classId", "classid");
        List<JsonObject> works = anPeriodWorks(cls, r.p("teacherId"), r.i("type", 0));
        int[] kinds = new int[4];
        int[] n = new int[3];
        for (JsonObject w : works) {
            int type = (int) anNum(w, "type");
            kinds[anNum(w, "voiceType") > 0 ? 0 : type == 6 || type == 7 ? 1 : type == 1 ? 3 : 2]++;
            for (JsonObject stu : anStudents(cls)) {
                n[anOnTime(anSubOf(w, str(stu, "id")))]++;
            }
        }
        double all = Math.max(1, n[0] + n[1] + n[2]);
        return ok(obj("workcount", obj("kypc", kinds[0], "jdjc", kinds[1], "rczy", kinds[2], "tblx", kinds[3]),
                "submitper", obj("ontimePer", n[0] / all, "latePer", n[1] / all, "notsubmitPer", n[2] / all)));
    }

    /** A student's rank in one work among the class's checked submissions (0 when not ranked). */
    private static int anWorkRank(JsonObject work, String classid, String studentid) {
        List<JsonObject> ranked = anRanked(work, classid);
        for (int k = 0; k < ranked.size(); k++) {
            if (str(ranked.get(k), "studentid").equals(studentid)) {
                return k + 1;
            }
        }
        return 0;
    }

    private static Object anStuReport(Req r) {
        String cls = r.any("classId", "classid");
        String stu = r.p("studentId");
        int[] n = new int[3];
        JsonArray ranks = new JsonArray();
        for (JsonObject w : anPeriodWorks(cls, r.p("teacherId"), r.i("type", 0))) {
            n[anOnTime(anSubOf(w, stu))]++;
            int rank = anWorkRank(w, cls, stu);
            if (rank > 0) {
                ranks.add(obj("date", anDay(anNum(w, "createtime")), "rank", rank));
            }
        }
        return obj("code", 1, "avatorUrl", "", "submitCountList", List.of(obj("ontimeCount", n[0], "lateCount", n[1],
                "notsubmitCount", n[2])), "rankList", ranks);
    }

    private static Object anStuHistory(Req r) {
        String cls = r.any("classId", "classid");
        String stu = r.p("studentId");
        JsonArray days = new JsonArray();
        List<JsonObject> works = anPeriodWorks(cls, r.p("teacherId"), r.i("type", 0));
        JsonObject day = null;
        for (JsonObject w : r.i("page", 1) > 1 ? new ArrayList<JsonObject>() : works) {
            String date = anDay(anNum(w, "createtime"));
            if (day == null || !str(day, "createTime").equals(date)) {
                day = obj("createTime", date, "list", new JsonArray());
                days.add(day);
            }
            JsonObject s = anSubOf(w, stu);
            day.getAsJsonArray("list").add(obj("rank", anWorkRank(w, cls, stu), "hwTitle", str(w, "title"),
                    "score", s != null && anMarked(s) ? anFmt(anScore(w, s, "total")) : "", "stuHwCount", anSubs(str(w, "workid"), cls).size(),
                    "shwid", str(s, "shwid"), "workid", str(w, "workid"), "type", (int) anNum(w, "type"),
                    "voiceType", (int) anNum(w, "voiceType"), "bankname", anBank(w),
                    "isCompleted", s == null ? 0 : (int) anNum(s, "status"), "isSubmit", s == null ? 0 : 1));
        }
        return obj("code", 1, "totalCount", works.size(), "stuHistory", days);
    }

    private static Object anHeadClasses(Req r) {
        JsonObject teacher = find("teachers", "id", r.any("teacherId", "teacherid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : Req.list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (str(teacher, "userroles").contains("head") && c.has("teachers")
                    && c.getAsJsonArray("teachers").contains(teacher.get("id"))) {
                list.add(obj("classId", str(c, "classid"), "className", str(c, "classname")));
            }
        }
        return obj("code", 1, "classList", list);
    }

    private static Object anClassHwCount(Req r) {
        List<JsonObject> works = anPeriodWorks(r.any("classid", "classId"), "", r.i("type", 0));
        JsonArray days = new JsonArray();
        JsonArray banks = new JsonArray();
        java.util.Map<String, int[]> perDay = new java.util.LinkedHashMap<>();
        java.util.Map<String, int[]> perBank = new java.util.LinkedHashMap<>();
        for (JsonObject w : works) {
            perDay.computeIfAbsent(anDay(anNum(w, "createtime")), k -> new int[1])[0]++;
            perBank.computeIfAbsent(anBank(w), k -> new int[1])[0]++;
        }
        perDay.forEach((k, v) -> days.add(obj("time", k, "hwCount", v[0])));
        perBank.forEach((k, v) -> banks.add(obj("bankName", k, "bankHwCount", v[0])));
        return obj("code", 1, "hwCountList", days, "bankHwList", banks);
    }

    private static Object anClassBankHwList(Req r) {
        String cls = r.any("classId", "classid");
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (JsonObject w : r.i("page", 1) > 1 ? new ArrayList<JsonObject>() : anPeriodWorks(cls, "", r.i("type", 0))) {
            String date = anDay(anNum(w, "createtime"));
            if (day == null || !str(day, "time").equals(date)) {
                day = obj("time", date, "list", new JsonArray());
                days.add(day);
            }
            day.getAsJsonArray("list").add(obj("bankName", anBank(w), "hwTitle", str(w, "title"),
                    "hwTotalCount", anStudents(cls).size(), "submitCount", anSubs(str(w, "workid"), cls).size(),
                    "workDate", date, "homeworkId", str(w, "workid"), "voiceType", (int) anNum(w, "voiceType")));
        }
        return obj("code", 1, "bankHwList", days);
    }

    private static Object anClassBankSubmit(Req r) {
        String cls = r.any("classId", "classid");
        java.util.Map<String, int[]> perBank = new java.util.LinkedHashMap<>();
        for (JsonObject w : anPeriodWorks(cls, "", r.i("type", 0))) {
            int[] n = perBank.computeIfAbsent(anBank(w), k -> new int[2]);
            n[0] += anSubs(str(w, "workid"), cls).size();
            n[1] += anStudents(cls).size();
        }
        JsonArray list = new JsonArray();
        perBank.forEach((k, v) -> list.add(obj("bankName", k, "per", anFmt(v[1] == 0 ? 0 : Math.round(v[0] * 1000.0 / v[1]) / 10.0))));
        return obj("code", 1, "list", list);
    }

    /** A student's rank per subject (radar) and per work of each subject (chart). */
    private static Object anBankAbility(Req r) {
        String cls = r.any("classId", "classid");
        String stu = r.p("studentId");
        java.util.Map<String, JsonArray> perBank = new java.util.LinkedHashMap<>();
        for (JsonObject w : anPeriodWorks(cls, "", r.i("type", 0))) {
            perBank.computeIfAbsent(anBank(w), k -> new JsonArray()).add(anWorkRank(w, cls, stu));
        }
        JsonArray list = new JsonArray();
        JsonArray ranks = new JsonArray();
        perBank.forEach((bank, rs) -> {
            int best = 0;
            for (JsonElement e : rs) {
                best = e.getAsInt() > 0 && (best == 0 || e.getAsInt() < best) ? e.getAsInt() : best;
            }
            list.add(obj("blankName", bank, "bankName", bank, "rank", String.valueOf(best)));
            ranks.add(obj("bankName", bank, "rankList", rs));
        });
        return obj("code", 1, "stuCount", anStudents(cls).size(), "list", list, "rankList", ranks);
    }

    // ---- the class error notebook: questions of the teacher's works that checked answers got wrong ----

    /** Whether a checked answer to a question is wrong (or half right); null when not checked. */
    private static Boolean anWrong(JsonObject sub, JsonObject answer) {
        if (answer == null || !anMarked(sub)) {
            return null;
        }
        boolean wrong = "0".equals(str(answer, "isright")) || "2".equals(str(answer, "isright"));
        for (JsonObject b : anRows(answer, "subs")) {
            wrong |= "0".equals(str(b, "isright"));
        }
        return wrong;
    }

    private static Object anWrongList(Req r, String teacher, String student) {
        List<JsonObject> items = new ArrayList<>();
        double minRate = anNum(obj("v", r.p("minprate")), "v");
        double maxRate = r.p("maxprate").isEmpty() ? 1 : Double.parseDouble(r.p("maxprate"));
        maxRate = maxRate > 1 ? maxRate / 100 : maxRate;
        long min = r.p("mintime").isEmpty() ? 0 : Long.parseLong(r.p("mintime"));
        long max = r.p("maxtime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.p("maxtime"));
        for (JsonObject w : r.i("page", 1) > 1 ? new ArrayList<JsonObject>() : works()) {
            int restype = "1".equals(str(w, "type")) ? 1 : 2;
            if (!str(w, "teacherid").equals(teacher) || restype != r.i("restype", 1)
                    || anNum(w, "createtime") < min || anNum(w, "createtime") > max) {
                continue;
            }
            for (JsonObject q : anRows(w, "ques")) {
                int wrong = 0;
                int total = 0;
                boolean studentWrong = false;
                for (JsonObject s : anSubs(str(w, "workid"), "")) {
                    Boolean bad = anWrong(s, anAnswer(s, str(q, "mainid")));
                    total += bad == null ? 0 : 1;
                    wrong += Boolean.TRUE.equals(bad) ? 1 : 0;
                    studentWrong |= Boolean.TRUE.equals(bad) && str(s, "studentid").equals(student);
                }
                double rate = total == 0 ? 0 : (double) wrong / total;
                if (wrong == 0 || rate < minRate || rate > maxRate || (!student.isEmpty() && !studentWrong)
                        || (!r.p("quetype").isEmpty() && !r.p("quetype").equals(str(q, "typeid")))) {
                    continue;
                }
                JsonObject item = obj("queid", str(q, "mainid"), "restype", restype, "typeid", (int) anNum(q, "typeid"),
                        "quetype", str(q, "title"), "wrongcount", wrong, "totalcount", total, "wrongrate", rate,
                        "usecount", 1, "picurl", "", "anwser", "", "answerpics", new JsonArray(), "time", anNum(w, "createtime"));
                if (restype == 1) {
                    item.add("queobj", obj("Id", str(q, "mainid"), "Ascription", "", "Section", obj("CategoryCode", str(q, "typeid"),
                            "CategoryName", str(q, "title"), "Score", anFmt(anNum(q, "fullscore"))), "Difficulty", obj("Key", "1"),
                            "Answer", "", "Analysis", "", "OptionCount", new JsonArray(), "Content", str(q, "title"),
                            "ContentObject", obj("Accessories", new JsonArray()), "LastModify", "", "Number", "",
                            "CatalogList", "", "KnowledgeList", ""));
                }
                items.add(item);
            }
        }
        items.sort(Comparator.comparingDouble((JsonObject o) -> anNum(o, "wrongrate".equals(r.p("sortby")) ? "wrongrate" : "time")).reversed());
        JsonArray lists = new JsonArray();
        items.forEach(lists::add);
        return obj("code", 1, "lists", lists);
    }

    /** The students whose checked answer to a question was wrong; swrongid is "<shwid>_<question>". */
    private static Object anWrongStudents(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject s : anRows(anSection("check"), "submissions")) {
            if (Boolean.TRUE.equals(anWrong(s, anAnswer(s, r.p("questionid"))))) {
                list.add(obj("workid", str(s, "workid"), "id", str(s, "studentid"), "name", anName(str(s, "studentid")),
                        "photo", "", "swrongid", str(s, "shwid") + "_" + r.p("questionid")));
            }
        }
        return obj("code", 1, "stulist", list);
    }

    private static Object anWrongAnswer(Req r) {
        String[] id = r.p("swrongid").split("_");
        JsonArray pics = new JsonArray();
        for (JsonObject s : anRows(anSection("check"), "submissions")) {
            if (id.length == 2 && str(s, "shwid").equals(id[0])) {
                for (JsonObject pic : anRows(s, "pics")) {
                    if (str(pic, "mainid").equals(id[1])) {
                        pics.add("http://127.0.0.1:8080/" + str(pic, "path"));
                    }
                }
            }
        }
        return obj("code", 1, "pics", pics);
    }

    /** A student's answer to one question, as the collected works and the question pages read it: the hand-in's detail holding that question. */
    private static Object anCollectDetail(Req r) {
        JsonObject reply = submissionDetail(r, m -> str(m, "mainId").equals(r.p("mainid")));
        if (reply.has("data")) {
            reply.getAsJsonObject("data").addProperty("maintype", r.any("maintype ", "maintype"));
        }
        return reply;
    }

    // ---- exports: a spreadsheet (tab-separated rows, served as .xls) ----

    /** key = MD5(safeid + safetime + "key"), from a teacher of the state. */
    private static boolean anSigned(Req r) throws Exception {
        byte[] md5 = java.security.MessageDigest.getInstance("MD5")
                .digest((r.p("safeid") + r.p("safetime") + "key").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return find("teachers", "id", r.p("safeid")) != null
                && String.format("%032x", new java.math.BigInteger(1, md5)).equalsIgnoreCase(r.p("key"));
    }

    private static java.io.File anSheet(StringBuilder rows) throws java.io.IOException {
        java.io.File file = new java.io.File(Backend.files, "export/" + Req.nextId() + ".xls");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), rows.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return file;
    }

    /** The scores of a work's students, one class or every class it went to. */
    private static Object anExportWork(Req r) throws java.io.IOException {
        JsonObject work = anWork(r.p("workid"));
        if (work == null) {
            return Req.fail(0, "作业不存在");
        }
        StringBuilder rows = new StringBuilder("班级\t学生\t客观题\t主观题\t总分\n");
        for (String cls : r.p("classid").isEmpty() ? anClasses(work) : List.of(r.p("classid"))) {
            for (JsonObject stu : anStudents(cls)) {
                JsonObject s = anSubOf(work, str(stu, "id"));
                boolean marked = s != null && anMarked(s);
                rows.append(str(find("classes", "classid", cls), "classname")).append('\t').append(str(stu, "name")).append('\t')
                        .append(marked ? anFmt(anScore(work, s, "obj")) : s == null ? "未交" : "未批改").append('\t')
                        .append(marked ? anFmt(anScore(work, s, "sub")) : "").append('\t')
                        .append(marked ? anFmt(anScore(work, s, "total")) : "").append('\n');
            }
        }
        return anSheet(rows);
    }

    /** The report of a period: each student's submissions and total score, one class or all the teacher's. */
    private static Object anExportReport(Req r) throws java.io.IOException {
        String teacher = r.any("teacherId", "safeid");
        List<String> classes = new ArrayList<>();
        for (JsonElement e : Req.list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("teachers") && c.getAsJsonArray("teachers").toString().contains("\"" + teacher + "\"")
                    && (r.any("classId", "classid").isEmpty() || str(c, "classid").equals(r.any("classId", "classid")))) {
                classes.add(str(c, "classid"));
            }
        }
        StringBuilder rows = new StringBuilder("班级\t学生\t按时\t补交\t未交\t总分\t排名\n");
        for (String cls : classes) {
            JsonArray counts = anSubmitCounts(cls, teacher, r.i("type", 0));
            for (JsonElement e : anScoreRank(cls, teacher, r.i("type", 0))) {
                JsonObject row = e.getAsJsonObject();
                JsonObject n = null;
                for (JsonElement c : counts) {
                    n = str(c.getAsJsonObject(), "studentid").equals(str(row, "studentid")) ? c.getAsJsonObject() : n;
                }
                rows.append(str(find("classes", "classid", cls), "classname")).append('\t').append(str(row, "displayname"))
                        .append('\t').append(str(n, "ontimeCount")).append('\t').append(str(n, "lateCount"))
                        .append('\t').append(str(n, "notsubmitCount")).append('\t').append(str(row, "totalScore"))
                        .append('\t').append(str(row, "rank")).append('\n');
            }
        }
        return anSheet(rows);
    }

    private static Object anAttachmentCount(Req r) {
        JsonObject work = anWork(r.p("workid"));
        JsonArray data = new JsonArray();
        for (JsonObject q : anRows(work, "ques")) {
            JsonArray slist = new JsonArray();
            int count = 0;
            List<JsonObject> subs = anRows(q, "subs");
            for (JsonObject s : subs.isEmpty() ? List.of(q) : subs) {
                String id = subs.isEmpty() ? str(q, "mainid") : str(s, "optionid");
                int n = anAttachments(r.p("workid"), id).size();
                count += n;
                slist.add(obj("queid", id, "count", n, "qtype", 1));
            }
            data.add(obj("queid", str(q, "mainid"), "count", count, "slist", slist));
        }
        return ok(data);
    }

    /** The handed-in submissions' average time on a work in one class, in seconds (usetime, as the student app kept it). */
    private static int avgTime(String workid, String classid) {
        List<JsonObject> subs = subs(work(workid), classid);
        int sum = 0;
        for (JsonObject s : subs) {
            sum += in(s, "usetime");
        }
        return subs.isEmpty() ? 0 : Math.round((float) sum / subs.size());
    }

    /**
     * The pictures (type 1) and lessons (type 2) sent for the questions of a submission's work that
     * reach its student: sent to all, to those who got the question wrong, or to chosen students.
     */
    private static JsonArray sentAttachments(JsonObject s) {
        Map<String, JsonArray> byQuestion = new LinkedHashMap<>();
        Map<String, String> mains = new HashMap<>();
        for (JsonObject m : rows(s.getAsJsonArray("answers"))) {
            for (JsonObject x : rows(m.getAsJsonArray("subs"))) {
                mains.put(str(x, "optionid"), str(m, "mainid"));
            }
        }
        for (JsonObject a : anRows(anSection("analysis"), "attachments")) {
            String q = str(a, "questionid");
            JsonObject main = answer(s, q);
            JsonObject small = main == null ? subAnswer(s, q) : null;
            int type = (int) anNum(a, "type");
            boolean wrong = main != null ? in(main, "isright") != 1 : small != null && in(small, "isright") != 1;
            if (!str(a, "workid").equals(str(s, "workid")) || !str(a, "classid").isEmpty() && !str(a, "classid").equals(str(s, "classid"))
                    || type == 2 && !wrong || type == 3 && !("," + str(a, "studentid") + ",").contains("," + str(s, "studentid") + ",")) {
                continue;
            }
            boolean img = "img".equals(str(a, "kind"));
            byQuestion.computeIfAbsent(q, k -> new JsonArray()).add(obj("id", str(a, "id"), "type", img ? 1 : 2,
                    "sourcepath", base() + str(a, "path"), "thumbnail", str(a, "thumbnail"), "timelength", str(a, "time"),
                    "html5path", "", "playtype", str(a, "path").endsWith(".mp4") ? 1 : 0, "sourcetype", 0));
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byQuestion.entrySet()) {
            boolean small = mains.containsKey(e.getKey());
            data.add(obj("mainId", small ? mains.get(e.getKey()) : e.getKey(), "optionId", small ? e.getKey() : "", "attachment", e.getValue()));
        }
        return data;
    }

    /** The pictures and lessons sent to students for one question of a work. */
    private static List<JsonObject> anAttachments(String workid, String queid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : anRows(anSection("analysis"), "attachments")) {
            if (str(a, "workid").equals(workid) && str(a, "questionid").equals(queid)) {
                out.add(a);
            }
        }
        return out;
    }

    // ---- the state of checking ----

    static JsonObject check() {
        if (!Backend.data.has("check")) {
            Backend.data.add("check", new JsonObject());
        }
        return Backend.data.getAsJsonObject("check");
    }

    static JsonArray checkList(String name) {
        if (!check().has(name)) {
            check().add(name, new JsonArray());
        }
        return check().getAsJsonArray(name);
    }

    static List<JsonObject> rows(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list == null ? new JsonArray() : list) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The works, newest first; homework sent from 布置作业 (top-level "homeworks") joins them once. */
    static List<JsonObject> works() {
        for (JsonObject h : rows(Backend.data.has("homeworks") ? Backend.data.getAsJsonArray("homeworks") : null)) {
            boolean known = false;
            for (JsonObject w : rows(checkList("works"))) {
                known |= str(w, "workid").equals(str(h, "id"));
            }
            if (!known && "sent".equals(str(h, "status"))) {
                checkList("works").add(sentWork(h));
            }
        }
        List<JsonObject> out = rows(checkList("works"));
        out.sort((a, b) -> Double.compare(num(b.get("createtime")), num(a.get("createtime"))));
        return out;
    }

    /** A sent homework of the creation part as a work of this part, its questions from the workjson it was sent with. */
    private static JsonObject sentWork(JsonObject h) {
        JsonArray ques = new JsonArray();
        JsonObject content = h.has("content") && h.get("content").isJsonObject() ? h.getAsJsonObject("content") : new JsonObject();
        int n = 0;
        // A bank homework (createQuesBankHw) keeps them as questions[] {title, bigScore, SubQuestions[] {questionId, score, answer}}.
        boolean bank = content.has("questions") && content.get("questions").isJsonArray();
        String list = bank ? "questions" : "quesdatas", smallList = bank ? "SubQuestions" : "ques";
        for (JsonObject big : rows(content.has(list) && content.get(list).isJsonArray() ? content.getAsJsonArray(list) : null)) {
            JsonArray subs = new JsonArray();
            int k = 0;
            double sum = 0;
            for (JsonObject small : rows(big.has(smallList) && big.get(smallList).isJsonArray() ? big.getAsJsonArray(smallList) : null)) {
                sum += num(small.get("score"));
                k++;
                // An auto-fill blank's answer is a list (its blanks' accepted answers), kept as its JSON text.
                JsonElement answer = small.get("answer");
                JsonObject sub = obj("optionid", str(small, bank ? "questionId" : "id"), "title", String.valueOf(k), "sortorder", k,
                        "fullscore", num(small.get("score")), "answer", answer != null && answer.isJsonArray() ? answer.toString() : str(small, "answer"),
                        "blank", 0);
                // A small question's own type and option count as sent (an electronic choice: 1 and 4), which the analysis reads.
                if (!str(small, "typeid").isEmpty()) {
                    sub.addProperty("typeid", in(small, "typeid"));
                    sub.addProperty("optioncount", in(small, "optionscount"));
                }
                subs.add(sub);
            }
            n++;
            // The type where the check screens read one (3 written, 4 spoken, 5 spoken and evaluated), else 3; the type as sent (senttype) is what the preview titles a group by.
            int type = (int) num(big.get(bank ? "typeId" : "typeid"));
            // The full score as sent, or, where a question marked by small question sends 0, its small questions' sum.
            double full = num(big.get(bank ? "bigScore" : "bigscore"));
            full = full > 0 ? full : sum;
            ques.add(obj("mainid", bank ? str(h, "id") + "-" + n : str(big, "id"), "title", str(big, "title").isEmpty() ? String.valueOf(n) : str(big, "title"),
                    "sortorder", n, "fullscore", full, "typeid", type >= 3 && type <= 5 ? type : 3, "senttype", type,
                    "isphoto", sentFlag(big, bank ? "isPhoto" : "isphoto", 1), "iscorrect", sentFlag(big, bank ? "isCorrect" : "iscorrect", subs.size() > 0 ? 0 : 1),
                    "resscore", null, "subs", subs));
        }
        JsonObject w = obj("workid", str(h, "id"), "title", str(h, "title"), "teacherid", str(h, "owner"),
                "classes", h.has("classes") ? h.get("classes") : new JsonArray(), "type", in(h, "worktype"), "voiceType", in(h, "voicetype"),
                "createtime", (long) num(h.get(h.has("sendtime") ? "sendtime" : "createtime")),
                "worktime", (long) num(h.get(h.has("endtime") ? "endtime" : "createtime")), "isover", 0, "correcttype", 0,
                "isareanet", in(h, "isareanet"), "autoblank", 0, "isauto", 0, "issetauto", 0, "revisesetting", "");
        w.add("ques", ques);
        return w;
    }

    /** A question's flag as the app sent it ("1"/"0", a bank question's true/false), or the fallback when it sent none. */
    private static int sentFlag(JsonObject big, String field, int fallback) {
        String v = str(big, field);
        return v.isEmpty() ? fallback : "1".equals(v) || "true".equals(v) ? 1 : 0;
    }

    static JsonObject work(String workid) {
        for (JsonObject w : works()) {
            if (str(w, "workid").equals(workid)) {
                return w;
            }
        }
        return null;
    }

    static List<String> classes(JsonObject work) {
        List<String> out = new ArrayList<>();
        if (work != null) {
            for (JsonElement c : work.getAsJsonArray("classes")) {
                out.add(c.getAsString());
            }
        }
        return out;
    }

    static List<JsonObject> students(String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows(Req.list("students"))) {
            if (str(s, "classid").equals(classid)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The handed-in submissions of a work (in one class, when classid is not null). */
    static List<JsonObject> subs(JsonObject work, String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows(checkList("submissions"))) {
            if (work != null && str(s, "workid").equals(str(work, "workid")) && in(s, "issubmit") == 1
                    && (classid == null || str(s, "classid").equals(classid))) {
                out.add(s);
            }
        }
        return out;
    }

    static JsonObject sub(String shwid) {
        for (JsonObject s : rows(checkList("submissions"))) {
            if (str(s, "shwid").equals(shwid)) {
                return s;
            }
        }
        return null;
    }

    /** A number sent or kept as a number or as text; null, "" or "null" count as 0. */
    static double num(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    /** A whole-number field, 0 when it is missing (rows that other parts add may hold fewer fields). */
    static int in(JsonObject o, String field) {
        return (int) num(o.get(field));
    }

    static boolean isNull(JsonObject o, String field) {
        return !o.has(field) || o.get(field).isJsonNull();
    }

    /** Whether an answer's marks are stored: its own, or each of its small questions' when it holds them. */
    static boolean marked(JsonObject answer) {
        if (answer == null) {
            return false;
        }
        List<JsonObject> smalls = rows(answer.getAsJsonArray("subs"));
        boolean all = !isNull(answer, "score") || !smalls.isEmpty();
        for (JsonObject small : smalls) {
            all &= !isNull(small, "score");
        }
        return all;
    }

    /** One answer's score: its own, or its small questions' when it has none. */
    static double score(JsonObject answer) {
        if (!isNull(answer, "score")) {
            return num(answer.get("score"));
        }
        double sum = 0;
        for (JsonObject s : rows(answer.getAsJsonArray("subs"))) {
            sum += num(s.get("score"));
        }
        return sum;
    }

    /** A submission's total score. */
    static double total(JsonObject sub) {
        double sum = 0;
        for (JsonObject a : rows(sub.getAsJsonArray("answers"))) {
            sum += score(a);
        }
        return sum;
    }

    /** A handed-in photo: a plain picture kept in the files folder, made once. */
    static void picture(String path) {
        File f = new File(Backend.files, path);
        if (!f.isFile()) {
            f.getParentFile().mkdirs();
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xF3, 0xE9, 0xC6));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            try {
                ImageIO.write(image, "png", f);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String name(String studentid) {
        return str(find("students", "id", studentid), "name");
    }

    // ---- replies ----

    static String base() {
        return "http://127.0.0.1:" + Backend.PORT + "/";
    }

    static JsonObject answer(JsonObject sub, String mainid) {
        for (JsonObject a : rows(sub.getAsJsonArray("answers"))) {
            if (str(a, "mainid").equals(mainid)) {
                return a;
            }
        }
        return null;
    }

    /** The small answer of a submission with the given option id (a question marked whole lends its own, as the app copies its mark), or null. */
    static JsonObject subAnswer(JsonObject sub, String optionid) {
        for (JsonObject a : rows(sub.getAsJsonArray("answers"))) {
            for (JsonObject s : rows(a.getAsJsonArray("subs"))) {
                if (str(s, "optionid").equals(optionid)) {
                    return s;
                }
            }
        }
        for (JsonObject w : works()) {
            for (JsonObject q : rows(str(w, "workid").equals(str(sub, "workid")) ? w.getAsJsonArray("ques") : null)) {
                for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                    if (str(o, "optionid").equals(optionid) && anSmalls(q).isEmpty()) {
                        return answer(sub, str(q, "mainid"));
                    }
                }
            }
        }
        return null;
    }

    /** The score of the auto-checked fill-in blanks. */
    static double objScore(JsonObject sub) {
        double sum = 0;
        for (JsonObject q : rows(work(str(sub, "workid")).getAsJsonArray("ques"))) {
            for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                JsonObject a = subAnswer(sub, str(o, "optionid"));
                sum += o.has("blank") && in(o, "blank") == 1 && a != null ? num(a.get("score")) : 0;
            }
        }
        return sum;
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject lesson(JsonObject l) {
        return obj("lessonId", str(l, "lessonId"), "title", str(l, "title"), "lessonpath", Req.url(str(l, "lessonpath")),
                "picpath", Req.url(str(l, "picpath")), "sourcetype", str(l, "sourcetype"));
    }

    private static void evaluate(JsonObject s, Req r) {
        s.addProperty("evaluateids", r.p("evaluateids"));
        s.addProperty("comment", URLDecoder.decode(r.p("comment"), StandardCharsets.UTF_8));
        s.addProperty("hasrated", 1);
    }

    private static void sendBack(JsonObject s, String reasons) {
        s.addProperty("issubmit", 0);
        s.addProperty("status", 0);
        s.addProperty("backreasons", reasons);
    }

    private static Object reviseInfos(Req r) {
        JsonObject w = work(r.p("workid"));
        if (w == null) {
            return Req.fail(-1, "作业不存在");
        }
        JsonArray quelist = new JsonArray();
        for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
            JsonArray ques = new JsonArray();
            for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                ques.add(obj("id", str(o, "optionid"), "sortorder", str(o, "sortorder"), "fullscore", str(o, "fullscore"),
                        "resscore", isNull(o, "resscore") ? "null" : str(o, "resscore")));
            }
            quelist.add(obj("id", str(q, "mainid"), "iscorrect", q.get("iscorrect"), "title", str(q, "title"),
                    "sortorder", str(q, "sortorder"), "fullscore", str(q, "fullscore"),
                    "resscore", isNull(q, "resscore") ? "null" : str(q, "resscore"), "ques", ques));
        }
        return obj("code", 1, "msg", "成功", "obj", obj("revisesetting", str(w, "revisesetting"), "quelist", quelist));
    }

    private static Object reviseSet(Req r) {
        JsonObject json = JsonParser.parseString(r.p("json")).getAsJsonObject();
        JsonObject w = work(str(json, "workid"));
        if (w == null) {
            return Req.fail(-1, "作业不存在");
        }
        for (JsonObject item : rows(json.getAsJsonArray("quelist"))) {
            for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
                if (str(q, "mainid").equals(str(item, "id"))) {
                    q.add("resscore", "null".equals(str(item, "resscore")) ? null : item.get("resscore"));
                    for (JsonObject si : rows(item.getAsJsonArray("ques"))) {
                        for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                            if (str(o, "optionid").equals(str(si, "id"))) {
                                o.add("resscore", "null".equals(str(si, "resscore")) ? null : si.get("resscore"));
                            }
                        }
                    }
                }
            }
        }
        w.addProperty("revisesetting", str(json, "revisesetting"));
        w.addProperty("isauto", "1".equals(str(json, "flag")) ? 1 : 0);
        w.addProperty("issetauto", 1);
        return ok(null);
    }

    /** The auto-checked blanks of a class's submissions (all students for type 0, else those with a wrong blank). */
    private static Object blanks(Req r) {
        JsonObject w = work(r.p("thwId"));
        if (w == null) {
            return Req.fail(-1, "作业不存在");
        }
        JsonArray students = new JsonArray();
        for (JsonObject s : subs(w, r.p("classId"))) {
            JsonArray mains = new JsonArray();
            boolean wrong = false;
            for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
                JsonArray options = new JsonArray();
                for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                    JsonObject sa = subAnswer(s, str(o, "optionid"));
                    if (o.has("blank") && o.get("blank").getAsInt() == 1 && sa != null) {
                        boolean right = sa.get("isright").getAsInt() == 1;
                        wrong |= !right;
                        JsonArray answer = new JsonArray();
                        answer.add(obj("answerAddress", "", "blankAnswer", str(sa, "answer"), "blankScore", num(o.get("fullscore")),
                                "index", 0, "isRight", right));
                        options.add(obj("optionId", str(o, "optionid"), "optionTitle", str(o, "title"), "sortOrder", str(o, "sortorder"),
                                "stuScore", num(sa.get("score")), "optionScore", num(o.get("fullscore")), "answer", answer));
                    }
                }
                if (options.size() > 0) {
                    mains.add(obj("isBlank", true, "mainId", str(q, "mainid"), "title", str(q, "title"), "optionCount", options.size(),
                            "optionScore", num(q.get("fullscore")), "options", options));
                }
            }
            if (mains.size() > 0 && ("0".equals(r.p("type")) || wrong)) {
                students.add(obj("avatorUrl", "", "displayName", name(str(s, "studentid")), "id", str(s, "studentid"),
                        "studentScore", total(s), "mainList", mains));
            }
        }
        int size = Math.max(1, r.i("pageSize", 10));
        int from = Math.max(0, r.i("pageIndex", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int k = from; k < Math.min(students.size(), from + size); k++) {
            page.add(students.get(k));
        }
        return obj("code", 1, "msg", "成功", "studentList", page);
    }

    /** The handed-in pictures of a class, per student and question (JSONParse.parseWaitCorrectInfos). */
    private static Object quickPreview(Req r) {
        JsonObject w = work(r.p("workid"));
        if (w == null) {
            return Req.fail(-1, "作业不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject s : subs(w, r.p("classid"))) {
            JsonArray cards = new JsonArray();
            for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
                JsonObject a = answer(s, str(q, "mainid")) == null ? new JsonObject() : answer(s, str(q, "mainid"));
                JsonArray pics = new JsonArray();
                for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
                    if (str(p, "mainid").equals(str(q, "mainid"))) {
                        pics.add(obj("commentpath", str(p, "remark"), "sourcepath", base() + str(p, "path"), "timelength", 0, "reviseflag", 0));
                    }
                }
                JsonArray smalls = new JsonArray();
                for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                    JsonObject sa = subAnswer(s, str(o, "optionid")) == null ? new JsonObject() : subAnswer(s, str(o, "optionid"));
                    smalls.add(obj("typeid", q.get("typeid"), "id", str(o, "optionid"), "iscollection", false, "iscompleted", in(sa, "isright") >= 0,
                            "isphoto", false, "isright", in(sa, "isright") == 1, "isshare", false, "score", num(sa.get("score")),
                            "revisescore", 0, "revisecompleted", 0, "sortorder", str(o, "sortorder"), "title", str(o, "title"),
                            "totalscore", num(o.get("fullscore")), "revisestatus", 0, "autoresscore", 0, "ressources", new JsonArray()));
                }
                cards.add(obj("id", str(q, "mainid"), "iscollection", in(a, "iscollection") == 1, "iscompleted", in(a, "isright") >= 0 && a.has("isright") || isNull(a, "score") && anSmalls(q).size() > 0,
                        "iscorrect", in(q, "iscorrect") == 1, "isphoto", in(q, "isphoto") == 1, "isright", in(a, "isright") == 1,
                        "isshare", in(a, "isshare") == 1, "marjoyid", str(q, "mainid"), "score", score(a), "revisescore", 0,
                        "revisecompleted", 0, "sortorder", str(q, "sortorder"), "title", str(q, "title"), "totalscore", num(q.get("fullscore")),
                        "typeid", q.get("typeid"), "revisestatus", 0, "autoresscore", 0, "ressources", pics, "questions", smalls));
            }
            data.add(obj("isCompleted", in(s, "status"), "photo", "", "shwId", str(s, "shwid"), "studentId", str(s, "studentid"),
                    "studentName", name(str(s, "studentid")), "isSubmit", true, "reviseStatus", in(s, "revise"),
                    "hasRated", !str(s, "evaluateids").isEmpty() || !str(s, "comment").isEmpty(), "stuCardInfos", cards));
        }
        return ok(data);
    }

    /** A quick mark (score, right or wrong) or flag (订正, 评优, 收藏) of one question: savejson {ques [{quetype, queid, ...}]}. */
    private static Object quickMarks(Req r, boolean revision) {
        JsonObject s = sub(r.p("shwid"));
        if (s == null) {
            return Req.fail(-1, "没有这份作业");
        }
        for (JsonObject q : rows(JsonParser.parseString(r.p("savejson")).getAsJsonObject().getAsJsonArray("ques"))) {
            JsonObject a = "0".equals(str(q, "quetype")) ? answer(s, str(q, "queid")) : subAnswer(s, str(q, "queid"));
            if (a == null) {
                continue;
            }
            if (q.has("score")) {
                a.addProperty("score", num(q.get("score")));
            }
            for (String flag : new String[]{"isright", "isrevise", "isshare", "iscollection"}) {
                if (q.has(flag)) {
                    // Sent as a JSON boolean or as a number.
                    JsonElement v = q.get(flag);
                    int on = v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : in(q, flag);
                    a.addProperty(flag, on);
                    if (!flag.equals("isright")) {
                        s.addProperty(flag.equals("isrevise") ? "revise" : flag, on);
                    }
                }
            }
        }
        if (revision) {
            s.addProperty("revise", 3);
        } else if (!s.has("status") || in(s, "status") < 2) {
            boolean all = true;
            for (JsonObject a : rows(s.getAsJsonArray("answers"))) {
                all &= !isNull(a, "score") || a.getAsJsonArray("subs").size() > 0;
            }
            s.addProperty("status", all ? 2 : 1);
        }
        return ok(null);
    }

    /** The questions of a work per class with how many students were checked (by-question list, QuesJsonParse.parseWork). */
    private static Object questions(Req r, boolean revise) {
        JsonObject w = work(r.p("workid"));
        if (w == null) {
            return Req.fail(-1, "作业不存在");
        }
        JsonArray list = new JsonArray();
        for (String c : classes(w)) {
            List<JsonObject> subs = subs(w, c);
            JsonArray ques = new JsonArray();
            for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
                int total = 0, end = 0, dz = 0, wait = 0, asked = 0;
                for (JsonObject s : subs) {
                    JsonObject a = answer(s, str(q, "mainid"));
                    total++;
                    end += marked(a) ? 1 : 0;
                    dz += a != null && in(a, "isrevise") == 1 ? 1 : 0;
                    wait += in(s, "revise") == 2 ? 1 : 0;
                    asked += in(s, "revise") == 1 ? 1 : 0;
                }
                JsonArray childs = new JsonArray();
                for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                    int smallEnd = 0;
                    for (JsonObject s : subs) {
                        smallEnd += marked(subAnswer(s, str(o, "optionid"))) ? 1 : 0;
                    }
                    childs.add(obj("queid", str(o, "optionid"), "quesort", str(o, "title"), "isphoto", 0, "sortorder", str(o, "title"),
                            "total", total, "end", smallEnd, "dzcount", dz, "unsubmit", asked, "untotal", wait));
                }
                ques.add(obj("queid", str(q, "mainid"), "title", str(q, "title"), "sortorder", str(q, "sortorder"), "isphoto", in(q, "isphoto"),
                        "typeid", q.get("typeid"), "iscorrect", in(q, "iscorrect"), "total", total, "end", end, "dzcount", dz,
                        "untotal", wait, "childs", childs));
            }
            list.add(obj("classid", c, "classname", str(find("classes", "classid", c), "classname"), "submit", subs.size(),
                    "unsubmit", students(c).size() - subs.size(), "queslist", ques));
        }
        return obj("code", 1, "msg", "成功", "list", list);
    }

    /** The marked submissions of a work in a class, best first. */
    private static List<JsonObject> ranked(JsonObject w, String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : subs(w, classid)) {
            if (in(s, "status") == 2) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Double.compare(total(b), total(a)));
        return out;
    }

    /** A submission's scores and its place in the class (the preview's header and rank chart). */
    private static Object scoreInfo(Req r) {
        JsonObject s = sub(r.p("shwid"));
        if (s == null) {
            return Req.fail(-1, "没有这份作业");
        }
        JsonObject w = work(str(s, "workid"));
        List<JsonObject> ranked = ranked(w, str(s, "classid"));
        double full = 0, sum = 0, max = 0;
        for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
            full += num(q.get("fullscore"));
        }
        int defeat = 0;
        for (JsonObject x : ranked) {
            sum += total(x);
            max = Math.max(max, total(x));
            defeat += total(x) < total(s) ? 1 : 0;
        }
        JsonArray ranks = new JsonArray();
        for (JsonObject x : rows(checkList("submissions"))) {
            JsonObject xw = work(str(x, "workid"));
            if (xw != null && str(x, "studentid").equals(str(s, "studentid")) && in(x, "status") == 2) {
                List<JsonObject> all = ranked(xw, str(x, "classid"));
                ranks.add(obj("shwId", str(x, "shwid"), "workId", str(xw, "workid"), "rank", all.indexOf(x) + 1,
                        "date", (long) num(xw.get("createtime")), "totalStuCount", all.size(), "workTitle", str(xw, "title")));
            }
        }
        // Objective as the analysis counts it: the small questions with an answer key (a created homework's choice and judge ones too).
        double objective = anScore(w, s, "obj");
        return ok(obj("objScore", String.valueOf(objective), "subScore", String.valueOf(total(s) - objective),
                "totalScore", String.valueOf(total(s)), "fullScore", String.valueOf(full), "defeatCount", defeat,
                "avgScore", String.valueOf(ranked.isEmpty() ? 0 : sum / ranked.size()), "maxScore", String.valueOf(max), "ranks", ranks));
    }

    /** A submission with its questions, answers, marks and the teacher's comment (HomeworkDetailParser). */
    private static Object submissionDetail(Req r) {
        JsonObject s = sub(r.p("shwid"));
        if (s == null) {
            return Req.fail(-1, "没有这份作业");
        }
        JsonObject w = work(str(s, "workid"));
        JsonArray mains = new JsonArray();
        JsonArray evals = new JsonArray();
        for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
            // A sent homework's group as it was sent (a choice or judge group), which the preview titles it and its small questions by.
            String shownType = str(q, q.has("senttype") ? "senttype" : "typeid");
            JsonObject a = answer(s, str(q, "mainid")) == null ? new JsonObject() : answer(s, str(q, "mainid"));
            JsonArray subs = new JsonArray();
            JsonArray cells = new JsonArray();
            int right = 0;
            for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                JsonObject sa = subAnswer(s, str(o, "optionid")) == null ? new JsonObject() : subAnswer(s, str(o, "optionid"));
                right += in(sa, "isright") == 1 ? 1 : 0;
                cells.add(readCell(str(o, "text").isEmpty() ? str(o, "title") : str(o, "text"), sa));
                // What the student handed in for the small question: its reading, or its pictures where it was photographed alone.
                JsonArray res = new JsonArray();
                if (!str(sa, "audio").isEmpty()) {
                    res.add(obj("sourcePath", base() + str(sa, "audio"), "totalTime", in(sa, "audiotime")));
                }
                for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
                    if (str(p, "optionid").equals(str(o, "optionid"))) {
                        res.add(previewPic(s, p));
                    }
                }
                subs.add(obj("mainId", str(q, "mainid"), "optionId", str(o, "optionid"), "quesOptionScore", num(o.get("fullscore")),
                        "isSubject", false, "quesRightAnwser", str(o, "answer"), "isAble", true, "halfScore", 0, "stuAnwser", str(sa, "answer"),
                        "subAnswerTime", (long) num(s.get("submittime")), "stuScore", num(sa.get("score")), "isCompleted", true,
                        "isRight", in(sa, "isright") == 1, "submitType", 0, "stuAnswerResource", res, "typeId", shownType,
                        "isShare", in(sa, "isshare") == 1, "isCollection", in(sa, "iscollection") == 1,
                        "workCardOption", obj("id", str(o, "optionid"), "questionId", str(o, "optionid"), "title", str(o, "title"), "sorttitle", str(o, "title"),
                                "sortorder", in(o, "sortorder"), "totalscore", num(o.get("fullscore")), "scores", num(o.get("fullscore")))));
            }
            JsonArray answers = new JsonArray();
            JsonArray marks = new JsonArray();
            for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
                if (str(p, "mainid").equals(str(q, "mainid"))) {
                    answers.add(previewPic(s, p));
                    if (!str(p, "remark").isEmpty()) {
                        marks.add(obj("resType", 1, "resId", str(p, "id"), "sourcePath", str(p, "remark"), "smallPic", str(p, "remark"),
                                "score", score(a), "isRevise", in(a, "isrevise") == 1));
                    }
                }
            }
            mains.add(obj("mainId", str(q, "mainid"), "isCorrectAccording", in(q, "iscorrect") == 1, "isObj", false,
                    "isRight", in(a, "isright") == 1, "stuMainScore", score(a), "isCompeleted", true, "isDo", true, "isNeed", true,
                    "isRevise", in(a, "isrevise") == 1, "revise", in(a, "isrevise"), "isCollection", in(a, "iscollection") == 1,
                    "isShare", in(a, "isshare") == 1, "mainReviseScore", 0, "complainStatus", 0, "complainScore", 0, "rightCount", right,
                    "workCardMainTitle", obj("id", str(q, "mainid"), "title", str(q, "title"), "totalscore", num(q.get("fullscore")),
                            "sortorder", in(q, "sortorder"), "typeid", shownType, "iscorrect", in(q, "iscorrect") == 1,
                            "isphoto", in(q, "isphoto") == 1, "isobj", false, "quescount", subs.size(), "optioncount", subs.size()),
                    "stuCardSubAnswerVo", subs, "stuAnswerResource", answers, "teaCorrectResource", marks));
            // The spoken evaluation of the question, one cell a sub-question read (or the question itself).
            JsonObject ev = a.has("eval") ? a.getAsJsonObject("eval") : new JsonObject();
            if (cells.size() == 0) {
                cells.add(readCell(str(q, "title"), a));
            }
            evals.add(obj("standard_score", num(ev.get("phone_score")), "integrity_score", num(ev.get("integrity_score")),
                    "accuracy_score", num(ev.get("accuracyScore")), "fluency_score", num(ev.get("fluencyScore")),
                    "cerSectionList", Req.json(new JsonObject[]{obj("cerSectionName", str(q, "title"), "cerCellList", cells)})));
        }
        JsonObject label = obj("good", new JsonArray(), "bad", new JsonArray());
        for (String id : str(s, "evaluateids").split(",")) {
            for (JsonObject type : rows(checkList("labels"))) {
                for (JsonObject l : rows(type.getAsJsonArray("list"))) {
                    if (str(l, "id").equals(id) && in(type, "type") <= 1) {
                        label.getAsJsonArray(in(type, "type") == 0 ? "good" : "bad").add(l);
                    }
                }
            }
        }
        JsonObject teacher = find("teachers", "id", str(w, "teacherid"));
        return ok(obj("canSeeAnswer", true, "assignTime", (long) num(w.get("createtime")), "deadlineTime", (long) num(w.get("worktime")),
                "answerPubTime", (long) num(w.get("worktime")), "stuSubTime", (long) num(s.get("submittime")),
                "stuCompleteTime", (long) num(s.get("submittime")), "reviseStatus", in(s, "revise"), "reviseCount", 0,
                "workStatus", in(s, "status") == 2 ? 2 : 1, "workType", in(w, "type"), "voiceType", in(w, "voiceType"),
                "stuWorkId", str(s, "shwid"), "workId", str(w, "workid"), "workTitle", str(w, "title"), "workTips", "",
                "teacherId", str(w, "teacherid"), "teacherName", str(teacher, "displayName"), "studentId", str(s, "studentid"),
                "studentName", name(str(s, "studentid")), "correctId", str(w, "teacherid"), "correctName", str(teacher, "displayName"),
                "teaComment", str(s, "comment"), "teaCommentLabel", label.toString(), "teaCommentAudio", str(s, "commentaudio"),
                "teaCommentAudioTime", in(s, "audiotime"), "quesResVo", new JsonArray(), "answerResVo", new JsonArray(),
                "stuCardMainAnswerVo", mains, "evalDetail", evals, "paperContent", paperContent(w)));
    }

    /** The questions of the 阶段检测 paper that a work was sent from, with their pages, as the paper's pages render them. */
    private static JsonArray paperContent(JsonObject w) {
        JsonArray out = new JsonArray();
        // Only a 阶段检测 work (type 6 or 7) is sent from a paper.
        if (anNum(w, "type") != 6 && anNum(w, "type") != 7) {
            return out;
        }
        for (JsonObject p : rows(Backend.data.getAsJsonObject("questions").getAsJsonArray("volumePapers"))) {
            for (JsonObject big : rows(CreateHandler.volumeQuestions(p))) {
                for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
                    if (!str(q, "mainid").equals(str(big, "id"))) {
                        continue;
                    }
                    // The answers as sent, where 编辑答案 set one that the paper lacks.
                    for (JsonObject c : rows(big.getAsJsonArray("childques"))) {
                        for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                            if (str(o, "optionid").equals(str(c, "id"))) {
                                c.addProperty("answer", str(o, "answer"));
                            }
                        }
                    }
                    if (!out.contains(big)) {
                        out.add(big);
                    }
                }
            }
        }
        return out;
    }

    /** A submission's detail as getHomeWorkDetail answers it, holding only the questions kept (the shared ones, the one asked for). */
    private static JsonObject submissionDetail(Req r, java.util.function.Predicate<JsonObject> keep) {
        JsonObject reply = (JsonObject) submissionDetail(r);
        if (reply.has("data")) {
            JsonArray kept = new JsonArray();
            for (JsonObject m : rows(reply.getAsJsonObject("data").getAsJsonArray("stuCardMainAnswerVo"))) {
                if (keep.test(m)) {
                    kept.add(m);
                }
            }
            reply.getAsJsonObject("data").add("stuCardMainAnswerVo", kept);
        }
        return reply;
    }

    /** One question of a submission, its small questions with the student's answers, marks and pictures (ElectronicCardWithAnswerPageShell). */
    private static Object questionDetail(Req r) {
        JsonObject s = sub(r.p("shwid"));
        JsonObject q = null;
        for (JsonObject x : rows(s == null ? null : work(str(s, "workid")).getAsJsonArray("ques"))) {
            q = str(x, "mainid").equals(r.p("mainid")) ? x : q;
        }
        if (q == null) {
            return Req.fail(-1, "没有这道题");
        }
        JsonObject a = answer(s, str(q, "mainid")) == null ? new JsonObject() : answer(s, str(q, "mainid"));
        // The question as 布置作业 sent it keeps its own type (a choice or judge group) and type names.
        JsonObject sent = sentQuestion(str(s, "workid"), str(q, "mainid"));
        JsonArray childs = new JsonArray();
        for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
            JsonObject sa = subAnswer(s, str(o, "optionid")) == null ? new JsonObject() : subAnswer(s, str(o, "optionid"));
            JsonObject small = sentQuestion(str(s, "workid"), str(o, "optionid"));
            JsonObject book = bookQuestion(str(o, "optionid"));
            JsonArray ques = new JsonArray();
            if (!str(book, "picurl").isEmpty()) {
                ques.add(str(book, "picurl"));
            }
            childs.add(obj("id", str(o, "optionid"), "title", str(small, "quesort").isEmpty() ? str(o, "title") : str(small, "quesort"),
                    "typeid", str(small, "typeid").isEmpty() ? str(q, "typeid") : str(small, "typeid"), "typename", str(small, "typename"),
                    "isphoto", in(small, "isphoto"), "isrevise", in(sa, "isrevise"), "isneed", in(sa, "isneed"), "anwser", str(o, "answer"),
                    "stuanwser", str(sa, "answer"), "ques", ques, "xbanswer", str(book, "answerUrl"), "xbanalysis", str(book, "analysisUrl"),
                    "fullscore", num(o.get("fullscore")), "score", num(sa.get("score")), "stuanws", answerPics(s, str(q, "mainid"), str(o, "optionid"))));
        }
        return obj("code", 1, "isself", 0, "obj", obj("mainid", str(q, "mainid"), "id", str(q, "mainid"), "title", str(q, "title"),
                "typeid", str(sent, "typeid").isEmpty() ? str(q, "typeid") : str(sent, "typeid"), "typename", str(sent, "typename"),
                "isphoto", in(q, "isphoto"), "iscorrect", in(q, "iscorrect"), "isrevise", in(a, "isrevise"), "isneed", in(a, "isneed"),
                "marjoyid", str(sent, "marjoyid"), "fullscore", num(q.get("fullscore")), "score", score(a), "ques", new JsonArray(),
                "stuanws", answerPics(s, str(q, "mainid"), ""), "childs", childs));
    }

    /** The addresses of a submission's pictures of a question (optionid "") or of one of its small questions. */
    private static JsonArray answerPics(JsonObject s, String mainid, String optionid) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
            if (str(p, "mainid").equals(mainid) && str(p, "optionid").equals(optionid)) {
                out.add(base() + str(p, "path"));
            }
        }
        return out;
    }

    /** A question (big or small) as 布置作业 sent it in its homework's quesdatas, or an empty one. */
    private static JsonObject sentQuestion(String workid, String id) {
        JsonObject h = find("homeworks", "id", workid);
        JsonElement content = h == null ? null : h.get("content");
        JsonElement bigs = content != null && content.isJsonObject() ? content.getAsJsonObject().get("quesdatas") : null;
        for (JsonObject big : rows(bigs != null && bigs.isJsonArray() ? bigs.getAsJsonArray() : null)) {
            for (JsonObject small : rows(big.has("ques") && big.get("ques").isJsonArray() ? big.getAsJsonArray("ques") : null)) {
                big = str(small, "id").equals(id) ? small : big;
            }
            if (str(big, "id").equals(id)) {
                return big;
            }
        }
        return new JsonObject();
    }

    /** A small question of the books (its picture, answer and analysis), or an empty one. */
    private static JsonObject bookQuestion(String id) {
        JsonObject questions = Backend.data.getAsJsonObject("questions");
        for (JsonObject big : rows(questions.has("ebookQuestions") ? questions.getAsJsonArray("ebookQuestions") : null)) {
            for (JsonObject small : rows(big.getAsJsonArray("ques"))) {
                if (str(small, "id").equals(id)) {
                    return small;
                }
            }
        }
        return new JsonObject();
    }

    /** A picture of a submission as the preview shows it. */
    private static JsonObject previewPic(JsonObject s, JsonObject p) {
        return obj("resType", 1, "resId", str(p, "id"), "title", "", "ext", "png", "sourcePath", base() + str(p, "path"),
                "userId", str(s, "studentid"), "userName", name(str(s, "studentid")), "sortOrder", 1,
                "createTime", (long) num(s.get("submittime")), "smallPic", base() + str(p, "path"));
    }

    /** A read sentence or word with its score; each of its words flagged 1 when it was marked wrong. */
    private static JsonObject readCell(String text, JsonObject answer) {
        return obj("cerCellWord", text, "cerCellResultNum", num(answer.get("score")),
                "cerCellWordStatus", text.replaceAll("[^ ]+", in(answer, "isright") == 0 ? "1" : "0").replace(" ", ""));
    }

    /**
     * A submission as the check screen reads it (CheckHomeworkJsonParseHelper.parseUnCheckStudentInfo); checked by
     * question, only the pages of the asked question (a big question's id, or a small question's), else all of them.
     */
    static JsonObject detail(JsonObject s, String queid) {
        JsonObject w = work(str(s, "workid"));
        Set<String> asked = new HashSet<>();
        for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
            boolean whole = queid.isEmpty() || queid.equals(str(q, "mainid"));
            for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                if (whole || queid.equals(str(o, "optionid"))) {
                    asked.add(str(q, "mainid"));
                    asked.add(str(o, "optionid"));
                }
            }
            if (whole) {
                asked.add(str(q, "mainid"));
            }
        }
        JsonArray pics = new JsonArray();
        for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
            if (!asked.contains(str(p, "mainid")) || !str(p, "optionid").isEmpty() && !asked.contains(str(p, "optionid"))) {
                continue;
            }
            JsonObject a = answer(s, str(p, "mainid"));
            // oldsource is the picture as handed in: the app names a remark drawn on it after it.
            pics.add(obj("mainid", str(p, "mainid"), "source", base() + str(p, "path"), "id", str(p, "id"),
                    "oldsource", base() + str(p, "path"), "optionId", str(p, "optionid").isEmpty() ? str(p, "mainid") : str(p, "optionid"),
                    "revise", a == null ? 0 : in(a, "isrevise")));
        }
        JsonArray ques = new JsonArray();
        for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
            if (!asked.contains(str(q, "mainid"))) {
                continue;
            }
            JsonObject a = answer(s, str(q, "mainid")) == null ? new JsonObject() : answer(s, str(q, "mainid"));
            JsonArray childs = new JsonArray();
            for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                if (!asked.contains(str(o, "optionid"))) {
                    continue;
                }
                JsonObject sa = subAnswer(s, str(o, "optionid"));
                childs.add(obj("optionid", str(o, "optionid"), "isphoto", "0", "isshare", 0, "iscollection", 0,
                        "sortnum", str(o, "sortorder"), "sortorder", str(o, "title"), "isright", sa == null ? -1 : in(sa, "isright"),
                        "audiotime", 0, "fullscore", str(o, "fullscore"), "score", sa == null ? "" : text(sa.get("score")),
                        "AutoResScore", 0, "audiopath", "", "audioscore", 0));
            }
            ques.add(obj("mainid", str(q, "mainid"), "list_maintitle", str(q, "title"), "sortnum", q.get("sortorder"),
                    "fullscore", str(q, "fullscore"), "iscollection", a.get("iscollection"), "isshare", a.get("isshare"),
                    "score", text(a.get("score")), "isright", a.get("isright"), "AutoResScore", 0,
                    "isphoto", str(q, "isphoto"), "iscorrect", str(q, "iscorrect"), "typeid", q.get("typeid"), "queschilds", childs));
        }
        JsonArray lessons = new JsonArray();
        for (JsonElement id : s.has("lessonids") ? s.getAsJsonArray("lessonids") : new JsonArray()) {
            for (JsonObject l : rows(checkList("miclessons"))) {
                if (str(l, "lessonId").equals(id.getAsString())) {
                    lessons.add(lesson(l));
                }
            }
        }
        return obj("piccount", pics.size(), "picpathlist", pics, "lessonlist", lessons, "queslist", ques,
                "worktitle", str(w, "title"), "shwid", str(s, "shwid"), "objscore", String.valueOf(objScore(s)),
                "isshare", s.get("isshare"), "iscollection", s.get("iscollection"), "evaluateids", str(s, "evaluateids"),
                "comments", str(s, "comment"), "commentaudio", str(s, "commentaudio"), "audiotime", s.get("audiotime"),
                "isOpenAutoRes", w.get("isauto"));
    }

    private static Object detailOf(Req r, boolean revise) {
        JsonObject s = sub(r.any("swhid", "shwid"));
        return s == null ? Req.fail(-1, "没有这份作业") : detail(s, r.p("queid"));
    }

    /**
     * The students to check in a class (the revised ones for a revision), and the first one's submission: the first
     * unmarked one, or for a re-check (重批, isrecorrect 1) the first of the marked ones.
     */
    private static Object firstStudent(Req r, boolean revise) {
        JsonObject w = work(r.p("workid"));
        JsonArray list = new JsonArray();
        JsonObject first = sub(r.p("shwid"));
        for (JsonObject s : subs(w, r.p("classid"))) {
            int rv = in(s, "revise");
            if (revise ? rv >= 2 : rv == 0 || rv == 1) {
                int status = revise ? (rv == 3 ? 2 : 0) : in(s, "status");
                list.add(obj("shwid", str(s, "shwid"), "status", status, "name", name(str(s, "studentid")),
                        "userid", str(s, "studentid"), "photo", ""));
                first = first == null && (status < 2 || "1".equals(r.p("isrecorrect"))) ? s : first;
            }
        }
        if (first == null) {
            return Req.fail(-1, "没有要批改的学生");
        }
        return obj("list", list, "shwid", str(first, "shwid"), "first", detail(first, r.p("queid")));
    }

    /** A submission for checking offline (JsonParse.parseSubjToPicAud). */
    private static Object offlineWork(Req r) {
        JsonObject s = sub(r.p("shwid"));
        return s == null ? Req.fail(-1, "没有这份作业") : offlineWork(s);
    }

    /** A submission (or a classroom box's hand-in) as the offline download reads it. */
    static Object offlineWork(JsonObject s) {
        JsonObject w = work(str(s, "workid"));
        JsonArray question = new JsonArray();
        for (JsonObject q : rows(w.getAsJsonArray("ques"))) {
            JsonObject a = answer(s, str(q, "mainid")) == null ? new JsonObject() : answer(s, str(q, "mainid"));
            JsonArray smalls = new JsonArray();
            for (JsonObject o : rows(q.getAsJsonArray("subs"))) {
                JsonObject sa = subAnswer(s, str(o, "optionid")) == null ? new JsonObject() : subAnswer(s, str(o, "optionid"));
                smalls.add(obj("id", str(o, "optionid"), "sortorder", str(o, "sortorder"), "sorttitle", str(o, "title"),
                        "fullscore", str(o, "fullscore"), "score", text(sa.get("score")), "audioscore", 0, "revise", 0,
                        "stuanwser", str(sa, "answer"), "isrevise", sa.get("isrevise"), "autorescore", 0, "revisescore", 0,
                        "isphoto", 0, "isright", sa.get("isright"), "typeid", q.get("typeid"), "iscompleted", 1));
            }
            question.add(obj("id", str(q, "mainid"), "sortorder", q.get("sortorder"), "fullscore", str(q, "fullscore"),
                    "score", text(a.get("score")), "audioscore", 0, "revise", 0, "title", str(q, "title"),
                    "isrevise", in(a, "isrevise") == 1, "autorescore", 0, "revisescore", 0, "isphoto", q.get("isphoto"),
                    "isright", a.get("isright"), "iscorrect", q.get("iscorrect"), "typeid", q.get("typeid"), "iscompleted", 1, "ques", smalls));
        }
        JsonArray source = new JsonArray();
        for (JsonObject p : rows(s.getAsJsonArray("pics"))) {
            source.add(obj("id", str(p, "id"), "path", base() + str(p, "path"), "oldpath", base() + str(p, "path"),
                    "restype", in(s, "revise") == 2 ? 8 : 2, "isrevise", 0, "revisesort", 0, "tempid", str(p, "optionid").isEmpty() ? str(p, "mainid") : str(p, "optionid"),
                    "totaltime", 0, "score", 0));
        }
        JsonArray classlist = new JsonArray();
        for (String c : classes(w)) {
            classlist.add(obj("classid", c, "classname", str(find("classes", "classid", c), "classname")));
        }
        JsonObject work = obj("shwid", str(s, "shwid"), "studentid", str(s, "studentid"), "homeworkid", str(w, "workid"),
                "studentname", name(str(s, "studentid")), "isshare", s.get("isshare"), "iscollection", s.get("iscollection"),
                "evaluateids", str(s, "evaluateids"), "comments", str(s, "comment"), "commentaudio", str(s, "commentaudio"),
                "audiotime", s.get("audiotime"), "revisestatus", s.get("revise"), "isopenautores", w.get("isauto"),
                "classid", str(s, "classid"), "worktitle", str(w, "title"), "objscore", String.valueOf(objScore(s)),
                "lessons", new JsonArray(), "revisesort", 0, "photo", base() + "check/avatars", "iscompleted", s.get("status"),
                "workdate", str(w, "createtime"), "submittime", str(s, "submittime"), "question", question, "source", source);
        return obj("code", 1, "msg", "成功", "work", work, "classlist", classlist);
    }

    /** Marks sent with a checked submission (home-saveCorrectResultNew): scores, marks, revisions, comment, or a send-back. */
    private static Object saveResult(Req r) {
        JsonObject s = sub(r.p("shwid"));
        if (s == null || r.p("resultjson").isEmpty()) {
            return Req.fail(-1, "没有这份作业");
        }
        JsonObject result = JsonParser.parseString(r.p("resultjson")).getAsJsonObject();
        boolean revise = false;
        JsonObject w = work(str(s, "workid"));
        for (JsonObject q : rows(result.getAsJsonArray("ques"))) {
            JsonObject a = answer(s, str(q, "mainid")) == null ? new JsonObject() : answer(s, str(q, "mainid"));
            if (a == null) {
                continue;
            }
            // A question marked whole keeps its mark on the question, whatever small answers it holds.
            boolean bySmall = a.getAsJsonArray("subs").size() > 0;
            for (JsonObject wq : rows(w.getAsJsonArray("ques"))) {
                bySmall &= !str(wq, "mainid").equals(str(q, "mainid")) || !anSmalls(wq).isEmpty();
            }
            a.addProperty("isright", in(q, "isright"));
            a.add("score", bySmall ? null : q.get("score"));
            a.addProperty("isshare", in(q, "IsShare"));
            a.addProperty("iscollection", in(q, "IsCollection"));
            a.addProperty("isrevise", "1".equals(str(q, "isrevise")) ? 1 : 0);
            revise |= "1".equals(str(q, "isrevise"));
            for (JsonObject sq : rows(q.getAsJsonArray("smallques"))) {
                JsonObject sa = subAnswer(s, str(sq, "opid"));
                if (sa != null) {
                    sa.addProperty("isright", in(sq, "isright"));
                    sa.add("score", sq.get("score"));
                    sa.addProperty("isrevise", "1".equals(str(sq, "isrevise")) ? 1 : 0);
                    sa.addProperty("isshare", in(sq, "IsShare"));
                    sa.addProperty("iscollection", in(sq, "IsCollection"));
                    revise |= "1".equals(str(sq, "isrevise"));
                }
            }
        }
        // The hand-in's flags follow those of its questions and small questions.
        s.addProperty("isshare", 0);
        s.addProperty("iscollection", 0);
        s.addProperty("isshare", anFlagged(s, "isshare") ? 1 : 0);
        s.addProperty("iscollection", anFlagged(s, "iscollection") ? 1 : 0);
        s.addProperty("evaluateids", str(result, "evaluateids"));
        s.addProperty("comment", str(result, "Comment"));
        s.add("lessonids", result.has("lessonids") ? result.get("lessonids") : new JsonArray());
        if ("1".equals(r.p("isback"))) {
            sendBack(s, str(result, "backreasons"));
        } else {
            // Checked by question, the other questions may still wait for their marks.
            boolean all = true;
            for (JsonObject a : rows(s.getAsJsonArray("answers"))) {
                all &= marked(a);
            }
            s.addProperty("status", all ? 2 : 1);
            s.addProperty("revise", revise ? 1 : in(s, "revise"));
        }
        return ok(null);
    }

    /** A checked revision (TeacherHome-saveCorrectReviseResult): the scores of the revised questions. */
    private static Object saveRevise(Req r) {
        JsonObject s = sub(r.p("shwid"));
        if (s == null) {
            return Req.fail(-1, "没有这份作业");
        }
        if (!r.p("uploadjson").isEmpty() && !"[]".equals(r.p("uploadjson"))) {
            savePictures(r);
        }
        JsonObject json = JsonParser.parseString(r.p("quejson")).getAsJsonObject();
        boolean again = false;
        JsonObject big = null;
        for (JsonObject q : rows(json.getAsJsonArray("ques"))) {
            // A small entry with no id is the mark of the big question before it (one graded whole, with no small questions).
            JsonObject a = "0".equals(str(q, "quetype")) ? (big = answer(s, str(q, "queid")))
                    : str(q, "queid").isEmpty() ? big : subAnswer(s, str(q, "queid"));
            if (a != null) {
                if (!"0".equals(str(q, "quetype")) || a.getAsJsonArray("subs").size() == 0) {
                    a.add("score", q.get("score"));
                }
                a.addProperty("isrevise", "1".equals(str(q, "isrevise")) ? 1 : 0);
                again |= "1".equals(str(q, "isrevise"));
            }
        }
        s.addProperty("revise", again ? 1 : 3);
        s.addProperty("evaluateids", str(json, "evaluateids"));
        s.addProperty("comment", str(json, "Comment"));
        return ok(null);
    }

    /** The teacher's marked-up pictures: uploadjson [{url, index}] onto the submission's pictures in order. */
    private static boolean savePictures(Req r) {
        JsonObject s = sub(r.p("shwid"));
        if (s == null) {
            return false;
        }
        JsonArray pics = s.getAsJsonArray("pics");
        String json = r.p("uploadjson").startsWith("%") ? URLDecoder.decode(r.p("uploadjson"), StandardCharsets.UTF_8) : r.p("uploadjson");
        for (JsonObject u : rows(JsonParser.parseString(json).getAsJsonArray())) {
            int index = in(u, "index");
            if (index < pics.size()) {
                pics.get(index).getAsJsonObject().addProperty("remark", str(u, "url"));
            }
        }
        return true;
    }


    private static Object workList(Req r) {
        boolean checked = "2".equals(r.p("completed"));
        String title = r.p("title");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject w : works()) {
            if (str(w, "teacherid").equals(r.userId()) && (in(w, "isover") == 1) == checked
                    && str(w, "title").contains(title)) {
                mine.add(w);
            }
        }
        JsonArray out = new JsonArray();
        int page = Math.max(1, r.i("page", 1));
        for (int k = (page - 1) * 10; k < Math.min(mine.size(), page * 10); k++) {
            JsonObject w = mine.get(k);
            int total = 0;
            StringBuilder names = new StringBuilder();
            for (String c : classes(w)) {
                total += students(c).size();
                names.append(names.length() > 0 ? "," : "").append(str(find("classes", "classid", c), "classname"));
            }
            int submit = 0, marked = 0, reviseWait = 0, reviseDone = 0, reviseAsked = 0;
            for (JsonObject s : subs(w, null)) {
                submit++;
                marked += in(s, "status") == 2 ? 1 : 0;
                int rv = in(s, "revise");
                reviseAsked += rv == 1 ? 1 : 0;
                reviseWait += rv == 2 ? 1 : 0;
                reviseDone += rv == 3 ? 1 : 0;
            }
            JsonObject row = obj("workid", str(w, "workid"), "title", str(w, "title"),
                    "createtime", String.valueOf((long) num(w.get("createtime"))),
                    "worktime", String.valueOf((long) num(w.get(w.has("worktime") ? "worktime" : "createtime"))), "totalstus", total,
                    "submitstus", submit, "completedstus", marked, "classname", names.toString(),
                    "revisenum", reviseWait, "revisecorrected", reviseDone, "reviseunsubmit", reviseAsked,
                    "isopen", in(w, "correcttype") > 0 ? 1 : 0, "resettingflag", 1, "sendertype", 0);
            for (String k2 : new String[]{"isauto", "issetauto", "correcttype", "autoblank", "type", "isareanet", "voiceType"}) {
                row.add(k2, w.get(k2));
            }
            out.add(row);
        }
        return out;
    }

    /** A student row of Home-getWorkClassInfo (its id is sent as "swhid"). */
    private static JsonObject studentRow(JsonObject s, JsonObject student) {
        boolean handed = s != null;
        return obj("swhid", handed ? str(s, "shwid") : "", "stuname", str(student, "name"), "stuid", str(student, "id"),
                "isshare", handed ? in(s, "isshare") : 0, "iscollection", handed ? in(s, "iscollection") : 0,
                "score", handed && in(s, "status") == 2 ? String.valueOf(total(s)) : "null",
                "photo", "", "issubmit", handed ? "1" : "0", "submittime", handed ? str(s, "submittime") : "",
                "hasrated", handed && !str(s, "evaluateids").isEmpty() || handed && !str(s, "comment").isEmpty() ? 1 : 0);
    }

    private static Object workClassInfo(Req r) {
        JsonObject w = work(r.p("workid"));
        JsonArray classlist = new JsonArray();
        for (String c : classes(w)) {
            classlist.add(obj("classid", c, "className", str(find("classes", "classid", c), "classname")));
        }
        String classid = r.p("classid").isEmpty() && !classes(w).isEmpty() ? classes(w).get(0) : r.p("classid");
        String[] keys = {"completinglist", "uncomlist", "comlist", "completinglistlater", "uncomlistlater", "comlistlater",
                "hasrevise", "unreviselist", "revisecompleted", "unsubmitlist"};
        JsonObject infos = obj("justobj", false, "classname", str(find("classes", "classid", classid), "classname"), "classid", classid);
        for (String k : keys) {
            infos.add(k, new JsonArray());
        }
        for (JsonObject student : students(classid)) {
            JsonObject s = null;
            for (JsonObject x : subs(w, classid)) {
                s = str(x, "studentid").equals(str(student, "id")) ? x : s;
            }
            String key;
            if (s == null) {
                key = "unsubmitlist";
            } else if (in(s, "revise") > 0) {
                key = new String[]{"", "unreviselist", "hasrevise", "revisecompleted"}[in(s, "revise")];
            } else {
                key = new String[]{"uncomlist", "completinglist", "comlist"}[in(s, "status")]
                        + (in(s, "late") == 1 ? "later" : "");
            }
            infos.getAsJsonArray(key).add(studentRow(s, student));
        }
        int ontime = 0, late = 0;
        for (JsonObject s : subs(w, classid)) {
            late += in(s, "late");
            ontime += 1 - in(s, "late");
        }
        infos.addProperty("unsubmit", infos.getAsJsonArray("unsubmitlist").size());
        infos.addProperty("totalstu", ontime);
        infos.addProperty("totalstulater", late);
        String[][] counts = {{"completed", "comlist"}, {"completing", "completinglist"}, {"uncom", "uncomlist"},
                {"completedlater", "comlistlater"}, {"completinglater", "completinglistlater"}, {"uncomlater", "uncomlistlater"},
                {"unrevise", "unreviselist"}, {"hasrevisecount", "hasrevise"}, {"revisecompletedcount", "revisecompleted"}};
        for (String[] c : counts) {
            infos.addProperty(c[0], infos.getAsJsonArray(c[1]).size());
        }
        return obj("classlist", classlist, "infos", infos);
    }
}
