/*
 * Plain holder pairing a timestamp with a sent flag.
 */
package com.renlefen.fastemail.ui.base;

public class TimestampedFlag {
    public long timestamp;
    public boolean sent;
}
