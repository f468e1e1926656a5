/*
 * Stand-in for the MobileIMSDK client (net.openmob.mobileimsdk), which no reachable registry
 * serves. A small UDP client: JSON messages (Protocal) go to ConfigEntity.serverIP and
 * serverUDPPort; what comes back is handed to the ChatBaseEvent, ChatTransDataEvent and
 * MessageQoSEvent listeners that ClientCoreSDK holds.
 */
package net.openmob.mobileimsdk.android.event;

/** Data from the server, and errors it reports. */
public interface ChatTransDataEvent {

    void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent, int typeu);

    void onErrorResponse(int errorCode, String errorMsg);
}
