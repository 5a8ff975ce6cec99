/*
 * Passes an intent to the shared CleanBroadcastForwarder instance, after a fixed debug log line.
 */
package drabetia;

import android.content.Intent;

import com.qihoo.utils.Logger;

public class IntentForwarder {

    public static void forward(Intent intent){
        if (Logger.isDebug()) {
            Logger.d("CleanProxy", "forwardReceiver: [intent]");
        }
        CleanBroadcastForwarder.getInstance().forward(intent);
    }

}
