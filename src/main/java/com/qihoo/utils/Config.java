/*
 * Exposes one constant flag, enabled, parsed from the literal "true".
 */
package com.qihoo.utils;

public final class Config {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
