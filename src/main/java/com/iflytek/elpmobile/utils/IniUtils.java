/*
 * Stores typed key-value settings in Android SharedPreferences files, kept in a static map under
 * their file names. createFile must run for a name before any get or put on it. It opens the
 * private preferences file through the application context and caches it, and the first call with
 * a context also records the package name. Each put commits synchronously and returns false if the
 * file is not registered. Each get falls back to its default when the file is missing or the
 * stored value has another type.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class IniUtils {

	private static String TAG = "debug";
	
	public final static String HOMEWORK_EXECUTE_TIME_KEY = "homework_execute_time_key_";
	public final static String KEY_GRADE_POSTION = "KEY_GRADE_POSTION";
	public final static String KEY_REMIND_STU_SUBMIT_HOMEWORK_COUNT_PREFIX = "KEY_REMIND_STU_SUBMIT_HOMEWORK_COUNT_";
    public final static String KEY_LOGIN_MODEL = "key_login_model_3_3";
    public final static String KEY_USER_INFO_MODEL = "key_user_info_model_3_3";
    public final static String KEY_WRONG_REASON = "key_wrong_reason_3_2";
    public final static String KEY_HOMEWORK_ANALYSIS_CLASS = "key_homework_analysis_class_";

    /**
     * The overloads without a file name use this as their file name. They work only after
     * createFile has been called with the package name itself, because entries are stored only
     * under the names passed to createFile. Until then packageName is null, so those overloads
     * return false or their default.
     */
    private static String packageName;
	
	/**
	 * Stays null until the first createFile. getSharedPreferences treats a null map the same as an
	 * unregistered name.
	 */
	protected static Map<String, SharedPreferences> sPreferencesMap = null;
	
	/**
	 * 
	 * @Description:这个调用必须在所有调用之前，否则会导致调用为null，让调用者自行创建文件
	 */
	public static void createFile(String proName)
	{
		// TextUtils.isEmpty also covers null, so both null and "" throw.
		if(TextUtils.isEmpty(proName)){
			throw new RuntimeException("proName cannot be null!please specify one name");
		}
		
		Context context = NetworkUtils.getApplicationContext();
		
		if(sPreferencesMap == null){
			sPreferencesMap = new ArrayMap<String, SharedPreferences>();
		}

		// A repeated createFile for a name already cached does nothing.
		SharedPreferences sharedPreferences = sPreferencesMap.get(proName);
		if(sharedPreferences == null) {
			Log.i(TAG, "IniUtils createFile " + context + ", proname " + proName);
			// With no context nothing is cached, so a later createFile for the same name tries
			// again.
			if(context != null)
			{
				// Recorded only once. Later calls with other names leave it unchanged.
				if(TextUtils.isEmpty(packageName)){
					packageName = context.getPackageName();
				}
				
				// MODE_PRIVATE keeps the file readable only by this application.
				sPreferencesMap.put(proName, context.getSharedPreferences(proName, Context.MODE_PRIVATE));
			}
			else
			{
				Log.e(TAG, "IniUtils createFile is null");
			}
		}
		
	}
	
	private static SharedPreferences getDefaultSharedPreferences() {
		return getSharedPreferences(packageName);
	}

    /**
     * Returns null when the map is not yet created or the name was never registered, and every
     * caller checks for that.
     */
    private static SharedPreferences getSharedPreferences(String propName){
        return sPreferencesMap == null ? null : sPreferencesMap.get(propName);

    }

	public static boolean putString(String key, String value) {
		return putString(packageName, key, value);
	}

    public static boolean putString(String propName, String key, String value) {
        SharedPreferences share = getSharedPreferences(propName);
        if(share == null){
			return false;
		}
		
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		// commit writes before returning and reports whether the write succeeded. For example,
		// putInt("x", "k", 5) before createFile("x") returns false and stores nothing.
		return editor.commit();
	}
	
	public static boolean putBoolean(String key, boolean value) {
		return putBoolean(packageName, key, value);
	}

    public static boolean putBoolean(String propName, String key, boolean value){
        SharedPreferences share = getSharedPreferences(propName);
        if(share == null){
			return false;
		}
		
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	public static boolean putInt(String key, int value){
		return putInt(packageName, key, value);
	}

	public static boolean putInt(String propName, String key, int value){
		SharedPreferences share = getSharedPreferences(propName);
		if(share == null){
			return false;
		}

		SharedPreferences.Editor editor = share.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	public static boolean putLong(String key, long value) {
		return putLong(packageName, key, value);
	}

    public static boolean putLong(String propName, String key, long value) {
        SharedPreferences share = getSharedPreferences(propName);
        if(share == null){
			return false;
		}
		
		SharedPreferences.Editor editor = share.edit();
		editor.putLong(key, value);
		return editor.commit();
    }

	public static boolean putFloat(String key, float value){
		return putFloat(packageName, key, value);
	}

    public static boolean putFloat(String propName, String key,float value) {
        SharedPreferences share = getSharedPreferences(propName);
        if(share == null){
			return false;
		}
		
		SharedPreferences.Editor editor = share.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}
	
	public static String getString(String key, String defValue) {
		return getString(packageName, key, defValue);
	}

	/**
	 * Reading a key with the wrong type gives the default. If "k" was written with putInt,
	 * getString("k", "d") catches the ClassCastException and returns "d". Every typed getter below
	 * follows this pattern.
	 */
	public static String getString(String propName, String key, String defValue) {
        SharedPreferences share = getSharedPreferences(propName);
        String value = defValue;
        if (share != null) {
            try {
                value = share.getString(key, defValue);
            } catch (ClassCastException exception) {
                value = defValue;
            }
        }

		return value;
	}
	
	public static int getInt(String key, int defValue) {
		return getInt(packageName, key, defValue);
	}

	public static int getInt(String propName, String key, int defValue){
		SharedPreferences share = getSharedPreferences(propName);
		int value = defValue;
		if (share != null) {
			try {
				value = share.getInt(key, defValue);
			} catch (ClassCastException exception) {
				value = defValue;
			}
		}

		return value;
	}
	
	public static long getLong(String key, long defValue){
		return getLong(packageName, key, defValue);
	}

	public static long getLong(String propName, String key, long defValue){
		SharedPreferences share = getSharedPreferences(propName);
		long value = defValue;
		if (share != null) {
			try {
				value = share.getLong(key, defValue);
			} catch (ClassCastException exception) {
				value = defValue;
			}
		}

		return value;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getBoolean(packageName, key, defValue);
	}

	public static boolean getBoolean(String propName, String key, boolean defValue){
		SharedPreferences share = getSharedPreferences(propName);
		boolean value = defValue;
		if (share != null) {
			try {
				value = share.getBoolean(key, defValue);
			} catch (ClassCastException exception) {
				value = defValue;
			}
		}

		return value;
	}
	
	public static float getFloat(String key, float defValue) {
		return getFloat(packageName, key, defValue);
	}

	public static float getFloat(String propName, String key, float defValue){
		SharedPreferences share = getSharedPreferences(propName);
		float value = defValue;
		if (share != null) {
			try {
				value = share.getFloat(key, defValue);
			} catch (ClassCastException exception) {
				value = defValue;
			}
		}

		return value;
	}
	
	public static boolean clear(String key) {
		return clear(packageName, key);
	}

    /**
     * Returns false when the file is not registered. Otherwise the key is removed and the result
     * of commit is returned.
     */
    public static boolean clear(String propName, String key) {
        SharedPreferences share = getSharedPreferences(propName);
        if (share != null)
        {
            SharedPreferences.Editor editor = share.edit();
            return editor.remove(key).commit();
        }
        return false;
    }
	
	
}
