/*
 * Holds shared integer codes, grouped into separate hexadecimal ranges, plus one string value.
 * Nothing here has behaviour.
 */
package com.iflytek.elpmobile.service;

public class ConstDef {
	
	public final static int HEAD_FROM_CAMERA = 0x7d1;
	public final static int HEAD_FROM_ALBUM = 0x7d2;
	public final static int HEAD_SAVE_PHOTO = 0x7d3;
	public final static int HEAD_SETTING_SAVE_SUCCESS = 0x7d4;
	public final static int HEAD_FROM_COURSEGRID = 0x7d5;
	
	public final static int ENCODEMP3_FINISH = 0x7d6;
	public final static int ENCODEMP3_FAIL = 0x7d7;
	
	public final static int SHOW_CAST = 0x806;
	public final static int HIDDEN_CAST = 0x807;
	public final static int CONNECTING_CAST = 0x808;
	
	/**
	 * Unlike the other members this is not final, so any code can reassign it at runtime.
	 */
	public static String SHOW_SCREENSHOT_BTN = "action";
	
	/**
	 * The jump to 0xa000 keeps this group apart from the 0x7d1 to 0x808 codes above.
	 */
	public final static int MULTICASTBROAD_SUCCESS = 0xa000;
	public final static int REFORM_MULTICAST_SUCCESS = 0xa001;
	public final static int RECORD_FINISH_SUCCESS = 0xa002;
}
