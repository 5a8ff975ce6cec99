package com.qihoo.cleandroid.sdk.utils;

import java.util.Locale;

/**
 * Stand-in for the cleaning SDK's size formatting: bytes as a number and a unit (B, KB, MB, GB).
 */
public class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String formatTrashSize(long bytes) {
        String[] source = getFormatSizeSource(bytes);
        return source[0] + source[1];
    }

    public static String[] getFormatSizeSource(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }
}
