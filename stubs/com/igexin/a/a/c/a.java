/*
 * Stand-in for an internal class of the Getui push SDK (com.igexin), which can't be had here:
 * its log helper, which the first commit's com/igexin/a/a/b/a/a/g.java calls.
 */
package com.igexin.a.a.c;

import android.util.Log;

public final class a {

    private a() {
    }

    /** Writes a debug line to the log. */
    public static void b(String message) {
        Log.d("igexin", message);
    }
}
