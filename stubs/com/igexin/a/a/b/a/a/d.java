/*
 * Stand-in for an internal class of the Getui push SDK (com.igexin), which can't be had here:
 * g.java's owner. It has the members g uses: a tag for log lines, a handler for g's messages,
 * a hand-over for received data, and b() that g calls after an exception. The push connection
 * itself can't be made here, so data handed over is only kept as the last received.
 */
package com.igexin.a.a.b.a.a;

import android.os.Handler;
import android.os.Looper;

public class d {

    static final String e_3 = "igexin";

    final Handler o = new Handler(Looper.getMainLooper());

    private k last;
    private boolean closed;

    static void access$5200(d owner, k data) {
        owner.last = data;
    }

    /** Ends the (stand-in) connection after an error. */
    void b() {
        closed = true;
        last = null;
    }
}
