package com.qihoo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony facts the popups check.
 */
public class PhoneUtils {

    /**
     * Whether a call is ringing or under way. Without the phone service, or without the permission
     * to read its state, no call is assumed.
     */
    public static boolean isInCall(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }
}
