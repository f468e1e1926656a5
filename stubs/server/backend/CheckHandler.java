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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CheckHandler {

    private CheckHandler() {
    }

    static void register() {
        checking();
        analysis();
    }

    /** The homework lists, settings and checking by student or question, uploads and previews. */
    private static void checking() {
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
        Backend.on("jcservice/report/listCollectWorks", r -> ok(obj("avgtime", 0,
                "collectlist", anStuRows(anFlagged(r, "iscollection")))));
        Backend.on("jcservice/report/listshareworks", r -> ok(anStuRows(anFlagged(r, "isshare"))));
        Backend.on("homework/reportclass-getHwStuList", CheckHandler::anHwStuList);
        Backend.on("homework/ReportWorkHome-getReportRightRate", CheckHandler::anRightRate);
        Backend.on("jcservice/home/getAttachmentCount", CheckHandler::anAttachmentCount);
        Backend.on("jcservice/StuHomeWork/getShareStuByWorkId", r -> ok(obj("list", anByQuestion(r, "isshare"))));
        Backend.on("homework/ReportWorkHome-getReportStudentRank", CheckHandler::anRank);
        Backend.on("HomeWork/ReportWorkHome-getSetting", r -> obj("code", 1, "setting", anSection("analysis").get("scoreSetting")));
        Backend.on("homework/ReportWorkHome-getScoreListForPC", CheckHandler::anScoreBands);
        Backend.on("homework/Works-getWorkPicsByQue", CheckHandler::anWorkPics);
        Backend.on("homework/reportworkhome/getBlankScoreRate", CheckHandler::anBlankRate);
        Backend.on("homework/teacherhome-getFeedBackStudents", r -> obj("code", 1, "list", new JsonArray()));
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
        for (JsonObject w : anRows(anSection("check"), "works")) {
            if (str(w, "workid").equals(workid)) {
                return w;
            }
        }
        return null;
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
    private static List<JsonObject> anSubs(String workid, String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : anRows(anSection("check"), "submissions")) {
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

    /** A sub-question is objective when it has an answer key the machine compares. */
    private static boolean anObjective(JsonObject sub) {
        return !str(sub, "answer").isEmpty();
    }

    /** The full score of a work: "total", "obj" (objective parts) or "sub" (the rest). */
    private static double anFull(JsonObject work, String kind) {
        double full = 0;
        for (JsonObject q : anRows(work, "ques")) {
            List<JsonObject> subs = anRows(q, "subs");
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

    /** A submission's score of one kind ("total", "obj", "sub"), from its marks. */
    private static double anScore(JsonObject work, JsonObject sub, String kind) {
        double score = 0;
        for (JsonObject q : anRows(work, "ques")) {
            JsonObject a = anAnswer(sub, str(q, "mainid"));
            List<JsonObject> subs = anRows(q, "subs");
            if (subs.isEmpty() && !"obj".equals(kind)) {
                score += anNum(a, "score");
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

    private static String anFmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    // ---- the analysis: routes ----

    private static Object anWorkList(Req r) {
        String teacher = r.any("userid", "safeid");
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject w : anRows(anSection("check"), "works")) {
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

    private static Object anLevelList(Req r) {
        JsonArray list = new JsonArray();
        for (Object[] row : anLeveled(r)) {
            if (String.valueOf(row[2]).equals(r.p("scorelevel"))) {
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
                boolean any = "1".equals(str(s, flag));
                for (JsonObject a : anRows(s, "answers")) {
                    any |= "1".equals(str(a, flag));
                }
                if (any) {
                    out.add(s);
                }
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
                if ("1".equals(str(a, flag)) || "1".equals(str(s, flag))) {
                    stus.add(obj("StudentId", str(s, "studentid"), "StudentName", anName(str(s, "studentid")),
                            "ShwId", str(s, "shwid"), "optSort", 0, "photo", "", "Photo", "", "optId", str(q, "mainid"),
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
            List<JsonObject> subs = anRows(q, "subs");
            JsonArray oplist = new JsonArray();
            int[] total = new int[2];
            if (subs.isEmpty()) {
                total = anRightWrong(work, cls, mainid, null);
                oplist.add(obj("typeid", (int) anNum(q, "typeid"), "optionid", mainid, "mainid", mainid,
                        "order", (int) anNum(q, "sortorder"), "right", total[0], "wrong", total[1], "scoreper", anPer(total),
                        "totalscore", anFmt(anNum(q, "fullscore")), "askcount", 0, "optioncount", 0));
            }
            for (JsonObject s : subs) {
                int[] rw = anRightWrong(work, cls, mainid, str(s, "optionid"));
                total[0] += rw[0];
                total[1] += rw[1];
                JsonObject op = obj("typeid", "1".equals(str(s, "blank")) ? 7 : (int) anNum(q, "typeid"),
                        "optionid", str(s, "optionid"), "mainid", mainid, "order", (int) anNum(s, "sortorder"),
                        "right", rw[0], "wrong", rw[1], "scoreper", anPer(rw), "totalscore", anFmt(anNum(s, "fullscore")),
                        "askcount", 0, "optioncount", 0);
                op.add("blankAnalysis", Req.json(List.of(obj("index", 0, "right", rw[0], "wrong", rw[1], "per", anPer(rw)))));
                oplist.add(op);
            }
            list.add(obj("mainid", mainid, "title", str(q, "title"), "order", (int) anNum(q, "sortorder"),
                    "iscorrect", subs.isEmpty() ? 1 : 0, "right", total[0], "wrong", total[1], "per", Math.round(anPer(total)),
                    "scoreper", anPer(total), "askcount", 0, "totalscore", anFmt(anNum(q, "fullscore")), "oplist", oplist));
        }
        JsonObject reply = ok(null);
        reply.add("obj", obj("pie", new JsonObject(), "list", list));
        return reply;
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
                    "audioTime", (int) anNum(s, "audiotime"), "readCount", (int) anNum(s, "readcount"),
                    "executeTime", (int) anNum(s, "executetime")));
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
        JsonObject sub = null;
        for (JsonObject s : anRows(anSection("check"), "submissions")) {
            sub = str(s, "shwid").equals(r.p("shwid")) ? s : sub;
        }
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
        for (JsonObject w : anRows(anSection("check"), "works")) {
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
                    "scorerate", full == 0 ? 0 : Math.round(total * 1000 / full) / 10.0, "shareCount", shared,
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
            any |= "1".equals(str(a, flag));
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
                    "isCompleted", s != null && anMarked(s) ? 1 : 0, "isSubmit", s == null ? 0 : 1));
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
        for (JsonObject w : r.i("page", 1) > 1 ? new ArrayList<JsonObject>() : anRows(anSection("check"), "works")) {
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

    /** A student's answer to one question (pictures of the question and its sub-questions), as the collected works read it. */
    private static Object anCollectDetail(Req r) {
        JsonObject sub = null;
        for (JsonObject s : anRows(anSection("check"), "submissions")) {
            sub = str(s, "shwid").equals(r.p("shwid")) ? s : sub;
        }
        JsonObject work = anWork(str(sub, "workid"));
        JsonArray mains = new JsonArray();
        for (JsonObject q : anRows(work, "ques")) {
            if (!str(q, "mainid").equals(r.p("mainid"))) {
                continue;
            }
            JsonArray res = new JsonArray();
            JsonArray subs = new JsonArray();
            for (JsonObject pic : anRows(sub, "pics")) {
                if (str(pic, "mainid").equals(str(q, "mainid"))) {
                    res.add(obj("sourcePath", "http://127.0.0.1:8080/" + str(pic, "path"), "totalTime", 0));
                }
            }
            for (JsonObject o : anRows(q, "subs")) {
                subs.add(obj("workCardOption", obj("sorttitle", str(o, "title")), "stuAnswerResource", new JsonArray()));
            }
            mains.add(obj("workCardMainTitle", obj("title", str(q, "title"), "isphoto", "1".equals(str(q, "isphoto")),
                    "iscorrect", "1".equals(str(q, "iscorrect"))), "stuAnswerResource", res, "stuCardSubAnswerVo", subs));
        }
        if (sub == null) {
            return Req.fail(0, "没有该学生的作业");
        }
        return ok(obj("studentName", anName(str(sub, "studentid")), "maintype", r.any("maintype ", "maintype"),
                "stuCardMainAnswerVo", mains));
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
}
