/*
 * Part of the backend stand-in (see Backend): the paths of creating and sending homework.
 */
package backend;

import static backend.Req.find;
import static backend.Req.obj;
import static backend.Req.ok;
import static backend.Req.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CreateHandler {

    private CreateHandler() {
    }

    static void register() {
        homework();
        questions();
        bankSend();
    }

    /*
     * Daily, reading and evaluation homework, templates, records and the send chain.
     *
     * Every homework the teacher makes lives in the top-level list "homeworks", one row each:
     *   id, owner (teacher id), ownerName, title, status ("draft" | "timed" | "sent"),
     *   worktype (the list code: 0 daily card, 1 bank, 3 reading, 4 electronic, 6 volume),
     *   voicetype (0, or 1 English / 2 free evaluation / 3 Chinese), classes [class ids],
     *   studentids ("a,b" as chosen), students [every receiving student id: the classes' and the
     *   chosen ones], createtime / sendtime / endtime / answertime (ms), workdate / anwsertime
     *   ("yyyy-MM-dd HH:mm"), parentid, isareanet, content (the workjson object as the app sent it,
     *   with an id on each big and small question). A timed row turns "sent" once its sendtime passed.
     * The part's other data (chapter choice per teacher, templates, library documents and sounds,
     * uploaded file ids, reading books) is under "create" in data.json; the
     * teacher's micro-lessons are the one list under "check".
     */
    private static void homework() {
        // the shared send chain
        Backend.on("homework/teacher-upload", CreateHandler::teacherUpload);
        Backend.on("homework/teacher-TransForm", r -> "true");
        Backend.on("homework/home-UploadMicLessonInCard", CreateHandler::uploadMicLesson);
        Backend.on("homework/Home-SaveAliFiles", CreateHandler::saveAliFiles);
        Backend.on("jcservice/Group/getClassByUser", CreateHandler::classByUser);
        Backend.on("jcservice/TeaHomeWork/createHomeWork", CreateHandler::createHomework);
        Backend.on("jcservice/HomeWorkDraft/saveHomeWorkDarft", r -> saveDraft(bankTimes(r)));
        // records
        Backend.on("jcservice/TeaHomeWork/getSendedWorkList", r -> page(r, "sent"));
        Backend.on("jcservice/HomeWorkDraft/getWaitList", r -> page(r, "timed"));
        Backend.on("jcservice/HomeWorkDraft/getDarftList", r -> page(r, "draft"));
        Backend.on("homework/home-delDarft", r -> remove(r.p("darftid"), r.userId(), "draft", "timed"));
        Backend.on("jcservice/TeaHomeWork/deleteWorkByTeacher", r -> remove(r.p("workId"), r.userId(), "sent"));
        Backend.on("homework/home-getDarftDetails", r -> details(own(r.any("darftid", "draftid"), r.userId())));
        Backend.on("homework/HomeTwo-getSendedDetails", r -> details(own(r.p("workid"), r.userId())));
        Backend.on("homework/home-getSendObjectsbyDarft", r -> details(own(r.any("darftid", "draftid"), r.userId())));
        Backend.on("homework/TeacherHome-editPaper", CreateHandler::editPaper);
        Backend.on("homework/HomeTwo-backfromSended", CreateHandler::backToDrafts);
        Backend.on("homework/HomeTwo-sendWorkFromDarfts", CreateHandler::sendFromDraft);
        Backend.on("homework/hometwo-EditWaitSend", CreateHandler::sendFromDraft);
        Backend.on("homework/HomeTwo-SendWorkFromSended", CreateHandler::sendFromSent);
        Backend.on("homework/HomeTwo-CopyToDarfts", CreateHandler::copyToDrafts);
        Backend.on("jcservice/Common/getTeachersByTeacher", CreateHandler::colleagues);
        Backend.on("jcservice/HomeWorkDraft/sendToTeachersFromDarft", CreateHandler::sendToTeachers);
        Backend.on("jcservice/TeaHomeWork/sendToTeachersFromSended", CreateHandler::sendToTeachers);
        // the chapter of a daily homework
        Backend.on("jcservice/TeaHomeWork/getHwBook", r -> ok(hwBook(r.userId())));
        Backend.on("jcservice/TeaHomeWork/setHwBook", CreateHandler::setHwBook);
        Backend.on("jcservice/WrongBook/listBook", CreateHandler::listBook);
        Backend.on("jcservice/CyCore/listCoreBookUnit", r -> ok(part("units").get(r.p("bookCode")) == null
                ? new JsonArray() : part("units").get(r.p("bookCode"))));
        // templates, the material library, micro-lessons
        Backend.on("homework/WorkTemplate-addTemplate", CreateHandler::addTemplate);
        Backend.on("homework/WorkTemplate-getTemplatelist", CreateHandler::templates);
        Backend.on("homework/WorkTemplate-getTemplate", CreateHandler::template);
        Backend.on("homework/WorkTemplate-deleteTemplate", CreateHandler::deleteTemplate);
        Backend.on("homework/home-getdoc", r -> library(r, "docs"));
        Backend.on("homework/home-getSounds", r -> library(r, "sounds"));
        // reading and evaluation
        Backend.on("jcservice/Mongo/getAllPublish", r -> ok(reading(r.p("type")).get("publishers")));
        Backend.on("jcservice/ReadHomeWork/getCnBookList", r -> ok(books(r)));
        Backend.on("jcservice/ReadHomeWork/getCnBookUnitList", CreateHandler::cnUnits);
        Backend.on("jcservice/ReadHomeWork/getCnBookUnitContent", CreateHandler::cnContent);
        Backend.open("jcservice/ReadHomeWork/getBookGrade", r -> ok(reading("en").get("grades")));
        Backend.on("jcservice/ReadHomeWork/getBookPublish", r -> ok(reading(r.p("type")).get("publishers")));
        Backend.on("jcservice/ReadHomeWork/getBookList", r -> ok(obj("data", books(r))));
        Backend.on("jcservice/ReadHomeWork/getBookUnit", r -> ok(enBook(r.p("bookcode")).get("units")));
        Backend.on("jcservice/ReadHomeWork/getBookContent", CreateHandler::enContent);
        Backend.on("jcservice/TeaHomeWork/getDraftWorkJson", r -> workJson(own(r.p("draftid"), r.userId())));
        Backend.on("jcservice/TeaHomeWork/getSendedWorkJson", r -> workJson(own(r.p("workid"), r.userId())));
        Backend.on("jcservice/TeaHomeWork/updateWorkInfo", CreateHandler::updateWorkInfo);
        for (String page : new String[]{"ChineseEvaluation", "EnglishFreeEvaluation", "wordevaluation/introduction"}) {
            Backend.open("homework/html/" + page + ".html", r -> "<html><body>" + page + "</body></html>");
        }
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    /** A map-like object in the "create" section of the state, made when missing. */
    private static JsonObject part(String name) {
        JsonObject create = Backend.data.getAsJsonObject("create");
        if (!create.has(name)) {
            create.add(name, new JsonObject());
        }
        return create.getAsJsonObject(name);
    }

    private static JsonArray rows(String name) {
        JsonObject create = Backend.data.getAsJsonObject("create");
        if (!create.has(name)) {
            create.add(name, new JsonArray());
        }
        return create.getAsJsonArray(name);
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time.length() > 16 ? time.substring(0, 16) : time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String baseUrl() {
        return "http://127.0.0.1:" + Backend.PORT + "/";
    }

    private static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (Exception e) {
            return JsonNull.INSTANCE;
        }
    }

    private static JsonArray split(String list) {
        JsonArray out = new JsonArray();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    // ---- the send chain ----

    private static Object teacherUpload(Req r) {
        String title = r.p("title");
        String ext = title.contains(".") ? title.substring(title.lastIndexOf('.')) : "";
        String docid = Req.nextId();
        String key = "aliba/upload/homework/" + new SimpleDateFormat("yy/MM/dd", Locale.CHINA).format(new Date())
                + "/" + str(r.user(), "schoolid") + "/" + r.userId() + "/" + r.p("code") + "_" + docid + ext;
        rows("docs").add(obj("id", docid, "owner", r.userId(), "title", title, "dir", key, "doctime", System.currentTimeMillis(),
                "thumbCount", 1, "picture", baseUrl() + key, "convertstatus", "1", "downloadurl", baseUrl() + key,
                "sourcetype", 1, "category", r.p("category")));
        JsonObject out = ok(null);
        out.addProperty("docid", docid);
        out.addProperty("key", key);
        return out;
    }

    static Object uploadMicLesson(Req r) {
        String id = Req.nextId();
        String path = baseUrl() + r.p("alipath");
        // the teacher's micro-lessons are one list, served by CheckHandler's home-getMicLessonList
        CheckHandler.checkList("miclessons").add(obj("lessonId", id, "teacherid", r.userId(), "title", r.p("title"),
                "lessonpath", path, "picpath", "", "sourcetype", "1", "time", r.p("time")));
        JsonObject out = ok(null);
        out.addProperty("lessonId", id);
        out.addProperty("photo", "");
        out.addProperty("filepath", path);
        return out;
    }

    private static Object saveAliFiles(Req r) {
        JsonElement files = parse(r.p("uploadjson"));
        if (!files.isJsonArray() || files.getAsJsonArray().size() == 0) {
            return Req.fail(-1, "没有文件");
        }
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : files.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            String id = Req.nextId();
            rows("files").add(obj("id", id, "url", str(f, "url"), "restype", str(f, "restype"), "owner", r.userId()));
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        JsonObject out = ok(null);
        out.addProperty("ids", ids.toString());
        return out;
    }

    private static List<JsonObject> classesOf(String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Req.list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("teachers") && c.getAsJsonArray("teachers").contains(new JsonPrimitive(teacherId))) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JsonObject> studentsOf(String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Req.list("students")) {
            if (str(e.getAsJsonObject(), "classid").equals(classId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static Object classByUser(Req r) {
        JsonArray classes = new JsonArray();
        for (JsonObject c : classesOf(r.userId())) {
            int count = studentsOf(str(c, "classid")).size();
            classes.add(obj("classid", str(c, "classid"), "classname", str(c, "classname"), "classtype", "class",
                    "stucount", count, "stuCount", count));
        }
        return ok(obj("userroles", str(r.user(), "userroles"), "classes", classes));
    }

    /** The list code of a workjson: bank 1, electronic 4, volume 6, reading 3, the daily card 0. */
    private static int worktype(JsonObject work) {
        String type = str(work, "type");
        if (!str(work, "voiceType").isEmpty() && !"0".equals(str(work, "voiceType"))) {
            return 3;
        }
        return type.isEmpty() ? 0 : Integer.parseInt(type);
    }

    /** Gives every big and small question an id (the parsers read "id"), and voice texts their URL. */
    private static void number(JsonObject work) {
        if (!work.has("quesdatas") || !work.get("quesdatas").isJsonArray()) {
            return;
        }
        for (JsonElement b : work.getAsJsonArray("quesdatas")) {
            JsonObject big = b.getAsJsonObject();
            if (str(big, "id").isEmpty()) {
                big.addProperty("id", str(big, "questionid").isEmpty() ? Req.nextId() : str(big, "questionid"));
            }
            if (big.has("ques") && big.get("ques").isJsonArray()) {
                for (JsonElement s : big.getAsJsonArray("ques")) {
                    JsonObject small = s.getAsJsonObject();
                    if (str(small, "id").isEmpty()) {
                        small.addProperty("id", str(small, "questionid").isEmpty() ? Req.nextId() : str(small, "questionid"));
                    }
                    JsonObject file = find2("files", "id", str(small, "contentId"));
                    if (file != null) {
                        small.addProperty("contentUrl", str(file, "url").startsWith("http") ? str(file, "url") : baseUrl() + str(file, "url"));
                        small.addProperty("contentPath", "/" + str(file, "url"));
                    }
                }
            }
        }
    }

    private static JsonObject find2(String list, String field, String value) {
        for (JsonElement e : rows(list)) {
            if (str(e.getAsJsonObject(), field).equals(value) && !value.isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Writes a workjson (and who gets it) into a homework row, new or existing. */
    private static JsonObject fill(JsonObject row, JsonObject work, Req r) {
        if (row == null) {
            row = obj("id", Req.nextId(), "owner", r.userId(), "ownerName", str(r.user(), "displayName"),
                    "createtime", System.currentTimeMillis(), "isareanet", r.i("isareanet", 0), "sendertype", 0);
            row.addProperty("parentid", str(row, "id"));
            Req.list("homeworks").add(row);
            row.add("content", work);
        } else {
            for (String k : work.keySet()) {
                // a resend carries only the times and receivers (its voiceType defaults to 0)
                if (!work.get(k).isJsonNull() && !("voiceType".equals(k) && work.get(k).getAsInt() == 0)) {
                    row.getAsJsonObject("content").add(k, work.get(k));
                }
            }
        }
        JsonObject content = row.getAsJsonObject("content");
        number(content);
        row.addProperty("title", str(content, "title"));
        row.addProperty("worktype", worktype(content));
        row.addProperty("voicetype", str(content, "voiceType").isEmpty() ? 0 : content.get("voiceType").getAsInt());
        row.add("classes", content.has("classes") && content.get("classes").isJsonArray() ? content.get("classes") : new JsonArray());
        receivers(row, str(content, "studentids"));
        row.addProperty("workdate", str(content, "workdate"));
        row.addProperty("anwsertime", str(content, "anwsertime"));
        row.addProperty("endtime", millis(str(content, "workdate")));
        row.addProperty("answertime", millis(str(content, "anwsertime")));
        return row;
    }

    /** Sets the chosen students and every receiving student (the classes' and the chosen ones). */
    private static void receivers(JsonObject row, String studentids) {
        row.addProperty("studentids", studentids);
        JsonArray students = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement c : row.getAsJsonArray("classes")) {
            for (JsonObject s : studentsOf(c.getAsString())) {
                students.add(str(s, "id"));
            }
            names.append(names.length() == 0 ? "" : ",").append(str(find("classes", "classid", c.getAsString()), "classname"));
        }
        for (JsonElement s : split(studentids)) {
            if (!students.contains(s)) {
                students.add(s);
            }
        }
        row.add("students", students);
        row.addProperty("classnames", names.length() == 0 ? "指定学生" : names.toString());
    }

    private static void status(JsonObject row, String status, long sendtime) {
        row.addProperty("status", status);
        row.addProperty("sendtime", sendtime);
        if ("sent".equals(status)) {
            row.addProperty("createtime", sendtime);
        }
    }

    private static JsonObject own(String id, String owner) {
        JsonObject row = find("homeworks", "id", id);
        return row != null && str(row, "owner").equals(owner) ? row : null;
    }

    private static Object createHomework(Req r) {
        JsonElement work = parse(r.p("workjson"));
        if (!work.isJsonObject()) {
            return Req.fail(-3, "作业内容有误");
        }
        JsonObject existing = own(r.any("draftid", "workid"), r.userId());
        JsonObject w = work.getAsJsonObject();
        boolean nobody = (!w.has("classes") || w.getAsJsonArray("classes").size() == 0) && str(w, "studentids").isEmpty();
        if (nobody && (existing == null || existing.getAsJsonArray("students").size() == 0)) {
            return Req.fail(-3, "请选择发送对象");
        }
        if (existing != null && "sent".equals(str(existing, "status"))) {
            existing = copy(existing, r.userId());
        }
        JsonObject row = fill(existing, w, r);
        status(row, "sent", System.currentTimeMillis());
        JsonObject out = ok(null);
        out.addProperty("workid", str(row, "id"));
        return out;
    }

    private static Object saveDraft(Req r) {
        JsonElement work = parse(r.p("workjson"));
        if (!work.isJsonObject()) {
            return Req.fail(-3, "作业内容有误");
        }
        boolean timed = "1".equals(r.p("autosend")) && !r.p("sendtime").isEmpty();
        if (timed && millis(r.p("sendtime")) == 0) {
            return Req.fail(-3, "发送时间有误");
        }
        JsonObject existing = own(r.any("darftid", "draftid"), r.userId());
        JsonObject row = fill(existing != null && !"sent".equals(str(existing, "status")) ? existing : null, work.getAsJsonObject(), r);
        status(row, timed ? "timed" : "draft", timed ? millis(r.p("sendtime")) : 0);
        if (!timed) {
            row.addProperty("createtime", System.currentTimeMillis());
        }
        JsonObject out = ok(null);
        out.addProperty("draftid", str(row, "id"));
        return out;
    }

    // ---- records ----

    /** Publishes timed homework whose send time has come. */
    private static void tick() {
        long now = System.currentTimeMillis();
        for (JsonElement e : Req.list("homeworks")) {
            JsonObject row = e.getAsJsonObject();
            if ("timed".equals(str(row, "status")) && row.get("sendtime").getAsLong() <= now) {
                status(row, "sent", row.get("sendtime").getAsLong());
            }
        }
    }

    private static Object page(Req r, String status) {
        tick();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : Req.list("homeworks")) {
            JsonObject row = e.getAsJsonObject();
            if (status.equals(str(row, "status")) && str(row, "owner").equals(r.userId())) {
                mine.add(row);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
        int size = 20;
        int from = (Math.max(1, r.i("page", 1)) - 1) * size;
        JsonArray data = new JsonArray();
        for (int k = from; k < Math.min(mine.size(), from + size); k++) {
            JsonObject row = mine.get(k);
            JsonObject item = obj("title", str(row, "title"), "createtime", row.get("createtime"),
                    "sendtime", row.get("sendtime"), "answertime", row.get("answertime"), "anwsertime", row.get("answertime"),
                    "endtime", row.get("endtime"), "worktype", row.get("worktype"), "voicetype", row.get("voicetype"),
                    "isareanet", row.get("isareanet"), "classes", str(row, "classnames"), "sendertype", row.get("sendertype"),
                    "parentid", str(row, "parentid"));
            item.addProperty("sent".equals(status) ? "workid" : "draftid", str(row, "id"));
            data.add(item);
        }
        return ok(obj("page", r.i("page", 1), "pageSize", size, "totalCount", mine.size(), "data", data));
    }

    private static Object remove(String id, String owner, String... statuses) {
        JsonObject row = own(id, owner);
        if (row == null || !java.util.Arrays.asList(statuses).contains(str(row, "status"))) {
            return Req.fail(-1, "作业不存在");
        }
        Req.list("homeworks").remove(row);
        return ok(null);
    }

    /** The detail reply of a draft, timed or sent homework: quesjson as text, files and micro-lessons. */
    static Object details(JsonObject row) {
        if (row == null) {
            return Req.fail(-1, "作业不存在");
        }
        tick();
        JsonObject content = row.getAsJsonObject("content").deepCopy();
        content.add("classes", row.get("classes"));
        content.addProperty("studentids", str(row, "studentids"));
        JsonObject out = ok(null);
        out.addProperty("name", str(row, "title"));
        out.addProperty("sendtime", row.get("sendtime").getAsLong());
        out.addProperty("quesjson", content.toString());
        out.addProperty("classids", String.join(",", strings(row.getAsJsonArray("classes"))));
        out.addProperty("studentids", str(row, "studentids"));
        out.addProperty("displayname", str(row, "ownerName"));
        out.addProperty("photo", "");
        out.add("picpaths", pictures(content, "pics", "docids"));
        out.add("anwpicpaths", pictures(content, "anwpics", "anwserdocids"));
        JsonArray mcvs = new JsonArray();
        if (content.has("lessonjson") && content.get("lessonjson").isJsonArray()) {
            for (JsonElement e : content.getAsJsonArray("lessonjson")) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject lesson = null;
                for (JsonElement l : CheckHandler.checkList("miclessons")) {
                    lesson = str(l.getAsJsonObject(), "lessonId").equals(str(e.getAsJsonObject(), "lessonid")) ? l.getAsJsonObject() : lesson;
                }
                mcvs.add(obj("lessonid", str(e.getAsJsonObject(), "lessonid"), "title", str(lesson, "title"),
                        "photo", str(lesson, "picpath"), "url", str(lesson, "lessonpath"), "select", true,
                        "acceptor", "", "mainids", "", "pakagepath", "", "num", "", "type", 1));
            }
        }
        out.add("anwmvcs", mcvs);
        cardParts(row, out);
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** picpaths / anwpicpaths: uploaded files by their ids, library documents by theirs. */
    private static JsonArray pictures(JsonObject content, String ids, String docids) {
        JsonArray out = new JsonArray();
        if (content.has(ids) && content.get(ids).isJsonArray()) {
            for (JsonElement id : content.getAsJsonArray(ids)) {
                JsonObject f = find2("files", "id", id.getAsString());
                if (f != null) {
                    String url = str(f, "url").startsWith("http") ? str(f, "url") : baseUrl() + str(f, "url");
                    boolean audio = url.matches("(?i).*\\.(mp3|amr|wav|aac|m4a)$");
                    out.add(obj("materialid", "", "path", url, "dir", "", "uploadid", Integer.parseInt(str(f, "id")),
                            "count", 1, "doctype", audio ? 1 : 0, "sourcetype", 0, "convertstatus", "3", "downloadurl", url, "docext", ""));
                }
            }
        }
        for (JsonElement id : split(str(content, docids))) {
            JsonObject sound = find2("sounds", "id", id.getAsString());
            JsonObject d = sound != null ? sound : find2("docs", "id", id.getAsString());
            if (d != null) {
                out.add(obj("materialid", str(d, "id"), "path", sound != null ? str(d, "downloadurl") : str(d, "picture"), "dir", str(d, "dir"), "uploadid", 0,
                        "count", d.get("thumbCount"), "doctype", sound != null ? 1 : 0, "sourcetype", d.get("sourcetype"),
                        "convertstatus", str(d, "convertstatus"), "downloadurl", str(d, "downloadurl"), "docext", ""));
            }
        }
        return out;
    }

    static Object editPaper(Req r) {
        JsonObject row = own(r.p("workid"), r.userId());
        JsonElement questions = parse(r.p("question"));
        if (row == null || !questions.isJsonArray()) {
            return Req.fail(-1, "作业不存在");
        }
        JsonObject work = obj("quesdatas", questions);
        if (!r.p("worktitle").isEmpty()) {
            work.addProperty("title", r.p("worktitle"));
        }
        if (!r.p("workdate").isEmpty()) {
            work.addProperty("workdate", r.p("workdate"));
            work.addProperty("anwsertime", r.p("anwsertime"));
        }
        fill(row, work, r);
        return ok(null);
    }

    private static Object backToDrafts(Req r) {
        JsonObject row = own(r.p("workid"), r.userId());
        if (row == null || !"sent".equals(str(row, "status"))) {
            return Req.fail(-1, "作业不存在");
        }
        status(row, "draft", 0);
        row.addProperty("createtime", System.currentTimeMillis());
        return ok(null);
    }

    private static JsonObject copy(JsonObject row, String owner) {
        JsonObject c = row.deepCopy();
        c.addProperty("id", Req.nextId());
        c.addProperty("parentid", str(c, "id"));
        c.addProperty("owner", owner);
        c.addProperty("createtime", System.currentTimeMillis());
        Req.list("homeworks").add(c);
        return c;
    }

    /** Sends or times a draft / timed item to the classes and students given (the "应用" dialog). */
    private static Object resend(Req r, JsonObject row, String sendtype) {
        JsonObject work = obj("classes", split(r.p("classids")), "studentids", r.p("studentids"));
        if (!r.p("workdate").isEmpty()) {
            work.addProperty("workdate", r.p("workdate"));
        }
        if (!r.p("anwsertime").isEmpty()) {
            work.addProperty("anwsertime", r.p("anwsertime"));
        }
        if (!"2".equals(sendtype) && split(r.p("classids")).size() == 0 && r.p("studentids").isEmpty()) {
            return Req.fail(-3, "请选择发送对象");
        }
        fill(row, work, r);
        if ("1".equals(sendtype)) {
            long at = millis(r.p("sendtime"));
            status(row, "timed", at == 0 ? System.currentTimeMillis() : at);
        } else if ("2".equals(sendtype)) {
            status(row, "draft", 0);
        } else {
            status(row, "sent", System.currentTimeMillis());
        }
        return ok(null);
    }

    private static Object sendFromDraft(Req r) {
        JsonObject row = own(r.any("darftId", "darftid", "draftid"), r.userId());
        if (row == null || "sent".equals(str(row, "status"))) {
            return Req.fail(-1, "作业不存在");
        }
        return resend(r, row, "1".equals(r.p("autosend")) ? "1" : "0");
    }

    private static Object sendFromSent(Req r) {
        JsonObject row = own(r.p("workid"), r.userId());
        if (row == null) {
            return Req.fail(-1, "作业不存在");
        }
        return resend(r, copy(row, r.userId()), r.p("sendtype").isEmpty() ? ("1".equals(r.p("autosend")) ? "1" : "0") : r.p("sendtype"));
    }

    private static Object copyToDrafts(Req r) {
        JsonObject row = own(r.p("darftid"), r.userId());
        if (row == null) {
            return Req.fail(-1, "作业不存在");
        }
        status(copy(row, r.userId()), "draft", 0);
        return ok(null);
    }

    /** The teachers who teach one of this teacher's classes. */
    private static Object colleagues(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Req.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            String id = str(t, "id");
            if (id.equals(r.userId())) {
                continue;
            }
            for (JsonObject c : classesOf(r.userId())) {
                if (c.getAsJsonArray("teachers").contains(new JsonPrimitive(id))) {
                    out.add(obj("id", id, "displayName", str(t, "displayName"), "avatar", str(t, "txurl")));
                    break;
                }
            }
        }
        return ok(out);
    }

    /** Each chosen teacher gets a copy of the homework in the drafts. */
    private static Object sendToTeachers(Req r) {
        JsonObject row = own(r.p("workid"), r.userId());
        JsonArray teachers = split(r.p("teacherids"));
        if (row == null || teachers.size() == 0) {
            return Req.fail(-1, row == null ? "作业不存在" : "请选择老师");
        }
        for (JsonElement t : teachers) {
            JsonObject teacher = find("teachers", "id", t.getAsString());
            if (teacher == null) {
                return Req.fail(-1, "老师不存在");
            }
            JsonObject c = copy(row, t.getAsString());
            c.addProperty("ownerName", str(teacher, "displayName"));
            c.add("classes", new JsonArray());
            receivers(c, "");
            c.getAsJsonObject("content").add("classes", new JsonArray());
            c.getAsJsonObject("content").addProperty("studentids", "");
            status(c, "draft", 0);
        }
        return ok(null);
    }

    // ---- the chapter ----

    private static JsonObject hwBook(String userId) {
        JsonObject book = part("hwBooks").getAsJsonObject(userId);
        return book == null ? obj("unitcode", "", "bookcode", "", "unitname", "", "bookname", "", "iflybankcode", "",
                "gradecode", "", "editioncode", "") : book;
    }

    private static Object setHwBook(Req r) {
        JsonObject book = new JsonObject();
        for (String k : new String[]{"unitcode", "bookcode", "unitname", "bookname", "iflybankcode", "gradecode", "editioncode"}) {
            book.addProperty(k, r.p(k));
        }
        part("hwBooks").add(r.userId(), book);
        return ok(null);
    }

    private static Object listBook(Req r) {
        String bank = r.p("bankCode").isEmpty() ? str(r.user(), "bankid") : r.p("bankCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : Req.list("books")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "bankCode").equals(bank) && (r.p("phaseCode").isEmpty() || str(b, "phaseCode").equals(r.p("phaseCode")))) {
                out.add(obj("bookCode", str(b, "bookCode"), "bookName", str(b, "bookName")));
            }
        }
        return ok(out);
    }

    // ---- templates, library, micro-lessons ----

    private static Object addTemplate(Req r) {
        if (r.p("title").trim().isEmpty() || r.p("workjson").isEmpty()) {
            return Req.fail(-1, "名称不能为空");
        }
        rows("templates").add(obj("id", Req.nextId(), "owner", r.userId(), "title", r.p("title"),
                "addtime", System.currentTimeMillis(), "infos", r.p("workjson")));
        return ok(null);
    }

    private static Object templates(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : rows("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "owner").equals(r.userId())) {
                list.add(obj("id", str(t, "id"), "title", str(t, "title"), "addtime", t.get("addtime")));
            }
        }
        JsonObject out = ok(null);
        out.add("list", r.i("page", 1) > 1 ? new JsonArray() : list);
        return out;
    }

    private static Object template(Req r) {
        JsonObject t = find2("templates", "id", r.p("plateid"));
        if (t == null) {
            return Req.fail(-1, "模板不存在");
        }
        JsonObject out = ok(null);
        out.addProperty("infos", str(t, "infos"));
        return out;
    }

    private static Object deleteTemplate(Req r) {
        JsonObject t = find2("templates", "id", r.p("plateid"));
        if (t == null || !str(t, "owner").equals(r.userId())) {
            return Req.fail(-1, "模板不存在");
        }
        rows("templates").remove(t);
        return ok(null);
    }

    private static Object library(Req r, String name) {
        JsonArray list = new JsonArray();
        int size = r.i("pagesize", 10);
        int skip = (Math.max(1, r.i("pagenum", 1)) - 1) * size;
        for (JsonElement e : rows(name)) {
            JsonObject d = e.getAsJsonObject();
            boolean mine = str(d, "owner").isEmpty() || str(d, "owner").equals(r.userId());
            if (mine && (r.p("category").isEmpty() || str(d, "category").isEmpty() || str(d, "category").equals(r.p("category")))) {
                if (skip-- <= 0 && list.size() < size) {
                    list.add(d);
                }
            }
        }
        JsonObject out = ok(null);
        out.add("list", list);
        return out;
    }

    // ---- reading ----

    private static JsonObject reading(String type) {
        return part("en".equals(type) ? "enReading" : "cnReading");
    }

    private static JsonArray books(Req r) {
        JsonArray out = new JsonArray();
        String type = r.p("type").isEmpty() ? "cn" : r.p("type");
        for (JsonElement e : reading(type).getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if ((r.p("publishcode").isEmpty() || str(b, "publishCode").equals(r.p("publishcode")))
                    && (r.p("gradecode").isEmpty() || str(b, "gradeCode").equals(r.p("gradecode")))) {
                JsonObject item = b.deepCopy();
                item.remove("units");
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject cnBook(Req r) {
        for (JsonElement e : reading("cn").getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "bookCode").equals(r.p("bookcode")) && str(b, "publishCode").equals(r.p("publishcode"))) {
                return b;
            }
        }
        return null;
    }

    private static Object cnUnits(Req r) {
        JsonObject book = cnBook(r);
        if (book == null) {
            return Req.fail(-1, "没有找到课本");
        }
        JsonArray units = new JsonArray();
        for (JsonElement u : book.getAsJsonArray("units")) {
            units.add(obj("unitName", str(u.getAsJsonObject(), "unitName"), "unitCode", str(u.getAsJsonObject(), "unitCode")));
        }
        return ok(obj("publishCode", r.p("publishcode"), "bookCode", r.p("bookcode"), "units", units));
    }

    private static Object cnContent(Req r) {
        JsonObject book = cnBook(r);
        if (book != null) {
            for (JsonElement u : book.getAsJsonArray("units")) {
                if (str(u.getAsJsonObject(), "unitCode").equals(r.p("unitcode"))) {
                    return ok(obj("version", str(book, "version"), "publishCode", str(book, "publishCode"),
                            "bookCode", str(book, "bookCode"), "bookName", str(book, "bookName"), "unit", u));
                }
            }
        }
        return Req.fail(-1, "没有找到课文");
    }

    private static JsonObject enBook(String bookCode) {
        for (JsonElement e : reading("en").getAsJsonArray("books")) {
            if (str(e.getAsJsonObject(), "bookCode").equals(bookCode)) {
                return e.getAsJsonObject();
            }
        }
        return obj("units", new JsonArray());
    }

    /** A unit's words and texts, and how much of each this teacher has assigned already. */
    private static Object enContent(Req r) {
        JsonObject unit = null;
        for (JsonElement u : enBook(r.p("bookcode")).getAsJsonArray("units")) {
            if (str(u.getAsJsonObject(), "unitCode").equals(r.p("unitcode"))) {
                unit = u.getAsJsonObject();
            }
        }
        if (unit == null) {
            return Req.fail(-1, "没有找到单元");
        }
        int words = unit.getAsJsonArray("word").size();
        int chapters = unit.getAsJsonArray("chapter").size();
        int wordsDone = 0;
        int chaptersDone = 0;
        String tail = "," + r.p("publishcode") + "," + r.p("bookcode") + "," + r.p("unitcode");
        for (JsonElement e : Req.list("homeworks")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject c = row.getAsJsonObject("content");
            if ("sent".equals(str(row, "status")) && str(row, "owner").equals(r.any("teaid", "userid")) && str(c, "chaptername").endsWith(tail)) {
                for (JsonElement b : c.getAsJsonArray("quesdatas")) {
                    int n = b.getAsJsonObject().getAsJsonArray("ques").size();
                    if ("word".equals(str(b.getAsJsonObject(), "title"))) {
                        wordsDone = words;
                    } else {
                        chaptersDone = Math.min(chapters, chaptersDone + n);
                    }
                }
            }
        }
        return ok(obj("unitName", str(unit, "unitName"), "words", unit.get("word"), "chapters", unit.get("chapter"),
                "wordScale", words == 0 ? 0 : (double) wordsDone / words, "chapterScale", chapters == 0 ? 0 : (double) chaptersDone / chapters));
    }

    private static Object workJson(JsonObject row) {
        if (row == null) {
            return Req.fail(-1, "作业不存在");
        }
        JsonObject content = row.getAsJsonObject("content").deepCopy();
        content.add("classes", row.get("classes"));
        content.addProperty("studentids", str(row, "studentids"));
        return ok(content);
    }

    private static Object updateWorkInfo(Req r) {
        JsonObject row = own(r.p("workid"), r.userId());
        if (row == null) {
            return Req.fail(-1, "作业不存在");
        }
        if (r.p("title").trim().isEmpty()) {
            return Req.fail(-3, "请输入作业标题");
        }
        fill(row, obj("title", r.p("title"), "workdate", r.p("workdate"), "tips", r.p("tipinfos")), r);
        return ok(null);
    }

    /** The question bank, bank papers, the volume library and electronic books. */
    private static void questions() {
        // Electronic books: the shelf, the stores, the chapter tree and its questions.
        Backend.on("homework/CBook-getPersonBooks", r -> {
            JsonObject o = Req.obj("code", 1, "msg", "成功");
            JsonArray out = new JsonArray();
            for (JsonElement e : q("ebooks")) {
                if (onShelf(r.p("userid"), str(e.getAsJsonObject(), "Id"))) {
                    out.add(ebook(e.getAsJsonObject(), r.p("userid")));
                }
            }
            o.add("list", out);
            return o;
        });
        Backend.on("homework/CBook-addToPersonal", r -> {
            JsonObject book = row("ebooks", "Id", r.p("bookid"));
            if (book == null) {
                return Req.fail(-1, "书本不存在");
            }
            if (!onShelf(r.p("userid"), r.p("bookid"))) {
                q("ebookShelf").add(Req.obj("userid", r.p("userid"), "bookid", r.p("bookid")));
            }
            return Req.ok(null);
        });
        Backend.on("homework/CBook-removeFromPersonal", r -> {
            JsonArray shelf = q("ebookShelf");
            for (int k = shelf.size() - 1; k >= 0; k--) {
                JsonObject s = shelf.get(k).getAsJsonObject();
                if (str(s, "userid").equals(r.p("userid")) && str(s, "bookid").equals(r.p("bookid"))) {
                    shelf.remove(k);
                }
            }
            return Req.ok(null);
        });
        Backend.on("jcservice/CBook/listSchoolBooks", r -> storeBooks(r, true));
        Backend.on("jcservice/CBook/listPublicBooks", r -> storeBooks(r, false));
        Backend.on("homework/CBook-addFeedBack", r -> {
            if (r.p("content").trim().isEmpty()) {
                return Req.fail(-1, "反馈内容不能为空");
            }
            q("ebookFeedback").add(Req.obj("userid", r.p("userid"), "content", r.p("content"), "time", System.currentTimeMillis()));
            return Req.ok(null);
        });
        Backend.on("jcservice/Common/listBankIflyCode", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Req.list("banks")) {
                out.add(Req.obj("code", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
            }
            return Req.ok(out);
        });
        Backend.on("jcservice/Common/listAllGrades", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Req.list("grades")) {
                out.add(Req.obj("code", str(e.getAsJsonObject(), "gradeCode"), "name", str(e.getAsJsonObject(), "gradeName")));
            }
            return Req.ok(out);
        });
        Backend.on("homework/CBook-getCatas", r -> {
            JsonObject book = row("ebooks", "Id", r.p("bookid"));
            if (book == null) {
                return Req.fail(-1, "书本不存在");
            }
            JsonObject o = Req.obj("code", 1, "msg", "成功");
            o.add("list", catas(book.getAsJsonArray("catas")));
            return o;
        });
        Backend.on("HomeWork/CBooK-getWorkDetailsForChoice", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : q("ebookQuestions")) {
                if (str(e.getAsJsonObject(), "cataid").equals(r.p("cataid"))) {
                    out.add(e);
                }
            }
            JsonObject o = Req.obj("code", 1, "msg", "成功");
            o.add("list", out);
            return o;
        });

        // The question bank (Epditembank paths answer bare arrays and objects, without a code).
        Backend.on("Epditembank/Epditembank-getUserDetail", r -> Req.obj("userExt",
                Req.obj("schooldCode", str(Req.find("teachers", "loginname", r.p("loginName")), "schoolid"))));
        Backend.on("Epditembank/Epditembank-getEpdUserDetail", r -> {
            JsonObject u = row("bankUsers", "teacherId", r.p("teacherId"));
            return u == null ? new JsonObject() : u;
        });
        Backend.on("Epditembank/Epditembank-setEpdUserDetail", r -> {
            JsonObject u = row("bankUsers", "teacherId", r.p("teacherId"));
            if (u == null) {
                u = Req.obj("teacherId", r.p("teacherId"));
                q("bankUsers").add(u);
            }
            for (String[] k : new String[][]{{"Grade", "grade"}, {"Subject", "subject"}, {"Publisher", "publisher"},
                    {"PublisherName", "publisherName"}, {"Volume", "volume"}, {"Phase", "phase"}}) {
                u.addProperty(k[0], r.p(k[1]));
            }
            return "1";
        });
        Backend.on("Epditembank/Epditembank-getGradeMapping", r -> q("bankGrades"));
        Backend.on("Epditembank/Epditembank-getSubjectByGrade", r -> keyValues("bankSubjects", "grades", r.p("grade")));
        Backend.on("Epditembank/Epditembank-getPublisherByGsub", r -> keyValues("bankPublishers", "subjects", r.p("subject")));
        Backend.on("Epditembank/Epditembank-getVolumeByGrade", r -> keyValues("bankVolumes", "grades", r.p("grade")));
        Backend.on("Epditembank/Epditembank-getBookByGspv", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : q("bankBooks")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "grade").equals(r.p("grade")) && str(b, "subject").equals(r.p("subject"))
                        && str(b, "publisher").equals(r.p("publisher")) && str(b, "volume").equals(r.p("volume"))) {
                    out.add(b);
                }
            }
            return out;
        });
        Backend.on("Epditembank/Epditembank-getSecondKnowledgeByPsg", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : q("bankKnowledge")) {
                if (str(e.getAsJsonObject(), "subject").equals(r.p("subject"))) {
                    out.add(e);
                }
            }
            return out;
        });
        Backend.on("Epditembank/Epditembank-getCountInfo", r -> {
            int papers = 0;
            for (JsonElement e : q("bankPapers")) {
                papers += "1".equals(str(e.getAsJsonObject(), "type")) ? 1 : 0;
            }
            return Req.obj("specialPaperCount", papers, "collectQuestionCount", mine("bankCollects", r.p("teacherId")).size(),
                    "assingQuestionCount", mine("bankAssigned", r.p("teacherId")).size());
        });
        Backend.on("Epditembank/Epditembank-getSection", r -> {
            JsonObject s = q("bankSections").size() == 0 ? new JsonObject() : q("bankSections").get(0).getAsJsonObject();
            return Req.obj("section", s.get("section").toString(), "difficulty", s.get("difficulty").toString());
        });
        Backend.on("Epditembank/Epditembank-getQuestionByCatalogBase", r -> Req.obj("QuestionList", bankPage(r, "CatalogList", r.p("catalog"))));
        Backend.on("Epditembank/Epditembank-getQuestionByKnowledgeBase", r -> Req.obj("QuestionList", bankPage(r, "KnowledgeList", r.p("knowledge"))));
        Backend.on("Epditembank/Epditembank-getAssignQuestion", r -> mineQuestions(r, "bankAssigned"));
        Backend.on("Epditembank/Epditembank-getCollectQuestion", r -> mineQuestions(r, "bankCollects"));
        Backend.on("Epditembank/Epditembank-getCollectIds", r -> mine("bankCollects", r.p("teacherId")));
        Backend.on("Epditembank/Epditembank-saveCollect", r -> {
            if (row("bankQuestions", "Id", r.p("questionId")) == null) {
                return "0";
            }
            if (!mine("bankCollects", r.p("teacherId")).contains(new com.google.gson.JsonPrimitive(r.p("questionId")))) {
                q("bankCollects").add(Req.obj("teacherId", r.p("teacherId"), "questionId", r.p("questionId")));
            }
            return "1";
        });
        Backend.on("Epditembank/Epditembank-deleteCollect", r -> {
            forget("bankCollects", r.p("teacherId"), r.p("questionId"));
            return "1";
        });
        Backend.on("homework/Works-getWrongTag", r -> {
            JsonObject o = Req.obj("code", 1, "msg", "成功");
            o.add("list", q("wrongTags"));
            return o;
        });
        Backend.on("homework/Works-addErrorRecord", r -> {
            if (row("bankQuestions", "Id", r.p("questionid")) == null) {
                return Req.fail(-1, "题目不存在");
            }
            q("errorRecords").add(Req.obj("userid", r.p("userid"), "questionid", r.p("questionid"),
                    "ids", r.p("ids"), "content", r.p("content")));
            return Req.ok(null);
        });
        Backend.on("Epditembank/Epditembank-getPaperParam", r -> {
            JsonObject p = q("bankPaperParam").get(0).getAsJsonObject();
            return Req.obj("itemsource", p.get("itemsource").toString(), "year", p.get("year").toString());
        });
        Backend.on("Epditembank/Epditembank-getPaperByPage", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : q("bankPapers")) {
                JsonObject p = e.getAsJsonObject();
                boolean fits = str(p, "type").equals(r.p("type"));
                fits &= "0".equals(r.p("type")) ? str(p, "school").equals(r.p("schoolCode")) : str(p, "subject").equals(r.p("subject"));
                for (String k : new String[]{"category", "year", "area"}) {
                    fits &= r.p(k).isEmpty() || r.p(k).equals(str(p, k));
                }
                if (fits) {
                    all.add(Req.obj("Id", str(p, "Id"), "Name", str(p, "Name"), "QuestionCount", p.getAsJsonArray("ids").size(),
                            "LastModify", str(p, "LastModify"),
                            "QuestionList", "[" + Req.obj("children", p.getAsJsonArray("ids")) + "]"));
                }
            }
            return Req.obj("PaperList", page(all, r.i("page", 1), r.i("limit", 10)).get("data"));
        });
        Backend.on("Epditembank/Epditembank-getLatestQuestionsByIdNew", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.p("ids").split(",")) {
                JsonObject one = row("bankQuestions", "Id", id.trim());
                if (one != null) {
                    out.add(one);
                }
            }
            return out;
        });

        // The volume library (阶段检测): papers, my papers, filters and a paper's questions.
        Backend.on("jcservice/ExamBank/getMyPapers", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : q("volumePapers")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject mineRow = volumeMine(r.p("userid"), str(p, "paperid"));
                boolean fits = mineRow != null || str(p, "createuser").equals(r.p("userid"));
                fits &= r.p("bookcode").isEmpty() || r.p("bookcode").equals(str(p, "bookcode"));
                fits &= r.p("typecode").isEmpty() || r.p("typecode").equals(str(p, "typecode"));
                fits &= str(p, "papertitle").contains(r.p("title"));
                if (fits) {
                    all.add(volume(p, r.p("userid")));
                }
            }
            return Req.ok(page(all, r.i("page", 1), r.i("pagesize", 10)));
        });
        Backend.on("jcservice/ExamBank/getSchoolPapers", r -> volumeStore(r, true));
        Backend.on("jcservice/ExamBank/getGoodPapers", r -> volumeStore(r, false));
        Backend.on("jcservice/ExamBank/selectBookListByUserId", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : q("volumePapers")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject book = Req.obj("bookcode", str(p, "bookcode"), "bookname", str(p, "bookname"));
                if (volumeMine(r.p("userid"), str(p, "paperid")) != null && !out.contains(book)) {
                    out.add(book);
                }
            }
            return Req.ok(out);
        });
        // One list of codes per dictionary type (SJLX: the volume paper types); an unknown type has none.
        Backend.on("jcservice/Common/getDicsByDType", r -> {
            JsonObject dics = Backend.data.getAsJsonObject("questions").getAsJsonObject("dics");
            return Req.ok(dics.has(r.p("dtype")) ? dics.get(r.p("dtype")) : new JsonArray());
        });
        Backend.on("jcservice/Common/listBanksByUser", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Req.list("banks")) {
                out.add(Req.obj("title", str(e.getAsJsonObject(), "name"), "iflyCode", str(e.getAsJsonObject(), "id"), "bankType", 1));
            }
            return Req.ok(out);
        });
        Backend.on("jcservice/ExamBank/collectPaper", r -> {
            JsonObject p = row("volumePapers", "paperid", r.p("paperid"));
            if (p == null) {
                return Req.fail(-1, "试卷不存在");
            }
            JsonObject had = volumeMine(r.p("userid"), r.p("paperid"));
            if ("1".equals(r.p("collection")) && had == null) {
                q("volumeMine").add(Req.obj("userid", r.p("userid"), "paperid", r.p("paperid"), "collectiontime", System.currentTimeMillis()));
            } else if (!"1".equals(r.p("collection")) && had != null) {
                q("volumeMine").remove(had);
            }
            return Req.ok(Req.obj("paperid", r.p("paperid")));
        });
        Backend.on("jcservice/ExamBank/deleteMyPaper", r -> {
            JsonObject had = volumeMine(r.p("userid"), r.p("paperid"));
            if (had == null) {
                return Req.fail(-1, "试卷不在我的试卷中");
            }
            q("volumeMine").remove(had);
            return Req.ok(null);
        });
        Backend.on("jcservice/exambank/getPaperQuestions", r -> {
            JsonObject p = row("volumePapers", "paperid", r.p("paperid"));
            if (p == null) {
                return Req.fail(-1, "试卷不存在");
            }
            return Req.ok(Req.obj("paperid", str(p, "paperid"), "title", str(p, "papertitle"), "questions", volumeQuestions(p)));
        });
        // The question pages that the paper's URLs name, and each paper as the Word file its downloadurl names.
        for (JsonElement e : q("volumePapers")) {
            JsonObject paper = e.getAsJsonObject();
            Backend.open("exambank/" + str(paper, "paperid") + ".doc", r -> {
                StringBuilder doc = new StringBuilder(str(paper, "papertitle")).append('\n');
                for (JsonElement b : paper.getAsJsonArray("questions")) {
                    for (JsonElement c : b.getAsJsonObject().getAsJsonArray("childques")) {
                        doc.append(str(c.getAsJsonObject(), "title")).append('\n');
                    }
                }
                return doc.toString();
            });
            for (JsonElement b : e.getAsJsonObject().getAsJsonArray("questions")) {
                for (JsonElement c : b.getAsJsonObject().getAsJsonArray("childques")) {
                    JsonObject child = c.getAsJsonObject();
                    for (String part : new String[]{"cut", "pars", "answer"}) {
                        String text = part.equals("cut") ? str(child, "title") : part.equals("pars") ? "解析：" + str(child, "analysis")
                                : "答案：" + str(child, "answer");
                        Backend.open("exambank/html/" + str(child, "id") + "-" + part + ".html",
                                r -> "<html><body><p>" + text + "</p></body></html>");
                    }
                }
            }
        }
    }

    private static JsonObject volumeMine(String userId, String paperId) {
        for (JsonElement e : q("volumeMine")) {
            if (str(e.getAsJsonObject(), "userid").equals(userId) && str(e.getAsJsonObject(), "paperid").equals(paperId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A paper as the lists show it, with whether the teacher holds it. */
    private static JsonObject volume(JsonObject p, String userId) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"paperid", "papertitle", "gradename", "gradecode", "typename", "typecode",
                "subjectname", "subjectcode", "downloadurl", "createtime", "createuser"}) {
            out.add(k, p.get(k));
        }
        JsonObject mineRow = volumeMine(userId, str(p, "paperid"));
        int count = 0;
        for (JsonElement b : p.getAsJsonArray("questions")) {
            count += b.getAsJsonObject().getAsJsonArray("childques").size();
        }
        out.addProperty("quecount", count);
        out.addProperty("delete", p.has("delete") && p.get("delete").getAsBoolean());
        out.addProperty("collection", mineRow != null);
        out.addProperty("collectiontime", mineRow == null ? 0 : mineRow.get("collectiontime").getAsLong());
        return out;
    }

    private static Object volumeStore(Req r, boolean school) {
        String schoolId = str(r.user(), "schoolid");
        JsonArray all = new JsonArray();
        for (JsonElement e : q("volumePapers")) {
            JsonObject p = e.getAsJsonObject();
            boolean fits = school ? schoolId.equals(str(p, "school")) : str(p, "school").isEmpty();
            fits &= str(p, "papertitle").contains(r.p("title"));
            fits &= r.p("gradecode").isEmpty() || r.p("gradecode").equals(str(p, "gradecode"));
            fits &= r.p("subjectcode").isEmpty() || r.p("subjectcode").equals(str(p, "subjectcode"));
            fits &= r.p("typecode").isEmpty() || r.p("typecode").equals(str(p, "typecode"));
            if (fits) {
                all.add(volume(p, r.userId()));
            }
        }
        return Req.ok(page(all, r.i("page", 1), r.i("pagesize", 10)));
    }

    /** A paper's questions with the URLs of their pages. */
    static JsonArray volumeQuestions(JsonObject p) {
        JsonArray out = new JsonArray();
        String base = "http://127.0.0.1:" + Backend.PORT + "/exambank/html/";
        for (JsonElement b : p.getAsJsonArray("questions")) {
            JsonObject big = b.getAsJsonObject().deepCopy();
            float total = 0;
            JsonArray htmls = new JsonArray();
            for (JsonElement c : big.getAsJsonArray("childques")) {
                JsonObject child = c.getAsJsonObject();
                child.addProperty("cuthtmlurl", base + str(child, "id") + "-cut.html");
                child.addProperty("parshtmlurl", base + str(child, "id") + "-pars.html");
                child.addProperty("answerhtmlurl", base + str(child, "id") + "-answer.html");
                child.addProperty("typecode", str(big, "typecode"));
                child.addProperty("typename", str(big, "typename"));
                child.addProperty("answercount", str(child, "answer").isEmpty() ? 0 : 1);
                total += child.get("score").getAsFloat();
                htmls.add(str(child, "cuthtmlurl"));
            }
            big.addProperty("totalscore", total);
            big.add("htmls", htmls);
            out.add(big);
        }
        return out;
    }

    /** The items of a {Key, Value} list whose field holds the value. */
    private static JsonArray keyValues(String list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : q(list)) {
            JsonObject kv = e.getAsJsonObject();
            if (kv.getAsJsonArray(field).contains(new com.google.gson.JsonPrimitive(value))) {
                out.add(Req.obj("Key", str(kv, "Key"), "Value", str(kv, "Value")));
            }
        }
        return out;
    }

    /** The question ids of a teacher's collected or assigned list, newest first. */
    private static JsonArray mine(String list, String teacherId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : q(list)) {
            if (str(e.getAsJsonObject(), "teacherId").equals(teacherId)
                    && !out.contains(e.getAsJsonObject().get("questionId"))) {
                out.add(e.getAsJsonObject().get("questionId"));
            }
        }
        JsonArray reversed = new JsonArray();
        for (int k = out.size() - 1; k >= 0; k--) {
            reversed.add(out.get(k));
        }
        return reversed;
    }

    private static void forget(String list, String teacherId, String questionId) {
        JsonArray rows = q(list);
        for (int k = rows.size() - 1; k >= 0; k--) {
            JsonObject one = rows.get(k).getAsJsonObject();
            if (str(one, "teacherId").equals(teacherId) && str(one, "questionId").equals(questionId)) {
                rows.remove(k);
            }
        }
    }

    private static boolean fits(JsonObject question, Req r) {
        String type = str(question.getAsJsonObject("Section"), "CategoryCode");
        return (r.p("section").isEmpty() || r.p("section").equals(type))
                && (r.p("difficulty").isEmpty() || r.p("difficulty").equals(str(question.getAsJsonObject("Difficulty"), "Key")))
                && (r.p("typeCode").isEmpty() || r.p("typeCode").equals(type));
    }

    /** One page of the bank's questions under a chapter or knowledge point, filtered as asked. */
    private static JsonArray bankPage(Req r, String field, String code) {
        JsonArray assigned = mine("bankAssigned", r.p("teacherId"));
        JsonArray all = new JsonArray();
        for (JsonElement e : q("bankQuestions")) {
            JsonObject one = e.getAsJsonObject();
            boolean under = false;
            for (JsonElement c : one.getAsJsonArray(field)) {
                under |= c.getAsString().equals(code) || c.getAsString().startsWith(code + "_");
            }
            if (under && fits(one, r) && str(one, "Content").contains(r.p("keyword"))
                    && !("1".equals(r.p("unAssign")) && assigned.contains(one.get("Id")))) {
                all.add(one);
            }
        }
        return page(all, r.i("page", 1), r.i("limit", 10)).getAsJsonArray("data");
    }

    /** One page of the questions a teacher collected or assigned (a bare array). */
    private static JsonArray mineQuestions(Req r, String list) {
        JsonArray all = new JsonArray();
        for (JsonElement id : mine(list, r.p("teacherId"))) {
            JsonObject one = row("bankQuestions", "Id", id.getAsString());
            if (one != null && fits(one, r)) {
                all.add(one);
            }
        }
        return page(all, r.i("page", 1), r.i("limit", 10)).getAsJsonArray("data");
    }

    /** A list of the questions section, made when missing. */
    private static JsonArray q(String name) {
        JsonObject section = Backend.data.getAsJsonObject("questions");
        if (!section.has(name)) {
            section.add(name, new JsonArray());
        }
        return section.getAsJsonArray(name);
    }

    private static JsonObject row(String list, String field, String value) {
        for (JsonElement e : q(list)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean onShelf(String userId, String bookId) {
        for (JsonElement e : q("ebookShelf")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "userid").equals(userId) && str(s, "bookid").equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject ebook(JsonObject b, String userId) {
        return Req.obj("Id", str(b, "Id"), "BankName", str(b, "BankName"), "PageUrl", str(b, "PageUrl"),
                "Title", str(b, "Title"), "IsAdd", onShelf(userId, str(b, "Id")) ? 1 : 0,
                "IsNew", b.has("IsNew") && b.get("IsNew").getAsBoolean());
    }

    /** One page of a store, filtered by title, subject and grade. */
    private static Object storeBooks(Req r, boolean school) {
        String schoolId = str(r.user(), "schoolid");
        JsonArray all = new JsonArray();
        for (JsonElement e : q("ebooks")) {
            JsonObject b = e.getAsJsonObject();
            boolean fits = school ? schoolId.equals(str(b, "schoolid")) : str(b, "schoolid").isEmpty();
            fits &= str(b, "Title").contains(r.p("title"));
            fits &= r.p("bankcode").isEmpty() || r.p("bankcode").equals(str(b, "bankcode"));
            fits &= r.p("grade").isEmpty() || r.p("grade").equals(str(b, "grade"));
            if (fits) {
                all.add(ebook(b, r.userId()));
            }
        }
        return Req.ok(page(all, r.i("page", 1), r.i("pagesize", 10)));
    }

    /** {page, pageSize, totalCount, skip, data[]}: one page of a list. */
    private static JsonObject page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int skip = Math.max(0, (page - 1) * size);
        for (int k = skip; k < all.size() && k < skip + size; k++) {
            out.add(all.get(k));
        }
        return Req.obj("page", page, "pageSize", size, "totalCount", all.size(), "skip", skip, "data", out);
    }

    /** The chapter tree with each leaf's question count. */
    private static JsonArray catas(JsonArray nodes) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes == null ? new JsonArray() : nodes) {
            JsonObject n = e.getAsJsonObject();
            JsonArray childs = catas(n.getAsJsonArray("childs"));
            int count = 0;
            for (JsonElement c : childs) {
                count += c.getAsJsonObject().get("qcount").getAsInt();
            }
            for (JsonElement qe : q("ebookQuestions")) {
                if (str(qe.getAsJsonObject(), "cataid").equals(str(n, "id"))) {
                    count += qe.getAsJsonObject().getAsJsonArray("ques").size();
                }
            }
            out.add(Req.obj("id", str(n, "id"), "title", str(n, "title"), "qcount", count, "childs", childs));
        }
        return out;
    }

    /*
     * Question-bank homework sent from 题库, the paper it downloads as, and what the cards of bank,
     * electronic-book and volume homework read back. A bank workjson carries its times as deadline /
     * ansPubTime and its questions as "questions" (kept so in the row's content); the bank card reads
     * them back under "json" in the server's own names, the electronic card reads each question's
     * pictures as "xbimgs", the volume card the paper's questions as "paperques". A bank question
     * sent now counts as assigned by the teacher (questions.bankAssigned).
     */
    private static void bankSend() {
        Backend.on("jcservice/TeaHomeWork/createQuesBankHw", r -> {
            JsonObject out = (JsonObject) createHomework(bankTimes(r));
            if (out.get("code").getAsInt() == 1) {
                JsonArray assigned = mine("bankAssigned", r.userId());
                for (JsonElement b : arr(parse(r.p("workjson")).getAsJsonObject(), "questions")) {
                    for (JsonElement s : arr(b.getAsJsonObject(), "SubQuestions")) {
                        JsonElement id = s.getAsJsonObject().get("questionId");
                        if (id != null && row("bankQuestions", "Id", id.getAsString()) != null && !assigned.contains(id)) {
                            q("bankAssigned").add(obj("teacherId", r.userId(), "questionId", id));
                            assigned.add(id);
                        }
                    }
                }
            }
            return out;
        });
        // A plain GET without the signing params: the paper as a Word-readable page, with answers for type 1.
        Backend.open("homework/teawork-downLoadPaper", CreateHandler::paper);
    }

    private static JsonArray arr(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** A bank workjson gets the workdate, anwsertime and tips that the rows and lists keep. */
    private static Req bankTimes(Req r) {
        JsonElement work = parse(r.p("workjson"));
        if (work.isJsonObject() && work.getAsJsonObject().has("questions") && work.getAsJsonObject().has("deadline")) {
            JsonObject w = work.getAsJsonObject();
            w.addProperty("workdate", str(w, "deadline").replaceAll(":00$", ""));
            w.addProperty("anwsertime", str(w, "ansPubTime").replaceAll(":00$", ""));
            w.addProperty("tips", str(w, "description"));
            r.params.put("workjson", w.toString());
        }
        return r;
    }

    private static void cardParts(JsonObject row, JsonObject out) {
        JsonObject content = row.getAsJsonObject("content");
        int type = row.get("worktype").getAsInt();
        if (type == 1) {
            out.add("json", bankCard(row, content));
        } else if (type == 2 || type == 4 || type == 5) {
            JsonArray xbimgs = new JsonArray();
            for (JsonElement b : arr(content, "quesdatas")) {
                xbimgs.add(xbimg(row("ebookQuestions", "id", str(b.getAsJsonObject(), "questionid")), "pics"));
                for (JsonElement s : arr(b.getAsJsonObject(), "ques")) {
                    String id = str(s.getAsJsonObject(), "questionid");
                    for (JsonElement e : q("ebookQuestions")) {
                        for (JsonElement small : arr(e.getAsJsonObject(), "ques")) {
                            if (str(small.getAsJsonObject(), "id").equals(id)) {
                                xbimgs.add(xbimg(small.getAsJsonObject(), "picurl"));
                            }
                        }
                    }
                }
            }
            out.add("xbimgs", xbimgs);
        } else if (type == 6 || type == 7) {
            JsonArray paperques = new JsonArray();
            for (JsonElement p : q("volumePapers")) {
                for (JsonElement b : p.getAsJsonObject().getAsJsonArray("questions")) {
                    for (JsonElement c : b.getAsJsonObject().getAsJsonArray("childques")) {
                        if (paperques.size() == 0 && content.toString().contains("\"" + str(c.getAsJsonObject(), "id") + "\"")) {
                            paperques = volumeQuestions(p.getAsJsonObject());
                        }
                    }
                }
            }
            out.add("paperques", paperques);
        }
    }

    /** An electronic-book question's pictures, answer and analysis pictures, as xbimgs lists them. */
    private static JsonObject xbimg(JsonObject question, String field) {
        JsonArray imgs = new JsonArray();
        if (question != null && question.get(field) != null && question.get(field).isJsonArray()) {
            for (JsonElement e : question.getAsJsonArray(field)) {
                imgs.add(obj("imgurl", e.getAsString()));
            }
        } else if (!str(question, field).isEmpty()) {
            imgs.add(obj("imgurl", str(question, field)));
        }
        return obj("questionid", str(question, "id"), "imgs", imgs, "answer", str(question, "answerUrl"),
                "analysis", str(question, "analysisUrl"));
    }

    /** The bank card: the sent questions in the server's names, with the bank's stems and the pictures. */
    private static JsonObject bankCard(JsonObject row, JsonObject content) {
        JsonArray attachments = new JsonArray();
        JsonArray answerAttachs = new JsonArray();
        JsonArray questions = new JsonArray();
        for (JsonElement b : arr(content, "questions")) {
            JsonObject big = b.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement s : arr(big, "SubQuestions")) {
                JsonObject sub = s.getAsJsonObject();
                JsonObject bank = row("bankQuestions", "Id", str(sub, "questionId"));
                subs.add(obj("QuestionId", str(sub, "questionId"), "TypeId", sub.get("typeId"), "Score", sub.get("score"),
                        "OptionCount", sub.get("optionCount"), "QuesNumber", str(sub, "quesNumber"), "Answer", str(sub, "answer"),
                        "QuesContent", bank == null ? "" : str(bank, "Content"), "StuAnswer", "", "Attach", new JsonArray(),
                        "ContentAttachs", attachIds(sub, "contentAttachs", attachments),
                        "AnswerAttachs", attachIds(sub, "answerAttachs", answerAttachs)));
            }
            questions.add(obj("Title", str(big, "title"), "BigScore", big.get("bigScore"), "TypeId", big.get("typeId"),
                    "StartSort", big.get("startSort"), "QuesCount", big.get("quesCount"), "SubQuestions", subs));
        }
        return obj("Attachments", attachments, "AnswerAttachs", answerAttachs, "OwnerName", str(row, "ownerName"),
                "OwnerAvatar", str(find("teachers", "id", str(row, "owner")), "txurl"),
                "Deadline", "/Date(" + row.get("endtime") + ")/", "AnsPubTime", "/Date(" + row.get("answertime") + ")/",
                "Title", str(content, "title"), "Description", str(content, "description"), "Questions", questions);
    }

    /** The uploaded pictures of a custom question: their keys, each listed once with its URL. */
    private static JsonArray attachIds(JsonObject sub, String field, JsonArray list) {
        JsonArray ids = arr(sub, field);
        for (JsonElement key : ids) {
            list.add(obj("AttachId", key, "PreviewUrl", baseUrl() + key.getAsString().replaceFirst("^/", "")));
        }
        return ids;
    }

    private static Object paper(Req r) {
        JsonObject row = find("homeworks", "id", r.p("workid"));
        if (row == null || row.get("worktype").getAsInt() != 1 || "1".equals(r.p("worktype")) != "sent".equals(str(row, "status"))) {
            return null;
        }
        boolean answers = "1".equals(r.p("type"));
        StringBuilder doc = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>" + str(row, "title") + "</h1>");
        for (JsonElement b : arr(row.getAsJsonObject("content"), "questions")) {
            JsonObject big = b.getAsJsonObject();
            doc.append("<h2>").append(str(big, "title")).append("（共").append(str(big, "quesCount")).append("题，")
                    .append(str(big, "bigScore")).append("分）</h2>");
            for (JsonElement s : arr(big, "SubQuestions")) {
                JsonObject sub = s.getAsJsonObject();
                JsonObject bank = row("bankQuestions", "Id", str(sub, "questionId"));
                doc.append("<p>").append(str(sub, "quesNumber")).append(". ").append(str(bank, "Content"))
                        .append("（").append(str(sub, "score")).append("分）</p>");
                if (answers) {
                    doc.append("<p>答案：").append(bank == null ? str(sub, "answer") : str(bank, "Answer"))
                            .append("</p><p>解析：").append(str(bank, "Analysis")).append("</p>");
                }
            }
        }
        return doc.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
