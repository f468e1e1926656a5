/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), a service that can't be reached here.
 * The client never registers with the push server, so it has no client id (null, as the SDK
 * gives before registration).
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.d("PushManager", "push service not reachable; not registered");
    }

    public String getClientid(Context context) {
        return null;
    }
}
