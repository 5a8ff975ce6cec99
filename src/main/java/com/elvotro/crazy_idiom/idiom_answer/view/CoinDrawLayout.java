/*
 * Shows the player's gold coin count next to a withdraw button. The coin service is looked up by
 * route on every use, and each use is skipped when the lookup returns null. Attaching or detaching
 * the view asks the service to fetch the coin data with this view as the ResultCallback, and every
 * result leads back to refreshCoinNum, which reads the current count from the service.
 */
package com.elvotro.crazy_idiom.idiom_answer.view;

import com.elvotro.crazyidiom.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.CoinNumView;

import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class CoinDrawLayout extends LinearLayout implements ResultCallback<Integer> {

    private CoinNumView coinNumView;
    private View withdrawalButton;

    public CoinDrawLayout(Context context) {
        this(context, null);
    }

    public CoinDrawLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinDrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.answer_game_coin_draw_layout, this);
        coinNumView = findViewById(R.id.tv_withdrawal);
        withdrawalButton = findViewById(R.id.btn_withdrawal);
        withdrawalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound service is resolved by route on each click; when it can't be resolved,
                // the sound is skipped and the stats event and navigation still run.
                ISoundEffectService service = (ISoundEffectService)
                        ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (service != null) {
                    service.playEffect(8, 0L);
                }
                StatsReporter.logAnswerEvent("click", "gold_withdraw", null);
                // Opens the withdrawal screen after the click has been logged.
                ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            }
        });
        // Shows the count the service already holds when the view is built, before any fetch has
        // returned.
        refreshCoinNum();//更新金币额
    }

    @Override
    protected void onAttachedToWindow() {
        // Requests the balance; the service reports back through onResult.
        IGoldCoinService service = (IGoldCoinService)
                ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (service != null) {
            service.fetchGoldCoinBalance(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        IGoldCoinService service = (IGoldCoinService)
                ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (service != null) {
            // Asks the service to fetch the count with this view as the callback, so a result that
            // arrives late still goes through onResult.
            service.fetchGoldCoinCount(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResult(int i, Exception e, Integer integer) {
        handleResult(i, e, integer);
    }

    /**
     * The state, exception and value passed in are not used; the displayed number is always read
     * again from the service through refreshCoinNum.
     */
    public void handleResult(int state, Exception e, Integer coinNum) {
        refreshCoinNum();
    }

    public void refreshCoinNum() {
        IGoldCoinService service = (IGoldCoinService)
                ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (service != null) {
            int goldCoinBalance = service.getGoldCoinCount();
            // A non-empty end value shows the view has already displayed a number, so the change
            // is animated; otherwise the count is set directly.
            if (!TextUtils.isEmpty(coinNumView.getNumEnd())) {
                coinNumView.setCoinNumPlayAni(goldCoinBalance);
            } else {
                coinNumView.setCoinNum(goldCoinBalance);
            }
        }
    }
}
