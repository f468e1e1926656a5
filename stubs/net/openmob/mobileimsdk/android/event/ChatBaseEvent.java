/*
 * Stand-in for the MobileIMSDK client (net.openmob.mobileimsdk), which no reachable registry
 * serves. A small UDP client: JSON messages (Protocal) go to ConfigEntity.serverIP and
 * serverUDPPort; what comes back is handed to the ChatBaseEvent, ChatTransDataEvent and
 * MessageQoSEvent listeners that ClientCoreSDK holds.
 */
package net.openmob.mobileimsdk.android.event;

/** Connection events: the answer to a login, and the loss of the link. */
public interface ChatBaseEvent {

    void onLoginMessage(int dwErrorCode);

    void onLinkCloseMessage(int dwErrorCode);
}
