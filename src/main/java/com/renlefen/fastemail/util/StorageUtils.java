package com.renlefen.fastemail.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class StorageUtils {

    /**
     * The root folder of the removable SD card (for example "/storage/1234-5678"), or "" when
     * there is none. Found from the app's own folder on each storage volume: the first one is the
     * built-in storage, the others are removable.
     */
    public static String getSdCardPath(Context ctx) {
        File[] dirs = ContextCompat.getExternalFilesDirs(ctx, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            int end = dir.indexOf("/Android/data/");
            if (end > 0) {
                return dir.substring(0, end);
            }
        }
        return "";
    }
}
