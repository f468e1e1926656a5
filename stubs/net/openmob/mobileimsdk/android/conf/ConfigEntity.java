/*
 * Stand-in for the MobileIMSDK client (net.openmob.mobileimsdk), which no reachable registry
 * serves. A small UDP client: JSON messages (Protocal) go to ConfigEntity.serverIP and
 * serverUDPPort; what comes back is handed to the ChatBaseEvent, ChatTransDataEvent and
 * MessageQoSEvent listeners that ClientCoreSDK holds.
 */
package net.openmob.mobileimsdk.android.conf;

/** Where the IM server listens. */
public final class ConfigEntity {

    public static String serverIP = "";
    public static int serverUDPPort = 0;

    private ConfigEntity() {
    }
}
