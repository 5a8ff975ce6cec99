/*
 * Resolves the channel id from three sources in turn. It uses the static cache first, then the
 * value stored under the channel key in the crazyidiom_data preferences, then a_2.a(context). A
 * non-empty result from a_2.a is written to preferences, so later process starts read it back
 * instead. An empty result is never cached, so every call retries both lookups.
 */
package com.qihoo.utils;

import android.content.Context;
import android.text.TextUtils;

public class ChannelUtils {
    private static final String TAG = "d";
    private static String channelId;

    public static String getChannelId(Context context) {
        Logger.debug(TAG, "readIDV2");
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        String sp = readStoredChannelId(context);
        if (!TextUtils.isEmpty(sp)) {
            channelId = sp;
        } else {
            channelId = com.bytedance.hume.readapk.a_2.a(context);
            if (!TextUtils.isEmpty(channelId)) {
                PrefsUtils.put("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", (Object) channelId);
            }
        }
        return channelId;
    }


    private static String readStoredChannelId(Context context) {
        String channel = (String) PrefsUtils.get("crazyidiom_data", context,
                "com.qihoo360.crazyidiom.channel.id", (Object) "");
        return channel;
    }

}
