package com.renlefen.fastemail.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern HTML_TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>");
    private static final Pattern MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Joins the parts with single spaces; null and empty parts are left out.
     */
    public static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concat(String[] parts) {
        return join(parts);
    }

    /**
     * Builds a sentence from its pieces (text halves and values), joined like join().
     */
    public static String format(Object... parts) {
        String[] texts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            texts[i] = parts[i] == null ? null : String.valueOf(parts[i]);
        }
        return join(texts);
    }

    /**
     * For example (3, "files", "1.2 MB") gives "3 files (1.2 MB)".
     */
    public static String formatCountAndSize(int count, String suffix, String size) {
        return count + " " + suffix + " (" + size + ")";
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Removes accents so that search text matches with or without them ("Đức" gives "Duc").
     */
    public static String normalize(String s) {
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        return MARKS.matcher(decomposed).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * True when the text contains at least one HTML tag.
     */
    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }
}
