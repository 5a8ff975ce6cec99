/*
 * Keeps the user's cash balance in memory, loads and claims cash red-bag tasks through the
 * HongbaoApi Retrofit service, and tells registered listeners when the balance changes. init must
 * run first: it creates api, which every network method uses, and starts a task-info fetch that
 * seeds the balance. Network replies feed setCashAmount, which notifies listeners with the change
 * and the previous value before storing the new amount. Display limits and the reward switch come
 * from the in-memory config set by saveCashConfig. When that is unset, they fall back to the
 * values it saved in PrefsUtils, or to defaults.
 */
package com.qihoo360.crazyidiom.appdata.account;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.network.exception.NetApiException;

import drabetia.CashRedBagInfo;
import drabetia.CashTaskInfo;
import drabetia.HongbaoApi;
import drabetia.NetworkClient;
import drabetia.PluginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信红包话费账户
 */
public class CashServiceImpl implements ICashService {
    /**
     * Added to, removed from and walked only while holding this object's monitor.
     */
    private List<CashAmountListener> listeners = new ArrayList<>();
    /**
     * Starts at 0 until a fetch or claim sets it.
     */
    private float cashAmount = 0.0f;
    /**
     * Null until saveCashConfig runs on this instance; readers then use the persisted prefs.
     */
    private CashConfig config;
    /**
     * Null until init runs; every network method dereferences it.
     */
    private HongbaoApi api;

    @Override
    public void saveCashConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff) {
        // Kept in memory for this instance and also persisted, so a later run that never calls
        // saveCashConfig still reads these values.
        config = new CashConfig(newUserMaxShow, existUserMaxShow, rewardOnOff);
        PrefsUtils.put("SP_KEY_CASH_NEW_USER_MAX_SHOW", newUserMaxShow);
        PrefsUtils.put("SP_KEY_CASH_EXIST_USER_MAX_SHOW", existUserMaxShow);
        PrefsUtils.put("SP_KEY_CASH_REWARD_ON_OFF", rewardOnOff);
    }

    @Override
    public boolean isRewardEnabled() {
        // With no config and nothing stored, the default 1 enables rewards; any other stored value
        // disables them.
        int rewardOnOff = config != null ? config.rewardOnOff : (int) PrefsUtils.get("SP_KEY_CASH_REWARD_ON_OFF", 1);
        return rewardOnOff == 1;
    }

    @Override
    public void fetchCashTaskInfo(ResultCallback<CashTaskInfo> callback) {
        // Other packages use the answer-user endpoint with device id and plugin name, and the rest
        // use the plain endpoint. In both, a non-null body sets the balance from
        // data.curCashAmount and reports code 0. A null body is only logged, and the callback is
        // never called.
        if (PluginConfig.isOtherPackage()) {
            final String deviceId = DeviceUtils.getDeviceId();
            final String pluginName = PluginConfig.getPluginName();
            api.getAnswerUserHbInfo(deviceId, pluginName).enqueue(new Callback<HongbaoApi.UserHbInfoResponse>() {
                @Override
                public void onResponse(Call<HongbaoApi.UserHbInfoResponse> call, Response<HongbaoApi.UserHbInfoResponse> response) {
                    if (response.body() != null) {
                        CashTaskInfo hbInfo = response.body().data;
                        setCashAmount(hbInfo.curCashAmount);
                        if (callback != null) {
                            callback.onResult(0, null, hbInfo);
                        }
                    } else {
                        Logger.debug("CashServiceImpl", "fetchCashTaskInfo ... 数据异常");
                    }
                }

                @Override
                public void onFailure(Call<HongbaoApi.UserHbInfoResponse> call, Throwable throwable) {
                    handleCashError(throwable, callback);
                }
            });
        } else {
            api.getUserHbInfo().enqueue(new Callback<HongbaoApi.UserHbInfoResponse>() {
                @Override
                public void onResponse(Call<HongbaoApi.UserHbInfoResponse> call, Response<HongbaoApi.UserHbInfoResponse> response) {
                    if (response.body() != null) {
                        CashTaskInfo hbInfo = response.body().data;
                        setCashAmount(hbInfo.curCashAmount);
                        if (callback != null) {
                            callback.onResult(0, null, hbInfo);
                        }
                    } else {
                        Logger.debug("CashServiceImpl", "fetchCashTaskInfo ... 数据异常");
                    }
                }

                @Override
                public void onFailure(Call<HongbaoApi.UserHbInfoResponse> call, Throwable throwable) {
                    handleCashError(throwable, callback);
                }
            });
        }
    }

    @Override
    public void fetchCashTaskList(ResultCallback<CashRedBagInfo> callback) {
        final String deviceId = DeviceUtils.getDeviceId();
        final String pluginName = PluginConfig.getPluginName();
        // A successful reply gets the show limit applied before the callback. Without a callback
        // the reply is ignored, and the balance is never touched here.
        api.genAnswerHbInfo(deviceId, pluginName).enqueue(new Callback<HongbaoApi.GenHbInfoResponse>() {
            @Override
            public void onResponse(Call<HongbaoApi.GenHbInfoResponse> call, Response<HongbaoApi.GenHbInfoResponse> response) {
                if (callback != null && response.body() != null) {
                    CashRedBagInfo redBagInfo = response.body().data;
                    applyShowLimit(redBagInfo);
                    callback.onResult(0, null, redBagInfo);
                }
            }

            @Override
            public void onFailure(Call<HongbaoApi.GenHbInfoResponse> call, Throwable throwable) {
                // 失败时不回调
            }
        });
    }

    @Override
    public void fetchCashTask(int type, ResultCallback<CashRedBagInfo> callback) {
        // Same reply handling as the task list, keyed by level type, but failures reach the
        // callback through handleCashError.
        api.genHbInfo(type).enqueue(new Callback<HongbaoApi.GenHbInfoResponse>() {
            @Override
            public void onResponse(Call<HongbaoApi.GenHbInfoResponse> call, Response<HongbaoApi.GenHbInfoResponse> response) {
                if (callback != null && response.body() != null) {
                    CashRedBagInfo redBagInfo = response.body().data;
                    applyShowLimit(redBagInfo);
                    callback.onResult(0, null, redBagInfo);
                }
            }

            @Override
            public void onFailure(Call<HongbaoApi.GenHbInfoResponse> call, Throwable throwable) {
                handleCashError(throwable, callback);
            }
        });
    }

    @Override
    public void withdrawCash(CashRedBagInfo redBagInfo, float amount, int shareFlag, int isCloseShow, ResultCallback callback) {
        // A missing red bag or empty hbId reports Integer.MIN_VALUE without sending any request.
        if (redBagInfo == null || TextUtils.isEmpty(redBagInfo.hbId)) {
            if (callback != null) {
                callback.onResult(Integer.MIN_VALUE, null, null);
            }
            return;
        }
        // The amount is truncated to an int, so 1.9 is sent as 1.
        api.recvHb(redBagInfo.hbId, (int) amount, shareFlag, isCloseShow).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-zero code is passed to the callback, and the balance stays as it was.
                int code = replyCode(response);
                if (code != 0) {
                    if (callback != null) {
                        callback.onResult(code, null, null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(0, null, response.body());
                }
                // Runs on a successful reply. The new balance comes from the redBagInfo passed in
                // (redBagCashAmount + curCashAmount), not from the response.
                setCashAmount(redBagInfo.redBagCashAmount + redBagInfo.curCashAmount);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                handleCashError(throwable, callback);
            }
        });
    }

    @Override
    public void withdrawCashByType(int type, CashRedBagInfo redBagInfo, float amount, int shareFlag, ResultCallback callback) {
        if (redBagInfo == null || TextUtils.isEmpty(redBagInfo.hbId)) {
            if (callback != null) {
                callback.onResult(Integer.MIN_VALUE, null, null);
            }
            return;
        }
        final String deviceId = DeviceUtils.getDeviceId();
        final String pluginName = PluginConfig.getPluginName();
        // Same flow as withdrawCash, through the answer endpoint with device id, plugin name and
        // type, and without isCloseShow.
        api.doAnswerTaskAndRecvAward(deviceId, pluginName, type, redBagInfo.hbId, (int) amount, shareFlag).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                int code = replyCode(response);
                if (code != 0) {
                    if (callback != null) {
                        callback.onResult(code, null, null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult(0, null, response.body());
                }
                // For example, redBagCashAmount 0.3 and curCashAmount 1.2 set the balance to 1.5.
                setCashAmount(redBagInfo.redBagCashAmount + redBagInfo.curCashAmount);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                handleCashError(throwable, callback);
            }
        });
    }

    @Override
    public void addTaskReward(CashRedBagInfo redBagInfo) {
        if (redBagInfo == null) {
            return;
        }
        // Applies the same sum as a successful claim, but locally and with no server call.
        float newAmount = redBagInfo.redBagCashAmount + redBagInfo.curCashAmount;
        setCashAmount(newAmount);
    }

    @Override
    public void consumeCash(float amount, ResultCallback callback) {
        int shareFlag = 1;
        // The amount is sent in hundredths of a yuan, so 1.5 becomes 150; the share flag is always
        // 1.
        api.hbWithdraw((int) (amount * 100), shareFlag).enqueue(new Callback<HongbaoApi.WithdrawResult>() {
            @Override
            public void onResponse(Call<HongbaoApi.WithdrawResult> call, Response<HongbaoApi.WithdrawResult> response) {
                // A null body leaves both the balance and the callback untouched. Otherwise the
                // callback gets the server's code, with its message as the result.
                if (response.body() != null) {
                    int code = response.body().code;
                    String message = response.body().msg;
                    if (code == 0) {
                        // Listeners get the negative delta on code 0, and cashAmount is lowered
                        // by the same amount.
                        setCashAmount(cashAmount - amount);
                    }
                    if (callback != null) {
                        callback.onResult(code, null, message);
                    }
                }
            }

            @Override
            public void onFailure(Call<HongbaoApi.WithdrawResult> call, Throwable th) {
                handleCashError(th, callback);
            }
        });
    }

    @Override
    public void setCashAmount(float newCashAmount) {
        // An unchanged value only logs. Otherwise listeners are notified before the field is
        // written, so they still read the old balance through getCashAmount. For example, going
        // from 1.0 to 1.5 notifies (0.5, 1.0).
        float oldCashAmount = cashAmount;
        if (newCashAmount == oldCashAmount) {
            if (Logger.isDebug()) {
                Logger.debug("CashServiceImpl", "setCashAmountFromAccountInfo: [cashAmount]");
            }
            return;
        }
        notifyCashAmountChanged(newCashAmount - oldCashAmount, oldCashAmount);
        cashAmount = newCashAmount;
    }

    @Override
    public float getCashAmount() {
        return cashAmount;
    }

    @Override
    public synchronized void addCashListener(CashAmountListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeCashListener(CashAmountListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void init(Context context) {
        api = NetworkClient.INSTANCE.getRetrofit().create(HongbaoApi.class);
        fetchCashTaskInfo(null);
    }

    /**
     * Listeners are called while the lock is held. A listener that adds or removes a listener from
     * inside its callback changes the list during iteration, which throws
     * ConcurrentModificationException.
     */
    private void notifyCashAmountChanged(float delta, float previous) {
        synchronized (this) {
            for (CashAmountListener listener : listeners) {
                listener.onCashAmountChanged(delta, previous);
            }
        }
    }

    /**
     * The reply is untyped, so Gson reads it as a map: a failed HTTP status, or a "code" in the
     * body other than 0, is the server's refusal.
     */
    private static int replyCode(Response<Object> response) {
        // For example, HTTP 500 gives 500, a body {"code":1001} gives 1001, and a body with no
        // numeric code gives 0.
        if (!response.isSuccessful()) {
            return response.code();
        }
        Object code = response.body() instanceof Map ? ((Map<?, ?>) response.body()).get("code") : null;
        return code instanceof Number ? ((Number) code).intValue() : 0;
    }

    /**
     * A NetApiException passes its own code and itself; any other failure reports
     * Integer.MIN_VALUE with the throwable wrapped in a new Exception.
     */
    private void handleCashError(Throwable throwable, ResultCallback callback) {
        if (callback != null) {
            if (throwable instanceof NetApiException) {
                NetApiException exception = (NetApiException) throwable;
                callback.onResult(exception.getCode(), exception, null);
            } else {
                callback.onResult(Integer.MIN_VALUE, new Exception(throwable), null);
            }
        }
    }

    /**
     * A zero current balance counts as a new user. For example, with no config and no prefs, a bag
     * with curCashAmount 0 gets showMaxAddCash 15, and one with 2.0 gets 5.
     */
    private void applyShowLimit(CashRedBagInfo redBagInfo) {
        if (redBagInfo != null) {
            int newUserMaxShow = config != null ? config.newUserMaxShow : (int) PrefsUtils.get("SP_KEY_CASH_NEW_USER_MAX_SHOW", 15);
            int existUserMaxShow = config != null ? config.existUserMaxShow : (int) PrefsUtils.get("SP_KEY_CASH_EXIST_USER_MAX_SHOW", 5);
            if (redBagInfo.curCashAmount == 0) {
                redBagInfo.showMaxAddCash = newUserMaxShow;
            } else {
                redBagInfo.showMaxAddCash = existUserMaxShow;
            }
        }
    }

    /**
     * Holds the three values last passed to saveCashConfig; once set, it takes precedence over the
     * prefs.
     */
    private static class CashConfig {
        int newUserMaxShow;
        int existUserMaxShow;
        int rewardOnOff;

        public CashConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff) {
            this.newUserMaxShow = newUserMaxShow;
            this.existUserMaxShow = existUserMaxShow;
            this.rewardOnOff = rewardOnOff;
        }
    }
}
