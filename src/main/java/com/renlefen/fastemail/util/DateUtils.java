/*
 * Formats a timestamp for display by passing it to FormatUtils.formatDate.
 */
package com.renlefen.fastemail.util;

import android.content.Context;

public class DateUtils {

    public static String formatDate(Context ctx, long timestamp) {
        return FormatUtils.formatDate(ctx, timestamp);
    }
}
