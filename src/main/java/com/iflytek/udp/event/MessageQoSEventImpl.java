/*
 * Relays the SDK's message quality-of-service events, lost messages and fingerprints reported as
 * received, to one listener of the nested interface. Each event is logged and forwarded only when
 * its argument is non-null and a listener is set. A null argument is dropped without logging. The
 * setter can replace or clear the listener at any time.
 */
package com.iflytek.udp.event;

import android.util.Log;

import java.util.ArrayList;

import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

public class MessageQoSEventImpl implements MessageQoSEvent {
    private static final String TAG = MessageQoSEventImpl.class.getSimpleName();

    private IMessageReceiveListener mIMessageReceiveListener;

    public void setIMessageReceiveListener(IMessageReceiveListener IMessageReceiveListener) {
        this.mIMessageReceiveListener = IMessageReceiveListener;
    }

    @Override
    public void messagesLost(ArrayList<Protocal> lostMessages) {
        if (lostMessages != null) {
            Log.d(TAG, "messagesLost: " + lostMessages);
            if (mIMessageReceiveListener != null) {
                mIMessageReceiveListener.onMessagesLost(lostMessages);
            }
        }
    }

    @Override
    public void messagesBeReceived(String theFingerPrint) {
        if (theFingerPrint != null) {
            Log.d(TAG, "messagesBeReceived: " + theFingerPrint);
            if (mIMessageReceiveListener != null) {
                mIMessageReceiveListener.onMessagesBeReceived(theFingerPrint);
            }
        }
    }

    /**
     * Implemented by the caller to get lost-message lists and the fingerprints of messages
     * reported as received.
     */
    public interface IMessageReceiveListener {
        void onMessagesLost(ArrayList<Protocal> lostMessages);

        void onMessagesBeReceived(String theFingerPrint);
    }
}
