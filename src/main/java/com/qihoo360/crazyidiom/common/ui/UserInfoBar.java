/*
 * Top user info bar that holds the avatar, the coin and cash counters, the strength count and the
 * recovery countdown. Every constructor inflates one of two layouts into the bar through initView.
 * In the alternate package the withdrawal coin view and the red packet container are absent, so
 * those fields stay null and the coin setters skip them. Callers such as UserInfoBarHelper push
 * values in through the setters and load images into the avatar view.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.appdata.account.ICashService;

import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserInfoBar extends ConstraintLayout {
    /**
     * Null in the alternate package layout; setCoinNum and setCoinNumPlayAni check for this.
     */
    private CoinNumView withdrawalCoinView;
    private ImageView avatarView;
    private CoinNumView cashNumView;
    private TextView strengthView;
    private TextView countdownView;
    private FrameLayout redPackageContainer;

    public UserInfoBar(Context context) {
        super(context);
        initView();
    }

    public UserInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public UserInfoBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (PluginConfig.isOtherPackage()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_user_info_without_coin, this, true);
            cashNumView = (CoinNumView) findViewById(R.id.tv_amount);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_user_info, this, true);
            withdrawalCoinView = (CoinNumView) findViewById(R.id.tv_withdrawal);
            cashNumView = (CoinNumView) findViewById(R.id.tv_money);
            redPackageContainer = (FrameLayout) findViewById(R.id.red_pacage_container);

            ICashService cashService = (ICashService)
                    ARouter.getInstance().build("/cash/ICashService").navigation();
            // When rewards are disabled the red packet area is hidden but keeps its space; if the
            // service is missing the area stays visible.
            if (cashService != null) {
                if (!cashService.isRewardEnabled()) {
                    redPackageContainer.setVisibility(INVISIBLE);
                }
            }
        }

        // These are looked up after either inflation, so both layouts must provide these ids or
        // the strength and countdown setters will fail.
        avatarView = (ImageView) findViewById(R.id.btn_we_chat);
        strengthView = (TextView) findViewById(R.id.tv_home_strength);
        countdownView = (TextView) findViewById(R.id.tv_home_countdown);
    }

    public ImageView getAvatarImageView() {
        return avatarView;
    }

    public void setCoinNum(int coinNum) {
        if (withdrawalCoinView != null) {
            withdrawalCoinView.setCoinNum(coinNum);
        }
    }

    public void setCoinNumPlayAni(int coinNum) {
        if (withdrawalCoinView != null) {
            withdrawalCoinView.setCoinNumPlayAni(coinNum);
        }
    }

    /**
     * Both cash setters record the amount for getCurrentCashAmount; they differ only in whether
     * CoinNumView animates the change.
     */
    public void setCashNum(float amount) {
        cashNumView.setCashAmount(amount);
        cashAmount = amount;
    }

    public void setCashNumPlayAni(float amount) {
        cashNumView.setCashNumPlayAni(amount);
        cashAmount = amount;
    }

    private float cashAmount;

    public float getCurrentCashAmount() {
        return cashAmount;
    }

    public void setStrengthNum(int strengthNum) {
        // The alternate package always shows 999, whatever strength is passed in.
        if (PluginConfig.isOtherPackage()) {
            strengthNum = 999;
        }

        strengthView.setText(String.valueOf(strengthNum));
    }

    public void setStrengthRecoveryTimeStr(String timeStr) {
        countdownView.setText(timeStr);
    }

    /**
     * Takes a view id. A missing view or a null listener only logs, and any earlier listener stays
     * in place.
     */
    public void setClickListener(int virtualNumView, OnClickListener listener) {
        View viewById = findViewById(virtualNumView);
        if (viewById != null && listener != null) {
            viewById.setOnClickListener(listener);
        } else {
            if (Logger.isEnabled()) {
                Logger.log("UserInfoBar", "setClickListener: [viewID, listener]");
            }
        }
    }
}
