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
        forum();
    }

    // ---- the community (社区) ----

    private static boolean today(long time) {
        return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                .equals(java.time.LocalDate.now());
    }

    private static List<JsonObject> posts(java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("deleted").getAsBoolean() && keep.test(p)) {
                out.add(0, p);
            }
        }
        return out;
    }

    private static JsonObject plate(String plateId) {
        List<JsonObject> all = posts(p -> str(p, "plateid").equals(plateId));
        JsonArray users = new JsonArray();
        int day = 0;
        for (JsonObject p : all) {
            day += today(p.get("time").getAsLong()) ? 1 : 0;
            if (users.size() < 5) {
                users.add(obj("photo", str(p, "photo"), "userid", str(p, "userid")));
            }
        }
        return obj("totalcount", String.valueOf(all.size()), "daycount", String.valueOf(day), "users", users);
    }

    private static JsonArray sources(JsonObject row, String type) {
        JsonArray out = new JsonArray();
        if (row.has("sources")) {
            for (JsonElement e : row.getAsJsonArray("sources")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "sourcetype").equals(type)) {
                    out.add("3".equals(type) ? obj("thumbpath", "", "filename", str(s, "sourcepath"))
                            : obj("path", str(s, "sourcepath")));
                }
            }
        }
        return out;
    }

    private static JsonObject postRow(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("repostcount", replies(str(p, "id")).size());
        o.addProperty("isdeletebymanage", "0");
        o.add("picture", sources(p, "1"));
        o.add("audio", sources(p, "2"));
        o.add("lessons", sources(p, "3"));
        return o;
    }

    private static List<JsonObject> replies(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section("reposts")) {
            if (str(e.getAsJsonObject(), "postid").equals(postId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One page (20 rows) of a list, as {code, list}. */
    private static JsonObject page(Req r, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        int page = Math.max(1, r.i("page", 1));
        for (JsonObject p : rows.subList(Math.min(rows.size(), (page - 1) * 20), Math.min(rows.size(), page * 20))) {
            list.add(p.has("plateid") && p.has("adoptstatus") && !p.has("postid") ? postRow(p) : p);
        }
        return with(ok(null), "list", list);
    }

    private static JsonObject user(String id) {
        JsonObject t = find("teachers", "id", id);
        JsonObject s = find("students", "id", id);
        String school = t != null ? str(t, "schoolid") : str(s, "schoolid");
        JsonObject sch = find("schools", "schoolid", school.isEmpty() ? "2001" : school);
        return obj("displayname", t != null ? str(t, "displayName") : str(s, "name"), "photo", t != null ? str(t, "txurl") : str(s, "photo"),
                "usertype", t != null ? "0" : "1", "schoolname", str(sch, "schoolname"));
    }

    private static String myStudentIds(String teacher) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject c : classesOf(teacher)) {
            for (JsonObject s : members(str(c, "classid"))) {
                ids.append(ids.length() > 0 ? "," : "").append('"').append(str(s, "id")).append('"');
            }
        }
        return ids.toString();
    }

    private static void forum() {
        Backend.open("forum/posthome-postIndex", r -> {
            JsonObject o = ok(null);
            o.add("quanzi", plate("quanzi"));
            o.add("wenda", plate("wenda"));
            o.add("imgs", section("banners"));
            return o;
        });
        Backend.on("homework/home-getStudentIds", r -> with(ok(null), "ids", new JsonPrimitive(myStudentIds(r.p("userid")))));
        Backend.on("forum/Banner-getBannerVersion", r -> with(ok(null), "version", new JsonPrimitive(section("banners").size())));
        Backend.on("forum/Banner-getBanner", r -> with(ok(null), "list", section("banners")));
        Backend.on("forum/posthome-getPlateIndex", r -> plate(r.p("plateId")));
        Backend.on("forum/posthome-getpostlist", r -> {
            String me = r.p("userid");
            return page(r, posts(p -> str(p, "plateid").equals(r.p("plateid"))
                    && (r.p("adoptstatus").isEmpty() || str(p, "adoptstatus").equals(r.p("adoptstatus")))
                    && (r.p("gradeid").isEmpty() || str(p, "gradeid").equals(r.p("gradeid")))
                    && (r.p("bankid").isEmpty() || str(p, "bankid").equals(r.p("bankid")))
                    && (!"1".equals(r.p("inschool")) || str(p, "schoolid").equals(r.p("schoolid")))
                    && (r.p("classid").isEmpty() || overlaps(str(p, "classids"), r.p("classid")))
                    && ("1".equals(str(p, "ispublish")) || str(p, "userid").equals(me)
                        || overlaps(str(p, "classids"), classIds(me)))));
        });
        Backend.on("forum/RePostHome-getNewRepostCount", r -> {
            long since = community().has("repostRead") && community().getAsJsonObject("repostRead").has(r.p("userid"))
                    ? community().getAsJsonObject("repostRead").get(r.p("userid")).getAsLong() : 0;
            int n = 0;
            for (JsonElement e : section("reposts")) {
                JsonObject re = e.getAsJsonObject();
                n += str(re, "reuserid").equals(r.p("userid")) && re.get("time").getAsLong() > since ? 1 : 0;
            }
            return with(ok(null), "total", new JsonPrimitive(n));
        });
        Backend.on("forum/RePostHome-updateGetRepostTime", r -> {
            if (!community().has("repostRead")) {
                community().add("repostRead", new JsonObject());
            }
            community().getAsJsonObject("repostRead").addProperty(r.p("userid"), System.currentTimeMillis());
            return ok(null);
        });
        Backend.on("forum/UserHome-getBasicInfos", r -> {
            JsonArray grades = new JsonArray();
            for (JsonElement e : Req.list("grades")) {
                JsonObject g = e.getAsJsonObject();
                grades.add(obj("Id", str(g, "gradeCode"), "GradeName", str(g, "gradeName"), "GradeSName", str(g, "gradeName"),
                        "GradeOrder", str(g, "gradeCode"), "TableName", "", "GradeType", str(g, "phaseCode"), "SchoolId", "0"));
            }
            JsonArray banks = new JsonArray();
            for (JsonElement e : Req.list("banks")) {
                JsonObject b = e.getAsJsonObject();
                banks.add(obj("Id", str(b, "id"), "BankIds", str(b, "id"), "BankType", "1", "Cate", "", "SchoolId", "0",
                        "SortOrder", str(b, "id"), "TableName", "", "Title", str(b, "name")));
            }
            return with(with(ok(null), "grade", grades), "bank", banks);
        });
        Backend.on("forum/userhome-setUserCanSay", r -> {
            JsonObject s = person(r.p("userid"));
            if (s == null) {
                return Req.fail(-1, "用户不存在");
            }
            s.addProperty("cansay", r.i("canSay", 1));
            return ok(null);
        });
        Backend.on("forum/PostHome-DeletePost", r -> deletePost(r, false));
        Backend.on("forum/PostHome-deletePostbyManage", r -> deletePost(r, true));
        Backend.on("forum/posthome-reportPost", r -> {
            JsonObject p = row(section("posts"), "id", r.p("postid"));
            if (p == null) {
                return Req.fail(-1, "帖子不存在");
            }
            if (!p.getAsJsonArray("reported").contains(new JsonPrimitive(r.p("userid")))) {
                p.getAsJsonArray("reported").add(r.p("userid"));
            }
            return ok(null);
        });
        Backend.on("forum/PostHome-setPostPuslish", r -> {
            JsonObject p = row(section("posts"), "id", r.p("postid"));
            if (p == null) {
                return Req.fail(-1, "帖子不存在");
            }
            p.addProperty("ispublish", "1".equals(r.p("flag")) ? "1" : "0");
            return ok(null);
        });
        Backend.on("forum/reposthome-getRePostList", r -> page(r, replies(r.p("postid"))));
        Backend.on("forum/reposthome-addRePost", r -> {
            JsonObject p = row(section("posts"), "id", r.p("postid"));
            if (p == null || p.get("deleted").getAsBoolean()) {
                return Req.fail(-1, "帖子已被删除");
            }
            JsonArray src = r.p("sourcejson").isEmpty() ? new JsonArray() : JsonParser.parseString(r.p("sourcejson")).getAsJsonArray();
            if (r.p("content").trim().isEmpty() && src.size() == 0) {
                return Req.fail(-1, "回复内容不能为空");
            }
            String id = Req.nextId();
            JsonObject u = user(r.p("userid"));
            JsonObject re = obj("id", id, "postid", r.p("postid"), "userid", r.p("userid"), "reuserid", str(p, "userid"),
                    "displayname", str(u, "displayname"), "photo", str(u, "photo"), "content", r.p("content"),
                    "time", System.currentTimeMillis(), "isbest", "0", "sources", src,
                    "postcontent", str(p, "content"), "plateid", str(p, "plateid"), "score", str(p, "score"),
                    "adoptstatus", str(p, "adoptstatus"), "bankname", str(p, "bankname"), "gradename", str(p, "gradename"));
            re.add("picture", sources(re, "1"));
            re.add("audio", sources(re, "2"));
            re.add("lessons", sources(re, "3"));
            section("reposts").add(re);
            return with(ok(null), "reid", new JsonPrimitive(id));
        });
        Backend.on("forum/reposthome-setBest", r -> {
            JsonObject re = row(section("reposts"), "id", r.p("repostid"));
            JsonObject p = re == null ? null : row(section("posts"), "id", str(re, "postid"));
            if (p == null || "1".equals(str(p, "adoptstatus"))) {
                return Req.fail(-1, "已采纳过答案");
            }
            re.addProperty("isbest", "1");
            p.addProperty("adoptstatus", 1);
            JsonObject coins = community().getAsJsonObject("coins");
            String winner = str(re, "userid");
            coins.addProperty(winner, (coins.has(winner) ? coins.get(winner).getAsInt() : 0) + p.get("score").getAsInt());
            return ok(null);
        });
        Backend.on("forum/reposthome-DeleteRePost", r -> {
            JsonObject re = row(section("reposts"), "id", r.p("repostid"));
            if (re == null || !str(re, "userid").equals(r.any("userid", "userId"))) {
                return Req.fail(-1, "不能删除该回复");
            }
            section("reposts").remove(re);
            return ok(null);
        });
        Backend.on("forum/visitrecordhome-updateVisitRecord", r -> {
            if (!r.p("visitid").equals(r.p("masterid"))) {
                section("visits").add(obj("visitid", r.p("visitid"), "masterid", r.p("masterid"), "time", System.currentTimeMillis()));
            }
            return ok(null);
        });
        Backend.on("forum/userhome-getusercoins", r -> {
            JsonObject coins = community().getAsJsonObject("coins");
            return with(ok(null), "coins", new JsonPrimitive(coins.has(r.p("userid")) ? coins.get(r.p("userid")).getAsInt() : 0));
        });
        Backend.on("forum/posthome-addpost", ClassesHandler::addPost);
        Backend.on("forum/posthome-getMyPostList", r -> {
            String who = r.any("masterid", "userid");
            return page(r, posts(p -> str(p, "userid").equals(who)));
        });
        Backend.on("forum/reposthome-getMyRePostList", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : section("reposts")) {
                if (str(e.getAsJsonObject(), "userid").equals(r.p("userid"))) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
            return page(r, mine);
        });
        Backend.on("forum/PostHome-getReportPosts", r -> {
            String mine = classIds(r.p("userid"));
            return page(r, posts(p -> p.getAsJsonArray("reported").size() > 0 && overlaps(str(p, "classids"), mine)));
        });
        Backend.on("forum/VisitRecordHome-getUserPageInfos", r -> {
            String who = r.p("masterid");
            JsonObject u = user(who);
            int visits = 0;
            for (JsonElement e : section("visits")) {
                visits += str(e.getAsJsonObject(), "masterid").equals(who) ? 1 : 0;
            }
            int reposts = 0;
            for (JsonElement e : section("reposts")) {
                reposts += str(e.getAsJsonObject(), "userid").equals(who) ? 1 : 0;
            }
            u.addProperty("postcount", String.valueOf(posts(p -> str(p, "userid").equals(who)).size()));
            u.addProperty("repostcount", String.valueOf(reposts));
            u.addProperty("visitcount", String.valueOf(visits));
            return with(ok(null), "infos", u);
        });
        Backend.on("forum/VisitRecordHome-getVisitRecord", r -> {
            JsonArray lists = new JsonArray();
            long today = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            int todays = 0;
            for (JsonElement e : section("visits")) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "masterid").equals(r.p("masterid"))) {
                    JsonObject u = user(str(v, "visitid"));
                    lists.add(obj("visitorPhoto", str(u, "photo"), "visitorName", str(u, "displayname"),
                            "usertype", str(u, "usertype"), "visitorTime", v.get("time"), "visitorId", str(v, "visitid")));
                    todays += v.get("time").getAsLong() >= today ? 1 : 0;
                }
            }
            JsonObject reply = with(ok(null), "lists", lists);
            reply.addProperty("totalcount", String.valueOf(lists.size()));
            reply.addProperty("todaycount", String.valueOf(todays));
            return reply;
        });
    }

    private static String classIds(String teacher) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject c : classesOf(teacher)) {
            ids.append(str(c, "classid")).append(',');
        }
        return ids.toString();
    }

    private static boolean overlaps(String a, String b) {
        for (String x : a.split(",")) {
            if (!x.isEmpty() && java.util.Arrays.asList(b.split(",")).contains(x)) {
                return true;
            }
        }
        return false;
    }

    private static Object deletePost(Req r, boolean byManager) {
        JsonObject p = row(section("posts"), "id", r.p("postid"));
        String me = r.any("userid", "userId");
        if (p == null || p.get("deleted").getAsBoolean()) {
            return Req.fail(-1, "帖子不存在");
        }
        boolean own = str(p, "userid").equals(me);
        // A teacher removes the posts of the students of the teacher's classes.
        if (byManager ? !overlaps(str(p, "classids"), classIds(me)) && !own : !own) {
            return Req.fail(-1, "不能删除该帖子");
        }
        p.addProperty("deleted", true);
        return ok(null);
    }

    private static Object addPost(Req r) {
        String plate = r.p("plateid");
        if (r.p("content").trim().isEmpty() || !("wenda".equals(plate) || "quanzi".equals(plate))) {
            return Req.fail(-1, "请输入帖子内容");
        }
        int score = r.i("score", 0);
        JsonObject coins = community().getAsJsonObject("coins");
        String me = r.p("userid");
        int have = coins.has(me) ? coins.get(me).getAsInt() : 0;
        if (score > have) {
            return Req.fail(-1, "悬赏不能大于自己的金币数");
        }
        coins.addProperty(me, have - score);
        JsonObject u = user(me);
        JsonObject grade = find("grades", "gradeCode", r.p("gradeid"));
        JsonObject bank = find("banks", "id", r.p("bankid"));
        JsonObject teacher = find("teachers", "id", me);
        JsonArray src = r.p("sourcejson").isEmpty() ? new JsonArray() : JsonParser.parseString(r.p("sourcejson")).getAsJsonArray();
        section("posts").add(obj("id", Req.nextId(), "plateid", plate, "userid", me, "displayname", str(u, "displayname"),
                "photo", str(u, "photo"), "usertype", str(u, "usertype"), "schoolname", str(u, "schoolname"),
                "schoolid", str(teacher, "schoolid"), "content", r.p("content"), "time", System.currentTimeMillis(),
                "score", String.valueOf(score), "adoptstatus", 0, "gradeid", r.p("gradeid"), "gradename", str(grade, "gradeName"),
                "bankid", r.p("bankid"), "bankname", str(bank, "name"), "classids", r.p("classids"),
                "ispublish", "quanzi".equals(plate) ? ("1".equals(r.p("ispublish")) ? "1" : "0") : "1",
                "istop", 0, "viewcount", 0, "reported", new JsonArray(), "deleted", false, "sources", src));
        return ok(null);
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
                        "piclist", attached(n, "7"), "lessonlist", attached(n, "9"), "soundlist", attached(n, "8"),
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
                    "iscomment", !"0".equals(r.p("iscomment")), "readers", new JsonArray(), "comments", new JsonArray(),
                    "files", r.p("uploadjson").isEmpty() ? new JsonArray() : JsonParser.parseString(r.p("uploadjson"))));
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
                        "pic", type == 1 ? Req.url(str(m, "content")) : "", "sound", type == 2 ? Req.url(str(m, "content")) : "",
                        "piclist", new JsonArray(), "lesson", type == 3 || type == 5 ? chatLesson(str(m, "content")) : null));
            }
            return with(ok(null), "list", list);
        });
        // A micro-lesson recorded in a chat or a notice joins the teacher's list; its title etc. follow.
        Backend.on("forum/PostHome-UploadPostLesson", CreateHandler::uploadMicLesson);
        Backend.on("lesson/home-editLessonInfos", r -> {
            JsonObject l = findIn(CheckHandler.checkList("miclessons"), "lessonId", r.p("lessonId"));
            if (l == null) {
                return Req.fail(-1, "微课不存在");
            }
            l.addProperty("title", r.p("title"));
            l.addProperty("tags", r.p("tags"));
            l.addProperty("gradeid", r.p("gradeid"));
            return ok(null);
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
        // The whiteboard's 展示 page: the photo answers of the latest homework answered with photos, one
        // button a question, which hands them to the app (AndroidContrastiveForJs.contrastive) for comparing.
        Backend.open("homework/html/presentation/index.html", r -> presentation());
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
        Backend.open("index.php/home/teacher/reportGetReportIndex", ClassesHandler::lanReport);
        Backend.open("index.php/home/teacher/reportStudentRank", r -> CheckHandler.boxRates(r, lanHandIns(r.p("homeworkid")), true));
        Backend.open("index.php/home/teacher/reportRightRate", r -> CheckHandler.boxRates(r, lanHandIns(r.p("homeworkid")), false));
        Backend.open("index.php/home/student/getStudentWorkInfos", r -> {
            JsonObject h = lanHandIn(r.p("shwid"));
            return h == null ? Req.fail(-1, "没有这份作业") : CheckHandler.offlineWork(h);
        });
        // The preview of a checked student: his figures, and his work as the answer page (zyxq.html) reads it.
        Backend.open("index.php/home/student/getStatInfoForClient", r -> {
            JsonObject h = lanHandIn(r.p("shwid"));
            return h == null ? Req.fail(-1, "没有这份作业") : CheckHandler.boxStat(h, lanHandIns());
        });
        Backend.open("index.php/home/student/getWorkDetailsByClient", r -> {
            JsonObject h = lanHandIn(r.p("shwid"));
            return h == null ? Req.fail(-1, "没有这份作业") : obj("code", 1, "obj", ((JsonObject) CheckHandler.offlineWork(h)).get("work"));
        });
        Backend.on("homework/AreaNet-upload", ClassesHandler::lanChecked);
        Backend.open("index.php/home/teacher/uploadStHomeWork", ClassesHandler::lanMarks);
        Backend.open("index.php/home/teacher/openCorrect", r -> {
            JsonObject hw = lanBox().getAsJsonObject("homework").getAsJsonObject(r.p("workid"));
            if (hw == null) {
                return Req.fail(-1, "作业不存在");
            }
            hw.addProperty("correcttype", r.i("checktype", 0));
            return ok(null);
        });
        // 上报: the box hands on the homework it holds, and its answer card edited there.
        Backend.open("index.php/home/teacher/getHomeWorkDetail", r -> CreateHandler.details(find("homeworks", "id", r.p("homeworkid"))));
        Backend.open("index.php/home/teacher/updateHomeWork", CreateHandler::editPaper);
        for (JsonObject h : lanHandIns()) {
            for (JsonElement p : h.getAsJsonArray("pics")) {
                CheckHandler.picture(str(p.getAsJsonObject(), "path"));
            }
        }
        Backend.open("qry", r -> {
            if (!r.p("msgid").equals("changeStuSubFlag")) {
                return Req.fail(-1, "unknown msgid");
            }
            lanBox().getAsJsonArray("flags").add(com.google.gson.JsonParser.parseString(r.p("data")));
            return Req.ok(null);
        });
        // The screen-cast app's package on the file host, for phones that don't have it yet.
        try {
            // Writes a short UTF-8 text under the package's file name. A real Android package is a
            // ZIP archive, so this file is not one and a phone cannot install it.
            File apk = new File(Backend.files, "aliba/homework_apk/RTMPDeskShare/RTMPDeskShare.apk");
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), "RTMPDeskShare 5.0 package".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String presentation() {
        JsonObject work = null;
        for (JsonObject w : CheckHandler.works()) {
            if (!photos(w, null).isEmpty() && (work == null || w.get("createtime").getAsLong() > work.get("createtime").getAsLong())) {
                work = w;
            }
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>作业展示：")
                .append(work == null ? "暂无学生拍照作答" : str(work, "title")).append("</h3>");
        JsonArray data = new JsonArray();
        for (JsonElement e : work == null ? new JsonArray() : work.getAsJsonArray("ques")) {
            JsonObject q = e.getAsJsonObject();
            JsonArray students = photos(work, str(q, "mainid"));
            if (students.size() == 0) {
                continue;
            }
            JsonArray que = new JsonArray();
            que.add(str(q, "title"));
            data.add(obj("contrastQue", que, "contrastAnswer", new JsonArray(), "contrastStu", students));
            page.append("<h4>").append(str(q, "title")).append("</h4><ul>");
            for (JsonElement st : students) {
                page.append("<li><img src=\"").append(str(st.getAsJsonObject(), "src")).append("\" width=\"120\">")
                        .append(str(st.getAsJsonObject(), "stuname")).append("</li>");
            }
            page.append("</ul><button onclick=\"AndroidContrastiveForJs.contrastive(JSON.stringify(Q[").append(data.size() - 1)
                    .append("]))\">对比讲解</button>");
        }
        return page.append("<script>var Q = ").append(data).append(";</script></body></html>").toString();
    }

    /** The students' photo answers to a work (to one question when mainid is given), as {stuname, src}. */
    private static JsonArray photos(JsonObject work, String mainid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("submissions")) {
            JsonObject sub = e.getAsJsonObject();
            if (!str(sub, "workid").equals(str(work, "workid")) || !sub.has("pics")) {
                continue;
            }
            for (JsonElement pic : sub.getAsJsonArray("pics")) {
                if (mainid == null || str(pic.getAsJsonObject(), "mainid").equals(mainid)) {
                    out.add(obj("stuname", str(find("students", "id", str(sub, "studentid")), "name"),
                            "src", "http://127.0.0.1:" + Backend.PORT + "/" + str(pic.getAsJsonObject(), "path")));
                }
            }
        }
        return out;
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
        // A work new to the box: its classes, and no hand-ins yet.
        JsonObject work = CheckHandler.work(workid);
        if (work != null && !lanBox().getAsJsonObject("homework").has(workid)) {
            lanBox().getAsJsonObject("homework").add(workid, obj("correcttype", work.get("correcttype"), "classes", work.get("classes"),
                    "submitted", new JsonArray()));
        }
        return Req.reply(200, "", null);
    }

    /** A published work's students in one of its classes (the first by default), handed in or not. */
    private static Object lanHomework(Req r) {
        JsonObject hw = lanBox().getAsJsonObject("homework").getAsJsonObject(r.p("workid"));
        if (hw == null || !lanBox().getAsJsonObject("works").has(r.p("workid"))) {
            return Req.fail(-1, "作业不存在");
        }
        String classid = r.p("classid").isEmpty() ? hw.getAsJsonArray("classes").get(0).getAsString() : r.p("classid");
        JsonArray classes = lanClasses(hw);
        JsonArray submitted = new JsonArray();
        JsonArray unsubmitted = new JsonArray();
        for (JsonElement e : Req.list("students")) {
            JsonObject student = e.getAsJsonObject();
            if (!str(student, "classid").equals(classid)) {
                continue;
            }
            JsonObject handed = findIn(hw.getAsJsonArray("submitted"), "studentid", str(student, "id"));
            (handed == null ? unsubmitted : submitted).add(obj("shwid", str(handed, "shwid"), "userid", str(student, "id"),
                    "username", str(student, "name"), "score", str(handed, "score"), "issubmit", handed == null ? 0 : 1, "iscompleted", handed == null ? 0 : CheckHandler.in(handed, "status")));
        }
        JsonObject out = Req.ok(null);
        out.add("result", obj("correcttype", hw.get("correcttype"), "classid", classid, "classes", classes,
                "submiteds", submitted, "unsubmiteds", unsubmitted));
        return out;
    }

    /** The box's report of a homework in a class from the scores of its hand-ins: its figures. */
    private static Object lanReport(Req r) {
        JsonObject hw = lanBox().getAsJsonObject("homework").getAsJsonObject(r.p("homeworkid"));
        if (hw == null) {
            return Req.fail(-1, "作业不存在");
        }
        String classid = r.p("classid").isEmpty() ? hw.getAsJsonArray("classes").get(0).getAsString() : r.p("classid");
        JsonArray classes = lanClasses(hw);
        List<JsonObject> handed = new ArrayList<>();
        for (JsonObject h : lanHandIns(r.p("homeworkid"))) {
            if (str(h, "classid").equals(classid)) {
                handed.add(h);
            }
        }
        handed.sort((a, b) -> Double.compare(Double.parseDouble(str(b, "score")), Double.parseDouble(str(a, "score"))));
        JsonObject out = ok(null);
        double sum = 0;
        for (JsonObject h : handed) {
            sum += Double.parseDouble(str(h, "score"));
        }
        int total = 0;
        for (JsonElement e : Req.list("students")) {
            total += str(e.getAsJsonObject(), "classid").equals(classid) ? 1 : 0;
        }
        out.add("classlist", classes);
        out.add("obj", obj("classid", classid, "total", total, "submit", handed.size(), "full", str(hw, "full"),
                "max", handed.isEmpty() ? "0" : str(handed.get(0), "score"),
                "min", handed.isEmpty() ? "0" : str(handed.get(handed.size() - 1), "score"),
                "avg", handed.isEmpty() ? 0 : Math.round(sum * 10 / handed.size()) / 10.0));
        return out;
    }

    /**
     * A box student's work checked on the phone (UploadHomeWorkInfoHelper.packJson): kept, with its marks, as his
     * submission of the LAN homework, so that the check upload that follows (on the box's shwid) finds it.
     */
    private static Object lanChecked(Req r) {
        JsonObject h = null;
        for (JsonObject x : lanHandIns(r.p("workid"))) {
            h = str(x, "studentid").equals(r.p("studentid")) ? x : h;
        }
        if (h == null || r.p("json").isEmpty()) {
            return Req.fail(-1, "没有这份作业");
        }
        JsonObject s = CheckHandler.sub(str(h, "shwid"));
        if (s == null) {
            s = h.deepCopy();
            CheckHandler.checkList("submissions").add(s);
        }
        JsonObject json = JsonParser.parseString(r.p("json")).getAsJsonObject();
        for (JsonObject q : CheckHandler.rows(json.getAsJsonArray("question"))) {
            for (JsonObject sq : CheckHandler.rows(q.getAsJsonArray("questions"))) {
                JsonObject sa = CheckHandler.subAnswer(s, str(sq, "queid"));
                if (sa != null) {
                    sa.addProperty("isright", CheckHandler.in(sq, "isright"));
                    sa.add("score", sq.get("score"));
                }
            }
            JsonObject a = CheckHandler.answer(s, str(q, "queid"));
            if (a != null) {
                a.addProperty("isright", CheckHandler.in(q, "isright"));
            }
        }
        s.addProperty("status", 2);
        return ok(null);
    }

    /**
     * 上传批改: a checked hand-in's marks sent to the box (stuJson: bigs {mainid: {isright, totalscore, smalls {id:
     * {isright, score}}}}); the hand-in counts as checked with their total.
     */
    private static Object lanMarks(Req r) {
        JsonObject h = lanHandIn(r.p("shwid"));
        if (h == null || r.p("stuJson").isEmpty()) {
            return Req.fail(-1, "没有这份作业");
        }
        double total = 0;
        for (Map.Entry<String, JsonElement> big : JsonParser.parseString(r.p("stuJson")).getAsJsonObject().getAsJsonObject("bigs").entrySet()) {
            JsonObject marks = big.getValue().getAsJsonObject();
            JsonObject a = CheckHandler.answer(h, big.getKey());
            if (a != null) {
                a.addProperty("isright", CheckHandler.in(marks, "isright"));
            }
            total += CheckHandler.num(marks.get("totalscore"));
            for (Map.Entry<String, JsonElement> small : (marks.has("smalls") ? marks.getAsJsonObject("smalls") : new JsonObject()).entrySet()) {
                JsonObject sa = CheckHandler.subAnswer(h, small.getKey());
                if (sa != null) {
                    sa.addProperty("isright", CheckHandler.in(small.getValue().getAsJsonObject(), "isright"));
                    sa.addProperty("score", CheckHandler.num(small.getValue().getAsJsonObject().get("score")));
                }
            }
        }
        h.addProperty("status", 2);
        h.addProperty("score", CheckHandler.anFmt(total));
        return ok(null);
    }

    /** The hand-ins of every homework the box holds. */
    private static List<JsonObject> lanHandIns() {
        List<JsonObject> out = new ArrayList<>();
        for (String w : lanBox().getAsJsonObject("homework").keySet()) {
            out.addAll(lanHandIns(w));
        }
        return out;
    }

    /** The box's hand-in of an id, or null. */
    private static JsonObject lanHandIn(String shwid) {
        for (JsonObject h : lanHandIns()) {
            if (str(h, "shwid").equals(shwid)) {
                return h;
            }
        }
        return null;
    }

    /** A box homework's classes with their names. */
    private static JsonArray lanClasses(JsonObject hw) {
        JsonArray classes = new JsonArray();
        for (JsonElement c : hw.getAsJsonArray("classes")) {
            classes.add(obj("classid", c.getAsString(), "classname", str(Req.find("classes", "classid", c.getAsString()), "classname")));
        }
        return classes;
    }

    /** The hand-ins that the box holds of a homework, each knowing its homework. */
    private static List<JsonObject> lanHandIns(String workid) {
        JsonObject hw = lanBox().getAsJsonObject("homework").getAsJsonObject(workid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : hw == null ? new JsonArray() : hw.getAsJsonArray("submitted")) {
            e.getAsJsonObject().addProperty("workid", workid);
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A notice's files of one source type (7 picture, 8 voice, 9 micro-lesson) as its list reads them. */
    private static JsonArray attached(JsonObject notice, String sourcetype) {
        JsonArray out = new JsonArray();
        for (JsonElement e : notice.has("files") ? notice.getAsJsonArray("files") : new JsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (!str(f, "sourcetype").equals(sourcetype)) {
                continue;
            }
            String path = str(f, "filepath");
            out.add("7".equals(sourcetype) ? obj("Id", Req.nextId(), "path", Req.url(path))
                    : "8".equals(sourcetype) ? obj("path", Req.url(path), "totalTime", f.get("totalTime"))
                    : chatLesson(path));
        }
        return out;
    }

    /** A micro-lesson of the teacher's list (a chat's or notice's content is its id) as chats and notices read it. */
    private static JsonObject chatLesson(String lessonId) {
        JsonObject l = findIn(CheckHandler.checkList("miclessons"), "lessonId", lessonId);
        return obj("id", lessonId, "lessonid", lessonId, "title", str(l, "title"), "filename", Req.url(str(l, "lessonpath")),
                "thumbpath", Req.url(str(l, "picpath")), "duration", str(l, "duration"), "sourcetype", str(l, "sourcetype"));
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
    static java.util.List<JsonObject> tutoring(String teacherId, String period) {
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
