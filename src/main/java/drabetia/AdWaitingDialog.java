/*
 * A waiting dialog that can be cancelled but not closed by touching outside. showDelayed defers
 * show() by 500 ms on the main looper. Calling dismiss within that time cancels the pending show,
 * so the dialog never appears, and detaching from the window drops every queued callback.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;


public class AdWaitingDialog extends BaseDialog {
    private Handler handler = new Handler(Looper.getMainLooper());
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public AdWaitingDialog(Activity activity) {
        super(activity);
        setupDialog();
    }

    private void setupDialog() {
        setContentView(R.layout.ad_waiting_dialog);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void showDelayed() {
        handler.postDelayed(showRunnable, 500);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(showRunnable);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
