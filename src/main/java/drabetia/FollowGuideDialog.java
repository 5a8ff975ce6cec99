/*
 * A dialog made of one TextView with a fixed follow prompt; tapping the text dismisses it.
 */
package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Asks the player to follow the account; a tap closes it.
 */
public class FollowGuideDialog extends Dialog {

    public FollowGuideDialog(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("关注我们，每天领红包");
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp.
        text.setPadding(48, 48, 48, 48);
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
    }
}
