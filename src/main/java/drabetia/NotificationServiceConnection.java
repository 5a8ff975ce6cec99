/*
 * Keeps a persistent notification showing the player's gold coin count or cash amount, fed by the
 * gold coin and cash services. register starts and binds the notification service and listens for
 * notification taps; once connected, onServiceConnected looks up both services through ARouter and
 * subscribes to their changes. Each callback rebuilds the shared bundle and calls
 * sendNotification, which queues a copy on a single worker thread that passes it over the binder.
 * The bundle, executor and service references are created in onServiceConnected, so pushes are
 * only possible after the first connection. Content type 2 carries cash_amount and type 1 carries
 * gold_coin_count.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NotificationServiceConnection implements ServiceConnection {

    /**
     * Last cash amount put in a notification; while it is above zero, gold coin count results do
     * not replace the cash display.
     */
    private float mCashAmount;

    private NotificationBinder notificationBinder;
    private Executor executor;
    private Bundle bundle;
    private GoldCoinCallback goldCoinCallback;
    private ICashService.CashAmountListener cashCallback;
    private IGoldCoinService goldCoinService;
    private ICashService cashService;
    private ActionCallback rewardCallback;

    private NotificationServiceConnection() {

    }

    private static class InstanceHolder {
        private static final NotificationServiceConnection INSTANCE = new NotificationServiceConnection();
    }

    public static NotificationServiceConnection getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Any exception from registering the receiver or starting or binding the service is caught and
     * printed, leaving the notification absent.
     */
    public void register() {
        try {
            final Context context = ContextHolder.getContext();

            //receiver
            IntentFilter broadcastFilter = new IntentFilter();
            broadcastFilter.addAction(PluginConfig.getNotificationAction());
            NotificationClickReceiver notificationClickReceiver = new NotificationClickReceiver();
            context.registerReceiver(notificationClickReceiver, broadcastFilter);

            //service
            Intent intent = new Intent("com.elvotro.crazyidiom.action.PERSISTENT_NOTIFICATION");
            intent.setPackage(context.getPackageName());
            // From Android O the service is started as a foreground service, which must then call
            // startForeground promptly or be stopped by the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            // Binds the singleton itself, so onServiceConnected and onServiceDisconnected run on
            // this instance; BIND_AUTO_CREATE creates the service if needed.
            context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.notificationBinder = NotificationBinder.NotificationBinderStub.asInterface(service);
        // The executor survives reconnects so queued pushes keep their single-thread order; the
        // bundle is replaced on every connection.
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        this.bundle = new Bundle();
        this.goldCoinService = (IGoldCoinService) ARouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        this.cashService = (ICashService) ARouter.getInstance()
                .build("/cash/ICashService").navigation();
        // A one-off gold coin fetch that, through GoldCoinCallback, shows the count only while no
        // cash amount is displayed; it is skipped in the other-package mode.
        if (goldCoinService != null && !PluginConfig.isOtherPackage()) {
            goldCoinCallback = new GoldCoinCallback();
            goldCoinService.fetchGoldCoinCount(goldCoinCallback);
        }
        // The cash listener is added at most once across reconnects, since cashCallback stays set
        // after the first registration.
        if (cashService != null && cashCallback == null) {
            cashCallback = new CashChangeCallback();
            cashService.addCashListener(cashCallback);
        }
        fetchReward(goldCoinService);
    }

    /**
     * On the first call registers a listener on the gold coin service; on later calls runs its
     * onSuccess directly to rebuild and push the current reward. Nothing happens when the gold
     * coin service is null.
     */
    private void fetchReward(IGoldCoinService goldCoinService) {
        if (goldCoinService != null && rewardCallback != null) {
            rewardCallback.onSuccess();
        } else if (goldCoinService != null) {
            rewardCallback = new ActionCallback() {

                @Override
                public void onSuccess() {
                    final float amount = goldCoinService.getGoldCoinRate();
                    bundle.clear();
                    // In the other-package mode cash is shown whenever rewards are enabled, even
                    // at 0; otherwise only a positive amount is. Example: rate 0.5 with rewards
                    // enabled gives type 2 with cash_amount 0.5, while rate 0 gives type 1 with
                    // the current coin count.
                    if (PluginConfig.isOtherPackage()
                            && cashService != null
                            && cashService.isRewardEnabled()) {
                        bundle.putInt("content_type", 2);
                        bundle.putFloat("cash_amount", amount);
                        mCashAmount = amount;
                    } else if (amount > 0f
                            && cashService != null
                            && cashService.isRewardEnabled()) {
                        bundle.putInt("content_type", 2);
                        bundle.putFloat("cash_amount", amount);
                        mCashAmount = amount;
                    } else {
                        final int coin = goldCoinService.getGoldCoinCount();
                        bundle.putInt("content_type", 1);
                        bundle.putInt("gold_coin_count", coin);
                    }
                    sendNotification();
                }

                @Override
                public void onFailure() {
                    // On failure the cash amount comes from a freshly looked-up cash service, and
                    // the coin count falls back to the stored preference total, 0 if never saved.
                    float cashAmount = 0f;
                    ICashService cashService = (ICashService) ARouter.getInstance()
                            .build("/cash/ICashService").navigation();
                    if (cashService != null) {
                        cashAmount = cashService.getCashAmount();
                    }
                    bundle.clear();
                    if (PluginConfig.isOtherPackage()
                            && cashService != null
                            && cashService.isRewardEnabled()) {
                        bundle.putInt("content_type", 2);
                        bundle.putFloat("cash_amount", cashAmount);
                        mCashAmount = cashAmount;
                    } else if (cashAmount > 0f
                            && cashService != null
                            && cashService.isRewardEnabled()) {
                        bundle.putInt("content_type", 2);
                        bundle.putFloat("cash_amount", cashAmount);
                        mCashAmount = cashAmount;
                    } else {
                        bundle.putInt("content_type", 1);
                        bundle.putInt("gold_coin_count",
                                (Integer) PrefsUtils.get("USER_GOLD_COIN_TOTAL_COUNT", Integer.valueOf(0)));
                    }
                    sendNotification();
                }
            };
            goldCoinService.addGoldCoinListener(rewardCallback);
        }
    }

    /**
     * Copying the bundle means a later clear and refill by another callback cannot change a push
     * already queued. Requires onServiceConnected to have created the bundle and executor first.
     */
    public void sendNotification() {
        // Runs on the single thread, so pushes go out in queue order.
        final Bundle snapshot = new Bundle(bundle);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                push(snapshot);
            }
        });
    }

    private void push(Bundle data) {
        try {
            // No push while disconnected; a RemoteException from a dead service is printed and
            // dropped.
            if (notificationBinder != null) {
                notificationBinder.pushNotification(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the binder makes later pushes send nothing.
        if (notificationBinder != null) {
            notificationBinder = null;
        }
        // Only the gold coin callback reference is cleared; the cash and reward listeners are not
        // removed here, so their changes keep being queued and are dropped by push while unbound.
        if (goldCoinCallback != null && goldCoinService != null) {
            goldCoinCallback = null;
        }
    }

    static class NotificationClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Taps are ignored while foregroundActivityCount is above zero.
            if (PluginConfig.getNotificationAction().equals(intent.getAction())) {
                if (ContextHolder.foregroundActivityCount > 0) {
                    return;
                }
                StatsReporter.logNotificationBarEvent("click", "notification_bar");
                IStrengthService strengthService = (IStrengthService) ARouter.getInstance()
                        .build("/strength/StrengthServiceImpl").navigation();
                // With strength left the tap opens the game screen, or the home page in the
                // other-package mode; with none, or no strength service, it opens the home page
                // flagged as launched from an external popup.
                if (strengthService != null && strengthService.getCurrentStrength() > 0) {
                    if (PluginConfig.isOtherPackage()) {
                        ARouter.getInstance().build("/home_page/HomeActivity").navigation();
                    } else {
                        ARouter.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
                    }
                    return;
                }
                ARouter.getInstance()
                        .build("/home_page/HomeActivity").withBoolean("key_launch_game_from_external_popup_window", true)
                        .navigation();
            }
        }
    }

    class CashChangeCallback implements ICashService.CashAmountListener {
        @Override
        public void onCashAmountChanged(float originalAmount, float extractedAmount) {
            // The listener gets the change and the previous balance; their sum is the new balance.
            float total = originalAmount + extractedAmount;
            // Example: previous 1.2 and change 0.3 show cash 1.5 when rewards are enabled; a total
            // of 0 or disabled rewards falls back to the gold coin reward path.
            if (total > 0f
                    && cashService != null
                    && cashService.isRewardEnabled()) {
                bundle.clear();
                bundle.putInt("content_type", 2);
                bundle.putFloat("cash_amount", total);
                mCashAmount = total;
                sendNotification();
            } else {
                fetchReward(goldCoinService);
            }
        }
    }

    class GoldCoinCallback implements ResultCallback {

        @Override
        public void onResult(int responseCode, Exception ex, Object object) {
            handleGoldCoinResult(responseCode, ex, (Integer) object);
        }

        /**
         * Skips the push while mCashAmount is above zero so a cash display is not overwritten by a
         * coin count; coin must be non-null since it is unboxed.
         */
        public void handleGoldCoinResult(int responseCode, Exception ex, Integer coin) {
            if (mCashAmount <= 0) {
                bundle.clear();
                bundle.putInt("content_type", 1);
                bundle.putInt("gold_coin_count", coin.intValue());
                sendNotification();
            }
        }
    }

}
