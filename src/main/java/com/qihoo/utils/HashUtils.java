package com.qihoo.utils;

/**
 * The request signature hash: MD5 in lower-case hex.
 */
public class HashUtils {

    public static String hash(String text) {
        return Md5Util.md5(text);
    }
}
