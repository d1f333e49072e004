/*
 * Puts the private SharedPreferences file "chituSDK" behind one shared instance. putValue writes
 * values of any type, and the getters read strings, booleans and ints back, returning the given
 * default for absent keys.
 */
package com.tt.hwsdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tt.hwsdk.utils.LogUtil;

public class SdkPreferences {
    public static SdkPreferences instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    /**
     * The first call binds the instance to the application context; the context passed on any
     * later call is ignored.
     */
    public static synchronized SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public SdkPreferences(Context context) {
        prefs = context.getSharedPreferences("chituSDK", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Writes by runtime type and falls back to toString for other types, and commit saves
     * synchronously before returning. A null value stores nothing and only logs the key.
     */
    public void putValue(String key, Object value) {
        if (editor != null && value != null) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else
                editor.putString(key, value.toString());

            editor.commit();
        } else {
            LogUtil.d("key:" + key);
        }
    }

    public String getString(String key, String defaultV) {
        return prefs.getString(key, defaultV);
    }

    public boolean getBoolean(String key, boolean defaultV) {
        return prefs.getBoolean(key, defaultV);
    }

    public int getInt(String key, int defaultV) {
        return prefs.getInt(key, defaultV);
    }
}
