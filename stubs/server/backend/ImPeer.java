/*
 * Stand-in for the message server (MobileIMSDK protocol over UDP) that the PC, the big screen and
 * the web page listen on when a teacher scans their QR code: it can't be had here. A plain peer on
 * 127.0.0.1 at a port of its own, which jcservice/game/getSocketAddress names. It answers a login
 * (type 0) with {type:50, dataContent:"0"}, acknowledges common data (type 2) with {type:4,
 * dataContent:<fp>}, and keeps what reached each receiver in the state's "classroom" section:
 * a big screen's key gets the teacher's login ("bigScreens"), "<userid>-share" the web share's
 * answer ("webShareAnswers"). A logout (type 5) forgets the client.
 */
package backend;

import static backend.Req.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ImPeer {

    private static DatagramSocket socket;
    /** Logged-in clients: user id to where they send from. */
    private static final Map<String, SocketAddress> CLIENTS = new HashMap<>();

    private ImPeer() {
    }

    /** The "ip:port" it listens on, started on first use. */
    static synchronized String address() throws IOException {
        if (socket == null) {
            socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(ImPeer::serve, "im-peer");
            t.setDaemon(true);
            t.start();
        }
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private static void serve() {
        byte[] buffer = new byte[65536];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                JsonObject m = JsonParser.parseString(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject reply;
                synchronized (Backend.class) {
                    reply = answer(m, in.getSocketAddress());
                }
                if (reply != null) {
                    byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
                e.printStackTrace();
            }
        }
    }

    private static JsonObject answer(JsonObject m, SocketAddress from) {
        String user = Req.str(m, "from");
        switch (m.get("type").getAsInt()) {
            case 0:
                boolean known = Req.find("teachers", "id", user) != null;
                if (known) {
                    CLIENTS.put(user, from);
                }
                return obj("type", 50, "dataContent", known ? "0" : "1", "to", user);
            case 2:
                if (!CLIENTS.containsKey(user)) {
                    return obj("type", 52, "fp", "301", "dataContent", "未登录", "to", user);
                }
                deliver(user, Req.str(m, "to"), JsonParser.parseString(Req.str(m, "dataContent")).getAsJsonObject());
                return obj("type", 4, "dataContent", Req.str(m, "fp"), "to", user);
            case 5:
                CLIENTS.remove(user);
                return null;
            default:
                return null;
        }
    }

    /** What the receiver does with it: a big screen logs the teacher in; the web page learns the share's code. */
    private static void deliver(String from, String to, JsonObject content) {
        JsonObject room = Backend.data.getAsJsonObject("classroom");
        if (to.endsWith("-share")) {
            room.getAsJsonArray("webShareAnswers").add(obj("to", to, "from", from, "code", content.get("code")));
            return;
        }
        JsonObject teacher = Req.find("teachers", "loginname", Req.str(content, "username"));
        String pwd = CoreHandler.desDecrypt(Req.str(content, "password"), "YOUR_KEY");
        boolean ok = teacher != null && Req.str(teacher, "id").equals(from) && Req.str(teacher, "password").equals(pwd);
        room.getAsJsonObject("bigScreens").add(to, obj("userid", from, "username", Req.str(content, "username"),
                "loggedIn", ok, "time", System.currentTimeMillis()));
    }
}
