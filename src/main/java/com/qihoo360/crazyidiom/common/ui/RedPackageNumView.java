/*
 * Shows the player's cash balance as a clickable badge and routes taps to withdrawal or reward
 * flows. Construction reads the backgroundMode attribute, inflates one of two layouts depending on
 * PluginConfig.isOtherPackage(), and subscribes to the gold coin and cash services found through
 * ARouter. Each update from either service overwrites the shared cashAmount, refreshes the
 * CoinNumView, notifies the optional CashAmountCallback and logs a stat above 200. Taps open the
 * user center, the gold coin task page or a RedPacketDialog2, whose result comes back through
 * onResult.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo.utils.DisplayUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.ICashService.CashAmountListener;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;

import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import drabetia.RedPacketDialog2;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class RedPackageNumView extends FrameLayout implements View.OnClickListener,
        CashAmountListener, LoadCallback {
    private CoinNumView coinNumView;
    private ICashService cashService;
    /**
     * Holds the last amount shown, written by whichever of the two services reported most
     * recently; onClick branches on it and getCurrentCashAmount returns it.
     */
    private float cashAmount;
    private IGoldCoinService goldCoinService;
    private ActionCallback goldCoinListener;
    private RedPacketDialog2 dialog;
    /**
     * Read from the styled attribute before initView runs, because initView depends on it; 0 is
     * the default and 1 swaps the number background.
     */
    private int backgroundMode;

    public RedPackageNumView(Context context) {
        this(context, null);
    }

    public RedPackageNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .RedPackageNumView, defStyleAttr, 0);
        backgroundMode = typedArray.getInt(R.styleable.RedPackageNumView_backgroundMode, 0);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // The alternate layout gets a green withdrawal button; both layouts must provide tv_money
        // and rl_number_bg, since those are looked up afterwards.
        if (PluginConfig.isOtherPackage()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_red_package_without_coin,
                    this);
            View button = findViewById(R.id.btn_withdrawal_cash);
            button.setBackgroundResource(R.drawable.bg_btn_green);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_red_package,
                    this);
        }


        coinNumView = (CoinNumView) findViewById(R.id.tv_money);
        setOnClickListener(this);
        RelativeLayout rlNumberBg = (RelativeLayout) findViewById(R.id.rl_number_bg);
        if (backgroundMode == 1) {
            rlNumberBg.setBackgroundResource(R.drawable.bg_white_orange);
        }

        // The gold coin listener shows the coin rate as the cash amount with an animation, and it
        // is registered only when the service resolves.
        goldCoinService = (IGoldCoinService) ARouter.getInstance().build
                ("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinListener = new ActionCallback() {
                @Override
                public void onSuccess() {
                    float goldCoinRate = goldCoinService.getGoldCoinRate();
                    coinNumView.setCashNumPlayAni(goldCoinRate);
                    cashAmount = goldCoinRate;
                    setCurrentCashAmountCallback(goldCoinRate);

                    if (goldCoinRate > 200) {
                        StatsReporter.logCashFullEvent("show", "cash_full");
                    }
                }

                @Override
                public void onFailure() {

                }
            };
            goldCoinService.addGoldCoinListener(goldCoinListener);
        }
        cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            // When rewards are disabled the view is hidden but keeps its space, and no cash
            // listener is added, so the cash service will not update it later.
            if (!cashService.isRewardEnabled()) {
                setVisibility(View.INVISIBLE);
            } else {

                float amount = cashService.getCashAmount();
                coinNumView.setCashAmount(amount);
                cashAmount = amount;
                // Callbacks fired here run inside the constructor, before any CashAmountCallback
                // can be set, so a caller that needs the starting value should read
                // getCurrentCashAmount.
                setCurrentCashAmountCallback(amount);

                cashService.addCashListener(this);
                if (amount > 200) {
                    StatsReporter.logCashFullEvent("show", "cash_full");
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        ISoundEffectService soundEffectService = (ISoundEffectService)
                ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }

        // gameType stays 0 unless setGameType was called; 0, or any value outside 1 to 4, logs no
        // click stat before the user center opens.
        if (PluginConfig.isOtherPackage()) {
           // 提现点击
                if (1 == gameType) {
                    StatsReporter.logGamePageEvent("click", "cash_withdraw", "idiom_jielong");
                } else if (2 == gameType) {
                    StatsReporter.logGamePageEvent("click", "cash_withdraw", "idiom_picture");
                } else if (3 == gameType) {
                    StatsReporter.logGamePageEvent("click", "cash_withdraw", "idiom_eliminate");
                } else if (4 == gameType) {
                    StatsReporter.logGamePageEvent("click", "cash_withdraw", "answer");
                }
            ARouter.getInstance().build("/settings/UserCenterActivity").navigation();

        } else {


            // A positive balance opens the gold coin task page, while zero or less shows the red
            // packet dialog with this view as its LoadCallback. Both paths cast the context to
            // Activity, so the view must be created with an Activity context.
            if (cashAmount > 0) {
                if (goldCoinService != null) {
                    goldCoinService.showGoldCoinTaskPage((Activity) getContext(), true);
                }
            } else {
                dialog = new RedPacketDialog2(
                        (Activity) getContext(), 1, 1,
                        -1);
                dialog.setListener(this);
                dialog.show();
            }
        }
    }

    @Override
    public void onResult(int code, boolean advertDone) {
        // Measures the gap between this view's right edge and the screen's right edge in dp. For
        // example, a 1080 px screen with the right edge at 1050 and density 3 gives 30 px, which
        // converts to 10 and selects animation type 130; any other gap selects 110.
        int widthDp = DisplayUtils.pxToDp(getContext(),
                DisplayUtils.getScreenSizeMap().get("width") - getRight());
        if (widthDp == 10) {
            ARouter.getInstance()
                    .build("/common/ReceiveRedPackageAnimationActivity")
                    .withInt("animation_type", 130)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/common/ReceiveRedPackageAnimationActivity")
                    .withInt("animation_type", 110)
                    .navigation();

        }
    }

    @Override
    public void onError(int code, Exception exception) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCashAmountChanged(float amount, float amountDelta) {
        // The value shown is the sum of both arguments, e.g. 5.0 with a delta of 0.5 shows and
        // stores 5.5.
        coinNumView.setCashNumPlayAni(amount + amountDelta);
        cashAmount = amount + amountDelta;
        setCurrentCashAmountCallback(amount + amountDelta);

        if (cashAmount > 200) {
            StatsReporter.logCashFullEvent("show", "cash_full");
        }
    }

    /**
     * Float overload of the public setter: this one reports a value to the registered callback,
     * while the public one registers the callback.
     */
    private void setCurrentCashAmountCallback(float cashAmount) {
        if (cashAmountCallback != null) {
            cashAmountCallback.currentCashAmount(cashAmount);
        }
    }

    public float getCurrentCashAmount() {
        return cashAmount;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are added once in the constructor and removed here, so a view that is detached
        // and then attached again receives no further updates.
        if (cashService != null) {
            cashService.removeCashListener(this);
        }
        if (goldCoinService != null) {
            goldCoinService.removeGoldCoinListener(goldCoinListener);
        }
    }

    public interface CashAmountCallback {
        void currentCashAmount(float cashAmount);
    }

    private CashAmountCallback cashAmountCallback;

    public void setCurrentCashAmountCallback(CashAmountCallback callback) {
        this.cashAmountCallback = callback;
    }

    /**
     * Read only by onClick in the alternate package, to pick the stats label.
     */
    private int gameType;

    /**
     * @param gameType 1--idiom_jielong 2--idiom_picture 3--idiom_eliminate 4--answer
     */
    public void setGameType(int gameType) {
        this.gameType = gameType;
    }
}
