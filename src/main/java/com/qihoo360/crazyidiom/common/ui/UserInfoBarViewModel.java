/*
 * Holds the state behind the user info bar as LiveData for the UI to observe. init() must be
 * called before use. It starts a main-thread Handler that republishes the strength countdown every
 * second, subscribes to EventBus for strength changes, fetches the coin balance (delivered to
 * onResult), listens for cash changes, and fetches user info while listening for login changes.
 * The showPlayAnimation flag decides whether coin, cash and strength updates ask for an animation,
 * and onCleared stops the timer and detaches the listeners.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.ICashService.CashAmountListener;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.BooleanCallback;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import drabetia.PluginConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StrengthChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoBarViewModel extends ViewModel implements CashAmountListener,
        BooleanCallback, ResultCallback {

    /**
     * Created in initStrength. onCleared uses it without a check, so init() must have run before
     * the view model is cleared.
     */
    private Handler handler;
    private MutableLiveData<StrengthState> strengthLiveData = new MutableLiveData<>();
    private MutableLiveData<String> timeLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loginLiveData = new MutableLiveData<>();
    private MutableLiveData<IUserInfoManager.UserInfo> userInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<CoinState> coinLiveData = new MutableLiveData<>();
    private MutableLiveData<CashAmountState> cashLiveData = new MutableLiveData<>();


    private IUserInfoManager userInfoManager;
    private IGoldCoinService goldCoinService;
    private ICashService cashService;
    private ActionCallback goldCoinListener;
    /**
     * False until setShowPlayAnimation(true) is called; while it is false, no state posted by this
     * class requests an animation.
     */
    private boolean showPlayAnimation;

    public void init() {
        initStrength();
        goldCoinService = (IGoldCoinService)
                ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) ARouter.getInstance()
                .build("/cash/ICashService").navigation();

        // In the alternate package no starting balance is fetched, so coin state arrives only
        // after login, through the listener from loadGoldCoin.
        if (!PluginConfig.isOtherPackage()) {
            if (goldCoinService != null) {
                goldCoinService.fetchGoldCoinBalance(this);
            }
        }

        if (cashService != null) {
            cashService.addCashListener(this);
        }
        initUserInfo();

    }

    private void initStrength() {
        IStrengthService strengthService = (IStrengthService) ARouter.getInstance()
                .build("/strength/StrengthServiceImpl").navigation();
        // setValue is used here, so init() has to run on the main thread. The countdown is
        // published at once; the first handler message recomputes it immediately and then re-sends
        // itself every 1000 ms until onCleared drops the pending messages.
        timeLiveData.setValue(formatRemainingTime(
                strengthService.getLastRemainingTime(),
                strengthService.getCurrentStrength(),
                strengthService.getMaxStrength()));
        // refreshes the recovery countdown once a second
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                timeLiveData.setValue(formatRemainingTime(
                        strengthService.getLastRemainingTime(),
                        strengthService.getCurrentStrength(),
                        strengthService.getMaxStrength()));
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        };
        handler.sendEmptyMessage(0);

        StrengthState strengthState = new StrengthState();
        strengthState.strength = strengthService.getCurrentStrength();
        strengthState.showAnimation = false;
        strengthLiveData.setValue(strengthState);

        // EventBus rejects a second registration of the same object, so registering is skipped if
        // this instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }

    public void setShowPlayAnimation(boolean showPlayAnimation) {
        this.showPlayAnimation = showPlayAnimation;
    }

    private void initUserInfo() {
        userInfoManager = (IUserInfoManager) ARouter.getInstance()
                .build("/user_info/UserInfoManager").navigation();
        // Results arrive through onUserInfoResult, and addListener(this) makes onCompleted fire on
        // login state changes.
        userInfoManager.fetchUserInfo((code, e, data) -> onUserInfoResult(code, e, data));
        userInfoManager.addListener(this);

    }

    private void onUserInfoResult(int code, Exception e, IUserInfoManager.UserInfo data) {
        // Only code 0 publishes the data; any other code is logged and the previous value stays.
        if (code == 0) {
            userInfoLiveData.postValue(data);
        } else {
            if (Logger.isEnabled()) {
                Logger.log("UserInfoBarViewModel", "onResult: [code, e, data]" + e);
            }
        }
    }


    public MutableLiveData<StrengthState> getStrengthLiveData() {
        return strengthLiveData;
    }

    public MutableLiveData<String> getTimeLiveData() {
        return timeLiveData;
    }

    public MutableLiveData<IUserInfoManager.UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public MutableLiveData<CoinState> getCoinLiveData() {
        return coinLiveData;
    }

    public MutableLiveData<CashAmountState> getCashLiveData() {
        return cashLiveData;
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(StrengthChangedEvent event) {
        if (Logger.isEnabled()) {
            Logger.log("UserInfoBarViewModel", "onEventMainThread: [event]" + event.strength);
        }
        StrengthState strengthState = new StrengthState();
        strengthState.strength = event.strength;
        // Only events with source 1 can animate, and only while showPlayAnimation is set.
        boolean adAd = event.source == 1;
        strengthState.showAnimation = showPlayAnimation && adAd;
        strengthLiveData.postValue(strengthState);


    }

    /**
     * Example: 125000 ms with strength 3 of 5 gives 125 s and "02:05 "; when strength is at or
     * above the maximum, the fixed full-strength label is returned whatever time remains.
     */
    private String formatRemainingTime(int lastRemainingTime, int currentStrength, int maxStrength) {
        int totalSeconds = lastRemainingTime / 1000;
        if (currentStrength >= maxStrength) {
            return "已满 ";
        }
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d ", minutes, seconds);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Passing null removes every pending countdown message, which ends the one-second loop.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        if (userInfoManager != null) {
            userInfoManager.removeListener(this);
        }
        if (goldCoinService != null) {
            goldCoinService.fetchGoldCoinBalance(this);
            goldCoinService.removeGoldCoinListener(goldCoinListener);
        }
        if (cashService != null) {
            cashService.removeCashListener(this);
        }
    }

    @Override
    public void onCompleted(boolean result) {
        if (Logger.isEnabled()) {
            Logger.log("UserInfoBarViewModel", "onLoginStateChanged: [isLogin]");
        }
        // Only a true result acts on anything: it republishes the manager's current user info and
        // starts listening for coin changes; false is ignored.
        if (result) {
            if (userInfoManager != null) {
                userInfoLiveData.postValue(userInfoManager.getUserInfo());
            }
            loadGoldCoin();
        }
    }




    public void onCoinResult(int code, Exception e, Integer data) {
        CoinState coinState = new CoinState();
        // A positive code may animate the new coin count; a zero or negative code never does.
        if (code > 0) {
            coinState.showAnimation = showPlayAnimation;
        } else {
            coinState.showAnimation = false;
        }

        coinState.coins = data;
        coinLiveData.postValue(coinState);
    }

    @Override
    public void onResult(int code, Exception e, Object data) {
        // Results arriving here are treated as coin counts, the ones requested by
        // fetchGoldCoinBalance(this) in init().
        onCoinResult(code, e, (Integer) data);
    }

    /**
     * Only the first call adds a listener. Its updates never animate.
     */
    private void loadGoldCoin() {
        if (goldCoinService != null && goldCoinListener == null) {
            goldCoinListener = new ActionCallback() {
                @Override
                public void onSuccess() {
                    // The gold coin rate doubles as the cash amount, so this listener refreshes
                    // both counters.
                    int count = goldCoinService.getGoldCoinCount();
                    CoinState coinState = new CoinState();
                    coinState.showAnimation = false;
                    coinState.coins = count;
                    coinLiveData.postValue(coinState);

                    float rate = goldCoinService.getGoldCoinRate();
                    CashAmountState cashState = new CashAmountState();
                    cashState.showAnimation = false;
                    cashState.amount = rate;
                    cashLiveData.postValue(cashState);
                }

                @Override
                public void onFailure() {

                }
            };
            goldCoinService.addGoldCoinListener(goldCoinListener);
        }
    }

    @Override
    public void onCashAmountChanged(float amount, float amountDelta) {
        CashAmountState cashAmountState = new CashAmountState();
        cashAmountState.amount = amount + amountDelta;
        // Only gains animate: amount 3.0 with a delta of -1.0 posts 2.0 without animation, while a
        // delta of 0.5 posts 3.5 and animates if showPlayAnimation is set.
        cashAmountState.showAnimation = showPlayAnimation && amountDelta > 0;
        cashLiveData.postValue(cashAmountState);
    }

    /**
     * Plain mutable holders; a new instance is built for every update, so an object is never
     * changed after it has been posted.
     */
    public static class CoinState {
        public int coins;
        public boolean showAnimation;
    }

    public static class CashAmountState {
        public float amount;
        public boolean showAnimation;
    }

    public static class StrengthState {
        public int strength;
        public boolean showAnimation;
    }
}
