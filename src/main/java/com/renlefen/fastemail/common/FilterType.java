package com.renlefen.fastemail.common;

/**
 * The filters of the mail list; a null filter means ALL.
 */
public enum FilterType {
    ALL,
    UN_READ,
    FLAGGED,
    WITH_ATTACHMENTS
}
