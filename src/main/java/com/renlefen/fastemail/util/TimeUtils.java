/*
 * Formats a timestamp exactly as FormatUtils.formatDate does.
 */
package com.renlefen.fastemail.util;

import android.content.Context;

public class TimeUtils {

    public static String formatTime(Context ctx, long timestamp) {
        return FormatUtils.formatDate(ctx, timestamp);
    }
}
