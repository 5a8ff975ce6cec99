/*
 * Adapts a Runnable to ARouter's NavigationCallback so that one action runs whether navigation
 * arrives, is lost or is interrupted. Each of those three logs in debug builds and runs the
 * Runnable if it is non-null.
 */
package drabetia;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;

import com.alibaba.android.arouter.facade.Postcard;

import com.qihoo.utils.Logger;

public class NavCallbacks {
    public static class RunnableNavCallback implements NavigationCallback {

        /**
         * May be null; every handler checks before running it.
         */
        private Runnable callback;

        public RunnableNavCallback(Runnable callback) {
            this.callback = callback;
        }

        @Override
        public void onArrival(Postcard event) {
            if (Logger.isDebug()) Logger.d("NavCallbackDoSameThing", "onArrival: [postcard]");
            if (callback != null) {
                callback.run();
            }
        }

        /**
         * Left empty, so the Runnable runs only on arrival, loss or interruption.
         */
        @Override
        public void onFound(Postcard event) {
        }

        @Override
        public void onLost(Postcard event) {
            if (Logger.isDebug()) Logger.d("NavCallbackDoSameThing", "onLost: [postcard]");
            if (callback != null) {
                callback.run();
            }
        }

        @Override
        public void onInterrupt(Postcard event) {
            if (Logger.isDebug()) Logger.d("NavCallbackDoSameThing", "onInterrupt: [postcard]");
            if (callback != null) {
                callback.run();
            }
        }
    }
}
