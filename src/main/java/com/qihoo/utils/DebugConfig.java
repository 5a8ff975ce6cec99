package com.qihoo.utils;

/**
 * Debug switches; all off in a release build.
 */
public class DebugConfig {

    public static boolean debug = false;
    public static boolean DEBUG = false;

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isAdDebug() {
        return debug;
    }
}
