/*
 * Wraps the app's default SharedPreferences to read and write boolean flags under caller-given
 * keys and one attachment save path under a fixed key.
 */
package com.renlefen.fastemail.data.local.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Replaced by a fresh editor on each setter call, so no pending edits carry over between
     * writes.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean isTrue) {
        editor = preferences.edit();
        editor.putBoolean(key, isTrue);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public String getAttachSavePath() {
        return preferences.getString("PATH_SAVE_ATTACH_FILES", "");
    }

    public void setAttachSavePath(String path) {
        editor = preferences.edit();
        editor.putString("PATH_SAVE_ATTACH_FILES", path);
        editor.apply();
    }
}
