/*
 * Relays data and error events from the IM SDK to two callbacks set from outside. Received data
 * passes on only its content string, dropping fingerprint, user id and type. Error responses are
 * logged and passed on as message text, dropping the code. An event is ignored when its callback
 * is unset.
 */
package com.iflytek.udp.event;

import android.util.Log;

import com.iflytek.udp.interfaces.IIMCallback;
import com.iflytek.udp.interfaces.IIMErrorCallback;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

public class ChatTransDataEventImpl implements ChatTransDataEvent {
    private static final String TAG = ChatTransDataEventImpl.class.getSimpleName();

    private IIMCallback mIIMCallback;
    private IIMErrorCallback mIIMErrorCallback;

    @Override
    public void onTransBuffer(String _fingerPrintOfProtocal, String _userid, String _dataContent, int _typeu) {

        if (mIIMCallback != null) {
            mIIMCallback.messageCallback(_dataContent);
        }
    }

    @Override
    public void onErrorResponse(int _errorCode, String _errorMsg) {
        Log.d(TAG, "onErrorResponse: " + _errorMsg);
        if (mIIMErrorCallback != null) {
            mIIMErrorCallback.messageErrorCallback(_errorMsg);
        }
    }

    /**
     * Returns this so a call can be chained after construction.
     */
    public ChatTransDataEventImpl setActivity(IIMCallback iimCallback) {
        this.mIIMCallback = iimCallback;
        return this;
    }

    public void setIIMErrorCallback(IIMErrorCallback IIMErrorCallback) {
        this.mIIMErrorCallback = IIMErrorCallback;
    }
}
