package com.qihoo.utils;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes ("" if the digest is unavailable).
 */
public class Md5Util {

    public static String md5(String text) {
        return DeviceUtils.md5(text);
    }
}
