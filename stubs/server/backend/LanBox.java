/*
 * Stand-in for the classroom (LAN) box, which can't be had here. The box announces each of its
 * classrooms once a second as GBK JSON {classip, classname, classid, webport, nsport}; in a school
 * it sends to the multicast group 233.0.0.2:6222, here to where the app's setting
 * (R.string.lan_multicast_host, port 6222) points: this machine. Its web paths (index.php/home/...
 * and /qry) are served by the backend (ClassesHandler's classroom section) at webport, its message
 * service by WsPeer at nsport, which hands /qry on to the backend.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

final class LanBox {

    static final String HOST = "127.0.0.1";
    static final int ANNOUNCE_PORT = 6222;
    private static Thread announcer;

    private LanBox() {
    }

    static synchronized void start() {
        if (announcer != null) {
            return;
        }
        announcer = new Thread(LanBox::announce, "lan-box");
        announcer.setDaemon(true);
        announcer.start();
    }

    private static void announce() {
        try (DatagramSocket socket = new DatagramSocket()) {
            while (true) {
                String[] rooms;
                synchronized (Backend.class) {
                    JsonObject box = Backend.data.getAsJsonObject("classroom").getAsJsonObject("lanBox");
                    rooms = new String[box.getAsJsonArray("rooms").size()];
                    int k = 0;
                    for (JsonElement e : box.getAsJsonArray("rooms")) {
                        JsonObject room = e.getAsJsonObject();
                        rooms[k++] = Req.obj("classip", HOST, "classname", Req.str(room, "classname"), "classid",
                                Req.str(room, "classid"), "webport", Backend.PORT, "nsport", WsPeer.port()).toString();
                    }
                }
                for (String room : rooms) {
                    byte[] data = room.getBytes(Charset.forName("GBK"));
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(HOST), ANNOUNCE_PORT));
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
