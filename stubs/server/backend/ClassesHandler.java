/*
 * Part of the backend stand-in (see Backend): the paths of classes, students, messages, community, tutoring and classroom links.
 */
package backend;

import static backend.Req.find;
import static backend.Req.obj;
import static backend.Req.ok200;
import static backend.Req.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

final class ClassesHandler {

    private ClassesHandler() {
    }

    static void register() {
        classesAndMessages();
        classroom();
    }

    /** Classes and students, notices, conversations and the community. */
    private static void classesAndMessages() {
    }

    /** Tutoring, QR and big screen, casting, the light classroom, whiteboard, documents and the LAN classroom. */
    private static void classroom() {
        Backend.on("Netease/NewbieTask-getOnlineAct", r -> {
            JsonObject o = ok200(null);
            o.add("date", room().get("onlineAct"));
            return o;
        });
        Backend.open("netease/neuser-getTeaNotice", r -> ok200(obj("list", teacherNotice())));
        Backend.on("Netease/NEUser-getTutorTime", r -> {
            int seconds = 0;
            for (JsonObject t : tutoring(r.p("teacherId"), r.p("timeType").isEmpty() ? "today" : r.p("timeType").equals("2") ? "month" : "all")) {
                seconds += t.get("seconds").getAsInt();
            }
            return ok200(obj("totalTime", seconds / 60 + "分钟"));
        });
        Backend.on("Netease/NEUser-getTutorList", ClassesHandler::tutorList);
        Backend.on("Netease/NEUser-setReadPro", r -> {
            room().getAsJsonArray("agreed").add(r.p("teacherId"));
            return ok200(null);
        });
        Backend.on("Netease/NEUser-registerNETeacher", r -> {
            JsonObject t = find("teachers", "id", r.p("teacherId"));
            if (t == null || !room().getAsJsonArray("agreed").contains(new JsonPrimitive(r.p("teacherId")))) {
                return Req.fail(-1, "请先同意用户协议");
            }
            if (str(t, "accid").isEmpty()) {
                t.addProperty("accid", "tea" + str(t, "id"));
                t.addProperty("accToke", "ne-token-" + Req.nextId());
            }
            return ok200(obj("neUser", obj("accid", str(t, "accid"), "token", str(t, "accToke"))));
        });
        Backend.on("Netease/NEUser-neTeacherLogin", r -> online(r, true));
        Backend.on("Netease/NEUser-neTeacherLogout", r -> online(r, false));
        Backend.open("Netease/html/agreement.html", r -> "<html><body><h3>在线答疑用户协议</h3>"
                + "<p>老师上线后，学生可直接呼叫老师进行辅导，辅导时长按分钟计入收入。</p></body></html>");
        // Scan a QR code: the web share's record, the share itself, and where the message server listens.
        Backend.on("jcservice/Doc/getShareInfo", r -> {
            JsonObject share = findIn(room().getAsJsonArray("webShares"), "id", r.p("id"));
            return share == null ? Req.fail(-1, "分享已失效") : Req.ok(share);
        });
        Backend.on("jcservice/Courseware/shareDoc", r -> {
            if (r.p("docid").isEmpty() || r.p("classids").isEmpty() && r.p("studentids").isEmpty()) {
                return Req.fail(-1, "请选择分享对象");
            }
            room().getAsJsonArray("sharedDocs").add(obj("docid", r.p("docid"), "userid", r.p("userid"), "userfor", r.p("userfor"),
                    "classids", r.p("classids"), "studentids", r.p("studentids"), "time", System.currentTimeMillis()));
            return Req.reply(1, "分享成功", "");
        });
        Backend.open("jcservice/game/getSocketAddress", r -> ImPeer.address());
        // A whiteboard page shared to the students of the teacher's classes.
        Backend.on("jcservice/FsMessage/sendShareDocMsg", r -> {
            StringBuilder classes = new StringBuilder();
            for (JsonElement e : Req.list("classes")) {
                if (e.getAsJsonObject().getAsJsonArray("teachers").contains(new JsonPrimitive(r.p("userid")))) {
                    classes.append(classes.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "classid"));
                }
            }
            room().getAsJsonArray("shareMessages").add(obj("docid", r.p("docid"), "userid", r.p("userid"),
                    "classids", classes.toString(), "time", System.currentTimeMillis()));
            return Req.ok(null);
        });
        // The classroom (LAN) box's web paths; it announces itself through LanBox.
        LanBox.start();
        Backend.open("index.php/home/teacher/md5FileValid", r -> {
            JsonObject work = lanBox().getAsJsonObject("works").getAsJsonObject(r.p("workid"));
            lanBox().addProperty("pending", r.p("workid"));
            return Req.reply(work == null ? 2 : Req.str(work, "md5").equalsIgnoreCase(r.p("md5")) ? 1 : 3, "", null);
        });
        Backend.open("index.php/home/teacher/pubHomeWork", ClassesHandler::lanPublish);
        Backend.open("index.php/home/teacher/pubUpHomeWork", ClassesHandler::lanPublish);
        Backend.open("index.php/home/teacher/getHomeWork", ClassesHandler::lanHomework);
        Backend.open("qry", r -> {
            if (!r.p("msgid").equals("changeStuSubFlag")) {
                return Req.fail(-1, "unknown msgid");
            }
            lanBox().getAsJsonArray("flags").add(com.google.gson.JsonParser.parseString(r.p("data")));
            return Req.ok(null);
        });
        // The screen-cast app's package on the file host, for phones that don't have it yet.
        try {
            File apk = new File(Backend.files, "aliba/homework_apk/RTMPDeskShare/RTMPDeskShare.apk");
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), "RTMPDeskShare 5.0 package".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject lanBox() {
        return room().getAsJsonObject("lanBox");
    }

    /** The package of the work the last md5 check asked about: the box keeps its md5 (code 200). */
    private static Object lanPublish(Req r) throws Exception {
        String workid = str(lanBox(), "pending");
        if (workid.isEmpty() || r.files.isEmpty()) {
            return Req.fail(-1, "没有作业包");
        }
        byte[] pack = Files.readAllBytes(Backend.file(r.files.values().iterator().next()).toPath());
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(pack)) {
            md5.append(String.format("%02x", b));
        }
        lanBox().getAsJsonObject("works").add(workid, obj("md5", md5.toString(), "size", pack.length));
        return Req.reply(200, "", null);
    }

    /** A published work's students in one of its classes (the first by default), handed in or not. */
    private static Object lanHomework(Req r) {
        JsonObject hw = lanBox().getAsJsonObject("homework").getAsJsonObject(r.p("workid"));
        if (hw == null || !lanBox().getAsJsonObject("works").has(r.p("workid"))) {
            return Req.fail(-1, "作业不存在");
        }
        String classid = r.p("classid").isEmpty() ? hw.getAsJsonArray("classes").get(0).getAsString() : r.p("classid");
        JsonArray classes = new JsonArray();
        for (JsonElement c : hw.getAsJsonArray("classes")) {
            classes.add(obj("classid", c.getAsString(), "classname", str(Req.find("classes", "classid", c.getAsString()), "classname")));
        }
        JsonArray submitted = new JsonArray();
        JsonArray unsubmitted = new JsonArray();
        for (JsonElement e : Req.list("students")) {
            JsonObject student = e.getAsJsonObject();
            if (!str(student, "classid").equals(classid)) {
                continue;
            }
            JsonObject handed = findIn(hw.getAsJsonArray("submitted"), "studentid", str(student, "id"));
            (handed == null ? unsubmitted : submitted).add(obj("shwid", str(handed, "shwid"), "userid", str(student, "id"),
                    "username", str(student, "name"), "score", str(handed, "score"), "issubmit", handed == null ? 0 : 1, "iscompleted", 0));
        }
        JsonObject out = Req.ok(null);
        out.add("result", obj("correcttype", hw.get("correcttype"), "classid", classid, "classes", classes,
                "submiteds", submitted, "unsubmiteds", unsubmitted));
        return out;
    }

    /** The first row of a list whose field equals the value, or null. */
    private static JsonObject findIn(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject room() {
        return Backend.data.getAsJsonObject("classroom");
    }

    /** A teacher's tutoring sessions in a period: "today", "month" or "all". */
    private static java.util.List<JsonObject> tutoring(String teacherId, String period) {
        String today = LocalDate.now().toString();
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : room().getAsJsonArray("tutoring")) {
            JsonObject t = e.getAsJsonObject();
            String day = str(t, "start").substring(0, 10);
            if (str(t, "teacherId").equals(teacherId) && (period.equals("all")
                    || period.equals("today") && day.equals(today) || period.equals("month") && day.startsWith(today.substring(0, 7)))) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonArray teacherNotice() {
        JsonArray list = new JsonArray();
        for (JsonElement e : Req.list("teachers")) {
            JsonObject teacher = e.getAsJsonObject();
            java.util.List<JsonObject> sessions = tutoring(str(teacher, "id"), "all");
            double income = 0;
            for (JsonObject t : sessions) {
                income += Double.parseDouble(str(t, "consume"));
            }
            if (!sessions.isEmpty()) {
                list.add(obj("teacherName", str(teacher, "displayName"), "teacherCount", sessions.size(), "teacherIncome", income));
            }
        }
        return list;
    }

    /** The records screen's filter: no timeType = all, 1 = this month, 2 = today; ten days a page. */
    private static Object tutorList(Req r) {
        String period = r.p("timeType").equals("1") ? "month" : r.p("timeType").equals("2") ? "today" : "all";
        Map<String, JsonArray> days = new LinkedHashMap<>();
        double consume = 0;
        int stars = 0;
        java.util.List<JsonObject> sessions = tutoring(r.p("teacherId"), period);
        sessions.sort((a, b) -> str(b, "start").compareTo(str(a, "start")));
        for (JsonObject t : sessions) {
            consume += Double.parseDouble(str(t, "consume"));
            stars += t.get("stars").getAsInt();
            days.computeIfAbsent(str(t, "start").substring(0, 10), d -> new JsonArray()).add(obj("avatorUrl", str(t, "avatorUrl"),
                    "consume", str(t, "consume"), "displayName", str(t, "student"), "schoolName", str(t, "school"),
                    "second", t.get("seconds"), "starCount", t.get("stars")));
        }
        JsonArray data = new JsonArray();
        int page = Math.max(1, r.i("pageIndex", 1));
        int k = 0;
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            if (k++ / 10 + 1 != page) {
                continue;
            }
            double dayConsume = 0;
            for (JsonElement e : day.getValue()) {
                dayConsume += Double.parseDouble(str(e.getAsJsonObject(), "consume"));
            }
            data.add(obj("createTime", day.getKey(), "dayConsume", String.valueOf(dayConsume), "dayCount", day.getValue().size(), "list", day.getValue()));
        }
        JsonObject o = ok200(data);
        o.addProperty("allConsume", String.valueOf(consume));
        o.addProperty("allTutorCount", sessions.size());
        o.addProperty("allStar", stars);
        return o;
    }

    private static Object online(Req r, boolean on) {
        JsonObject t = find("teachers", "accid", r.p("accid"));
        if (t == null) {
            return Req.fail(-1, "账号不存在");
        }
        JsonArray online = room().getAsJsonArray("online");
        online.remove(new JsonPrimitive(r.p("accid")));
        if (on) {
            online.add(r.p("accid"));
        }
        return ok200(null);
    }
}
