/*
 * Whiteboard path that also carries a PorterDuff transfer mode, which stays null until setDrawMode
 * is called.
 */
package com.iflytek.nimsdk.doodle.canvas;

import android.graphics.PorterDuff;

public class WBPathEx extends WBPath {

    private PorterDuff.Mode mXferMode = null;

    public void setDrawMode(PorterDuff.Mode mode) {
        this.mXferMode = mode;
    }

    public PorterDuff.Mode getDrawMode() {
        return this.mXferMode;
    }
    
}
