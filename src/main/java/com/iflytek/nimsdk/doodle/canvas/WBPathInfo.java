/*
 * Serializable record of one path point with its action, colour, width, mode, coordinates and page
 * size; the byte and short fields hold only values within their ranges.
 */
package com.iflytek.nimsdk.doodle.canvas;

import java.io.Serializable;

public class WBPathInfo implements Serializable {
	
	public String ip;
	
	public float scale; 

    public byte action;
    
    public int color;
    
    public byte width;
    
    public byte mode;
    
    public short x,y;
    
    public short pageWidth;
    
    public short pageHeight;
    
    public WBPathInfo() {
        super();
        scale = 1.0f;
        // The instance counter is changed under the class lock in both the constructor and
        // finalize.
        synchronized (WBPathInfo.class) {
            create_object_count++;
        }
    }

    public void finalize() {
        synchronized (WBPathInfo.class) {
            create_object_count--;
        }
    }

    public static int create_object_count = 0;
}
