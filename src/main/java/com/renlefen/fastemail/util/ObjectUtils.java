/*
 * True only if no argument is null; with no arguments it returns true.
 */
package com.renlefen.fastemail.util;

public class ObjectUtils {

    public static boolean allNotNull(Object... values) {
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }
}
