/*
 * Reads the balance and today's coins from the shared GoldCoinManager once, at construction, so
 * the text does not follow later changes.
 */
package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * Shows the gold-coin balance and today's coins.
 */
public class GoldCoinDialog extends Dialog {

    public GoldCoinDialog(Activity activity) {
        super(activity);
        GoldCoinManager manager = GoldCoinManager.getInstance();
        TextView text = new TextView(activity);
        // For example, a balance of 120 and 15 today shows "120 / +15".
        text.setText(manager.getGoldCoinCount() + " / +" + manager.getGoldCoinTodayCount());
        setContentView(text);
    }
}
