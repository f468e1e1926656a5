/*
 * Holds one static orientation value that stays -1 until setOrientation is called.
 */
package com.example.lib_qrcode;

public class JCGloblas {
    private static int sOrientation=-1;

    public static void setOrientation(int orientation) {
        sOrientation = orientation;
    }
    public static int getOrientation() {
        return sOrientation;
    }
}
