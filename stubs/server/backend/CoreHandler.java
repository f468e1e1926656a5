/*
 * Part of the backend stand-in (see Backend): the start and core paths (login, the teacher's
 * profile and settings, the main screen's start requests, update, points, account safety).
 */
package backend;

import static backend.Req.find;
import static backend.Req.list;
import static backend.Req.obj;
import static backend.Req.ok;
import static backend.Req.ok200;
import static backend.Req.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class CoreHandler {

    private static final long DAY = 24L * 3600 * 1000;
    /** A 1x1 PNG, the picture that the start, banner and cover addresses serve. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private CoreHandler() {
    }

    static void register() {
        Backend.open("jcservice/Login/clientLogin", CoreHandler::login);
        Backend.on("jcservice/Login/loginout", CoreHandler::logout);
        Backend.on("jcservice/User/getUserDetailInfo", CoreHandler::userDetail);
        Backend.open("forum/userhome-forgetPassword", CoreHandler::forgetPassword);
        Backend.open("jcservice/Update/getUpdateInfo", CoreHandler::updateInfo);
        Backend.on("jcservice/Update/removeUpdate", r -> {
            teacher(r).addProperty("updateRemoved", str(update("0"), "code"));
            return ok(null);
        });
        Backend.on("Netease/NEUser-getNETeacher", r -> ok200(obj("neUser",
                obj("accid", str(r.user(), "accid"), "token", str(r.user(), "accToke")))));
        // The start pictures of a phone (deviceType 1) or of a pad (2).
        Backend.on("jcservice/Start/getStartPic", r -> ok(Backend.data.getAsJsonObject("startPics").get("2".equals(r.p("deviceType")) ? "2" : "1")));
        for (String pic : new String[]{"start_v", "start_t", "start_v_pad", "start_t_pad", "banner801", "banner801h"}) {
            Backend.open("core/pic/" + pic + ".png", r -> PNG);
        }
        Backend.open("help.html", r -> "<html><body><h3>使用帮助</h3><p>布置、检查和统计作业的说明。</p></body></html>");
        Backend.on("jcservice/UserMail/hasMail", CoreHandler::hasMail);
        Backend.on("jcservice/UserMail/setReadStatus", CoreHandler::setReadStatus);
        Backend.open("core/mail.html", r -> "<html><body><h3>" + str(mail(), "title") + "</h3><p>" + str(mail(), "text") + "</p></body></html>");
        subject();
        mainTab();
        banner();
        pointsAndLectures();
        profile();
        safety();
    }

    // ---- log in, log out, password ----

    /** The password as the app sends it: DES/CBC/PKCS5, key and IV the key's bytes, Base64. */
    static String desDecrypt(String text, String key) {
        try {
            DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec),
                    new IvParameterSpec(spec.getKey(), 0, 8));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Object login(Req r) {
        JsonObject teacher = find("teachers", "loginname", r.p("loginvalue"));
        String pwd = desDecrypt(r.p("pwd"), "YOUR_KEY");
        if (teacher == null || pwd == null || !pwd.equals(str(teacher, "password"))) {
            return Req.fail(-1, "用户名或密码错误");
        }
        if (!"0".equals(r.p("usertype"))) {
            return Req.fail(-1, "账号类型错误，请使用教师账号登录");
        }
        String id = str(teacher, "id");
        String mac = r.p("mac");
        JsonObject device = device(id, mac);
        if (device != null && device.get("isForbid").getAsBoolean()) {
            return Req.fail(-9003, "该设备已被禁用，请使用其他设备登录");
        }
        String holder = str(teacher, "sessionMac");
        if (!holder.isEmpty() && !holder.equals(mac) && !"true".equals(r.p("isforce"))) {
            return Req.fail(-9002, "您的账号已在其他设备登录，是否强行登录？");
        }
        teacher.addProperty("sessionMac", mac);
        Req.TOKENS.values().removeIf(id::equals);
        if (device == null) {
            device = obj("userId", id, "mac", mac, "isForbid", false);
            list("devices").add(device);
        }
        device.addProperty("equipmentName", r.p("machine"));
        device.addProperty("lastLogin", System.currentTimeMillis());
        String token = UUID.randomUUID().toString().replace("-", "");
        Req.TOKENS.put(token, id);
        return ok(obj("id", id, "token", token, "displayName", str(teacher, "displayName")));
    }

    private static Object logout(Req r) {
        String id = r.userId();
        r.user().remove("sessionMac");
        Req.TOKENS.values().removeIf(id::equals);
        return ok(null);
    }

    private static Object userDetail(Req r) {
        JsonObject t = find("teachers", "id", r.any("userid", "userId"));
        if (t == null) {
            return Req.fail(-1, "用户不存在");
        }
        JsonObject school = find("schools", "schoolid", str(t, "schoolid"));
        JsonObject d = obj("userid", str(t, "id"), "schoolid", str(t, "schoolid"),
                "schoolname", str(school, "schoolname"), "schooltype", str(school, "schooltype"));
        for (String k : new String[]{"opensubjectleader", "bankname", "bankid", "usertype", "studySection", "userroles",
                "cycoreid", "txurl", "isdevicelock", "accid", "accToke", "hascommunity", "classname"}) {
            if (t.has(k)) {
                d.add(k, t.get(k));
            }
        }
        return ok(d);
    }

    private static Object forgetPassword(Req r) {
        JsonObject t = find("teachers", "loginname", r.p("username"));
        if (t == null || !str(t, "email").equalsIgnoreCase(r.p("email").trim())) {
            return Req.fail(-1, "用户名与邮箱不匹配");
        }
        t.addProperty("resetMailSent", System.currentTimeMillis());
        return ok(null);
    }

    /** The latest version of the teacher app (type 0) or of the student app (type 1). */
    private static JsonObject update(String type) {
        return Backend.data.getAsJsonObject("updates").getAsJsonObject(type);
    }

    private static Object updateInfo(Req r) {
        return "1".equals(r.p("type")) ? ok(update("1")) : ok(update("0"));
    }

    // ---- mail ----

    private static JsonObject mail() {
        return Backend.data.getAsJsonObject("mail");
    }

    private static Object hasMail(Req r) {
        JsonObject m = mail();
        boolean known = str(m, "mailid").equals(r.p("mailid"));
        boolean read = m.getAsJsonArray("readBy").contains(Req.json(r.userId()));
        return ok(obj("show", known && !read, "url", "http://127.0.0.1:8080/core/mail.html"));
    }

    private static Object setReadStatus(Req r) {
        JsonArray readBy = mail().getAsJsonArray("readBy");
        if (str(mail(), "mailid").equals(r.p("mailid")) && !readBy.contains(Req.json(r.userId()))) {
            readBy.add(r.userId());
        }
        return ok(null);
    }

    // ---- subject and class textbooks ----

    private static void subject() {
        Backend.on("Netease/NEUser-getBank", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("banks")) {
                JsonObject b = e.getAsJsonObject();
                if (b.getAsJsonArray("sections").contains(Req.json(r.p("sectionType")))) {
                    rows.add(obj("id", b.get("id"), "name", b.get("name")));
                }
            }
            return ok200(obj("list", rows));
        });
        Backend.on("forum/UserHome-setUserBankId", r -> {
            JsonObject bank = find("banks", "id", r.p("BankId"));
            JsonObject t = find("teachers", "id", r.any("userId", "userid"));
            if (bank == null || t == null) {
                return Req.fail(-1, "学科不存在");
            }
            t.addProperty("bankname", str(bank, "name"));
            t.addProperty("bankid", str(bank, "id"));
            JsonArray banks = t.getAsJsonArray("banks");
            if (!banks.contains(Req.json(str(bank, "id")))) {
                banks.add(str(bank, "id"));
            }
            return ok(null);
        });
        Backend.on("jcservice/WrongBook/getUserClassBook", CoreHandler::classBooks);
        Backend.on("jcservice/Common/listTeaBank", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement id : teacher(r).getAsJsonArray("banks")) {
                JsonObject b = find("banks", "id", id.getAsString());
                rows.add(obj("bankCode", str(b, "id"), "bankName", str(b, "name")));
            }
            return ok(rows);
        });
        // The grades of the classes the user teaches.
        Backend.on("jcservice/CyCore/listCoreGradeByUser", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement g : list("grades")) {
                for (JsonElement c : list("classes")) {
                    if (c.getAsJsonObject().getAsJsonArray("teachers").contains(Req.json(r.any("userId", "userid")))
                            && str(c.getAsJsonObject(), "gradeCode").equals(str(g.getAsJsonObject(), "gradeCode")) && !rows.contains(g)) {
                        rows.add(g);
                    }
                }
            }
            return ok(rows);
        });
        Backend.on("jcservice/CyCore/listCoreEdition", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("editions")) {
                String code = str(e.getAsJsonObject(), "editionCode");
                if (book(r.p("bankCode"), r.p("gradeCode"), code, null) != null) {
                    rows.add(e);
                }
            }
            return ok(rows);
        });
        Backend.on("jcservice/CyCore/listCoreBook", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("books")) {
                JsonObject b = e.getAsJsonObject();
                if (b == book(r.p("bankCode"), r.p("gradeCode"), r.p("editionCode"), str(b, "bookCode"))) {
                    rows.add(obj("bookCode", str(b, "bookCode"), "bookName", str(b, "bookName")));
                }
            }
            return ok(rows);
        });
        Backend.on("jcservice/WrongBook/saveUserClassBook", r -> {
            JsonArray info = JsonParser.parseString(r.p("infoJson")).getAsJsonArray();
            String userId = r.any("userId", "userid");
            for (JsonElement e : info) {
                JsonObject row = e.getAsJsonObject();
                JsonObject b = row.getAsJsonObject("book");
                if (book(str(row, "bankCode"), str(b, "gradeCode"), str(b, "editionCode"), str(b, "bookCode")) == null) {
                    return Req.fail(-1, "教材不存在");
                }
            }
            for (JsonElement e : info) {
                JsonObject row = e.getAsJsonObject();
                list("classBooks").remove(classBook(userId, str(row, "classId")));
                list("classBooks").add(obj("userId", userId, "classId", str(row, "classId"), "bankCode", str(row, "bankCode"),
                        "bookCode", str(row.getAsJsonObject("book"), "bookCode")));
            }
            return ok(null);
        });
    }

    private static JsonObject teacher(Req r) {
        JsonObject t = find("teachers", "id", r.any("userId", "userid", "teacherId"));
        return t == null ? r.user() : t;
    }

    /** The book of that subject, grade and edition (and code, when given), or null. */
    private static JsonObject book(String bank, String grade, String edition, String code) {
        for (JsonElement e : list("books")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "bankCode").equals(bank) && str(b, "gradeCode").equals(grade) && str(b, "editionCode").equals(edition)
                    && (code == null || str(b, "bookCode").equals(code))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject classBook(String userId, String classId) {
        for (JsonElement e : list("classBooks")) {
            JsonObject cb = e.getAsJsonObject();
            if (str(cb, "userId").equals(userId) && str(cb, "classId").equals(classId)) {
                return cb;
            }
        }
        return null;
    }

    private static Object classBooks(Req r) {
        JsonObject t = teacher(r);
        String userId = str(t, "id");
        JsonArray rows = new JsonArray();
        boolean need = false;
        for (JsonElement e : list("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.getAsJsonArray("teachers").contains(Req.json(userId))) {
                continue;
            }
            JsonObject cb = classBook(userId, str(c, "classid"));
            JsonObject b = cb == null ? null : find("books", "bookCode", str(cb, "bookCode"));
            need |= b == null;
            rows.add(obj("classId", str(c, "classid"), "className", str(c, "classname"), "book", b == null ? null
                    : obj("bookCode", str(b, "bookCode"), "phaseCode", str(b, "phaseCode"), "bookName", str(b, "bookName"),
                    "editionCode", str(b, "editionCode"), "gradeCode", str(b, "gradeCode"), "bankCode", str(b, "bankCode"))));
        }
        return ok(obj("needChooseBook", need, "classList", rows));
    }

    // ---- the homework tab: banner, area, points count, modules, group leader ----

    private static void mainTab() {
        Backend.on("jcservice/Banner/getShowBanners", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("banners")) {
                JsonObject b = e.getAsJsonObject();
                rows.add(obj("id", b.get("id"), "cover", b.get("cover"), "acrossCover", b.get("acrossCover")));
            }
            return ok(rows);
        });
        Backend.on("jcservice/User/getAreaConstrain", r -> {
            JsonObject school = find("schools", "schoolid", r.p("schoolid"));
            return ok(school == null ? null : school.get("areaConstrain"));
        });
        Backend.on("jcservice/SafeManage/checkStatus", r -> {
            JsonObject school = find("schools", "schoolid", str(teacher(r), "schoolid"));
            boolean closed = school != null && school.getAsJsonArray("closedModules").contains(Req.json(r.p("moduleid")));
            return closed ? Req.fail(-100, "该模块已关闭") : ok(null);
        });
        Backend.on("jcservice/User/openSubject", r -> {
            JsonObject t = teacher(r);
            String open = r.p("isopen");
            // 0 acknowledges that the school took the role away; only a subject leader opens or closes the permission.
            if (!"0".equals(open) && !str(t, "userroles").contains("subject")) {
                return Req.fail(-1, "您不是学科组长");
            }
            t.addProperty("opensubjectleader", Integer.parseInt(open));
            return ok(null);
        });
        Backend.on("jcservice/User/getUserRoles", r -> {
            JsonObject t = teacher(r);
            return ok(obj("opensubjectleader", t.get("opensubjectleader"), "userroles", str(t, "userroles")));
        });
    }

    // ---- banner article ----

    private static void banner() {
        Backend.on("jcservice/Banner/getBannerById", r -> {
            JsonObject b = find("banners", "id", r.p("id"));
            if (b == null) {
                return Req.fail(-1, "文章不存在");
            }
            return ok(obj("title", b.get("title"), "typeName", b.get("typeName"), "content", b.get("content"),
                    "createTime", b.get("createTime"), "liked", liked(b, r.userId()) ? 1 : 0, "likeCount", b.getAsJsonArray("likes").size(),
                    "checkCount", comments(str(b, "id"))));
        });
        Backend.on("jcservice/Banner/addPageView", r -> {
            JsonObject b = find("banners", "id", r.p("id"));
            if (b != null) {
                b.addProperty("views", b.get("views").getAsInt() + 1);
            }
            return ok(null);
        });
        Backend.on("jcservice/Banner/getCommentByBannerId", r -> {
            int page = Math.max(1, r.i("page", 1));
            int size = Math.max(1, r.i("pageSize", 10));
            JsonArray rows = new JsonArray();
            int at = 0;
            for (JsonElement e : list("bannerComments")) {
                JsonObject c = e.getAsJsonObject();
                if (!str(c, "bannerId").equals(r.p("bannerId")) || !str(c, "status").equals(r.p("status").isEmpty() ? "1" : r.p("status"))) {
                    continue;
                }
                if (at++ / size + 1 != page) {
                    continue;
                }
                JsonObject user = find("teachers", "id", str(c, "userId"));
                JsonObject row = obj("id", c.get("id"), "userId", c.get("userId"), "userName", str(user, "displayName"),
                        "avator", str(user, "txurl"), "content", c.get("content"), "createTime", c.get("createTime"),
                        "liked", liked(c, r.userId()) ? 1 : 0, "likeCount", c.getAsJsonArray("likes").size(), "sticked", c.get("sticked"));
                JsonObject resp = c.getAsJsonObject("response");
                if (resp != null) {
                    row.add("response", obj("id", resp.get("id"), "content", resp.get("content"), "createTime", resp.get("createTime"),
                            "liked", liked(resp, r.userId()) ? 1 : 0, "likeCount", resp.getAsJsonArray("likes").size()));
                }
                rows.add(row);
            }
            return ok(obj("data", rows, "total", at));
        });
        Backend.on("jcservice/Banner/insertPraise", r -> praise(r, true));
        Backend.on("jcservice/Banner/disPraise", r -> praise(r, false));
        Backend.on("jcservice/Banner/insertComment", r -> {
            if (find("banners", "id", r.p("bannerId")) == null || r.p("content").trim().isEmpty()) {
                return Req.fail(-1, "评论失败");
            }
            list("bannerComments").add(obj("id", Req.nextId(), "bannerId", r.p("bannerId"), "userId", r.userId(),
                    "content", r.p("content"), "createTime", System.currentTimeMillis(), "likes", new JsonArray(),
                    "sticked", false, "status", 0));
            return ok(null);
        });
        Backend.on("jcservice/Banner/delComment", r -> {
            JsonObject c = find("bannerComments", "id", r.p("id"));
            if (c == null || !str(c, "userId").equals(r.userId())) {
                return Req.fail(-1, "删除评论失败");
            }
            list("bannerComments").remove(c);
            return ok(null);
        });
    }

    /** The comments of a banner that are shown (status 1: past review), which the app counts as its checkCount. */
    private static int comments(String bannerId) {
        int n = 0;
        for (JsonElement e : list("bannerComments")) {
            n += str(e.getAsJsonObject(), "bannerId").equals(bannerId) && "1".equals(str(e.getAsJsonObject(), "status")) ? 1 : 0;
        }
        return n;
    }

    private static boolean liked(JsonObject o, String userId) {
        return o.getAsJsonArray("likes").contains(Req.json(userId));
    }

    private static Object praise(Req r, boolean on) {
        JsonObject target = "1".equals(r.p("type")) ? find("banners", "id", r.p("parentId")) : find("bannerComments", "id", r.p("parentId"));
        if (target == null && !"1".equals(r.p("type"))) {
            for (JsonElement e : list("bannerComments")) {
                JsonObject resp = e.getAsJsonObject().getAsJsonObject("response");
                if (resp != null && str(resp, "id").equals(r.p("parentId"))) {
                    target = resp;
                }
            }
        }
        if (target == null || liked(target, r.userId()) == on) {
            return Req.fail(-1, on ? "点赞失败" : "取消点赞失败");
        }
        JsonArray likes = target.getAsJsonArray("likes");
        if (on) {
            likes.add(r.userId());
        } else {
            likes.remove(Req.json(r.userId()));
        }
        return ok(null);
    }

    // ---- points and lecture topics ----

    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * DAY));
    }

    private static void pointsAndLectures() {
        Backend.on("learn/UserBill-GetTeaIncomeById", r -> {
            String id = r.any("teacherId", "userid");
            int total = 0;
            int yesterday = 0;
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("points")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "userId").equals(id)) {
                    int n = p.get("records").getAsInt();
                    total += n;
                    yesterday += p.get("daysAgo").getAsInt() == 1 ? n : 0;
                    if (rows.size() < 10) {
                        rows.add(pointRow(p));
                    }
                }
            }
            return obj("code", 1, "totalIncome", total, "yesterdayIncome", yesterday, "total", total,
                    "list", rows, "timestamp", System.currentTimeMillis());
        });
        Backend.on("learn/UserBill-CalcTeaRecentIncome", r -> {
            JsonArray rows = new JsonArray();
            for (int d = r.i("limit", 7); d >= 1; d--) {
                int income = 0;
                for (JsonElement e : list("points")) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "userId").equals(r.p("teacherId")) && p.get("daysAgo").getAsInt() == d) {
                        income += p.get("records").getAsInt();
                    }
                }
                rows.add(obj("PayDay", day(d).substring(5), "Income", income));
            }
            return obj("code", 1, "statistic", rows);
        });
        Backend.on("homework/home-RecordsList", r -> {
            JsonArray rows = new JsonArray();
            boolean after = false;
            for (JsonElement e : list("points")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "userId").equals(r.p("userid")) && after && rows.size() < 10) {
                    rows.add(pointRow(p));
                }
                after |= str(p, "id").equals(r.p("lastid"));
            }
            return obj("code", 1, "list", rows);
        });
        Backend.on("learn/Lecture-GetTeaLectureCount", r -> withCount(lectures(r.p("teacherId")).size()));
        Backend.on("learn/Lecture-GetTeaLectures", r -> {
            JsonArray all = lectures(r.p("teacherId"));
            int limit = Math.max(1, r.i("limit", 15));
            int from = (Math.max(1, r.i("page", 1)) - 1) * limit;
            JsonArray rows = new JsonArray();
            for (int k = from; k < Math.min(all.size(), from + limit); k++) {
                rows.add(lecture(all.get(k).getAsJsonObject(), r.any("userId", "userid", "teacherId")));
            }
            JsonObject out = ok(null);
            out.add("list", rows);
            out.addProperty("count", all.size());
            return out;
        });
        Backend.on("learn/Lecture-GetLecDetails", r -> {
            JsonObject l = find("lectures", "Id", r.p("lectureId"));
            if (l == null) {
                return Req.fail(-1, "专题不存在");
            }
            String user = r.any("userId", "userid");
            JsonObject out = ok(null);
            if ("2".equals(r.p("detailType"))) {
                JsonArray rows = new JsonArray();
                for (JsonElement e : l.getAsJsonArray("lessons")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.addProperty("LectureId", str(l, "Id"));
                    s.addProperty("IsBought", bought(l, user));
                    // kept in seconds; the app formats milliseconds
                    s.addProperty("Duration", s.get("Duration").getAsLong() * 1000);
                    rows.add(s);
                }
                out.add("lessonList", rows);
                return out;
            }
            JsonObject t = find("teachers", "id", str(l, "TeacherId"));
            JsonObject school = find("schools", "schoolid", str(t, "schoolid"));
            out.addProperty("orderType", bought(l, user) ? 1 : 0);
            out.add("teacher", obj("TeacherId", str(t, "id"), "TeacherName", str(t, "displayName"), "Avatar", str(t, "txurl"),
                    "SchoolName", str(school, "schoolname"), "BankNames", str(t, "bankname"), "TeaPraise", 0,
                    "LectureNum", lectures(str(t, "id")).size()));
            out.add("lecture", lecture(l, user));
            return out;
        });
        for (JsonElement l : list("lectures")) {
            for (JsonElement e : l.getAsJsonObject().getAsJsonArray("lessons")) {
                String name = str(e.getAsJsonObject(), "FileName");
                Backend.open("core/lesson/" + name, r -> ("stand-in video " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        Backend.on("learn/Lecture-GetMicroLessonById", r -> {
            JsonObject l = find("lectures", "Id", r.p("lectureId"));
            for (JsonElement e : l == null ? new JsonArray() : l.getAsJsonArray("lessons")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "SmallLessonId").equals(r.p("lessonId"))) {
                    JsonObject out = ok(null);
                    out.add("lesson", obj("FileName", "http://127.0.0.1:8080/core/lesson/" + str(s, "FileName"),
                            "Id", str(s, "SmallLessonId"), "PlayType", s.get("PlayType")));
                    return out;
                }
            }
            return Req.fail(-1, "微课不存在");
        });
        Backend.on("learn/Lecture-GetLecComments", r -> {
            int limit = Math.max(1, r.i("limit", 20));
            int page = Math.max(1, r.i("page", 1));
            JsonArray rows = new JsonArray();
            int at = 0;
            for (JsonElement e : list("lectureComments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "LectureId").equals(r.p("lectureId")) && at++ / limit + 1 == page) {
                    JsonObject u = find("teachers", "id", str(c, "UserId"));
                    JsonObject row = c.deepCopy();
                    row.addProperty("UserName", str(u, "displayName"));
                    row.addProperty("Avatar", str(u, "txurl"));
                    row.addProperty("LectureName", str(find("lectures", "Id", str(c, "LectureId")), "Title"));
                    rows.add(row);
                }
            }
            JsonObject out = ok(null);
            out.add("commentList", rows);
            return out;
        });
        Backend.on("learn/Lecture-AddComment", r -> {
            JsonObject c = JsonParser.parseString(r.p("lecComment")).getAsJsonObject();
            JsonObject l = find("lectures", "Id", str(c, "LectureId"));
            if (l == null || !bought(l, str(c, "UserId"))) {
                return Req.fail(-1, "购买后才能评价哦");
            }
            if (str(c, "CommentContent").trim().isEmpty()) {
                return Req.fail(-1, "评价内容不能为空");
            }
            list("lectureComments").add(obj("Id", Req.nextId(), "UserId", str(c, "UserId"), "LectureId", str(l, "Id"),
                    "SmallLessonId", "", "CommentContent", str(c, "CommentContent"), "PraiseLevel", c.get("PraiseLevel"),
                    "CreateTime", "/Date(" + System.currentTimeMillis() + ")/"));
            return Req.reply(1, "评论成功", null);
        });
    }

    private static JsonObject withCount(int count) {
        JsonObject out = ok(null);
        out.addProperty("count", count);
        return out;
    }

    private static JsonObject pointRow(JsonObject p) {
        return obj("id", str(p, "id"), "rdate", day(p.get("daysAgo").getAsInt()), "records", p.get("records"));
    }

    private static JsonArray lectures(String teacherId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : list("lectures")) {
            if (str(e.getAsJsonObject(), "TeacherId").equals(teacherId) && !e.getAsJsonObject().get("IsDeleted").getAsBoolean()) {
                rows.add(e);
            }
        }
        return rows;
    }

    private static boolean bought(JsonObject lecture, String userId) {
        return str(lecture, "TeacherId").equals(userId) || lecture.getAsJsonArray("buyers").contains(Req.json(userId));
    }

    /** A lecture as LectureModel reads it, its praise figures computed from its comments. */
    private static JsonObject lecture(JsonObject l, String userId) {
        JsonObject out = l.deepCopy();
        out.remove("buyers");
        out.remove("lessons");
        JsonObject t = find("teachers", "id", str(l, "TeacherId"));
        out.addProperty("TeacherName", str(t, "displayName"));
        out.addProperty("Avatar", str(t, "txurl"));
        int count = 0;
        int sum = 0;
        int good = 0;
        for (JsonElement e : list("lectureComments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "LectureId").equals(str(l, "Id"))) {
                count++;
                sum += c.get("PraiseLevel").getAsInt();
                good += c.get("PraiseLevel").getAsInt() >= 4 ? 1 : 0;
            }
        }
        out.addProperty("LevelCount", count);
        out.addProperty("LevelAvg", count == 0 ? 0 : (double) sum / count);
        // the share of good reviews (four stars or five)
        out.addProperty("LecPraise", count == 0 ? "0%" : Math.round(100.0 * good / count) + "%");
        out.addProperty("IsBought", bought(l, userId));
        return out;
    }

    // ---- profile, avatar, home page, feedback ----

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void profile() {
        Backend.on("Netease/NEUser-teacherInfo", r -> {
            JsonObject t = find("teachers", "id", r.p("teacherId"));
            if (t == null) {
                return Req.fail(-1, "教师不存在");
            }
            JsonArray banks = new JsonArray();
            StringBuilder names = new StringBuilder();
            for (JsonElement id : t.getAsJsonArray("banks")) {
                JsonObject b = find("banks", "id", id.getAsString());
                banks.add(obj("bankid", str(b, "id"), "banktitle", str(b, "name")));
                names.append(names.length() > 0 ? "," : "").append(str(b, "name"));
            }
            int fans = 0;
            for (JsonElement e : list("lectures")) {
                if (str(e.getAsJsonObject(), "TeacherId").equals(str(t, "id"))) {
                    fans += e.getAsJsonObject().getAsJsonArray("buyers").size();
                }
            }
            // Tutoring: the sessions held and the price a minute they came to; the stars: the reviews' average.
            java.util.List<JsonObject> sessions = ClassesHandler.tutoring(str(t, "id"), "all");
            double consume = 0;
            double minutes = 0;
            for (JsonObject session : sessions) {
                consume += Double.parseDouble(str(session, "consume"));
                minutes += session.get("seconds").getAsInt() / 60.0;
            }
            int reviews = 0;
            int stars = 0;
            for (JsonElement e : list("teacherComments")) {
                if (str(e.getAsJsonObject(), "teacherId").equals(str(t, "id"))) {
                    reviews++;
                    stars += e.getAsJsonObject().get("PraiseLevel").getAsInt();
                }
            }
            JsonObject info = obj("teacherName", str(t, "displayName"), "schoolName", str(find("schools", "schoolid", str(t, "schoolid")), "schoolname"),
                    "tutorCount", sessions.size(), "fansCount", fans, "smallCourseCount", lectures(str(t, "id")).size(),
                    "starLevel", reviews == 0 ? 0 : (double) stars / reviews,
                    "bankName", names.toString(), "bankList", banks, "cartoonUrl", str(t, "cartoonUrl"),
                    "intro", enc(str(t, "intro")), "teacherAge", t.get("teacherAge"), "tags", t.get("tags").toString(),
                    "tutorPrice", minutes == 0 ? 0 : Math.round(consume / minutes * 100) / 100.0);
            JsonArray infos = new JsonArray();
            infos.add(info);
            return ok200(obj("teacherInfo", infos));
        });
        Backend.on("Netease/NEUser-getTeacherTags", r -> ok200(obj("tags", list("teacherTags"))));
        Backend.on("Netease/NEUser-setNETeacher", r -> {
            JsonObject t = find("teachers", "id", r.p("teacherId"));
            if (t == null) {
                return Req.fail(-1, "教师不存在");
            }
            // The intro screen sends it URL-encoded, the other fields' saves as plain text: a text
            // that is the encoding of its decoding was encoded; any other (or one that can't be
            // decoded) is kept as it came.
            String intro = r.p("intro");
            try {
                String decoded = URLDecoder.decode(intro, "UTF-8");
                intro = enc(decoded).equals(intro) ? decoded : intro;
            } catch (Exception plain) {
                // kept as it came
            }
            t.addProperty("intro", intro);
            JsonArray tags = new JsonArray();
            for (String tag : r.p("tags").split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
            t.add("tags", tags);
            t.addProperty("teacherAge", r.i("teachAge", t.get("teacherAge").getAsInt()));
            t.addProperty("cartoonUrl", r.p("cartoonUrl"));
            return ok200(null);
        });
        Backend.on("forum/UserHome-setUserAvatorUrl", r -> {
            JsonObject t = find("teachers", "id", r.any("userId", "userid"));
            String path = r.p("filepath").replaceAll("^https?://[^/]+/", "").replaceAll("^/+", "");
            if (t == null || Backend.file(path + "/180.png") == null) {
                return Req.fail(-1, "头像文件不存在");
            }
            String url = "http://fs.example/" + path + "/180.png";
            t.addProperty("txurl", url);
            JsonObject out = ok(null);
            out.addProperty("txurl", url);
            return out;
        });
        Backend.on("homework/home-uploadlog", r -> {
            list("uploadLogs").add(obj("userid", r.p("userid"), "title", r.p("title"), "msg", r.p("msg")));
            return ok(null);
        });
        Backend.on("Netease/NEUser-getTeacherComment", r -> {
            int h = 0;
            int z = 0;
            int c = 0;
            JsonArray rows = new JsonArray();
            String type = r.p("commentType");
            for (JsonElement e : list("teacherComments")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "teacherId").equals(r.p("teacherId"))) {
                    continue;
                }
                int level = m.get("PraiseLevel").getAsInt();
                String kind = level >= 4 ? "1" : level == 3 ? "2" : "3";
                h += level >= 4 ? 1 : 0;
                z += level == 3 ? 1 : 0;
                c += level <= 2 ? 1 : 0;
                if (type.isEmpty() || type.equals(kind)) {
                    rows.add(m);
                }
            }
            return ok200(obj("total", h + z + c, "haoping", h, "zhongping", z, "chaping", c, "comment", rows));
        });
        Backend.on("forum/Message-addFeedback", r -> {
            list("feedback").add(obj("userid", r.p("userid"), "content", r.p("content"), "pics", r.p("pics"), "contact", r.p("contact")));
            return ok(null);
        });
        Backend.on("forum/UserHome-editPassWordNew", r -> {
            JsonObject t = find("teachers", "id", r.p("userid"));
            String old = desDecrypt(r.p("oldpwd"), "CHANGEME");
            String pwd = desDecrypt(r.p("pwd"), "CHANGEME");
            if (t == null || old == null || !old.equals(str(t, "password"))) {
                return Req.fail(-2, "旧密码错误");
            }
            if (pwd == null || !pwd.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}")) {
                return Req.fail(-1, "新密码不符合要求");
            }
            t.addProperty("password", pwd);
            return ok(null);
        });
    }

    // ---- account safety ----

    private static JsonObject device(String userId, String mac) {
        for (JsonElement e : list("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "userId").equals(userId) && str(d, "mac").equals(mac)) {
                return d;
            }
        }
        return null;
    }

    private static void safety() {
        Backend.on("jcservice/usermac/isOpenDeviceLock", r -> ok(obj("islock", teacher(r).get("isdevicelock").getAsBoolean())));
        Backend.on("jcservice/usermac/listUserMac", r -> {
            String id = teacher(r).get("id").getAsString();
            JsonArray mine = new JsonArray();
            for (JsonElement e : list("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (str(d, "userId").equals(id)) {
                    boolean current = str(d, "mac").equals(r.p("mac"));
                    JsonObject row = obj("isCurrentDevice", current, "equipmentName", str(d, "equipmentName"),
                            "mac", str(d, "mac"), "isForbid", d.get("isForbid"));
                    if (current) {
                        JsonArray first = new JsonArray();
                        first.add(row);
                        first.addAll(mine);
                        mine = first;
                    } else {
                        mine.add(row);
                    }
                }
            }
            int size = Math.max(1, r.i("pageSize", 10));
            int from = (Math.max(1, r.i("page", 1)) - 1) * size;
            JsonArray rows = new JsonArray();
            for (int k = from; k < Math.min(mine.size(), from + size); k++) {
                rows.add(mine.get(k));
            }
            return ok(rows);
        });
        Backend.on("jcservice/usermac/lockDevice", r -> {
            teacher(r).addProperty("isdevicelock", "1".equals(r.p("lockType")));
            return ok(null);
        });
        Backend.on("jcservice/usermac/forbidMac", r -> {
            JsonObject d = device(str(teacher(r), "id"), r.p("forbidMac"));
            if (d == null || d.get("mac").getAsString().equals(r.p("mac"))) {
                return Req.fail(-1, "设置失败");
            }
            d.addProperty("isForbid", "1".equals(r.p("forbidType")));
            if ("1".equals(r.p("forbidType")) && str(d, "mac").equals(str(teacher(r), "sessionMac"))) {
                teacher(r).remove("sessionMac");
            }
            return ok(null);
        });
    }
}
