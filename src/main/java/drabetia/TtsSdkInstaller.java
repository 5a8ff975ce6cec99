package drabetia;

import android.content.Context;

/**
 * Makes the iFlytek speech SDK ready to load before the engine creates its synthesizer. The SDK
 * is linked into the app here, so there is nothing to fetch and the callback runs at once.
 */
public class TtsSdkInstaller {

    public interface InstallCallback {
        void onComplete();
    }

    public static void install(Context context, InstallCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
