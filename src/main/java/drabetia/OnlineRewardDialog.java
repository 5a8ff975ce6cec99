/*
 * Shows a full-screen reward dialog that fetches the coin count from the gold-coin service, loads
 * an ad into its container, and lets the user close, claim, or watch an ad to claim with scene 2.
 * requestId picks the mode. A value of -1, set by the level constructor, reports a gold-coin task
 * keyed by a saved task id. Any other value, set by the point constructor, exchanges coins for
 * that id and forwards the outcome to the ResultCallback. init sets the layout, wires the views,
 * then starts the coin fetch and the ad load. Claims send the receivedCoins value that the fetch
 * stores.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.List;

public class OnlineRewardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * -1 marks task-reporting mode; any other value is the exchange id used by requestCoins and
     * requestReward.
     */
    public int requestId = -1;
    public GradientStrokeTextView coinsText;
    public FrameLayout adContainer;
    private TextView receiveButton;
    private int coinAmount;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ResultCallback<Integer> callback;
    /**
     * Stays 0 until the fetch callback runs, and is sent as totalCoins with each claim.
     */
    private int receivedCoins;
    /**
     * Set only by the level constructor; in exchange mode it stays 0 and only reaches the log
     * line.
     */
    private int passedLevel;
    private RewardListener listener;

    public OnlineRewardDialog(Activity context, int coinAmount, int level) {
        super(context, R.style.done_dialog);
        // init runs before passedLevel is set, which works because passedLevel is read only later,
        // when a claim is made.
        init(coinAmount);
        this.passedLevel = level;
    }

    public OnlineRewardDialog(Activity activity, int point, ResultCallback<Integer> callback1) {
        super(activity, R.style.done_dialog);
        // Must be set before init, since initViews and requestCoins branch on it; point 42 also
        // becomes coinAmount 42.
        this.requestId = point;
        this.callback = callback1;
        init(point);
    }

    public void setListener(RewardListener listener1) {
        this.listener = listener1;
    }

    private void init(int coinAmount) {
        this.coinAmount = coinAmount;
        setContentView(R.layout.layout_online_reward_dialog);

        initViews();

        requestCoins(this.coinAmount);
        loadAd();
    }

    private void initViews() {
        coinsText = (GradientStrokeTextView) findViewById(R.id.coins_count);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.receive_double).setOnClickListener(this);
        receiveButton = (TextView) findViewById(R.id.receive);
        receiveButton.setOnClickListener(this);
        receiveButton.setVisibility(View.INVISIBLE);

        adContainer = findViewById(R.id.ad_container);

        // Shows a zero count until the fetch callback in requestCoins replaces it.
        coinsText.setText(activityRef.get().getResources().getString(R.string.coins_count, 0));
        // -1 is MATCH_PARENT, so the window fills the screen both ways.
        getWindow().setLayout(-1, -1);
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog; only the close, receive and double
        // buttons dismiss it.
        setCancelable(false);

        // Task mode shows the receive button at once; exchange mode reveals it 3000 ms after
        // setup.
        if (requestId == -1) {
            receiveButton.setVisibility(View.VISIBLE);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    receiveButton.setVisibility(View.VISIBLE);
                }
            }, 3000L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            StatsReporter.logGoldPopAmountEvent("click", "close", coinAmount);
            dismiss();
        } else if (id == R.id.receive_double) {
            StatsReporter.logGoldPopAmountEvent("click", "double_receive", coinAmount);
            //*2
            showAdThenReceive(coinAmount);
            if (listener != null) {
                listener.onDouble();
            }
        } else if (id == R.id.receive) {
            // Scene 0 marks a plain claim, while the double path uses 2; receivedCoins is 0 if the
            // fetch has not yet returned.
            requestReward(coinAmount, 0, receivedCoins);
            StatsReporter.logGoldPopAmountEvent("click", "receive", coinAmount);
            if (listener != null) {
                listener.onReceive();
            }
            dismiss();
        }
    }

    private void showAdThenReceive(final int coinAmount) {
        // The dialog is gone before the ad loads, and the claim is sent only from onAdClose, so no
        // close event means no claim.
        dismiss();
        AdManager.getInstance().loadAd(activityRef.get(), "after_game", new AdEventListener() {
            @Override
            public void onAdClose(AdInfo mInfo) {
                super.onAdClose(mInfo);
                requestReward(coinAmount, 2, receivedCoins);
            }
        });
    }

    /**
     * Sends nothing if the router lookup yields null. Task mode reports the saved task id for
     * coinAmount with scene, passed level and total coins; exchange mode exchanges requestId with
     * type 8.
     */
    private void requestReward(int coinAmount, final int scene, final int totalCoins) {
        String t1 = "[红包对话框场景]：";
        String t2 = "当前已通过关卡：";
        String t3 = "  当前成语玩法：";
        Logger.log("CrazyIdiom", t1 + t2 + passedLevel + t3 + coinAmount);

        IGoldCoinService service = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();

        if (service != null) {
            if (requestId == -1) {
                int taskId = GameLevelUtils.getSavedTaskId(coinAmount);

                // The raw callback's Object overload casts the result to Integer and delegates to
                // the typed overload, where the handling lives.
                service.reportGoldCoinTask(taskId, scene, passedLevel, totalCoins, new ResultCallback() {
                    @Override
                    public void onResult(int i, Exception e, Object o) {
                        onResult(i, e, (Integer) o);
                    }

                    public void onResult(int code, Exception e, Integer result) {
                        // Logs receive_success without looking at the code or the exception.
                        StatsReporter.logGoldPopAmountEvent("return", "receive_success", OnlineRewardDialog.this.coinAmount);
                    }
                });
            } else {
                service.exchangeGoldCoin(requestId, 8, scene, new ResultCallback() {

                    @Override
                    public void onResult(int i, Exception e, Object o) {
                        onResult(i, e, (Integer) o);
                    }

                    public void onResult(int code, Exception e, Integer result) {
                        if (callback != null) {
                            callback.onResult(code, e, result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Task mode asks for the saved task id with type 5, and exchange mode for requestId with type
     * 8; for example, requestId 42 gives fetchGoldCoinReward(42, 8, ...).
     */
    private void requestCoins(int coinAmount) {
        IGoldCoinService service = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (service != null) {
            int taskId = requestId == -1 ? GameLevelUtils.getSavedTaskId(coinAmount) : requestId;
            int type = requestId == -1 ? 5 : 8;
            service.fetchGoldCoinReward(taskId, type, new ResultCallback() {

                @Override
                public void onResult(int i, Exception e, Object o) {
                    onResult(i, e, (Integer) o);
                }

                public void onResult(int code, Exception e, Integer result) {
                    // Once the activity is finishing, neither the text nor receivedCoins is
                    // updated.
                    if (!((Activity) activityRef.get()).isFinishing()) {
                        coinsText.setText(((Activity) activityRef.get()).getResources().getString(R.string.coins_count, result));
                        receivedCoins = result;
                    }
                }
            });
        }
    }

    /**
     * Only the first returned view is shown, replacing the container's contents; an empty list
     * leaves it unchanged.
     */
    public void loadAd() {
        AdManager.getInstance().loadAd(activityRef.get(), "after_game_award", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo mInfo, List<View> view) {
                super.onAdLoaded(mInfo, view);
                if (adContainer != null) {
                    if (view.size() > 0) {
                        adContainer.removeAllViews();
                        adContainer.addView(view.get(0));
                    }
                }
            }
        });
    }

    /**
     * onReceive fires after a plain claim is sent, and onDouble right after the double path starts
     * its ad load.
     */
    public interface RewardListener {
        void onReceive();

        void onDouble();
    }

}
