/*
 * Part of the backend stand-in (see Backend): the paths of classes, students, messages, community, tutoring and classroom links.
 */
package backend;

import static backend.Req.find;
import static backend.Req.obj;
import static backend.Req.ok200;
import static backend.Req.ok;
import static backend.Req.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
        Backend.on("forum/ClassHome-getClassesByUser", ClassesHandler::classesByUser);
        Backend.on("forum/ClassHome-getStudentsByClassIds", r -> {
            JsonArray list = new JsonArray();
            for (String id : r.p("classids").split(",")) {
                if (!id.isEmpty()) {
                    JsonArray stus = new JsonArray();
                    for (JsonObject s : members(id)) {
                        stus.add(obj("studentid", str(s, "id"), "studentname", str(s, "name"), "photo", str(s, "photo"),
                                "username", str(s, "account"), "cansay", banned(s, 1) ? 0 : 1));
                    }
                    list.add(obj("classid", id, "stulist", stus));
                }
            }
            return with(ok(null), "list", list);
        });
        Backend.on("jcservice/User/manageStudentByClassId", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject s : members(r.p("classid"))) {
                JsonArray modules = new JsonArray();
                for (int m = 1; m <= 6; m++) {
                    modules.add(obj("moduleid", m, "unable", banned(s, m)));
                }
                data.add(obj("userid", str(s, "id"), "username", str(s, "account"), "displayname", str(s, "name"),
                        "avatorurl", str(s, "photo"), "module", modules));
            }
            return ok(data);
        });
        Backend.on("jcservice/SafeManage/moduleManage", r -> {
            // The app sends each module as {"moduleid","unabled"}; the lists read it back as "unable".
            JsonArray setting = JsonParser.parseString(r.p("setting")).getAsJsonArray();
            JsonArray unable = new JsonArray();
            for (JsonElement e : setting) {
                if (e.getAsJsonObject().get("unabled").getAsInt() == 1) {
                    unable.add(e.getAsJsonObject().get("moduleid").getAsInt());
                }
            }
            int n = 0;
            for (String id : r.p("studentids").split(",")) {
                JsonObject s = find("students", "id", id);
                if (s != null) {
                    s.add("unable", unable.deepCopy());
                    n++;
                }
            }
            return n == 0 ? Req.fail(-1, "没有找到学生") : ok(null);
        });
        Backend.on("forum/UserHome-reSetPassWord", r -> {
            JsonObject s = find("students", "id", r.any("userId", "userid"));
            if (s == null) {
                return Req.fail(-1, "学生不存在");
            }
            s.addProperty("password", "changyan");
            return ok(null);
        });
        Backend.on("forum/ClassHome-createVirtualClass", ClassesHandler::createGroup);
        Backend.on("forum/ClassHome-createBatchUser", r -> {
            JsonObject group = row(groups(), "classid", r.p("classid"));
            if (group == null || r.p("userlist").trim().isEmpty()) {
                return Req.fail(-1, "分层班不存在");
            }
            JsonArray list = new JsonArray();
            for (String name : r.p("userlist").split(",")) {
                String id = Req.nextId();
                JsonObject s = obj("id", id, "name", name.trim(), "account", "stu" + id, "password", "changyan",
                        "classid", "", "schoolid", r.p("schoolid"));
                Req.list("students").add(s);
                group.getAsJsonArray("students").add(id);
                list.add(obj("uid", id, "displayName", name.trim(), "userName", "stu" + id));
            }
            return with(ok(null), "list", list);
        });
        Backend.on("forum/ClassHome-addUserToClass", r -> {
            JsonObject group = row(groups(), "classid", r.p("classid"));
            if (group == null) {
                return Req.fail(-1, "分层班不存在");
            }
            JsonArray ids = group.getAsJsonArray("students");
            for (String id : r.p("userids").split(",")) {
                if (find("students", "id", id) != null && !ids.contains(new JsonPrimitive(id))) {
                    ids.add(id);
                }
            }
            return ok(null);
        });
        Backend.on("forum/ClassHome-removeUserFromClass", r -> {
            JsonObject group = row(groups(), "classid", r.p("classid"));
            return group != null && group.getAsJsonArray("students").remove(new JsonPrimitive(r.any("userId", "userid")))
                    ? ok(null) : Req.fail(-1, "学生不在该分层班");
        });
        Backend.on("forum/ClassHome-deleteClass", r -> {
            JsonObject group = row(groups(), "classid", r.p("classid"));
            if (group == null || !str(group, "teacher").equals(r.any("userId", "userid"))) {
                return Req.fail(-1, "分层班不存在");
            }
            groups().remove(group);
            return ok(null);
        });
        notices();
        chats();
    }

    // ---- notices (师生互动) ----

    private static void notices() {
        Backend.on("forum/FSNoticeHome-getUnreadMNcount", r -> {
            int n = 0;
            for (JsonElement e : section("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "to").equals(r.any("userid", "userId")) && !m.get("read").getAsBoolean() && !hidden(m, str(m, "to"))) {
                    n++;
                }
            }
            return with(ok(null), "count", new JsonPrimitive(n));
        });
        Backend.on("forum/FSNoticeHome-getNoticeListByTeacher", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : section("notices")) {
                if (str(e.getAsJsonObject(), "teacher").equals(r.p("userid"))) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            int page = Math.max(1, r.i("page", 1));
            for (JsonObject n : mine.subList(Math.min(mine.size(), (page - 1) * 10), Math.min(mine.size(), page * 10))) {
                int all = noticeStudents(n).size();
                int read = n.getAsJsonArray("readers").size();
                list.add(obj("id", str(n, "id"), "classname", str(n, "classname"), "content", str(n, "content"),
                        "piclist", new JsonArray(), "lessonlist", new JsonArray(), "soundlist", new JsonArray(),
                        "time", n.get("time"), "sendTime", n.get("sendTime"), "isComment", n.get("iscomment").getAsBoolean(),
                        "viewcount", String.valueOf(n.getAsJsonArray("comments").size()),
                        "readCount", read, "noReadCount", all - read));
            }
            return with(ok(null), "list", list);
        });
        Backend.on("forum/FSNoticeHome-AddNotice", r -> {
            if (r.p("classids").isEmpty() || r.p("comments").trim().isEmpty()) {
                return Req.fail(-1, "请选择班级并输入内容");
            }
            StringBuilder names = new StringBuilder();
            for (String id : r.p("classids").split(",")) {
                JsonObject c = find("classes", "classid", id);
                JsonObject g = row(groups(), "classid", id);
                names.append(names.length() > 0 ? "," : "").append(c != null ? str(c, "classname") : str(g, "classname"));
            }
            long now = System.currentTimeMillis();
            long at = "1".equals(r.p("istimesend")) ? parseTime(r.p("sendTime"), now) : now;
            section("notices").add(obj("id", Req.nextId(), "teacher", r.p("userid"), "classids", r.p("classids"),
                    "classname", names.toString(), "content", r.p("comments"), "time", now, "sendTime", at,
                    "iscomment", !"0".equals(r.p("iscomment")), "readers", new JsonArray(), "comments", new JsonArray()));
            return ok(null);
        });
        Backend.on("forum/FSNoticeHome-getReadandCommentCount", r -> {
            JsonObject n = row(section("notices"), "id", r.any("noticeId", "noticeid"));
            if (n == null) {
                return Req.fail(-1, "通知不存在");
            }
            int read = n.getAsJsonArray("readers").size();
            JsonObject o = ok(null);
            o.addProperty("readCount", read);
            o.addProperty("noReadCount", noticeStudents(n).size() - read);
            o.addProperty("commentCount", n.getAsJsonArray("comments").size());
            return o;
        });
        Backend.on("forum/FSNoticeHome-getNoticeReadStu", r -> {
            JsonObject n = row(section("notices"), "id", r.any("noticeid", "noticeId"));
            if (n == null) {
                return Req.fail(-1, "通知不存在");
            }
            JsonArray read = new JsonArray();
            JsonArray unread = new JsonArray();
            for (String cid : str(n, "classids").split(",")) {
                JsonArray yes = new JsonArray();
                JsonArray no = new JsonArray();
                List<JsonObject> all = members(cid);
                for (JsonObject s : all) {
                    JsonElement when = n.getAsJsonObject("readTimes") == null ? null : n.getAsJsonObject("readTimes").get(str(s, "id"));
                    JsonObject stu = obj("avatorUrl", str(s, "photo"), "studentName", str(s, "name"),
                            "readTime", when == null ? "" : when.getAsString());
                    (n.getAsJsonArray("readers").contains(new JsonPrimitive(str(s, "id"))) ? yes : no).add(stu);
                }
                JsonObject c = find("classes", "classid", cid);
                String name = c != null ? str(c, "classname") : str(row(groups(), "classid", cid), "classname");
                read.add(obj("className", name, "allCount", String.valueOf(all.size()), "readCount", String.valueOf(yes.size()), "studentList", yes));
                unread.add(obj("className", name, "allCount", String.valueOf(all.size()), "noReadCount", String.valueOf(no.size()), "studentList", no));
            }
            return with(with(ok(null), "readStudentList", read), "noReadStudentList", unread);
        });
        Backend.on("forum/FSNoticeHome-getNoticeReMessage", r -> {
            JsonObject n = row(section("notices"), "id", r.any("noticeid", "noticeId"));
            if (n == null) {
                return Req.fail(-1, "通知不存在");
            }
            JsonArray list = new JsonArray();
            int page = Math.max(1, r.i("page", 1));
            JsonArray all = n.getAsJsonArray("comments");
            for (int k = all.size() - 1 - (page - 1) * 20; k >= 0 && k > all.size() - 1 - page * 20; k--) {
                list.add(all.get(k));
            }
            return with(ok(null), "list", list);
        });
        Backend.on("forum/FSNoticeHome-reNotice", r -> {
            JsonObject n = row(section("notices"), "id", r.any("noticeid", "noticeId"));
            if (n == null || r.p("content").trim().isEmpty()) {
                return Req.fail(-1, "评论失败");
            }
            if (!n.get("iscomment").getAsBoolean()) {
                return Req.fail(-3005, "该通知已关闭评论");
            }
            JsonObject who = person(r.p("userid"));
            long now = System.currentTimeMillis();
            String id = Req.nextId();
            n.getAsJsonArray("comments").add(obj("id", id, "photo", "", "content", r.p("content"), "userid", r.p("userid"),
                    "addtime", now, "pic", r.i("type", 0) == 1 ? r.p("content") : "", "sound", r.i("type", 0) == 2 ? r.p("content") : "",
                    "displayName", who == null ? "" : who.has("displayName") ? str(who, "displayName") : str(who, "name"),
                    "msgtype", r.i("type", 0)));
            return with(with(ok(null), "datestr", new JsonPrimitive(now)), "id", new JsonPrimitive(id));
        });
        Backend.on("forum/FSNoticeHome-delReNotice", r -> {
            JsonObject n = row(section("notices"), "id", r.any("noticeId", "noticeid"));
            JsonObject c = n == null ? null : row(n.getAsJsonArray("comments"), "id", r.any("reNoticeId", "renoticeid"));
            if (c == null) {
                return Req.fail(-1, "评论不存在");
            }
            n.getAsJsonArray("comments").remove(c);
            return ok(null);
        });
    }

    private static long parseTime(String text, long fallback) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (java.text.ParseException e) {
            return fallback;
        }
    }

    private static List<JsonObject> noticeStudents(JsonObject notice) {
        List<JsonObject> out = new ArrayList<>();
        for (String cid : str(notice, "classids").split(",")) {
            out.addAll(members(cid));
        }
        return out;
    }

    /** A teacher or a student by id. */
    private static JsonObject person(String id) {
        JsonObject t = find("teachers", "id", id);
        return t != null ? t : find("students", "id", id);
    }

    private static String nameOf(String id) {
        JsonObject p = person(id);
        return p == null ? "" : p.has("displayName") ? str(p, "displayName") : str(p, "name");
    }

    // ---- conversations ----

    private static boolean hidden(JsonObject message, String user) {
        return message.has("hiddenFor") && message.getAsJsonArray("hiddenFor").contains(new JsonPrimitive(user));
    }

    private static void hide(JsonObject message, String user) {
        if (!message.has("hiddenFor")) {
            message.add("hiddenFor", new JsonArray());
        }
        if (!hidden(message, user)) {
            message.getAsJsonArray("hiddenFor").add(user);
        }
    }

    private static boolean between(JsonObject m, String a, String b) {
        return str(m, "from").equals(a) && str(m, "to").equals(b) || str(m, "from").equals(b) && str(m, "to").equals(a);
    }

    private static void chats() {
        Backend.open("jcservice/Group/getClassByUser", r -> {
            JsonArray classes = new JsonArray();
            for (JsonObject c : classesOf(r.p("userid"))) {
                int n = members(str(c, "classid")).size();
                classes.add(obj("classid", str(c, "classid"), "classname", str(c, "classname"), "classtype", "class",
                        "stucount", n, "stuCount", n));
            }
            return ok(obj("userroles", str(find("teachers", "id", r.p("userid")), "userroles"), "classes", classes));
        });
        Backend.open("jcservice/User/searchStudentsByUser", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : classesOf(r.p("userid"))) {
                for (JsonObject s : members(str(c, "classid"))) {
                    if (!r.p("keyword").isEmpty() && (str(s, "name").contains(r.p("keyword")) || str(s, "account").contains(r.p("keyword")))) {
                        data.add(obj("id", str(s, "id"), "displayname", str(s, "name"), "classname", str(c, "classname"),
                                "avatorurl", str(s, "photo"), "username", str(s, "account")));
                    }
                }
            }
            return ok(data);
        });
        Backend.on("forum/FSNoticeHome-getTeacherDialogList", r -> {
            String me = r.p("userid");
            JsonArray list = new JsonArray();
            for (JsonObject c : classesOf(me)) {
                JsonArray talks = new JsonArray();
                for (JsonObject s : members(str(c, "classid"))) {
                    JsonObject last = null;
                    int unread = 0;
                    for (JsonElement e : section("messages")) {
                        JsonObject m = e.getAsJsonObject();
                        if (between(m, me, str(s, "id")) && !hidden(m, me)) {
                            last = m;
                            unread += str(m, "to").equals(me) && !m.get("read").getAsBoolean() ? 1 : 0;
                        }
                    }
                    if (last != null) {
                        talks.add(obj("Id", str(s, "id"), "DisplayName", str(s, "name"), "photo", str(s, "photo"),
                                "Content", last.get("type").getAsInt() == 0 ? str(last, "content") : "[附件]",
                                "Time", last.get("time").getAsLong(), "UnRead", unread));
                    }
                }
                list.add(obj("id", str(c, "classid"), "istotal", "0", "title", str(c, "classname"), "list", talks));
            }
            return with(ok(null), "list", list);
        });
        Backend.on("forum/FSNoticeHome-getMessageByUser", r -> {
            String me = r.p("userid");
            String other = me.equals(r.p("teacherid")) ? r.p("studentid") : r.p("teacherid");
            long before = r.p("time").isEmpty() || "0".equals(r.p("time")) ? Long.MAX_VALUE : Long.parseLong(r.p("time"));
            List<JsonObject> talk = new ArrayList<>();
            for (JsonElement e : section("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (between(m, me, other) && !hidden(m, me) && m.get("time").getAsLong() < before) {
                    talk.add(m);
                    if (str(m, "to").equals(me)) {
                        m.addProperty("read", true);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : talk.subList(Math.max(0, talk.size() - 20), talk.size())) {
                int type = m.get("type").getAsInt();
                list.add(obj("id", str(m, "id"), "userid", str(m, "from"), "displayname", nameOf(str(m, "from")),
                        "reuserid", str(m, "to"), "redisplayname", nameOf(str(m, "to")), "content", str(m, "content"),
                        "time", m.get("time"), "type", type, "msgtype", type, "totalTime", m.get("totalTime"),
                        "pic", type == 1 ? str(m, "content") : "", "sound", type == 2 ? str(m, "content") : "",
                        "piclist", new JsonArray()));
            }
            return with(ok(null), "list", list);
        });
        Backend.on("forum/FSNoticeHome-sendMessage", r -> {
            JsonObject to = person(r.p("reuserid"));
            if (to == null || r.p("content").isEmpty()) {
                return Req.fail(-1, "发送失败");
            }
            if (banned(to, 1)) {
                // The student's 师生互动 module is banned: the app shows this in its "温馨提醒" dialog.
                return Req.fail(-100, "该学生已被禁用师生互动");
            }
            long now = System.currentTimeMillis();
            String id = Req.nextId();
            section("messages").add(obj("id", id, "from", r.p("userid"), "to", r.p("reuserid"), "content", r.p("content"),
                    "type", r.i("type", 0), "totalTime", r.i("totalTime", 0), "time", now, "read", false));
            return with(with(ok(null), "datestr", new JsonPrimitive(now)), "id", new JsonPrimitive(id));
        });
        Backend.open("jcservice/FsMessage/deleteMessage", r -> {
            int n = 0;
            List<String> ids = new ArrayList<>();
            ids.addAll(java.util.Arrays.asList(r.p("myMsgIds").split(",")));
            ids.addAll(java.util.Arrays.asList(r.p("reMsgIds").split(",")));
            for (String id : ids) {
                JsonObject m = row(section("messages"), "id", id);
                if (m != null && (str(m, "from").equals(r.p("userid")) || str(m, "to").equals(r.p("userid")))) {
                    hide(m, r.p("userid"));
                    n++;
                }
            }
            return n == 0 ? Req.fail(-1, "没有可删除的消息") : ok(null);
        });
        Backend.open("jcservice/FsMessage/clearMessage", r -> {
            for (JsonElement e : section("messages")) {
                if (between(e.getAsJsonObject(), r.p("userid"), r.p("reUserId"))) {
                    hide(e.getAsJsonObject(), r.p("userid"));
                }
            }
            return ok(null);
        });
    }

    // ---- classes, layered classes and students ----

    /** The community section of the state: layered classes, notices, messages and posts. */
    private static JsonObject community() {
        return Backend.data.getAsJsonObject("community");
    }

    private static JsonArray section(String name) {
        if (!community().has(name)) {
            community().add(name, new JsonArray());
        }
        return community().getAsJsonArray(name);
    }

    private static JsonArray groups() {
        return section("groups");
    }

    private static JsonObject row(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject with(JsonObject o, String name, JsonElement value) {
        o.add(name, value);
        return o;
    }

    /** The students of a class, or of a layered class by its member ids. */
    private static List<JsonObject> members(String classId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject group = row(groups(), "classid", classId);
        for (JsonElement e : Req.list("students")) {
            JsonObject s = e.getAsJsonObject();
            if (group == null ? str(s, "classid").equals(classId)
                    : group.getAsJsonArray("students").contains(new JsonPrimitive(str(s, "id")))) {
                out.add(s);
            }
        }
        return out;
    }

    private static boolean banned(JsonObject student, int module) {
        return student.has("unable") && student.getAsJsonArray("unable").contains(new JsonPrimitive(module));
    }

    private static List<JsonObject> classesOf(String teacher) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Req.list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("teachers") && c.getAsJsonArray("teachers").contains(new JsonPrimitive(teacher))) {
                out.add(c);
            }
        }
        return out;
    }

    private static Object classesByUser(Req r) {
        String teacher = r.any("userid", "userId");
        JsonArray classes = new JsonArray();
        for (JsonObject c : classesOf(teacher)) {
            classes.add(obj("classid", str(c, "classid"), "classname", str(c, "classname"),
                    "count", members(str(c, "classid")).size()));
        }
        JsonArray mine = new JsonArray();
        for (JsonElement e : groups()) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "teacher").equals(teacher)) {
                mine.add(obj("classid", str(g, "classid"), "classname", str(g, "classname"),
                        "count", g.getAsJsonArray("students").size()));
            }
        }
        return with(with(ok(null), "classlist", classes), "grouplist", mine);
    }

    private static Object createGroup(Req r) {
        String name = r.p("className").trim();
        if (name.length() < 2 || name.matches(".*[/\\\\:*?<>|\"\\n\\t].*")) {
            return Req.fail(-1, "只允许输入汉字、字母、数字和下划线");
        }
        for (JsonElement e : groups()) {
            if (str(e.getAsJsonObject(), "teacher").equals(r.p("uid"))
                    && str(e.getAsJsonObject(), "classname").equals(name)) {
                // The app shows this reply's "message"; "msg" is sent too.
                return with(Req.fail(-2, "已有同名分层班"), "message", new JsonPrimitive("已有同名分层班"));
            }
        }
        String id = "g" + Req.nextId();
        groups().add(obj("classid", id, "classname", name, "teacher", r.p("uid"), "students", new JsonArray()));
        return with(ok(null), "classid", new JsonPrimitive(id));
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
        // The screen-cast app's package on the file host, for phones that don't have it yet.
        try {
            File apk = new File(Backend.files, "aliba/homework_apk/RTMPDeskShare/RTMPDeskShare.apk");
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), "RTMPDeskShare 5.0 package".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
