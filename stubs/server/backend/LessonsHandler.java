/*
 * Part of the backend stand-in (see Backend): the paths of micro-lessons and courseware. The state is
 * the "lessons" section of data.json: micro-lessons, their sent dynamics, comments, praises and
 * collections, students' understanding, lesson tags, courseware, shares and their comments, the
 * cloud resources and their filter tree.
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class LessonsHandler {

    private LessonsHandler() {
    }

    static void register() {
        // the picture the app shows for a lesson without a thumbnail
        CheckHandler.picture("lesson/themes/default/img/video.png");
        // micro-lessons
        Backend.on("jcservice/lesson/listTeaLessonDynamic", LessonsHandler::dynamics);
        Backend.on("jcservice/lesson/delDynamicByTea", r -> remove("dynamics", "lessondynamicid", r.p("shareId")));
        Backend.on("jcservice/lesson/listTeaLessonMy", LessonsHandler::myLessons);
        Backend.on("jcservice/lesson/listTeaLessonSchool", LessonsHandler::schoolLessons);
        Backend.on("jcservice/lesson/delLesson", LessonsHandler::delLessons);
        Backend.on("jcservice/lesson/operateLesson", LessonsHandler::operate);
        Backend.on("jcservice/lesson/operateLessonInfo", LessonsHandler::operateInfo);
        Backend.on("jcservice/lesson/collectToMyLesson", LessonsHandler::collect);
        Backend.on("jcservice/lesson/listLessonComment", LessonsHandler::comments);
        Backend.on("jcservice/lesson/addComment", LessonsHandler::addComment);
        Backend.on("jcservice/lesson/delComment", LessonsHandler::delComment);
        Backend.on("jcservice/lesson/listUnderstandStu", LessonsHandler::understanders);
        Backend.on("jcservice/lesson/editLessonInfo", LessonsHandler::editLesson);
        Backend.on("jcservice/lesson/sendToObject", LessonsHandler::send);
        Backend.on("jcservice/lesson/createLesson", LessonsHandler::create);
        Backend.open("jcservice/common/listLessonTags", r -> ok(rows("tags")));
        Backend.on("jcservice/common/listGradesByUserId", LessonsHandler::grades);
        Backend.on("jcservice/common/listBanksByUserId", LessonsHandler::banks);
        Backend.open("LuLesson-getPharse", LessonsHandler::pharse);
        Backend.on("homework/home-GetClassByUser", LessonsHandler::classes);
        // courseware
        Backend.on("jcservice/courseware/getTeaDoc", LessonsHandler::myDocs);
        Backend.on("jcservice/Courseware/delCourseware", LessonsHandler::delDoc);
        Backend.on("jcservice/Common/listDocCategory", r -> ok(rows("categories")));
        Backend.open("aliba/category.json", r -> obj("data", rows("categories")));
        Backend.on("jcservice/courseware/teacherBookInfo", LessonsHandler::bookInfo);
        Backend.on("jcservice/User/updateUserCatalog", LessonsHandler::saveCatalog);
        Backend.on("jcservice/Doc/md5exist", LessonsHandler::md5exist);
        Backend.on("jcservice/Doc/saveDocNew", LessonsHandler::saveDoc);
        Backend.on("jcservice/Courseware/listTeaShareDynamic", LessonsHandler::shares);
        Backend.on("jcservice/courseware/oprateShareDynamicInfo", LessonsHandler::shareInfo);
        Backend.on("jcservice/courseware/oprateShareDynamic", LessonsHandler::operateShare);
        Backend.on("jcservice/courseware/delDynamicByTea", LessonsHandler::delShare);
        Backend.on("jcservice/courseware/listShareDynamicComment", LessonsHandler::shareComments);
        Backend.on("jcservice/courseware/addShareDynamicComment", LessonsHandler::addShareComment);
        Backend.on("jcservice/courseware/delShareDynamicComment", LessonsHandler::delShareComment);
        Backend.on("jcservice/courseware/listSeeUsers", LessonsHandler::seeUsers);
        Backend.on("jcservice/courseware/listFlowerUsers", LessonsHandler::flowerUsers);
        Backend.on("jcservice/Courseware/listSchDoc", LessonsHandler::schoolDocs);
        Backend.on("jcservice/Courseware/collectResource", LessonsHandler::collectDoc);
        Backend.on("jcservice/courseware/listCloudResource", LessonsHandler::cloudDocs);
        Backend.on("jcservice/courseware/listGrade", r -> ok(cloudLevel("gradecode", null)));
        Backend.on("jcservice/courseware/listSubject", r -> ok(cloudLevel("subjectcode", c -> str(c, "gradecode").equals(r.p("gradecode")))));
        Backend.on("jcservice/courseware/listEdition", r -> ok(cloudLevel("editioncode", c -> str(c, "gradecode").equals(r.p("gradecode"))
                && str(c, "subjectcode").equals(r.p("subjectcode")))));
        Backend.on("jcservice/courseware/listBook", r -> ok(cloudLevel("bookcode", c -> str(c, "gradecode").equals(r.p("gradecode"))
                && str(c, "subjectcode").equals(r.p("subjectcode")) && str(c, "editioncode").equals(r.p("editioncode")))));
        try {
            files();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The files that the lessons and courseware of the state name on fs.example: pictures, documents, page zips, videos. */
    private static void files() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        List<String> urls = new ArrayList<>();
        for (JsonObject d : where("docs", d -> true)) {
            for (String k : new String[]{"downloadurl", "downloadurlimg", "thumbpath"}) {
                urls.add(str(d, k));
            }
            for (JsonElement u : d.has("pirurls") ? d.getAsJsonArray("pirurls") : new JsonArray()) {
                urls.add(u.getAsString());
            }
        }
        for (JsonObject l : where("lessons", l -> true)) {
            urls.add(str(l, "filename"));
        }
        for (String u : urls) {
            if (!u.startsWith("http://fs.example/")) {
                continue;
            }
            File f = new File(Backend.files, u.substring("http://fs.example/".length()));
            f.getParentFile().mkdirs();
            if (u.endsWith(".zip")) {
                try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(Files.newOutputStream(f.toPath()))) {
                    for (String n : new String[]{"1.png", "2.png"}) {
                        z.putNextEntry(new ZipEntry(n));
                        z.write(png.toByteArray());
                    }
                }
            } else {
                Files.write(f.toPath(), u.endsWith(".png") ? png.toByteArray() : ("stand-in file " + u).getBytes("UTF-8"));
            }
        }
    }

    // ---- state ----

    static JsonObject sec() {
        return Backend.data.getAsJsonObject("lessons");
    }

    static JsonArray rows(String name) {
        if (!sec().has(name)) {
            sec().add(name, new JsonArray());
        }
        return sec().getAsJsonArray(name);
    }

    static JsonObject row(String list, String field, String value) {
        for (JsonElement e : rows(list)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> where(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows(list)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static Object remove(String list, String field, String value) {
        JsonObject r = row(list, field, value);
        if (r == null) {
            return Req.fail(-1, "记录不存在");
        }
        rows(list).remove(r);
        return ok(null);
    }

    static String name(String userId) {
        JsonObject t = find("teachers", "id", userId);
        if (t != null) {
            return str(t, "displayName");
        }
        return str(find("students", "id", userId), "name");
    }

    static JsonArray page(List<JsonObject> all, Req r, String pageSizeName, int size) {
        int page = Math.max(1, r.i("page", 1));
        int per = r.i(pageSizeName, size);
        JsonArray out = new JsonArray();
        for (int k = (page - 1) * per; k < all.size() && k < page * per; k++) {
            out.add(all.get(k));
        }
        return out;
    }

    static void add(JsonObject o, String field, int n) {
        o.addProperty(field, (o.has(field) ? o.get(field).getAsInt() : 0) + n);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- micro-lessons ----

    private static Object dynamics(Req r) {
        List<JsonObject> mine = where("dynamics", d -> str(d, "userid").equals(r.userId()));
        mine.sort(Comparator.comparingLong((JsonObject d) -> d.get("datecreated").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : mine) {
            JsonObject l = row("lessons", "id", str(d, "lessonid"));
            JsonObject o = d.deepCopy();
            String id = str(d, "lessondynamicid");
            for (String k : new String[]{"title", "filename", "thumbpath", "tags"}) {
                o.addProperty(k, str(l, k));
            }
            o.addProperty("timelength", length(l));
            o.addProperty("isdeleted", l == null || "1".equals(str(l, "deleted")));
            o.addProperty("understandCount", understood(id, "1").size());
            o.addProperty("misunderstandCount", understood(id, "0").size());
            o.addProperty("allcount", targets(d).size());
            o.addProperty("collectioncount", where("collections", c -> str(c, "lessonid").equals(str(d, "lessonid"))).size());
            o.addProperty("praisecount", where("praises", c -> str(c, "lessondynamicid").equals(id)).size());
            o.addProperty("commentcount", where("comments", c -> str(c, "lessondynamicid").equals(id)).size());
            out.add(o);
        }
        return ok(page(out, r, "pageSize", 20));
    }

    /** The students a dynamic went to: the chosen ones, or everyone in its classes. */
    static List<JsonObject> targets(JsonObject d) {
        List<String> classes = Arrays.asList(str(d, "classids").split(","));
        List<String> chosen = Arrays.asList(str(d, "studentids").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Req.list("students")) {
            JsonObject s = e.getAsJsonObject();
            if (str(d, "studentids").isEmpty() ? classes.contains(str(s, "classid")) : chosen.contains(str(s, "id"))) {
                out.add(s);
            }
        }
        return out;
    }

    static List<JsonObject> understood(String dynamicId, String type) {
        return where("understand", u -> str(u, "lessondynamicid").equals(dynamicId) && str(u, "type").equals(type));
    }

    private static Object understanders(Req r) {
        JsonObject d = row("dynamics", "lessondynamicid", r.p("dynamicid"));
        if (d == null) {
            return Req.fail(-1, "动态不存在");
        }
        JsonArray out = new JsonArray();
        List<JsonObject> marked = where("understand", u -> str(u, "lessondynamicid").equals(r.p("dynamicid")));
        for (JsonObject s : targets(d)) {
            String type = "2";
            for (JsonObject u : marked) {
                if (str(u, "studentid").equals(str(s, "id"))) {
                    type = str(u, "type");
                }
            }
            if (type.equals(r.p("type"))) {
                out.add(obj("studentid", str(s, "id"), "name", str(s, "name")));
            }
        }
        return ok(out);
    }

    static JsonObject lessonRow(JsonObject l) {
        JsonObject o = l.deepCopy();
        String id = str(l, "id");
        o.addProperty("displayname", name(str(l, "userid")));
        o.addProperty("timelength", length(l));
        o.addProperty("collectionnum", where("collections", c -> str(c, "lessonid").equals(id)).size());
        o.addProperty("prisenum", where("praises", c -> str(c, "lessonid").equals(id)).size());
        o.addProperty("commentscount", where("comments", c -> str(c, "lessonid").equals(id)).size());
        JsonObject bank = find("banks", "id", str(l, "iflycode"));
        o.addProperty("bankname", str(bank, "name"));
        return o;
    }

    /** A lesson's length, kept in seconds, in the form the rows and the detail show (mm:ss). */
    private static String length(JsonObject l) {
        long seconds = l == null || str(l, "timelength").isEmpty() ? 0 : Long.parseLong(str(l, "timelength"));
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static Object myLessons(Req r) {
        String me = r.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if ("1".equals(str(l, "deleted"))) {
                continue;
            }
            if (str(l, "userid").equals(me)) {
                out.add(lessonRow(l));
            } else if (!where("collections", c -> str(c, "lessonid").equals(str(l, "id")) && str(c, "userid").equals(me)).isEmpty()) {
                JsonObject o = lessonRow(l);
                o.addProperty("collectuserid", me);
                o.addProperty("collectdisplayname", name(str(l, "userid")));
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject l) -> l.get("datecreated").getAsLong()).reversed());
        return ok(page(out, r, "pageSize", 20));
    }

    private static Object schoolLessons(Req r) {
        String school = str(r.user(), "schoolid");
        String tag = r.p("tags");
        String bank = r.p("iflycode");
        String word = r.p("keyWord");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : where("lessons", l -> "1".equals(str(l, "ispublish")) && !"1".equals(str(l, "deleted")))) {
            if (str(find("teachers", "id", str(l, "userid")), "schoolid").equals(school)
                    && (tag.isEmpty() || str(l, "tags").contains(tag)) && (bank.isEmpty() || bank.equals(str(l, "iflycode")))
                    && (word.isEmpty() || str(l, "title").contains(word))) {
                out.add(lessonRow(l));
            }
        }
        String key = new String[]{"datecreated", "datecreated", "viewcount", "downloadcount", "collectionnum"}[Math.max(0, Math.min(4, r.i("sortOrder", 1)))];
        out.sort(Comparator.comparingLong((JsonObject l) -> l.has(key) ? l.get(key).getAsLong() : 0).reversed());
        return ok(page(out, r, "pageSize", 20));
    }

    private static Object delLessons(Req r) {
        String me = r.userId();
        for (String id : r.p("lessonIds").split(",")) {
            JsonObject l = row("lessons", "id", id.trim());
            if (l == null) {
                continue;
            }
            if (str(l, "userid").equals(me)) {
                l.addProperty("deleted", "1");
            } else {
                rows("collections").remove(json(where("collections", c -> str(c, "lessonid").equals(id.trim()) && str(c, "userid").equals(me))));
            }
        }
        return ok(null);
    }

    private static JsonElement json(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static String dynamicOf(Req r) {
        String d = r.p("lessonDynamicId");
        return "null".equals(d) ? "" : d;
    }

    private static Object operate(Req r) {
        JsonObject l = row("lessons", "id", r.p("lessonId"));
        if (l == null) {
            return Req.fail(-1, "微课不存在");
        }
        if ("1".equals(r.p("type"))) {
            add(l, "viewcount", 1);
            return ok(null);
        }
        if (!where("praises", p -> str(p, "lessonid").equals(r.p("lessonId")) && str(p, "userid").equals(r.userId())
                && str(p, "lessondynamicid").equals(dynamicOf(r))).isEmpty()) {
            return Req.fail(-2, "已经赞过了");
        }
        rows("praises").add(obj("userid", r.userId(), "lessonid", r.p("lessonId"), "lessondynamicid", dynamicOf(r)));
        return ok(null);
    }

    private static Object operateInfo(Req r) {
        boolean praised = !where("praises", p -> str(p, "lessonid").equals(r.p("lessonId")) && str(p, "userid").equals(r.userId())
                && str(p, "lessondynamicid").equals(dynamicOf(r))).isEmpty();
        boolean collected = !where("collections", c -> str(c, "lessonid").equals(r.p("lessonId")) && str(c, "userid").equals(r.userId())).isEmpty();
        return ok(obj("isPraise", praised ? 1 : 0, "isCollection", collected ? 1 : 0, "understandtype", -1));
    }

    private static Object collect(Req r) {
        JsonObject l = row("lessons", "id", r.p("lessonId"));
        if (l == null) {
            return Req.fail(-1, "微课不存在");
        }
        if (str(l, "userid").equals(r.userId())) {
            return Req.fail(-2, "自己的微课不能收藏");
        }
        if (!where("collections", c -> str(c, "lessonid").equals(r.p("lessonId")) && str(c, "userid").equals(r.userId())).isEmpty()) {
            return Req.fail(-3, "已经收藏过了");
        }
        rows("collections").add(obj("userid", r.userId(), "lessonid", r.p("lessonId")));
        return ok(null);
    }

    private static JsonObject comment(JsonObject c) {
        return obj("id", str(c, "id"), "userId", str(c, "userid"), "userName", name(str(c, "userid")), "photo", "",
                "comments", str(c, "comment"), "addTime", str(c, "addtime"), "reUserId", str(c, "reuserid"),
                "reUserName", name(str(c, "reuserid")));
    }

    private static Object comments(Req r) {
        String lesson = r.p("lessonId");
        String dyn = dynamicOf(r);
        List<JsonObject> top = where("comments", c -> str(c, "lessonid").equals(lesson) && str(c, "parentid").isEmpty()
                && (dyn.isEmpty() || str(c, "lessondynamicid").equals(dyn)));
        top.sort(Comparator.comparingLong((JsonObject c) -> c.get("addtime").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : top) {
            JsonObject o = comment(c);
            JsonArray replies = new JsonArray();
            for (JsonObject re : where("comments", x -> str(x, "parentid").equals(str(c, "id")))) {
                replies.add(comment(re));
            }
            o.add("scecondComments", replies);
            out.add(o);
        }
        JsonObject l = row("lessons", "id", lesson);
        return ok(obj("lessonCommentList", page(out, r, "pageSize", 12), "lessonUserId", str(l, "userid")));
    }

    private static Object addComment(Req r) {
        if (r.p("comment").trim().isEmpty()) {
            return Req.fail(-1, "评论内容不能为空");
        }
        if (row("lessons", "id", r.p("lessonId")) == null) {
            return Req.fail(-1, "微课不存在");
        }
        JsonObject c = obj("id", Req.nextId(), "lessonid", r.p("lessonId"), "lessondynamicid", dynamicOf(r),
                "userid", r.userId(), "comment", r.p("comment"), "addtime", now(), "parentid", "", "reuserid", "");
        JsonObject to = row("comments", "id", r.p("commentId"));
        if (to != null) {
            c.addProperty("parentid", str(to, "parentid").isEmpty() ? str(to, "id") : str(to, "parentid"));
            c.addProperty("reuserid", str(to, "userid"));
        }
        rows("comments").add(c);
        return ok(null);
    }

    private static Object delComment(Req r) {
        JsonObject c = row("comments", "id", r.p("commentId"));
        if (c == null) {
            return Req.fail(-1, "评论不存在");
        }
        JsonObject l = row("lessons", "id", str(c, "lessonid"));
        if (!str(c, "userid").equals(r.userId()) && !str(l, "userid").equals(r.userId())) {
            return Req.fail(-2, "不能删除别人的评论");
        }
        rows("comments").remove(c);
        for (JsonObject re : where("comments", x -> str(x, "parentid").equals(str(c, "id")))) {
            rows("comments").remove(re);
        }
        return ok(null);
    }

    private static Object editLesson(Req r) {
        JsonObject l = row("lessons", "id", r.p("lessonId"));
        if (l == null || !str(l, "userid").equals(r.userId())) {
            return Req.fail(-1, "微课不存在");
        }
        l.addProperty("title", r.p("title"));
        l.addProperty("ispublish", r.p("isPublish"));
        if (!r.p("gradeId").isEmpty()) {
            l.addProperty("gradeid", r.p("gradeId"));
        }
        if (!r.p("gradeName").isEmpty()) {
            l.addProperty("gradename", r.p("gradeName"));
        }
        l.addProperty("tags", r.p("tags"));
        return ok(null);
    }

    private static Object send(Req r) {
        JsonObject l = row("lessons", "id", r.p("lessonId"));
        if (l == null) {
            return Req.fail(-1, "微课不存在");
        }
        List<String> classes = new ArrayList<>();
        for (int k = 0; r.params.containsKey("classIds[" + k + "]"); k++) {
            classes.add(r.p("classIds[" + k + "]"));
        }
        if (!r.p("classIds").isEmpty()) {
            classes.addAll(Arrays.asList(r.p("classIds").split(",")));
        }
        List<String> picked = new ArrayList<>();
        for (int k = 0; r.params.containsKey("studentIds[" + k + "]"); k++) {
            picked.add(r.p("studentIds[" + k + "]"));
        }
        String students = picked.isEmpty() ? r.p("studentIds").replaceAll("^,|,$", "") : String.join(",", picked);
        if (classes.isEmpty() && students.isEmpty()) {
            return Req.fail(-1, "请选择发送对象");
        }
        List<String> names = new ArrayList<>();
        for (String c : classes) {
            names.add(str(find("classes", "classid", c), "classname"));
        }
        for (String s : students.isEmpty() ? new String[0] : students.split(",")) {
            names.add(str(find("students", "id", s), "name"));
        }
        rows("dynamics").add(obj("lessondynamicid", Req.nextId(), "lessonid", str(l, "id"), "userid", r.userId(),
                "content", "", "sendlocation", 4, "sendobject", String.join("、", names), "sendtime", now(), "datecreated", now(),
                "classids", String.join(",", classes), "studentids", students));
        return ok(null);
    }

    private static Object create(Req r) {
        JsonObject info = JsonParser.parseString(r.p("lessonInfo")).getAsJsonObject();
        if (str(info, "alipath").isEmpty()) {
            return Req.fail(-1, "微课文件不能为空");
        }
        String id = Req.nextId();
        String path = str(info, "alipath");
        rows("lessons").add(obj("id", id, "userid", r.userId(), "title", str(info, "title"), "filename",
                path.startsWith("/") ? "http://fs.example" + path : path, "thumbpath", "", "timelength", String.valueOf(info.has("time") ? info.get("time").getAsLong() / 1000 : 0),
                "datecreated", now(), "viewcount", 0, "downloadcount", 0, "tags", str(info, "tags"),
                "gradeid", str(info, "gradeid"), "gradename", str(info, "gradename"), "ispublish", str(info, "ispublish"),
                "iflycode", str(r.user(), "bankid"), "bookcode", str(info, "bookcode"), "bookunitcode", str(info, "bookunitcode"),
                "sourcetype", 0));
        return ok(obj("lessonId", id));
    }

    /** The teacher's classes, a bare array. */
    static JsonArray myClasses(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Req.list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.getAsJsonArray("teachers").toString().contains("\"" + r.userId() + "\"")) {
                out.add(obj("classid", str(c, "classid"), "classname", str(c, "classname"), "type", 0));
            }
        }
        return out;
    }

    private static Object classes(Req r) {
        return myClasses(r);
    }

    private static Object grades(Req r) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : Req.list("grades")) {
            JsonObject g = e.getAsJsonObject();
            out.add(obj("GradeName", str(g, "gradeName"), "Id", Integer.parseInt(str(g, "gradeCode")), "iflycode", str(g, "gradeCode"),
                    "GradeSName", str(g, "gradeName"), "GradeType", str(g, "phaseCode"), "GradeOrder", ++order));
        }
        return ok(out);
    }

    private static Object banks(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement b : r.user().getAsJsonArray("banks")) {
            JsonObject bank = find("banks", "id", b.getAsString());
            out.add(obj("iflycode", str(bank, "id"), "title", str(bank, "name"), "id", str(bank, "id")));
        }
        return ok(out);
    }

    /**
     * The package of a recorded lesson: the plain-text URL of its video.ini. An uploaded package
     * (a zip, e.g. .epg) is unpacked beside itself first.
     */
    private static Object pharse(Req r) throws Exception {
        String id = r.p("id").replaceAll("^https?://[^/]+", "").replaceAll("^/+", "");
        File f = Backend.file(id);
        if (f == null) {
            return null;
        }
        String dir = id.replaceAll("/[^/]*$", "");
        if (!f.getName().equals(r.p("child"))) {
            File out = new File(f.getParentFile(), f.getName() + ".d");
            dir = id + ".d";
            if (!new File(out, r.p("child")).isFile()) {
                unzip(f, out);
            }
        }
        return "http://fs.example/" + dir + "/" + r.p("child");
    }

    private static void unzip(File zip, File to) throws Exception {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(to, e.getName().contains("..") ? "x" : e.getName());
                if (!e.isDirectory()) {
                    out.getParentFile().mkdirs();
                    Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---- courseware ----

    /** A courseware row as the lists read it. */
    static JsonObject docRow(JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonObject cat = row("categories", "id", str(d, "categoryid"));
        o.addProperty("categoryname", str(cat, "title"));
        o.addProperty("collectcount", where("disk", k -> str(k, "docid").equals(str(d, "id")) && !"".equals(str(k, "source"))).size());
        if (!o.has("pirurls")) {
            o.add("pirurls", new JsonArray());
        }
        o.addProperty("picCount", o.getAsJsonArray("pirurls").size());
        o.addProperty("datecreated", d.get("createtime").getAsLong());
        return o;
    }

    static List<JsonObject> disk(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : where("disk", k -> str(k, "userid").equals(userId))) {
            JsonObject d = row("docs", "id", str(k, "docid"));
            if (d != null) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject d) -> d.get("createtime").getAsLong()).reversed());
        return out;
    }

    private static Object myDocs(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : disk(r.any("userid", "userId"))) {
            if (str(d, "title").contains(r.p("title"))) {
                out.add(docRow(d));
            }
        }
        return ok(obj("total", out.size(), "data", page(out, r, "pagesize", 10)));
    }

    private static Object delDoc(Req r) {
        List<JsonObject> k = where("disk", x -> str(x, "userid").equals(r.p("userid")) && str(x, "docid").equals(r.p("docid")));
        if (k.isEmpty()) {
            return Req.fail(-1, "课件不存在");
        }
        rows("disk").remove(k.get(0));
        return ok(null);
    }

    private static Object bookInfo(Req r) {
        JsonObject c = row("catalogs", "teacherid", r.any("teacherid", "teacherId"));
        if (c == null) {
            return ok(obj("bookname", "", "bookcode", "", "bookunitname", "", "haschoosebookunit", false,
                    "editioncode", "", "gradecode", "", "iflycode", ""));
        }
        JsonObject book = find("books", "bookCode", str(c, "bookcode"));
        return ok(obj("bookname", "-1".equals(str(c, "bookcode")) ? "其他" : str(book, "bookName"), "bookcode", str(c, "bookcode"),
                "bookunitname", str(c, "bookunitname"), "haschoosebookunit", !str(c, "bookunitcode").isEmpty() && !"-1".equals(str(c, "bookunitcode")),
                "editioncode", str(book, "editionCode"), "gradecode", str(book, "gradeCode"), "iflycode", str(book, "bankCode")));
    }

    private static Object saveCatalog(Req r) {
        JsonObject c = row("catalogs", "teacherid", r.p("teacherId"));
        if (c == null) {
            c = obj("teacherid", r.p("teacherId"));
            rows("catalogs").add(c);
        }
        c.addProperty("bookcode", r.p("bookcode"));
        c.addProperty("bookunitcode", r.p("bookunitcode"));
        JsonObject units = Backend.data.getAsJsonObject("create").getAsJsonObject("units");
        c.addProperty("bookunitname", unitName(units == null ? null : units.getAsJsonArray(r.p("bookcode")), r.p("bookunitcode")));
        return ok(null);
    }

    /** The name of a unit of a book's unit tree (the one listCoreBookUnit serves), or "". */
    private static String unitName(JsonArray tree, String code) {
        for (JsonElement e : tree == null ? new JsonArray() : tree) {
            JsonObject u = e.getAsJsonObject();
            String name = str(u, "code").equals(code) ? str(u, "name") : unitName(u.getAsJsonArray("units"), code);
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    private static Object md5exist(Req r) {
        JsonObject d = row("docs", "md5code", r.p("md5"));
        if (d == null) {
            return ok(obj("exist", false, "dir", "", "version", 0, "doctype", ""));
        }
        return ok(obj("exist", true, "dir", str(d, "dir"), "version", 0.0, "doctype", str(d, "doctype")));
    }

    private static Object saveDoc(Req r) {
        JsonObject info = JsonParser.parseString(r.p("docInfoJson")).getAsJsonObject();
        if (str(info, "key").isEmpty() || str(info, "title").isEmpty()) {
            return Req.fail(-1, "课件信息不完整");
        }
        String id = Req.nextId();
        String url = "http://fs.example/" + str(info, "key").replaceAll("^/+", "");
        JsonObject d = obj("id", id, "userid", str(info, "creator"), "title", str(info, "title"), "doctype", str(info, "doctype"),
                "docsize", size(str(info, "docsize")), "createtime", now(), "categoryid", str(info, "categoryid"), "convertstatus", 0,
                "downloadurl", url, "downloadurlimg", "", "downloadurlh5", "", "ish5", 0, "thumbpath", "",
                "isschool", "true".equals(str(info, "isschool")) || "1".equals(str(info, "isschool")) ? 1 : 0,
                "md5code", str(info, "md5code"), "dir", str(info, "dir"), "key", str(info, "key"));
        rows("docs").add(d);
        rows("disk").add(obj("userid", str(info, "creator"), "docid", id, "source", ""));
        return ok(obj("docid", id));
    }

    /** A byte count in the form the courseware rows show and the download reads back: a number and its unit (56K, 2.1M). */
    private static String size(String bytes) {
        double n = bytes.isEmpty() ? 0 : Double.parseDouble(bytes);
        if (n < 1024 * 1024) {
            return (long) Math.ceil(n / 1024) + "K";
        }
        return new java.math.BigDecimal(n / 1024 / 1024).setScale(1, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "M";
    }

    /** The shares of a teacher: the part's own and those that the QR share from the web stored. */
    static List<JsonObject> allShares() {
        List<JsonObject> out = new ArrayList<>(where("shares", s -> true));
        JsonObject room = Backend.data.getAsJsonObject("classroom");
        if (room != null && room.has("sharedDocs")) {
            for (JsonElement e : room.getAsJsonArray("sharedDocs")) {
                JsonObject s = e.getAsJsonObject();
                if (!s.has("dynamicid")) {
                    s.addProperty("dynamicid", Req.nextId());
                    s.addProperty("datecreated", s.has("time") ? s.get("time").getAsLong() : now());
                }
                out.add(s);
            }
        }
        return out;
    }

    static JsonObject share(String id) {
        for (JsonObject s : allShares()) {
            if (str(s, "dynamicid").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static Object shares(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : allShares()) {
            JsonObject d = row("docs", "id", str(s, "docid"));
            if (!str(s, "userid").equals(r.p("userid")) || d == null || "1".equals(str(s, "removed"))) {
                continue;
            }
            JsonObject o = docRow(d);
            String id = str(s, "dynamicid");
            o.addProperty("dynamicid", id);
            o.addProperty("docid", str(d, "id"));
            o.addProperty("datecreated", s.get("datecreated").getAsLong());
            o.addProperty("sendobject", sendObject(s));
            o.addProperty("seecount", where("shareSeen", x -> str(x, "dynamicid").equals(id) && "1".equals(str(x, "type"))).size());
            o.addProperty("flowercount", where("shareSeen", x -> str(x, "dynamicid").equals(id) && "2".equals(str(x, "type"))).size());
            o.addProperty("commentcount", where("shareComments", x -> str(x, "dynamicid").equals(id)).size());
            o.addProperty("isdeleted", row("disk", "docid", str(d, "id")) == null ? 1 : 0);
            o.addProperty("displayname", name(str(s, "userid")));
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("datecreated").getAsLong()).reversed());
        return ok(page(out, r, "pagesize", 10));
    }

    static String sendObject(JsonObject s) {
        List<String> names = new ArrayList<>();
        for (String c : str(s, "classids").split(",")) {
            if (!c.isEmpty()) {
                names.add(str(find("classes", "classid", c), "classname"));
            }
        }
        for (String st : str(s, "studentids").split(",")) {
            if (!st.isEmpty()) {
                names.add(str(find("students", "id", st), "name"));
            }
        }
        return String.join("、", names);
    }

    private static Object shareInfo(Req r) {
        JsonObject s = share(r.p("dynamicid"));
        if (s == null || "1".equals(str(s, "removed"))) {
            return Req.fail(-2, "该动态已被删除");
        }
        String id = r.p("dynamicid");
        boolean seen = !where("shareSeen", x -> str(x, "dynamicid").equals(id) && str(x, "userid").equals(r.p("userid")) && "1".equals(str(x, "type"))).isEmpty();
        boolean flower = !where("shareSeen", x -> str(x, "dynamicid").equals(id) && str(x, "userid").equals(r.p("userid")) && "2".equals(str(x, "type"))).isEmpty();
        return ok(obj("isflower", flower ? 1 : 0, "issee", seen ? 1 : 0));
    }

    private static Object operateShare(Req r) {
        String id = r.p("dynamicid");
        if (share(id) == null) {
            return Req.fail(-4, "该动态已被删除");
        }
        if (!where("shareSeen", x -> str(x, "dynamicid").equals(id) && str(x, "userid").equals(r.p("userid")) && str(x, "type").equals(r.p("type"))).isEmpty()) {
            return Req.fail(-3, "2".equals(r.p("type")) ? "已经送过花了" : "已经学过了");
        }
        rows("shareSeen").add(obj("dynamicid", id, "userid", r.p("userid"), "type", r.p("type")));
        return ok(null);
    }

    private static Object delShare(Req r) {
        JsonObject s = share(r.p("shareId"));
        if (s == null) {
            return Req.fail(-1, "动态不存在");
        }
        s.addProperty("removed", "1");
        return ok(null);
    }

    private static JsonObject shareComment(JsonObject c) {
        return obj("id", str(c, "id"), "userid", str(c, "userid"), "displayname", name(str(c, "userid")), "photo", "",
                "comment", str(c, "comment"), "datecreated", c.get("datecreated").getAsLong());
    }

    private static Object shareComments(Req r) {
        String id = r.p("sharedynamicid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : where("shareComments", x -> str(x, "dynamicid").equals(id) && str(x, "parentid").isEmpty())) {
            JsonObject o = shareComment(c);
            JsonArray re = new JsonArray();
            for (JsonObject x : where("shareComments", x -> str(x, "parentid").equals(str(c, "id")))) {
                re.add(shareComment(x));
            }
            o.add("relist", re);
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("datecreated").getAsLong()).reversed());
        return ok(page(out, r, "pagesize", 10));
    }

    private static Object addShareComment(Req r) {
        if (r.p("comment").trim().isEmpty()) {
            return Req.fail(-10, "评论内容不能为空");
        }
        if (share(r.p("sharedynamicid")) == null) {
            return Req.fail(-2, "该动态已被删除");
        }
        JsonObject parent = row("shareComments", "id", r.p("parentid"));
        rows("shareComments").add(obj("id", Req.nextId(), "dynamicid", r.p("sharedynamicid"), "userid", r.p("userid"),
                "comment", r.p("comment"), "datecreated", now(), "parentid", parent == null ? "" : str(parent, "id")));
        return ok(null);
    }

    private static Object delShareComment(Req r) {
        JsonObject c = row("shareComments", "id", r.p("commentid"));
        if (c == null) {
            return Req.fail(-1, "评论不存在");
        }
        rows("shareComments").remove(c);
        for (JsonObject x : where("shareComments", x -> str(x, "parentid").equals(str(c, "id")))) {
            rows("shareComments").remove(x);
        }
        return ok(null);
    }

    /** The students a share reached, grouped by class, split by whether they did the given thing. */
    private static JsonArray groups(JsonObject s, String type, boolean did, String listName) {
        JsonArray out = new JsonArray();
        for (JsonElement ce : Req.list("classes")) {
            JsonObject c = ce.getAsJsonObject();
            JsonArray users = new JsonArray();
            for (JsonObject st : targets(s)) {
                String sid = str(st, "id");
                boolean done = !where("shareSeen", x -> str(x, "dynamicid").equals(str(s, "dynamicid"))
                        && str(x, "userid").equals(sid) && str(x, "type").equals(type)).isEmpty();
                if (str(st, "classid").equals(str(c, "classid")) && done == did) {
                    users.add(obj("userid", sid, "username", str(st, "name"), "avatar", ""));
                }
            }
            if (users.size() > 0) {
                out.add(obj("className", str(c, "classname"), listName, users));
            }
        }
        return out;
    }

    private static Object seeUsers(Req r) {
        JsonObject s = share(r.p("dynamicid"));
        if (s == null) {
            return Req.fail(-1, "动态不存在");
        }
        return ok(obj("seeList", groups(s, "1", true, "seeList"), "noseeList", groups(s, "1", false, "seeList")));
    }

    private static Object flowerUsers(Req r) {
        JsonObject s = share(r.p("dynamicid"));
        if (s == null) {
            return Req.fail(-1, "动态不存在");
        }
        return ok(groups(s, "2", true, "flowerList"));
    }

    static JsonObject cardRow(JsonObject d, String userId) {
        JsonObject o = docRow(d);
        boolean mine = !where("disk", k -> str(k, "docid").equals(str(d, "id")) && str(k, "userid").equals(userId)).isEmpty();
        o.addProperty("iscollection", mine ? 1 : 0);
        return o;
    }

    private static Object schoolDocs(Req r) {
        String school = str(r.user(), "schoolid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : where("docs", d -> "1".equals(str(d, "isschool")))) {
            if (str(find("teachers", "id", str(d, "userid")), "schoolid").equals(school) && str(d, "title").contains(r.p("title"))
                    && (r.p("categoryid").isEmpty() || r.p("categoryid").equals(str(d, "categoryid")))
                    && (r.p("iflybankcode").isEmpty() || r.p("iflybankcode").equals(str(d, "bankcode")))
                    && (r.p("iflygradecode").isEmpty() || r.p("iflygradecode").equals(str(d, "gradecode")))) {
                out.add(cardRow(d, r.p("userid")));
            }
        }
        sortCards(out, r.p("sortorder"));
        return ok(obj("allcount", out.size(), "data", page(out, r, "pagesize", 24)));
    }

    static void sortCards(List<JsonObject> out, String order) {
        String key = "1".equals(order) ? "collectcount" : "datecreated";
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
    }

    private static Object collectDoc(Req r) {
        JsonObject d = row("docs", "id", r.p("docid"));
        if (d == null) {
            return Req.fail(-1, "课件不存在");
        }
        if (!where("disk", k -> str(k, "docid").equals(r.p("docid")) && str(k, "userid").equals(r.p("teacherid"))).isEmpty()) {
            return Req.fail(-2, "已经收藏过了哦");
        }
        rows("disk").add(obj("userid", r.p("teacherid"), "docid", r.p("docid"), "source", r.p("sourcetype"), "categoryid", r.p("categoryid")));
        return ok(null);
    }

    private static Object cloudDocs(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : where("docs", d -> d.has("cloud"))) {
            JsonObject c = d.getAsJsonObject("cloud");
            boolean match = str(d, "title").contains(r.p("title"));
            for (String k : new String[]{"gradecode", "subjectcode", "editioncode", "bookcode"}) {
                match &= r.p(k).isEmpty() || r.p(k).equals(str(c, k));
            }
            if (match) {
                out.add(cardRow(d, r.p("userid")));
            }
        }
        sortCards(out, r.p("sortorder"));
        return ok(obj("total", out.size(), "listResult", page(out, r, "pagesize", 24)));
    }

    /** One level of the cloud filter: the distinct codes among the cloud resources that pass the test, with their names. */
    private static JsonArray cloudLevel(String field, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject d : where("docs", d -> d.has("cloud"))) {
            JsonObject c = d.getAsJsonObject("cloud");
            String code = str(c, field);
            if ((test == null || test.test(c)) && !seen.contains(code)) {
                seen.add(code);
                out.add(obj("code", code, "name", str(c, field.replace("code", "name"))));
            }
        }
        return out;
    }
}
