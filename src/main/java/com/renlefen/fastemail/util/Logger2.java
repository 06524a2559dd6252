/*
 * Each public method passes its arguments unchanged to print with one fixed priority: verbose,
 * debug, info, warn or error. The methods differ only in name and level, and print does all the
 * parsing before its single Log.println call.
 */
package com.renlefen.fastemail.util;

import android.util.Log;

/**
 * Static logging through android.util.Log. Every method takes (Object...): with two or more
 * arguments and a String first, that String is the tag and the others, joined with spaces, are the
 * message; otherwise all arguments form the message under TAG. A Throwable among them adds its
 * stack trace.
 */
public class Logger2 {
    /**
     * The tag used when a call has one argument or its first argument is not a String.
     */
    public static final String TAG = "FastEmail";

    public static void log(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void d(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void logDebug(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void logDebugObjects(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void logExceptionDebug(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void logWithArgs(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void logVerboseObjects(Object... args) {
        print(Log.VERBOSE, args);
    }

    public static void info(Object... args) {
        print(Log.INFO, args);
    }

    public static void logInfo(Object... args) {
        print(Log.INFO, args);
    }

    public static void logInfoObjects(Object... args) {
        print(Log.INFO, args);
    }

    public static void warn(Object... args) {
        print(Log.WARN, args);
    }

    public static void logWarning(Object... args) {
        print(Log.WARN, args);
    }

    public static void error(Object... args) {
        print(Log.ERROR, args);
    }

    public static void logError(Object... args) {
        print(Log.ERROR, args);
    }

    public static void logErrorMessage(Object... args) {
        print(Log.ERROR, args);
    }

    private static void print(int priority, Object... args) {
        String tag = TAG;
        int start = 0;
        // A lone String is the message, not the tag: ("x") logs "x" under TAG, while ("Net",
        // "down", 3) logs "down 3" under "Net".
        if (args.length > 1 && args[0] instanceof String) {
            tag = (String) args[0];
            start = 1;
        }
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (int i = start; i < args.length; i++) {
            // Only the last Throwable is kept for the stack trace, but every Throwable is still
            // added to the message as its toString text.
            if (args[i] instanceof Throwable) {
                error = (Throwable) args[i];
            }
            // Spaces go only between arguments, so the message has no leading space after the tag;
            // a null argument prints as "null".
            if (i > start) {
                message.append(' ');
            }
            message.append(args[i]);
        }
        // The trace goes on its own line after the joined arguments.
        if (error != null) {
            message.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag, message.toString());
    }
}
