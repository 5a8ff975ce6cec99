/*
 * Builds an upgrade prompt in code for one element's next level and reports the outcome once
 * through the Callback.
 */
package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirms an element's upgrade: the callback gets its type and level limit, or -1 when cancelled.
 */
public class UpgradeConfirmDialog extends Dialog {

    public interface Callback {
        void onResult(int elementType, int levelLimit);
    }

    public UpgradeConfirmDialog(Activity activity, UpgradeModel.UpgradeState state, Callback callback) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Paddings are raw pixels and are not scaled by screen density.
        root.setPadding(48, 48, 48, 48);
        TextView text = new TextView(activity);
        // Shows the next level and its reward addition as a percent, both taken from
        // state.levelInfo.
        text.setText("升级到 Lv." + state.levelInfo.level + "，奖励加成 +" + state.levelInfo.levelAddition + "%");
        text.setTextColor(Color.BLACK);
        root.addView(text);
        TextView confirm = new TextView(activity);
        confirm.setText("升级");
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundColor(Color.rgb(0xE0, 0x50, 0x30));
        confirm.setPadding(24, 24, 24, 24);
        // Confirm reports the element type and the level limit of the next level, then dismisses.
        // Dismissing does not fire the cancel listener, so the callback is not called a second
        // time.
        confirm.setOnClickListener(v -> {
            callback.onResult(state.type, state.levelInfo.levelLimit);
            dismiss();
        });
        root.addView(confirm);
        // Pressing back or tapping outside cancels the dialog, which reports -1 for both values.
        setOnCancelListener(d -> callback.onResult(-1, -1));
        setContentView(root);
    }
}
