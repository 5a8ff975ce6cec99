package crazy_idiom_100;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's advertising id for the SDKs. No OAID service is reachable here, so the id is the
 * device's Android id where one is set.
 */
public class OaidHelper {
    private static String oaid;

    public static void init(Context context) {
        if (oaid == null && context != null) {
            oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getOaid() {
        return oaid;
    }
}
