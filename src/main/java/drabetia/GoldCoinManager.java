package drabetia;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.AdSceneConvertHelper;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinBalance;
import com.qihoo360.crazyidiom.common.model.CoinModel;
import com.qihoo360.network.exception.NetApiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The gold-coin account: balance, today's and total coins, the exchange limit, coin
 * tasks (their ids are kept per game scene for GameLevelUtils.getSavedTaskId) and exchanges.
 * Every request goes to the backend through HttpManager; results arrive on the main thread.
 */
public class GoldCoinManager {
    private static final GoldCoinManager INSTANCE = new GoldCoinManager();
    /** The account type of a withdrawal to WeChat, as the cash withdrawal sends it. */
    public static final int ACCOUNT_TYPE_WECHAT = 1;

    private final List<ActionCallback> listeners = new ArrayList<>();
    private int coinCount;
    private int todayCount;
    private int totalCount;
    private int limit;
    private int piggyBankCoins;
    private boolean piggyBankReceivable;

    public static GoldCoinManager getInstance() {
        return INSTANCE;
    }

    /** Plays a reward video; once it has rewarded, withdraws the amount (coins) that the caller passes. */
    public void showGoldCoinAd(final int amount, final Activity activity) {
        AdManager.getInstance().loadVideoAd(activity, AdSceneConvertHelper.getRewardSceneId(), new AdEventListener() {
            @Override
            public void onAdReward(AdInfo info, boolean rewarded) {
                super.onAdReward(info, rewarded);
                if (rewarded) {
                    exchangeGoldCoin(amount, ACCOUNT_TYPE_WECHAT, 0, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(int code, Exception e, Integer data) {
                            if (code != 0) {
                                ToastUtils.show(activity, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /** Balance first, then the gold-coin tasks of the idiom games (source 5). */
    public void fetchGoldCoinInfo(final ResultCallback callback) {
        fetchAccountAndTaskIds(ApiUrls.getTaskListUrlSource5(), callback);
    }

    /** As fetchGoldCoinInfo, with the other package's task list (source 6). */
    public void fetchGoldCoinInfoOther(final ResultCallback callback) {
        fetchAccountAndTaskIds(ApiUrls.getTaskListUrlSource6(), callback);
    }

    private void fetchAccountAndTaskIds(final String taskListUrl, final ResultCallback callback) {
        fetchAccount(new ResultCallback<Integer>() {
            @Override
            public void onResult(int code, Exception e, Integer data) {
                fetchTaskIds(taskListUrl);
                if (callback != null) {
                    callback.onResult(code, e, data);
                }
            }
        });
    }

    /** Does the task and takes its reward in one call; the callback gets the coins won. */
    public void reportGoldCoinTask(int taskId, int doubleBonus, int level, int coins, final ResultCallback callback) {
        get(ApiUrls.getDoTaskAndRecvAwardUrl(taskId, doubleBonus, level, coins), new ResultCallback<JsonObject>() {
            @Override
            public void onResult(int code, Exception e, JsonObject data) {
                Integer won = null;
                if (code == 0) {
                    won = data.has("coin") ? data.get("coin").getAsInt() : 0;
                    addGoldCoin(won);
                }
                if (callback != null) {
                    callback.onResult(code, e, won);
                }
            }
        });
    }

    public void addGoldCoinListener(ActionCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGoldCoinListener(ActionCallback listener) {
        listeners.remove(listener);
    }

    public int getGoldCoinCount() {
        return coinCount;
    }

    /** The account's cash in yuan, the cash service's balance, which every caller shows as cash. */
    public float getGoldCoinRate() {
        ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        return cashService != null ? cashService.getCashAmount() : 0;
    }

    public boolean isGoldCoinEnabled() {
        return !PluginConfig.isOtherPackage();
    }

    public int getGoldCoinLimit() {
        return limit;
    }

    public int getGoldCoinTodayCount() {
        return todayCount;
    }

    public void fetchGoldCoinBalance(final ResultCallback<Integer> callback) {
        fetchAccount(callback);
    }

    public void fetchGoldCoinTotal(final ResultCallback<Integer> callback) {
        fetchAccount(new ResultCallback<Integer>() {
            @Override
            public void onResult(int code, Exception e, Integer data) {
                if (callback != null) {
                    callback.onResult(code, e, code == 0 ? totalCount : null);
                }
            }
        });
    }

    /** Adds coins won locally and tells the listeners. */
    public void addGoldCoin(int count) {
        coinCount += count;
        todayCount += count;
        totalCount += count;
        notifyListeners();
    }

    public void fetchGoldCoinRecords(final ResultCallback<List<CoinModel.WithdrawalRecordItem>> callback) {
        get(ApiUrls.getPayRecordUrl(), new ResultCallback<JsonElement>() {
            @Override
            public void onResult(int code, Exception e, JsonElement data) {
                List<CoinModel.WithdrawalRecordItem> records = null;
                if (code == 0) {
                    records = new ArrayList<>();
                    JsonArray list = data.isJsonArray() ? data.getAsJsonArray()
                            : data.getAsJsonObject().getAsJsonArray("records");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        records.add(new com.google.gson.Gson().fromJson(list.get(i), CoinModel.WithdrawalRecordItem.class));
                    }
                }
                callback.onResult(code, e, records);
            }
        });
    }

    /** The coins a task gives; the callback gets them, 0 when the task is unknown or the call fails. */
    public void fetchGoldCoinReward(int taskId, int source, final ResultCallback<Integer> callback) {
        get(ApiUrls.getGenTaskInfoUrl(taskId, source), new ResultCallback<JsonObject>() {
            @Override
            public void onResult(int code, Exception e, JsonObject data) {
                callback.onResult(code, e, code == 0 ? data.get("coin").getAsInt() : 0);
            }
        });
    }

    /** Exchanges coins for cash or phone credit; the callback gets the new balance, or the server's refusal. */
    public void exchangeGoldCoin(int exchangeCoin, int accountType, int cashAmount, final ResultCallback<Integer> callback) {
        get(ApiUrls.getWithdrawUrl(accountType, exchangeCoin), new ResultCallback<JsonObject>() {
            @Override
            public void onResult(int code, Exception e, JsonObject data) {
                if (code == 0) {
                    readAccount(data);
                }
                if (callback != null) {
                    callback.onResult(code, e, code == 0 ? coinCount : null);
                }
            }
        });
    }

    public void clearGoldCoinCache() {
        coinCount = 0;
        todayCount = 0;
        totalCount = 0;
    }

    /** The exchange amounts on offer. */
    public void fetchGoldCoinTaskList(final ResultCallback<CoinBalance> callback) {
        get(ApiUrls.getWithdrawConfUrl(), new ResultCallback<JsonObject>() {
            @Override
            public void onResult(int code, Exception e, JsonObject data) {
                CoinBalance balance = null;
                if (code == 0) {
                    balance = new CoinBalance();
                    balance.rate = data.get("rate").getAsFloat();
                    balance.withdrawalInfo = new CoinBalance.WithdrawalInfo();
                    balance.withdrawalInfo.items = new ArrayList<>();
                    for (JsonElement element : data.getAsJsonArray("items")) {
                        CoinBalance.Item item = new CoinBalance.Item();
                        item.amount = element.getAsJsonObject().get("amount").getAsInt();
                        item.label = element.getAsJsonObject().get("label").getAsString();
                        balance.withdrawalInfo.items.add(item);
                    }
                }
                callback.onResult(code, e, balance);
            }
        });
    }

    /** Refreshes the account, piggy bank included; the callback hears whether it worked. */
    public void fetchAccountInfo(final ActionCallback callback) {
        fetchAccount(new ResultCallback<Integer>() {
            @Override
            public void onResult(int code, Exception e, Integer data) {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /** The coins saved in the piggy bank, as of the last account fetch. */
    public int getPiggyBankCoinCount() {
        return piggyBankCoins;
    }

    /** Whether the server lets the piggy bank be emptied now (once a day). */
    public boolean isPiggyBankCoinReceivable() {
        return piggyBankReceivable;
    }

    /**
     * Empties the piggy bank into the balance. The server pays what the piggy bank holds, whatever
     * coins the caller last saw; the callback gets the coins received, or the server's refusal.
     */
    public void receivePiggyBankCoins(Integer coins, final ResultCallback<Integer> callback) {
        get(ApiUrls.getRecvPiggyBankUrl(), new ResultCallback<JsonObject>() {
            @Override
            public void onResult(int code, Exception e, JsonObject data) {
                Integer received = null;
                if (code == 0) {
                    received = data.get("received").getAsInt();
                    readAccount(data);
                }
                if (callback != null) {
                    callback.onResult(code, e, received);
                }
            }
        });
    }

    private void fetchAccount(final ResultCallback<Integer> callback) {
        get(ApiUrls.getUserCoinInfoUrl(), new ResultCallback<JsonObject>() {
            @Override
            public void onResult(int code, Exception e, JsonObject data) {
                if (code == 0) {
                    readAccount(data);
                }
                if (callback != null) {
                    callback.onResult(code, e, code == 0 ? coinCount : null);
                }
            }
        });
    }

    private void readAccount(JsonObject data) {
        coinCount = data.get("coins").getAsInt();
        todayCount = data.get("today_coins").getAsInt();
        totalCount = data.get("total_coins").getAsInt();
        limit = data.get("limit").getAsInt();
        piggyBankCoins = data.get("piggy_bank_coins").getAsInt();
        piggyBankReceivable = data.get("piggy_bank_receivable").getAsInt() == 1;
        notifyListeners();
    }

    /** Keeps each scene's task id under its eid, where GameLevelUtils.getSavedTaskId reads it. */
    private void fetchTaskIds(String url) {
        get(url, new ResultCallback<JsonArray>() {
            @Override
            public void onResult(int code, Exception e, JsonArray data) {
                if (code == 0) {
                    for (JsonElement element : data) {
                        JsonObject task = element.getAsJsonObject();
                        PrefsUtils.put(GameLevelUtils.getTaskIdKey(task.get("eid").getAsInt()), task.get("task_id").getAsInt());
                    }
                }
            }
        });
    }

    private void notifyListeners() {
        for (ActionCallback listener : new ArrayList<>(listeners)) {
            listener.onSuccess();
        }
    }

    /** GET of a {code, msg, data} reply: code 0 hands on data; else the code and a NetApiException. */
    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> void get(String url, final ResultCallback<T> callback) {
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(Integer.MIN_VALUE, e, null);
            }

            @Override
            public void onResponse(Call call, String response) {
                int code;
                JsonElement data;
                String msg;
                try {
                    JsonObject body = new JsonParser().parse(response).getAsJsonObject();
                    code = body.get("code").getAsInt();
                    data = body.get("data");
                    msg = code != 0 && body.has("msg") ? body.get("msg").getAsString() : null;
                } catch (RuntimeException e) {
                    callback.onResult(Integer.MIN_VALUE, e, null);
                    return;
                }
                if (code == 0) {
                    callback.onResult(0, null, (T) data);
                } else {
                    callback.onResult(code, new NetApiException(code, msg), null);
                }
            }
        });
    }
}
