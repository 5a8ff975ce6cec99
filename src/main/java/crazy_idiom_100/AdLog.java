package crazy_idiom_100;

import com.qihoo.utils.Logger;

/**
 * The ad layer's log, written only while AdDebug is on.
 */
public class AdLog {
    private static final String TAG = "AdSdk";

    public static void d(String msg) {
        if (AdDebug.enabled) {
            Logger.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        d(msg);
    }
}
