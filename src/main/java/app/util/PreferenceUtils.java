/*
 * Thin wrappers over the app's default SharedPreferences. Each getter returns the stored value, or
 * the caller's default if the key is absent (null for strings). Each setter writes one key with
 * commit and returns whether the write succeeded. Every call looks the preferences up again from
 * the context, so this class keeps no state of its own.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceUtils {

    public static boolean getBoolean(Context context, String key, boolean defaultState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getBoolean(key, defaultState);
        }
        return defaultState;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // A missing key yields null, so callers must check for null.
            return prefs.getString(key, null);
        }
        return null;
    }

    public static boolean putBoolean(Context context, String key, boolean state) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, state);
            // commit writes to disk synchronously and returns its success; called on the main
            // thread, it blocks that thread until the write ends.
            return editor.commit();
        }
        return false;
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // TextUtils.isEmpty is true for a null or empty key, so such a call writes nothing and
        // returns false.
        if (prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            return editor.commit();
        }
        return false;
    }

}
