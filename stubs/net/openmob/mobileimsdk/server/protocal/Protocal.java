/*
 * Stand-in for the MobileIMSDK client (net.openmob.mobileimsdk), which no reachable registry
 * serves. A small UDP client: JSON messages (Protocal) go to ConfigEntity.serverIP and
 * serverUDPPort; what comes back is handed to the ChatBaseEvent, ChatTransDataEvent and
 * MessageQoSEvent listeners that ClientCoreSDK holds.
 */
package net.openmob.mobileimsdk.server.protocal;

import org.json.JSONException;
import org.json.JSONObject;

/** One message: its kind, content, sender, receiver, fingerprint (for QoS) and user type. */
public class Protocal {

    public static final int FROM_CLIENT_LOGIN = 0;
    public static final int FROM_CLIENT_COMMON_DATA = 2;
    public static final int FROM_CLIENT_RECEIVED = 4;
    public static final int FROM_CLIENT_LOGOUT = 5;
    public static final int FROM_SERVER_LOGIN_RESPONSE = 50;
    public static final int FROM_SERVER_ERROR = 52;

    private final int type;
    private final String dataContent;
    private final String from;
    private final String to;
    private final String fp;
    private final int typeu;

    public Protocal(int type, String dataContent, String from, String to, String fp, int typeu) {
        this.type = type;
        this.dataContent = dataContent;
        this.from = from;
        this.to = to;
        this.fp = fp;
        this.typeu = typeu;
    }

    public int getType() {
        return type;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getFrom() {
        return from;
    }

    public String getFp() {
        return fp;
    }

    public int getTypeu() {
        return typeu;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("dataContent", dataContent);
            o.put("from", from);
            o.put("to", to);
            o.put("fp", fp);
            o.put("typeu", typeu);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    public static Protocal fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new Protocal(o.getInt("type"), o.optString("dataContent", null), o.optString("from", null),
                o.optString("to", null), o.optString("fp", null), o.optInt("typeu", -1));
    }

    @Override
    public String toString() {
        return toJson();
    }
}
