package com.qihoo360.crazyidiom.user_recall;

/**
 * Recall timing taken from the server's config.
 */
public class RecallSettings {

    /**
     * Time in the background, in milliseconds, before the convention recall shows; one day until
     * the server says otherwise.
     */
    public static long conventionRecallInterval = 24 * 60 * 60 * 1000L;
}
