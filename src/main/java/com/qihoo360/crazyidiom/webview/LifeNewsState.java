package com.qihoo360.crazyidiom.webview;

/**
 * Whether the news page has been left (stopped) since it was shown.
 */
public class LifeNewsState {

    private static volatile boolean stopped;

    public static void setStopped(boolean value) {
        stopped = value;
    }

    public static boolean isStopped() {
        return stopped;
    }
}
