/*
 * Holds a single static boolean flag, readable and writable from anywhere in the process, false
 * until assigned.
 */
package com.sdk.ad.base;

public class AdSdkGlobals {

    public static boolean enabled;
}
