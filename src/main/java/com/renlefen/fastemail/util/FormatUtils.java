package com.renlefen.fastemail.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import javax.mail.internet.MimeUtility;

public class FormatUtils {

    /**
     * Time of day for today, day and month for this year, the short date otherwise; all in the
     * device's locale and 12/24-hour setting.
     */
    public static String formatDate(Context ctx, long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Date date = new Date(timestamp);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return DateFormat.getTimeFormat(ctx).format(date);
            }
            return android.text.format.DateUtils.formatDateTime(ctx, timestamp,
                    android.text.format.DateUtils.FORMAT_SHOW_DATE
                            | android.text.format.DateUtils.FORMAT_NO_YEAR
                            | android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
        }
        return DateFormat.getDateFormat(ctx).format(date);
    }

    /**
     * Decodes a MIME-encoded file name ("=?UTF-8?B?...?="); null gives "".
     */
    public static String normalizeFileName(String raw) {
        if (raw == null) {
            return "";
        }
        try {
            return MimeUtility.decodeText(raw);
        } catch (UnsupportedEncodingException e) {
            return raw;
        }
    }
}
