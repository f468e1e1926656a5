/*
 * Part of the backend stand-in (see Backend): the paths of creating and sending homework.
 */
package backend;

import static backend.Req.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CreateHandler {

    private CreateHandler() {
    }

    static void register() {
        homework();
        questions();
    }

    /** Daily, reading and evaluation homework, templates, records and the send chain. */
    private static void homework() {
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
        Backend.on("jcservice/Common/getDicsByDType", r -> Req.ok(q("volumeTypes")));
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
        // The question pages that the paper's URLs name.
        for (JsonElement e : q("volumePapers")) {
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
    private static JsonArray volumeQuestions(JsonObject p) {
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
}
