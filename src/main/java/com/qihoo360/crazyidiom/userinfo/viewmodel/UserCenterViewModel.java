/*
 * Runs the user center screen's data: initialize resolves four services through ARouter paths and
 * then fills five LiveData streams. These carry the user profile, the first view of a loaded ad,
 * the gold coin count and rate, and a CoinBalance from the gold coin task list. The cached profile
 * is shown first and then replaced by a fetched one, and because this object is registered as a
 * BooleanCallback on the user info manager, every completion reloads the profile. onCleared
 * removes both registered listeners; startWeChatLogin reads the activity given to setActivity.
 */
package com.qihoo360.crazyidiom.userinfo.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.View;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.BooleanCallback;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;
import com.qihoo360.crazyidiom.common.model.CoinBalance;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import drabetia.AdEventListener;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserCenterViewModel extends AndroidViewModel implements BooleanCallback {

    /**
     * Held weakly, so the activity can be collected while this ViewModel lives on; get() may then
     * return null.
     */
    private WeakReference<Activity> activityRef;

    private MutableLiveData<IUserInfoManager.UserInfo> userInfoLiveData = new MutableLiveData<>();

    /**
     * Receives only the first view of the loaded ad; stays empty when the ad delivers no views.
     */
    private MutableLiveData<View> awardViewLiveData = new MutableLiveData<>();

    private MutableLiveData<Integer> goldCoinLiveData = new MutableLiveData<>();

    private MutableLiveData<Float> goldRateLiveData = new MutableLiveData<>();

    /**
     * Carries the CoinBalance returned by fetchGoldCoinTaskList in loadNewsInfo.
     */
    private MutableLiveData<CoinBalance> newsLiveData = new MutableLiveData<>();

    private IUserInfoManager userInfoManager;

    private IGoldCoinService goldCoinService;
    /**
     * Kept in a field so onCleared can unregister the same instance that loadGoldCoinInfo added.
     */
    private ActionCallback goldCoinListener;

    private IWeChatLoginService weChatLoginService;

    private CloudConfigService cloudConfigService;

    /**
     * Taken from ContextHolder rather than from the Application argument; used for the ad load and
     * the toast.
     */
    private final Context appContext;


    public UserCenterViewModel(Application application) {
        super(application);
        appContext = ContextHolder.getContext();
    }

    /**
     * The services must be resolved before the loaders run, because loadGoldCoinInfo and
     * loadNewsInfo skip their work when goldCoinService is null; the listener is added last, after
     * the first profile load has started.
     */
    public void initialize() {

        userInfoManager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();
        goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        weChatLoginService = (IWeChatLoginService) ARouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        //广告监听注册
        registerAwardListener();
        loadUserInfo();
        loadGoldCoinInfo();
        loadNewsInfo();
        if (userInfoManager != null) {
            // From here on, each onCompleted callback from the manager triggers loadUserInfo
            // again.
            userInfoManager.addListener(this);
        }
    }

    /**
     * Starts a login only when a manager exists and reports not logged in; the login result is
     * discarded through ignoreResult, so nothing is posted from this method.
     */
    public void refreshUserInfo() {
        if (userInfoManager != null && !userInfoManager.isLoggedIn()) {
            userInfoManager.login(UserCenterViewModel::ignoreResult);
        }
    }

    public MutableLiveData<IUserInfoManager.UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public MutableLiveData<View> getAwardViewLiveData() {
        return awardViewLiveData;
    }

    public MutableLiveData<Integer> getGoldCoinLiveData() {
        return goldCoinLiveData;
    }

    public MutableLiveData<Float> getGoldRateLiveData() {
        return goldRateLiveData;
    }

    public MutableLiveData<CoinBalance> getNewsLiveData() {
        return newsLiveData;
    }

    /**
     * postValue is used because LiveData accepts it from any thread, so the ad callback's thread
     * does not matter; an empty view list leaves the LiveData unchanged.
     */
    private void registerAwardListener() {

        //加载广告
        AdManager.getInstance().loadAd(appContext, "after_game_award", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> views) {
                super.onAdLoaded(adInfo, views);
                if (views.size() > 0) {
                    awardViewLiveData.postValue(views.get(0));
                }
            }
        });

    }


    /**
     * setValue is only allowed on the main thread, so this must be called from it; observers can
     * see two values, the cached one now and the fetched one later.
     */
    private void loadUserInfo() {
        IUserInfoManager userInfoManager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();

        // 先使用缓存的用户信息
        userInfoLiveData.setValue(userInfoManager.getUserInfo());
        // 异步更新最新的用户信息，并刷新界面
        userInfoManager.fetchUserInfo(this::onUserInfoResult);
    }

    /**
     * Code 0 means success; the data argument is ignored and the manager's current profile is read
     * instead. When WeChat info is present, a new UserInfo is built that copies the WeChat info,
     * user id and uuid and takes its nickname and avatar from the WeChat info, so a stored
     * nickname is replaced by wechatInfo.nickName. On any other code the error is only logged in
     * debug builds and the last posted value stays.
     */
    private void onUserInfoResult(int code, Exception e, IUserInfoManager.UserInfo data) {
        if (code == 0) {
            IUserInfoManager.UserInfo userInfo = userInfoManager.getUserInfo();
            //填充WechatInfo
            if(userInfo != null && userInfo.getWechatInfo() != null){
                IUserInfoManager.UserInfo userInfo1 = new IUserInfoManager.UserInfo();
                userInfo1.setWechatInfo(userInfo.wechatInfo);
                userInfo1.setUserId(userInfo.userId);
                userInfo1.setUuid(userInfo.uuid);
                userInfo1.setNickName(userInfo.wechatInfo.nickName);
                userInfo1.setAvatar(userInfo.getWechatInfo().headImgUrl);
                userInfo = userInfo1;
            }
            userInfoLiveData.postValue(userInfo);
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.e("UserCenterViewModel", "onResult: [code, e, data]", e);
            }
        }
    }

    /**
     * Every call builds and registers a new listener; on success it reads the count and rate from
     * the service and posts both, while failures change nothing.
     */
    public void loadGoldCoinInfo() {
        if (goldCoinService != null) {
            goldCoinListener = new ActionCallback() {
                @Override
                public void onSuccess() {
                    int goldCoinCount = goldCoinService.getGoldCoinCount();
                    float rate = goldCoinService.getGoldCoinRate();
                    goldCoinLiveData.postValue(goldCoinCount);
                    goldRateLiveData.postValue(rate);
                }

                @Override
                public void onFailure() {
                }
            };
            goldCoinService.addGoldCoinListener(goldCoinListener);
        }
    }

    /**
     * The result code is not checked: any non-null data is cast to CoinBalance and posted, and
     * null data posts nothing.
     */
    private void loadNewsInfo() {
        if (goldCoinService != null) {
            goldCoinService.fetchGoldCoinTaskList(new ResultCallback() {
                @Override
                public void onResult(int code, Exception e, Object data) {
                    CoinBalance coinBalance = (CoinBalance) data;
                    if (coinBalance != null) {
                        newsLiveData.postValue(coinBalance);
                    }
                }
            });
        }
    }

    /**
     * 获取配置信息
     */
    public List<CloudConfigItem> getCloudConfigs() {
        // Returns null when the config service could not be resolved.
        if (cloudConfigService != null) {
            return cloudConfigService.getConfigItems();
        }
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (userInfoManager != null) {
            userInfoManager.removeListener(this);
        }
        if (goldCoinService != null) {
            goldCoinService.removeGoldCoinListener(goldCoinListener);
        }
    }

    public void setActivity(Activity act) {
        this.activityRef = new WeakReference<>(act);
    }

    /**
     * Logs in through the user info manager only when the WeChat service exists and reports logged
     * in and a manager exists; after a result of 0, the gold coin ad of the given adType is shown
     * if the activity from setActivity is still alive. In every other case both services are
     * resolved again for a later call and a string resource is shown as a toast.
     */
    public void startWeChatLogin(int adType) {
        if (weChatLoginService != null && weChatLoginService.isLoggedIn() && userInfoManager != null) {
            userInfoManager.login(new ResultCallback() {
                @Override
                public void onResult(int ret, Exception e, Object data) {
                    if (ret == 0) {
                        // 登录成功，显示广告
                        if (goldCoinService != null && activityRef.get() != null) {
                            goldCoinService.showGoldCoinAd(adType, activityRef.get());
                        }
                    }
                }
            });
            // Returning here skips the re-resolve and the toast.
            return;
        }
        weChatLoginService = (IWeChatLoginService) ARouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        userInfoManager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();

        ToastUtils.show(
                appContext,
                appContext.getResources().getString(R.string.settings_please_install_wx)
        );
    }

    public boolean isLoggedIn() {
        if (userInfoManager == null) {
            // Resolved lazily, so this works even if initialize has not run yet.
            userInfoManager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();
        }
        return userInfoManager.isLoggedIn();
    }

    /**
     * The boolean argument is ignored; every completion reloads the profile.
     */
    @Override
    public void onCompleted(boolean ret) {
        loadUserInfo();
    }

    /**
     * Has the ResultCallback signature so it can be passed as a method reference that does
     * nothing.
     */
    private static void ignoreResult(int i, Exception e, Object dat) {
    }
}
