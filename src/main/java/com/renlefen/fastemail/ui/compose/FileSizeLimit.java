package com.renlefen.fastemail.ui.compose;

import com.renlefen.fastemail.util.FileUtils;

/**
 * The most the attachments of one mail may add up to: 25 MB, the limit of the common mail
 * servers (larger messages are refused by them).
 */
public class FileSizeLimit {
    private static final long MAX_TOTAL_BYTES = 25L * 1024 * 1024;

    public static boolean isWithinLimit(long totalBytes) {
        return totalBytes <= MAX_TOTAL_BYTES;
    }

    /**
     * The limit as it is shown to the user, for example "25.0 MB".
     */
    public static String getLimitText() {
        return FileUtils.formatSize(MAX_TOTAL_BYTES);
    }
}
