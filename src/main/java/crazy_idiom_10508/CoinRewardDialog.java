package crazy_idiom_10508;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * Shows the coins just received ("+N金币"); a failed claim hands in no count and shows +0.
 */
public class CoinRewardDialog extends Dialog {

    public CoinRewardDialog(Activity activity, Integer coinCount) {
        super(activity);
        TextView text = new TextView(activity);
        text.setPadding(48, 48, 48, 48);
        text.setTextSize(22);
        text.setText(activity.getString(R.string.coin_reward, coinCount == null ? 0 : coinCount));
        setContentView(text);
    }
}
