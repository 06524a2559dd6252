// Stand-in for com.prefs.PrefsUtils, an in-house preferences helper with no public artifact.
// Written from the app's calls: it stores each value in the app's default SharedPreferences file.
package com.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

    private PrefsUtils() {
    }

    /** Saves a Boolean, Integer, Long, Float or String under key; any other value as its text. */
    public static void put(Context context, String key, Object value) {
        // the same file as the platform's default preferences
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The same as put; some callers use this name. */
    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }
}
