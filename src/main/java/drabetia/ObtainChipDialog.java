/*
 * Shows a non-cancelable dialog after a chip is earned and then carries the player on to the next
 * step. The constructor inflates the layout, binds views and starts an asynchronous genFragments
 * request whose callback fills either a single-reward text pair or a RecyclerView list. Tapping
 * the button registers a dismiss listener and then dismisses. Dismissal loads a video ad, and
 * every ad outcome ends in continueAfterReward, which picks the cash or red-packet flow, the home
 * screen or the next game level from the flags given at construction. multipleRewards, set by the
 * network callback, selects the stats label sent when the ad closes.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;

import java.util.List;

public class ObtainChipDialog extends BaseDialog implements View.OnClickListener {

    private TextView chipNameText;
    private TextView chipProgressText;
    private Group rewardGroup;

    private RecyclerView rewardRecycler;

    /**
     * Fixed at construction; together they pick the branch taken in continueAfterReward.
     */
    private final boolean fromHome;
    private final boolean showCashFlow;

    private final int chipSceneId;

    private final Activity activity;

    /**
     * Holds the fetched list once a non-empty one arrives; stays null if the request fails or
     * returns nothing.
     */
    private List<RewardItem> rewards;
    /**
     * Stays false until a response with two or more items arrives, so a tap before the response
     * reports the single-reward label.
     */
    private boolean multipleRewards;

    /**
     * Order matters: the layout must be set before bindViews can find views, and views must be
     * bound before loadRewards, whose callback writes to them. Back key and outside touches cannot
     * close the dialog, so the button is the only way forward.
     */
    public ObtainChipDialog(Activity context, boolean fromHome, boolean showCashFlow,
                            int chipSceneId) {
        super(context);
        setContentView(R.layout.dialog_obtain_chip);
        this.fromHome = fromHome;
        this.showCashFlow = showCashFlow;
        activity = context;
        this.chipSceneId = chipSceneId;
        bindViews();
        loadRewards();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        chipNameText = findViewById(R.id.tv_chip_name);
        chipProgressText = findViewById(R.id.tv_chip_progress);
        rewardGroup = findViewById(R.id.group_obtain_chip);
        rewardRecycler = findViewById(R.id.recycler_view_chip_reward);
        findViewById(R.id.tv_btn_obtain_chip).setOnClickListener(this);
    }

    /**
     * The request runs in the background and, on Android, Retrofit delivers the callback on the
     * main thread, so views can be updated directly. A null body (for example on a non-2xx reply),
     * a code other than 0, or a null or empty data list leaves the layout as inflated.
     */
    private void loadRewards() {
        NetworkClient.INSTANCE.getRetrofit()
                .create(AwardApi.class)
                .genFragments()
                .enqueue(new retrofit2.Callback<AwardApi.FragmentsResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<AwardApi.FragmentsResponse> call, retrofit2.Response<AwardApi.FragmentsResponse> response) {
                        if (response.body() != null) {
                            AwardApi.FragmentsResponse fragmentsResponse = response.body();
                            if (fragmentsResponse.code == 0) {
                                List<RewardItem> rewardItems = fragmentsResponse.data;
                                if (rewardItems != null) {
                                    if (rewardItems.size() > 0) {
                                        rewards = rewardItems;
                                        if (rewardItems.size() == 1) {
                                            multipleRewards = false;
                                            RewardItem reward = rewardItems.get(0);
                                            if (reward != null) {
                                                if (!TextUtils.isEmpty(reward.name)) {
                                                    // The name line is only replaced when the name is
                                                    // non-empty; it formats the name with thisRecvPrice.
                                                    chipNameText.setText(activity.getResources().getString(R.string.show_obtain_chip_content, reward.name, reward.thisRecvPrice));

                                                }
                                                // The progress line formats recvPrice and price into
                                                // the string resource.
                                                SpannableString progress = new SpannableString(activity.getResources().getString(R.string.obtain_chip_dialog_progress_content, reward.recvPrice, reward.price));
                                                // the numbers of the progress text start at index 5; the current count is highlighted
                                                progress.setSpan(new StyleSpan(Typeface.BOLD), 5, progress.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                // The white span covers exactly the digits of
                                                // recvPrice: for recvPrice 3 it spans indexes 5 to
                                                // 6, for 12 it spans 5 to 7. setSpan throws if the
                                                // formatted text is shorter than these indexes.
                                                progress.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 5, 5 + String.valueOf(reward.recvPrice).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                chipProgressText.setText(progress);
                                            }
                                        } else {
                                            // Several rewards: the single-reward group is hidden
                                            // and the vertical list shows every item through
                                            // RewardAdapter.
                                            multipleRewards = true;
                                            rewardGroup.setVisibility(View.GONE);
                                            rewardRecycler.setVisibility(View.VISIBLE);
                                            rewardRecycler.setLayoutManager(new LinearLayoutManager(activity));
                                            RewardAdapter rewardAdapter = new RewardAdapter(rewardItems);
                                            rewardRecycler.setAdapter(rewardAdapter);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<AwardApi.FragmentsResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Other-package builds fetch cash tasks through the ICashService located by ARouter path and
     * show nothing if it resolves to null; other builds open RedPacketDialog2 directly.
     */
    private void showCashOrRedPacket() {
        if (PluginConfig.isOtherPackage()) {
            ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
            if (cashService != null) {
                cashService.fetchCashTaskList((code, msg, cashInfo) -> onCashResult(code, msg, cashInfo));
            }
        } else {
            // The last argument is the stored value under GameLevelUtils.getTaskIdKey(84), 0 when
            // unset, cast to int.
            RedPacketDialog2 redPackageDialog = new RedPacketDialog2(activity, 1, 0,
                    true, chipSceneId, (int) PrefsUtils.getValue(GameLevelUtils.getTaskIdKey(84), 0));
            if (!redPackageDialog.isShowing()) {
                redPackageDialog.show();
            }
        }
    }

    /**
     * Only a successful result (code 0) with non-null cash info opens RedPacketDialog; any other
     * result ends the flow silently.
     */
    private void onCashResult(int code, Exception msg, CashRedBagInfo cashInfo) {
        if (code == 0 && cashInfo != null) {
            RedPacketDialog cashDialog = new RedPacketDialog(activity,
                    1, cashInfo,
                    chipSceneId,
                    (int) PrefsUtils.getValue(GameLevelUtils.getTaskIdKey(84), 0), true);
            if (!cashDialog.isShowing()) {
                cashDialog.show();
                // The listener is attached after show; only onResult acts, while completion and
                // errors are ignored.
                cashDialog.setResultListener(new LoadCallback() {
                    @Override
                    public void onResult(int scene, boolean change) {
                        // The animation type passed as the animation_type extra is 130, or 110 for
                        // other-package builds.
                        int type = 130;
                        if (PluginConfig.isOtherPackage()) {
                            type = 110;
                        }
                        ARouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                                .withInt("animation_type", type)
                                .navigation();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int code, Exception msg) {

                    }
                });
            }
        }
    }

    /**
     * The dismiss listener is registered before dismiss so the ad load starts only once the dialog
     * is gone. If the dialog is not showing, dismiss is skipped and the listener waits for a later
     * dismissal; each click replaces the previous listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_btn_obtain_chip) {
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AdManager.getInstance().loadVideoAd((Activity) activity,
                            "ad_scene_chip_get", new AdEventListener() {
                                @Override
                                public void onAdClose(AdInfo adInfo) {
                                    super.onAdClose(adInfo);
                                    ToastUtils.show(activity,
                                            activity.getResources().getString(R.string.toast_get_chip_success_str));
                                    if (multipleRewards) {
                                        StatsReporter.logFragmentPopEvent("click",
                                                "paly_game", "0");
                                    } else {
                                        StatsReporter.logFragmentPopEvent("click",
                                                "paly_game", "1");
                                    }
                                    continueAfterReward();
                                }

                                // Continues the flow without the toast or the stats event.
                                public void onAdClosed(AdInfo adInfo) {
                                    continueAfterReward();
                                }

                                // A failed ad still continues the flow, so the player is not left
                                // on a blank screen when no video plays.
                                @Override
                                public void onAdFailed(AdInfo adInfo, int errCode, String msg) {
                                    super.onAdFailed(adInfo, errCode, msg);
                                    continueAfterReward();
                                }
                            });
                }
            });
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * From home, the cash or red-packet flow runs only when showCashFlow is set; otherwise nothing
     * follows. Elsewhere, other-package builds return to HomeActivity and other builds open the
     * next level: with 7 levels passed, 8 is passed through chooseStep before the game opens.
     */
    private void continueAfterReward() {

        if (fromHome) {
            if (showCashFlow) {
                showCashOrRedPacket();
            }
        } else {
            if (PluginConfig.isOtherPackage()) {
                ARouter.getInstance().build("/home_page/HomeActivity").navigation();
            } else {
                int nextLevelId = GameProgressStore.getPassedLevel() + 1;
                nextLevelId = GameProgressStore.chooseStep(nextLevelId);
                GameProgressStore.openGameActivity(nextLevelId, activity, new ActivityFinishListener(activity));
            }
        }
    }

    /**
     * The show event is logged after super.show, once for every call, including repeated shows.
     */
    @Override
    public void show() {
        super.show();
        StatsReporter.logFragmentPopEvent("show", "fragment_pop", "");
    }
}
