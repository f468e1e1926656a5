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
