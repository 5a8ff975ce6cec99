/*
 * Connects a UserInfoBarViewModel to a UserInfoBar for one activity. bindAndInit attaches LiveData
 * observers tied to the activity's lifecycle, starts the view model, then seeds the coin and cash
 * numbers straight from the gold coin service. Each bind method turns one state object into setter
 * calls on the bar, and animated states also launch a full-screen animation through ARouter or an
 * Intent. Avatar loading runs the URL through Glide with a center crop followed by the circular
 * border transformation.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.animation.StrengthAnimationActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import drabetia.PluginConfig;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserInfoBarHelper {
    public static void bindAndInit(FragmentActivity activity, UserInfoBarViewModel viewModel,
                                   UserInfoBar userInfoBar) {
        // Glide applies the two transformations in order, so the circle is cut from an image
        // already center-cropped to the target size; the border is 1 dp wide in the given color.
        BitmapTransformation options = new CenterCrop();
        BitmapTransformation options2 = new CircleBitmapTransformation(activity,
                1, -15690166);

        // The alternate package has no coin display, so coin states are not observed there.
        if (!PluginConfig.isOtherPackage()) {
            viewModel.getCoinLiveData().observe(activity, coinState
                    -> bindCoinState(userInfoBar, coinState));
        }


        // Observers are attached before init() so that values the view model publishes while
        // starting are delivered; as with any LiveData, an observer that is not yet active
        // receives only the latest value.
        viewModel.getCashLiveData().observe(activity, cashAmountState -> bindCashState(userInfoBar, cashAmountState));
        viewModel.getStrengthLiveData().observe(activity, strengthState -> bindStrengthState(userInfoBar, activity, strengthState));
        viewModel.getTimeLiveData().observe(activity, time -> bindStrengthTime(userInfoBar, time));
        viewModel.getUserInfoLiveData().observe(activity, userInfo -> bindAvatar(userInfoBar, activity, options, options2, userInfo));

        viewModel.init();


        // Seeds the bar without waiting for LiveData. The gold coin rate is shown as the cash
        // amount, and setCoinNum does nothing with the alternate package layout.
        IGoldCoinService coinService = (IGoldCoinService) ARouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (coinService != null) {
            int coinCount = coinService.getGoldCoinCount();
            float coinRate = coinService.getGoldCoinRate();
            userInfoBar.setCoinNum(coinCount);
            userInfoBar.setCashNum(coinRate);
        }


    }

    private static void bindCoinState(UserInfoBar userInfoBar, UserInfoBarViewModel.CoinState coinState) {
        if (Logger.isEnabled()) {
            Logger.log("UserInfoBarHelper", "bindAndInit: [activity, view]");
        }

        // A null state is ignored. An animated state updates the counter with animation and opens
        // the coin animation screen with type 110.
        if (coinState != null) {
            boolean isPlayAni = coinState.showAnimation;
            if (Logger.isEnabled()) {
                Logger.log("UserInfoBarHelper", "bindAndInit: isPlayAni=" + isPlayAni);
            }

            if (isPlayAni) {
                userInfoBar.setCoinNumPlayAni(coinState.coins);
                int animationType = 110;
                ARouter.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                        .withInt("animation_type", animationType)
                        .navigation();
            } else {
                userInfoBar.setCoinNum(coinState.coins);
            }
        }
    }

    private static void bindCashState(UserInfoBar userInfoBar, UserInfoBarViewModel.CashAmountState cashAmountState) {
        if (cashAmountState != null) {
            if (cashAmountState.showAnimation) {
                userInfoBar.setCashNumPlayAni(cashAmountState.amount);

                // Cash gains use animation type 120, or 110 in the alternate package.
                int animationType = 120;
                if (PluginConfig.isOtherPackage()) {
                    animationType = 110;
                }
                ARouter.getInstance()
                        .build("/common/ReceiveRedPackageAnimationActivity")
                        .withInt("animation_type", animationType)
                        .navigation();
            } else {
                userInfoBar.setCashNum(cashAmountState.amount);
            }
        }
    }

    private static void bindStrengthState(UserInfoBar userInfoBar, FragmentActivity activity,
                                          UserInfoBarViewModel.StrengthState strengthState) {
        // No null check here: every StrengthState the view model publishes is a freshly built,
        // non-null object.
        userInfoBar.setStrengthNum(strengthState.strength);
        if (strengthState.showAnimation) {
            // An animated strength change opens StrengthAnimationActivity with strength_action 1.
            Intent intent = new Intent(activity, StrengthAnimationActivity.class);
            int action = 1;
            intent.putExtra("strength_action", action);
            activity.startActivity(intent);
        }
    }

    private static void bindStrengthTime(UserInfoBar userInfoBar, String time) {
        userInfoBar.setStrengthRecoveryTimeStr(time);
    }

    private static void bindAvatar(UserInfoBar userInfoBar, FragmentActivity activity,
                                   BitmapTransformation options, BitmapTransformation options2,
                                   IUserInfoManager.UserInfo userInfo) {
        // The URL is taken from the manager's current user rather than the posted value, and the
        // WeChat head image wins over the account avatar whenever WeChat info exists.
        IUserInfoManager manager = (IUserInfoManager) ARouter.getInstance()
                .build("/user_info/UserInfoManager").navigation();

        ImageView avatarImageView = userInfoBar.getAvatarImageView();
        if (manager != null && manager.getUserInfo() != null) {
            String logoUrl = null;
            if (manager.getUserInfo().getWechatInfo() != null) {
                logoUrl = manager.getUserInfo().getWechatInfo().headImgUrl;
            } else {
                logoUrl = manager.getUserInfo().avatar;
            }

            // A null or empty URL skips loading and leaves the current image in place; dontAnimate
            // stops Glide from cross-fading into the new avatar.
            if (!TextUtils.isEmpty(logoUrl)) {
                Glide
                        .with(activity)
                        .load(logoUrl)
                        .apply(new RequestOptions().dontAnimate().transforms(options, options2))
                        .into(avatarImageView);
            }
        }
    }
}
