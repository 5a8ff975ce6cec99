/*
 * Stores and reads typed values in a private SharedPreferences file: DEFAULT_FILE under the
 * ContextHolder application context unless a file and context are given. put picks the editor
 * method by the value's runtime type. get reads the raw map and returns the stored value only when
 * it matches the default's class.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's key-value store over SharedPreferences. The value's type is taken from the value or
 * the default given; the file defaults to DEFAULT_FILE.
 */
public class PrefsUtils {

    public static final String DEFAULT_FILE = "crazyidiom_prefs";

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(DEFAULT_FILE, ContextHolder.getAppContext());
    }

    public static void put(String key, Object value) {
        put(DEFAULT_FILE, ContextHolder.getAppContext(), key, value);
    }

    public static void put(String file, Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file, context).edit();
        // Only Integer, Long, Boolean and Float keep their type; anything else is stored as
        // toString, so 1.5d reads back as the String "1.5", and null deletes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static <T> T get(String key, T def) {
        return get(DEFAULT_FILE, ContextHolder.getAppContext(), key, def);
    }

    /**
     * A stored value of another type than the default's gives the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String file, Context context, String key, T def) {
        Map<String, ?> all = prefs(file, context).getAll();
        Object value = all.get(key);
        // Numbers are converted to the default's type first: a stored Integer 5 read with default
        // 0L returns 5L, and a stored Float 2.7 read with default 0 returns 2.
        if (value instanceof Number && def instanceof Long) {
            value = ((Number) value).longValue();
        } else if (value instanceof Number && def instanceof Integer) {
            value = ((Number) value).intValue();
        }
        // A missing key returns the default; with a null default any stored value is returned
        // unchecked, and the cast can fail at the caller.
        if (value == null || (def != null && !def.getClass().isInstance(value))) {
            return def;
        }
        return (T) value;
    }

    public static <T> T getValue(String key, T def) {
        return get(key, def);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
