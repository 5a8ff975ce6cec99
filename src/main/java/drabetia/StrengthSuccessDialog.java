/*
 * Shows a dialog that fills R.string.strength_value with the amount of strength gained, and
 * dismisses itself one second later through a main-looper handler message.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.widget.view.GradientStrokeTextView;

/**
 * 激励弹框
 */
public class StrengthSuccessDialog extends BaseDialog {

    private final int displayMode = 0;

    private final Handler dismissHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                StrengthSuccessDialog.this.dismiss();
            }
        }
    };

    public StrengthSuccessDialog(final Activity activity, final int strengthValue) {
        super(activity, R.style.done_dialog);
        // The content is set and the one-second dismiss timer starts here in the constructor, so
        // the delay counts from construction, not from show.
        showStrengthValue(strengthValue);
    }

    /**
     * 激励
     */
    private void showStrengthValue(final int strengthValue) {
        setContentView(R.layout.strength_success_dialog);

        //增加体力值文字
        GradientStrokeTextView tvTitle = (GradientStrokeTextView) findViewById(R.id.tv_strength_value);
        String strengthString = activityRef.get().getResources().getString(R.string.strength_value, strengthValue);
        tvTitle.setText(strengthString);
        dismissHandler.sendEmptyMessageDelayed(0, 1000);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing pending messages stops a queued dismiss from running after the window is gone.
        dismissHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
