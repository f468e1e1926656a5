/*
 * Stand-in for the MobileIMSDK client (net.openmob.mobileimsdk), which no reachable registry
 * serves. A small UDP client: JSON messages (Protocal) go to ConfigEntity.serverIP and
 * serverUDPPort; what comes back is handed to the ChatBaseEvent, ChatTransDataEvent and
 * MessageQoSEvent listeners that ClientCoreSDK holds.
 */
package net.openmob.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client core: owns the UDP socket, reads what the server sends on its own thread and
 * passes it to the listeners on the main thread. Common data sent with a fingerprint waits for
 * the server's receipt; after three unanswered tries it is reported lost.
 */
public final class ClientCoreSDK {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long RETRY_MS = 3000;
    private static final int MAX_TRIES = 3;
    private static final ClientCoreSDK INSTANCE = new ClientCoreSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Protocal> waitingForReceipt = new LinkedHashMap<String, Protocal>();
    private final Map<String, Integer> tries = new LinkedHashMap<String, Integer>();
    private DatagramSocket socket;
    private Thread receiver;
    private ChatBaseEvent chatBaseEvent;
    private ChatTransDataEvent chatTransDataEvent;
    private MessageQoSEvent messageQoSEvent;
    private String currentLoginUserId;
    private boolean initialized;

    private final Runnable qosCheck = new Runnable() {
        @Override
        public void run() {
            checkReceipts();
        }
    };

    private ClientCoreSDK() {
    }

    public static ClientCoreSDK getInstance() {
        return INSTANCE;
    }

    /**
     * This only sets a flag. Unlike the library's init, it starts no keep-alive heartbeat and no
     * automatic re-login, so a dead link is noticed only when the receiving socket fails.
     */
    public synchronized void init(Context context) {
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public void setChatBaseEvent(ChatBaseEvent event) {
        chatBaseEvent = event;
    }

    public void setChatTransDataEvent(ChatTransDataEvent event) {
        chatTransDataEvent = event;
    }

    public void setMessageQoSEvent(MessageQoSEvent event) {
        messageQoSEvent = event;
    }

    public synchronized String getCurrentLoginUserId() {
        return currentLoginUserId;
    }

    public synchronized void setCurrentLoginUserId(String userId) {
        currentLoginUserId = userId;
    }

    /** The open socket, opened (with its reader) on first use. */
    public synchronized DatagramSocket getSocket() throws SocketException {
        if (socket == null || socket.isClosed()) {
            socket = new DatagramSocket();
            final DatagramSocket s = socket;
            receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(s);
                }
            }, "MobileIMSDK-receiver");
            receiver.setDaemon(true);
            receiver.start();
        }
        return socket;
    }

    /** Keeps common data with a fingerprint until the server's receipt comes. */
    public synchronized void waitForReceipt(Protocal p) {
        waitingForReceipt.put(p.getFp(), p);
        tries.put(p.getFp(), 1);
        mainHandler.removeCallbacks(qosCheck);
        mainHandler.postDelayed(qosCheck, RETRY_MS);
    }

    private void checkReceipts() {
        final ArrayList<Protocal> lost = new ArrayList<Protocal>();
        ArrayList<Protocal> resend = new ArrayList<Protocal>();
        synchronized (this) {
            Iterator<Map.Entry<String, Protocal>> it = waitingForReceipt.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Protocal> e = it.next();
                int n = tries.get(e.getKey());
                if (n >= MAX_TRIES) {
                    lost.add(e.getValue());
                    tries.remove(e.getKey());
                    it.remove();
                } else {
                    tries.put(e.getKey(), n + 1);
                    resend.add(e.getValue());
                }
            }
            if (!waitingForReceipt.isEmpty()) {
                mainHandler.postDelayed(qosCheck, RETRY_MS);
            }
        }
        for (final Protocal p : resend) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    send(p);
                }
            }).start();
        }
        if (!lost.isEmpty() && messageQoSEvent != null) {
            messageQoSEvent.messagesLost(lost);
        }
    }

    /** Sends one message to the server; 0 when it went out, else an error code. */
    public int send(Protocal p) {
        String ip = net.openmob.mobileimsdk.android.conf.ConfigEntity.serverIP;
        int port = net.openmob.mobileimsdk.android.conf.ConfigEntity.serverUDPPort;
        if (!isInitialized() || ip == null || ip.length() == 0 || port <= 0) {
            return 203;
        }
        try {
            byte[] data = p.toJson().getBytes(UTF8);
            getSocket().send(new DatagramPacket(data, data.length, java.net.InetAddress.getByName(ip), port));
            return 0;
        } catch (IOException e) {
            return 202;
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[64 * 1024];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
                final Protocal p = Protocal.fromJson(new String(packet.getData(), 0, packet.getLength(), UTF8));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(p);
                    }
                });
            } catch (JSONException e) {
                // A datagram that is not a message is dropped.
            } catch (IOException e) {
                if (!s.isClosed()) {
                    s.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatBaseEvent != null) {
                            chatBaseEvent.onLinkCloseMessage(-1);
                        }
                    }
                });
            }
        }
    }

    private void dispatch(final Protocal p) {
        switch (p.getType()) {
            case Protocal.FROM_SERVER_LOGIN_RESPONSE:
                if (chatBaseEvent != null) {
                    chatBaseEvent.onLoginMessage(parseCode(p.getDataContent()));
                }
                break;
            case Protocal.FROM_CLIENT_RECEIVED:
                synchronized (this) {
                    waitingForReceipt.remove(p.getDataContent());
                    tries.remove(p.getDataContent());
                }
                if (messageQoSEvent != null) {
                    messageQoSEvent.messagesBeReceived(p.getDataContent());
                }
                break;
            case Protocal.FROM_SERVER_ERROR:
                if (chatTransDataEvent != null) {
                    chatTransDataEvent.onErrorResponse(parseCode(p.getFp()), p.getDataContent());
                }
                break;
            case Protocal.FROM_CLIENT_COMMON_DATA:
                if (p.getFp() != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            send(new Protocal(Protocal.FROM_CLIENT_RECEIVED, p.getFp(), getCurrentLoginUserId(), p.getFrom(), null, -1));
                        }
                    }).start();
                }
                // Unlike the library, which drops a message it has already received, this passes a
                // resent message with the same fingerprint to onTransBuffer again each time it
                // arrives.
                if (chatTransDataEvent != null) {
                    chatTransDataEvent.onTransBuffer(p.getFp(), p.getFrom(), p.getDataContent(), p.getTypeu());
                }
                break;
            default:
                break;
        }
    }

    private static int parseCode(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Closes the socket and forgets the login; init must be called again before sending. */
    public synchronized void release() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
        waitingForReceipt.clear();
        tries.clear();
        mainHandler.removeCallbacks(qosCheck);
        currentLoginUserId = null;
        initialized = false;
    }
}
