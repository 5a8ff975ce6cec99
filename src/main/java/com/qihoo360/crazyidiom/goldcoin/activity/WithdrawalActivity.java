/*
 * Lists the withdrawal amounts the gold coin service offers as radio buttons, shows the coin
 * balance and its yuan worth, and withdraws the checked amount to WeChat. The balance read and
 * every withdrawal report through one balanceCallback, which either redraws the count and worth or
 * toasts the server's error.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import com.elvotro.crazyidiom.R;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinBalance;

import drabetia.GoldCoinManager;

/**
 * 描述：提现页面: the coin balance and its worth, the amounts on offer (coins, labelled in yuan), and a
 * withdrawal of the chosen one, after which the balance shown follows.
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private IGoldCoinService goldCoinService;
    private TextView coinCountText;
    private TextView coinWorthText;
    private RadioGroup amountGroup;
    // coins to the yuan
    private float rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        coinCountText = findViewById(R.id.withdrawal_coin_count);
        coinWorthText = findViewById(R.id.withdrawal_coin_worth);
        amountGroup = findViewById(R.id.withdrawal_amounts);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // The amounts bring the rate, which the balance's worth needs: the balance is read after them.
        goldCoinService.fetchGoldCoinTaskList(new ResultCallback<CoinBalance>() {
            @Override
            public void onResult(int code, Exception e, CoinBalance balance) {
                // A failed amount load also skips the balance load, leaving the list empty and
                // rate at 0.
                if (code != 0 || isFinishing()) {
                    return;
                }
                rate = balance.rate;
                for (CoinBalance.Item item : balance.withdrawalInfo.items) {
                    RadioButton button = new RadioButton(WithdrawalActivity.this);
                    button.setText(getString(R.string.withdrawal_record_amount, item.label));
                    // The tag holds the coin amount to send, boxed as Integer; only the label is
                    // shown.
                    button.setTag(item.amount);
                    amountGroup.addView(button);
                }
                goldCoinService.fetchGoldCoinBalance(balanceCallback);
            }
        });
    }

    /**
     * Also the target of each withdrawal, so the count and worth are redrawn from what it returns.
     */
    private final ResultCallback<Integer> balanceCallback = new ResultCallback<Integer>() {
        @Override
        public void onResult(int code, Exception e, Integer coins) {
            if (code != 0) {
                // a withdrawal above the balance or the limit: the server's reason
                ToastUtils.show(WithdrawalActivity.this, e.getMessage());
            } else if (!isFinishing()) {
                coinCountText.setText(getString(R.string.gold_coin_count, coins));
                // Float division: 3300 coins at a rate of 10000 show 0.33.
                coinWorthText.setText(getString(R.string.withdrawal_record_amount, String.valueOf(coins / rate)));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // RadioGroup gives added buttons generated ids; with none checked the id is -1 and the
        // lookup returns null.
        View chosen = amountGroup.findViewById(amountGroup.getCheckedRadioButtonId());
        if (chosen == null) {
            ToastUtils.show(this, "请先选择提现金额");
            return;
        }
        // Sends the chosen button's coin amount, with WeChat as the account type.
        goldCoinService.exchangeGoldCoin((Integer) chosen.getTag(), GoldCoinManager.ACCOUNT_TYPE_WECHAT, 0, balanceCallback);
    }
}
