/*
 * Drives `WifiStatusReceiver` through the Android broadcast path. The receiver is registered with
 * its static `register` and given a listener that records each callback in a string. Wifi
 * network-state broadcasts are then sent in order, and the recorded sequence shows which states
 * produce a callback.
 */
package com.iflytek.commonlibrary.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Registers the receiver as its users do and sends it wifi state changes. */
@RunWith(RobolectricTestRunner.class)
public class WifiStatusReceiverTest {

    /**
     * Builds a wifi `NetworkInfo` through Robolectric's shadow, with subtype 0 and available set
     * to true, and puts it in a network-state-changed broadcast. Idling the main looper delivers
     * the broadcast before this method returns, so each event is recorded in send order.
     */
    private static void sendWifiState(Context context, NetworkInfo.State state, NetworkInfo.DetailedState detail) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsWifiConnectedAndDisconnected() {
        Context context = RuntimeEnvironment.getApplication();
        final StringBuilder events = new StringBuilder();
        WifiStatusReceiver receiver = new WifiStatusReceiver();
        receiver.setOnNetChangeListener(new WifiStatusReceiver.OnNetChangeListener() {
            @Override
            public void onNetConnected() {
                events.append("connected;");
            }

            @Override
            public void onNetDisconnected() {
                events.append("disconnected;");
            }
        });
        WifiStatusReceiver.register(context, receiver);
        // Three states are sent: connected, connecting and disconnected. The connecting state must
        // produce no callback, so the expected sequence has only two entries.
        sendWifiState(context, NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        sendWifiState(context, NetworkInfo.State.CONNECTING, NetworkInfo.DetailedState.CONNECTING);
        sendWifiState(context, NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
        // The receiver is unregistered before the assertion, so it is not left registered with the
        // application for later tests.
        WifiStatusReceiver.unregister(context, receiver);
        assertEquals("connected;disconnected;", events.toString());
    }
}
