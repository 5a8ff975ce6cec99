/*
 * Routes messages to android.util.Log under a caller's tag: debug and verbose output pass only
 * while the public debug flag is set, while info and error output is always written. The many
 * short names are aliases onto debug, info and error. assertTrue turns a failed check into a
 * thrown error or a warning by the same flag.
 */
package com.qihoo.utils;

import android.util.Log;

/**
 * Log facade of the app. Debug output and debug-only checks are on only while debug is set.
 */
public class Logger {

    /**
     * Public and mutable; every is...Debug check here reads it, so changing it flips all of them
     * at once.
     */
    public static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static boolean isLoggable() {
        return debug;
    }

    public static boolean isLogEnabled() {
        return debug;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null rather than failing.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug("Logger", msg);
    }

    public static void d(String msg) {
        debug("Logger", msg);
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    /**
     * Throws in debug builds only; release builds log the message.
     */
    public static void assertTrue(boolean condition, String msg) {
        if (!condition) {
            // With debug off the caller continues after a warning under the tag Logger.
            if (debug) throw new AssertionError(msg);
            Log.w("Logger", String.valueOf(msg));
        }
    }
}
