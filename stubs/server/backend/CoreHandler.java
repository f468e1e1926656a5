/*
 * Part of the backend stand-in (see Backend): the start and core paths (login, the teacher's
 * profile and settings, the main screen's start requests, update, points, account safety).
 */
package backend;

import static backend.Req.find;
import static backend.Req.obj;
import static backend.Req.ok;
import static backend.Req.ok200;
import static backend.Req.str;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class CoreHandler {

    private CoreHandler() {
    }

    static void register() {
        Backend.open("jcservice/Login/clientLogin", CoreHandler::login);
        Backend.on("jcservice/User/getUserDetailInfo", CoreHandler::userDetail);
        Backend.open("jcservice/Update/getUpdateInfo", r -> ok(Backend.data.get("update")));
        Backend.on("Netease/NEUser-getNETeacher", r -> ok200(obj("neUser",
                obj("accid", str(r.user(), "accid"), "token", str(r.user(), "accToke")))));
    }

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
        String token = UUID.randomUUID().toString().replace("-", "");
        Req.TOKENS.put(token, str(teacher, "id"));
        return ok(obj("id", str(teacher, "id"), "token", token, "displayName", str(teacher, "displayName")));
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
}
