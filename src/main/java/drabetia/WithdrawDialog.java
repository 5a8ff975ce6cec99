/*
 * Shows the gold coin count at once and, when asked for withdrawal, adds the labels of the offered
 * items once the task list arrives.
 */
package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinBalance;

/**
 * The coin task page: the balance and, when asked to switch to withdrawal, the exchange amounts
 * on offer.
 */
public class WithdrawDialog extends Dialog {

    public WithdrawDialog(Activity activity, boolean isSwitchToWithdrawalFragment) {
        super(activity);
        final TextView text = new TextView(activity);
        // The count is read once here and is not refreshed while the dialog is open.
        text.setText(String.valueOf(GoldCoinManager.getInstance().getGoldCoinCount()));
        setContentView(text);
        if (isSwitchToWithdrawalFragment) {
            // The fetch runs after the dialog is built. On code 0, each item's label is added on a
            // new line under the count; any other code leaves the count alone.
            GoldCoinManager.getInstance().fetchGoldCoinTaskList(new ResultCallback<CoinBalance>() {
                @Override
                public void onResult(int code, Exception e, CoinBalance data) {
                    if (code == 0) {
                        for (CoinBalance.Item item : data.withdrawalInfo.items) {
                            text.append("\n" + item.label);
                        }
                    }
                }
            });
        }
    }
}
