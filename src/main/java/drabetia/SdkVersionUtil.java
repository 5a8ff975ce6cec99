/*
 * Returns true on API 29 and above. On API 24 to 28 it returns true only when the app targets API
 * 24 or higher, and below API 24 it returns false. For example, API 26 with targetSdk 23 gives
 * false.
 */
package drabetia;

import android.os.Build;

import com.qihoo.utils.ContextHolder;

public class SdkVersionUtil {
    public static boolean requiresContentUri() {
        // Android 10 及以上版本直接返回 true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        // Android 7.0 及以上版本需要检查目标 SDK 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // ContextHolder.appContext must already be set when this runs on API 24 to 28.
            int targetSdk = ContextHolder.appContext.getApplicationInfo().targetSdkVersion;
            return targetSdk >= Build.VERSION_CODES.N;
        }

        return false;
    }
}
