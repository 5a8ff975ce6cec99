package com.qihoo.utils;

public class NumberUtils {

    /**
     * Gives 0 for null or text that is not a number.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
