/*
 * Shows the user center screen, whose layout depends on PluginConfig.isOtherPackage: either the
 * coin, red-bag and ad areas, or the account, withdraw and chip areas. onViewCreated binds views
 * in initView, reads the passed level in initLevel, then subscribes to UserCenterViewModel. Its
 * LiveData fill the user info, ad, coin and balance views and, in the other package, the six
 * withdrawal amount slots. Slot state lives in parallel lists indexed by slot: amounts in mValues,
 * labels in mConditions and unlock levels in mRequirements, with the views in mTvs and mLocks. A
 * slot tap selects the slot only when its unlock level is at most passLevel, and the withdraw
 * button turns the selected amount into an ad or a WeChat login.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.utils.Logger;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinBalance;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;
import com.qihoo360.crazyidiom.common.ui.CircleBitmapTransformation;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends BaseExportFragment implements View.OnClickListener {
    /**
     * Static, so the last chosen amount is shared by every instance and outlives the fragment;
     * withdraw writes it before the ad or login starts.
     */
    public static int selectedAmount = 0;
    private Activity activity;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation circleCrop;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation borderTransform;
    private IGoldCoinService diamondService;
    private ICashService cashService;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView idView;
    private TextView coinNumView;
    private TextView redBagNumView;
    private TextView accountNumView;
    private View wechatLoginButton;
    /**
     * -1 means no slot is chosen; the withdraw button rejects any index not covered by both
     * mConditions and mValues.
     */
    private int selectedIndex = -1;
    /**
     * Index i of each of these lists describes amount slot i, the slot whose view is mTvs.get(i)
     * and whose lock icon is mLocks.get(i).
     */
    private final ArrayList<String> mConditions = new ArrayList<>(6);
    private final ArrayList<Integer> mValues = new ArrayList<>(6);
    private final ArrayList<GradientStrokeTextView> mTvs = new ArrayList<>(6);
    private final ArrayList<ImageView> mLocks = new ArrayList<>(6);
    private final ArrayList<Integer> mRequirements = new ArrayList<>(6);
    private GradientStrokeTextView tvWithdrawal;
    private GradientStrokeTextView getChipView;
    private ViewGroup rlWithdrawalRecord;
    /**
     * Read once in initLevel, so levels passed while this view exists are not reflected until it
     * is created again.
     */
    private int passLevel;

    private UserCenterViewModel viewModel;
    private ConstraintLayout layTop;
    private ConstraintLayout rePkg;
    private View midLine;
    private ViewGroup adContainer;

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initView uses this for its application context and resources, so it relies on onAttach
        // having run before onViewCreated.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        return root;
    }

    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the observers registered in initViewModel write into views bound in
        // initView, and refreshAmountViews compares unlock levels with the passLevel read in
        // initLevel.
        initView();

        initLevel();

        initViewModel();

        StatsReporter.logMeEvent("show", "me", "");
    }

    private void initView() {

        rePkg = findViewById(R.id.red_package_area);
        rePkg.setOnClickListener(this);
        layTop = findViewById(R.id.coins_count_area);
        layTop.setOnClickListener(this);
        midLine = findViewById(R.id.mid_line);
        findViewById(R.id.user_info_back).setOnClickListener(this);
        findViewById(R.id.user_info_setting).setOnClickListener(this);
        findViewById(R.id.content_item_withdrawal).setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.user_info_nickname);
        idView = (TextView) findViewById(R.id.user_info_id);
        // Used together with borderTransform in updateUserInfo; the center crop is applied first
        // and the circle transformation with the orange border color second.
        circleCrop = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
        borderTransform = new CircleBitmapTransformation(
                activity.getApplicationContext(), 1,
                getResources().getColor(R.color.avatar_border_orange));
        avatarView = (ImageView) findViewById(R.id.user_info_avatar);
        adContainer = (ViewGroup) findViewById(R.id.user_info_ad_container);
        coinNumView = (TextView) findViewById(R.id.user_info_coin_num);
        redBagNumView = (TextView) findViewById(R.id.user_info_red_bag_num);
        accountNumView = (TextView) findViewById(R.id.user_info_account_num);

        wechatLoginButton = findViewById(R.id.user_info_btn_wechat_login);
        wechatLoginButton.setOnClickListener(this);

        tvWithdrawal = (GradientStrokeTextView) findViewById(R.id.immediate_withdrawal);
        tvWithdrawal.setOnClickListener(this);
        //领取筹码的按钮

        getChipView = (GradientStrokeTextView) findViewById(R.id.user_center_get_chip);
        rlWithdrawalRecord = (ViewGroup) findViewById(R.id.withdrawal_record_skip);
        rlWithdrawalRecord.setOnClickListener(this);
        // add(index, …) inserts, so if the view is created again the new views take indices 0 to 5
        // and the earlier ones shift past them; onClick maps each amount id onto these indices.
        mTvs.add(0, (GradientStrokeTextView) findViewById(R.id.withdrawal_amount_0));
        mTvs.add(1, (GradientStrokeTextView) findViewById(R.id.withdrawal_amount_1));
        mTvs.add(2, (GradientStrokeTextView) findViewById(R.id.withdrawal_amount_2));
        mTvs.add(3, (GradientStrokeTextView) findViewById(R.id.withdrawal_amount_3));
        mTvs.add(4, (GradientStrokeTextView) findViewById(R.id.withdrawal_amount_4));
        mTvs.add(5, (GradientStrokeTextView) findViewById(R.id.withdrawal_amount_5));
        for (TextView t : mTvs) {
            t.setOnClickListener(this);
        }
        mLocks.add(0, (ImageView) findViewById(R.id.user_center_lock_one));
        mLocks.add(1, (ImageView) findViewById(R.id.user_center_lock_two));
        mLocks.add(2, (ImageView) findViewById(R.id.user_center_lock_three));
        mLocks.add(3, (ImageView) findViewById(R.id.user_center_lock_four));
        mLocks.add(4, (ImageView) findViewById(R.id.user_center_lock_five));
        mLocks.add(5, (ImageView) findViewById(R.id.user_center_lock_six));
        //初始化金币服务
        diamondService = (IGoldCoinService) ARouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        //初始化现金服务
        cashService = (ICashService) ARouter.getInstance()
                .build("/cash/ICashService").navigation();

        // The two branches show complementary areas. The other package swaps the coin, content and
        // ad areas for the account, withdraw and chip areas, and only there is the chip area given
        // a click listener.
        if (PluginConfig.isOtherPackage()) {
            layTop.setVisibility(View.GONE);
            midLine.setVisibility(View.GONE);
            findViewById(R.id.content_area).setVisibility(View.GONE);
            findViewById(R.id.user_info_ad_container).setVisibility(View.GONE);

            findViewById(R.id.user_info_account_cl).setVisibility(View.VISIBLE);
            findViewById(R.id.user_center_withdraw).setVisibility(View.VISIBLE);
            ConstraintLayout layoutChip = findViewById(R.id.user_center_chip);
            layoutChip.setVisibility(View.VISIBLE);
            layoutChip.setOnClickListener(this);

        } else {
            findViewById(R.id.user_info_account_cl).setVisibility(View.GONE);
            findViewById(R.id.user_center_withdraw).setVisibility(View.GONE);
            findViewById(R.id.user_center_chip).setVisibility(View.GONE);
            findViewById(R.id.content_area).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info_ad_container).setVisibility(View.VISIBLE);
        }

        // Checked apart from the branch above, so the WeChat button is hidden in every package
        // that is not the crazy-idiom one; updateUserInfo applies the same rule again when user
        // info arrives.
        if (PluginConfig.isNotCrazyIdiomPackage()) {
            wechatLoginButton.setVisibility(View.GONE);
        }
    }

    private void initLevel() {
        passLevel = GameProgressStore.getPassedLevel();
    }

    private void initViewModel() {
        // Observers are bound to the view lifecycle owner, so they stop when this view is
        // destroyed and are registered afresh on the next onViewCreated.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        viewModel.setActivity(getActivity());
        viewModel.initialize();
        viewModel.getUserInfoLiveData()
                .observe(getViewLifecycleOwner(), this::updateUserInfo);
        viewModel.getAwardViewLiveData()
                .observe(getViewLifecycleOwner(), this::updateAdView);
        viewModel.getGoldCoinLiveData()
                .observe(getViewLifecycleOwner(), this::updateCoinNum);
        // The balance is observed only when the cash service exists and rewards are enabled;
        // otherwise both balance text views keep their layout text.
        if (cashService != null && cashService.isRewardEnabled()) {
            viewModel.getGoldRateLiveData()
                    .observe(getViewLifecycleOwner(), this::updateRedBagNum);
        }
        // In the other package the withdrawal amounts on offer fill the six amount views, locked
        // by the levels the cloud config stores there.
        if (PluginConfig.isOtherPackage()) {
            viewModel.getNewsLiveData()
                    .observe(getViewLifecycleOwner(), this::onWithdrawalOptions);
        }
    }

    private void updateUserInfo(IUserInfoManager.UserInfo userInfo) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("UserCenterFragment", "initViewModel: []" + userInfo);
        }
        // A null user info leaves every user view as it was.
        if (userInfo == null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("UserCenterFragment", "initViewModel: []");
            }
            return;
        }
        // The login button is shown only when the user has no WeChat info and the package is the
        // crazy-idiom one.
        if (userInfo.getWechatInfo() == null) {
            //先判断包名
            if (PluginConfig.isNotCrazyIdiomPackage()) {
                wechatLoginButton.setVisibility(View.GONE);
            } else {
                wechatLoginButton.setVisibility(View.VISIBLE);
            }

        } else {
            wechatLoginButton.setVisibility(View.GONE);
        }
        // An empty avatar URL skips loading and leaves whatever image the view already had.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            com.bumptech.glide.Glide.with(this).load(userInfo.getAvatar()).apply(new com.bumptech.glide.request.RequestOptions()
                    .dontAnimate().transforms(circleCrop, borderTransform))
                    .into(avatarView);
        }
        nicknameView.setText(userInfo.getNickName());
        // The format uses a full-width colon after ID.
        idView.setText(String.format("ID：%s", userInfo.getUuid()));
    }

    private void updateAdView(View adView) {
        // A new ad replaces any earlier one, while a null ad leaves the current content in place.
        if (adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.debug("UserCenterFragment", "initViewModel: []");
            }
        }
    }

    private void updateCoinNum(Integer goldCoinNum) {
        // String.valueOf on a null Integer writes the text null.
        coinNumView.setText(String.valueOf(goldCoinNum));
    }

    private void updateRedBagNum(Float goldNum) {
        // The same balance feeds the account number in the other package and the red-bag number
        // otherwise; a value of 2f shows as 2.0.
        if (PluginConfig.isOtherPackage()) {
            accountNumView.setText(String.valueOf(goldNum));
        } else {
            redBagNumView.setText(String.valueOf(goldNum));
        }
    }

    private void onWithdrawalOptions(final CoinBalance coinBalance) {
        // The lists are cleared on the calling thread but refilled in the posted runnable, so
        // until it runs all three are empty and a slot tap returns before selecting.
        mRequirements.clear();
        mConditions.clear();
        mValues.clear();
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CoinBalance.Item> items = coinBalance.withdrawalInfo.items;
                int idx = 0;
                int size = items.size();
                // Items and slots are matched by position: item i sets the amount and label of
                // slot i. Items past the sixth still enter the lists but have no view to show
                // them.
                for (; idx < size; ++idx) {
                    CoinBalance.Item item = items.get(idx);
                    mValues.add(idx, item.amount);
                    mConditions.add(idx, item.label);
                }
                List<CloudConfigItem> cloudConfigItems = viewModel.getCloudConfigs();
                // Without cloud config items, mRequirements stays empty, refreshAmountViews is
                // skipped and every slot tap returns before selecting.
                if (cloudConfigItems != null && cloudConfigItems.size() > 0) {
                    for (int i = 0; i < cloudConfigItems.size(); i++) {
                        mRequirements.add(i, cloudConfigItems.get(i).unlockLevel);
                    }
                    refreshAmountViews();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.user_info_back) {//返回键
            playClickSound();
            getActivity().finish();
            StatsReporter.logMeEvent("click", "back", "");
        } else if (viewId == R.id.user_info_setting) {//设置点击事件
            playClickSound();
            ARouter.getInstance().build("/settings/SettingsActivity").navigation();
            StatsReporter.logMeEvent("click", "setup", "");
        } else if (viewId == R.id.user_info_btn_wechat_login) {
            IWeChatLoginService weChatLoginService = (IWeChatLoginService) ARouter.getInstance()
                    .build("/we_chat_login/WeChatLoginService").navigation();
            // A logged-in session refreshes the user info; otherwise a toast asks the user to
            // install WeChat.
            if (weChatLoginService.isLoggedIn()) {
                viewModel.refreshUserInfo();
            } else {
                ToastUtils.show(activity.getApplicationContext(), "请先安装微信");
            }
            StatsReporter.logMeEvent("click", "wechat", "");
        } else if (viewId == R.id.content_item_withdrawal) {
            ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            StatsReporter.logMeEvent("click", "withdraw", "");
        } else if (viewId == R.id.coins_count_area) {//金币
            ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            StatsReporter.logMeEvent("click", "gold", "");
        } else if (viewId == R.id.red_package_area) {//红包页面
            // With no cash service, or with rewards disabled, the tap only records the stats event
            // below.
            if (cashService == null || !cashService.isRewardEnabled()) {
            } else {
                cashService.fetchCashTaskInfo(new ResultCallback<CashTaskInfo>() {
                    @Override
                    public void onResult(int code, Exception e, CashTaskInfo cashTaskInfo) {
                        // The callback does nothing on a non-zero code, a null result or a current
                        // cash amount of exactly zero.
                        if (code != 0 || cashTaskInfo == null || cashTaskInfo.curCashAmount == 0.00f) {
                            return;
                        }
                        if (PluginConfig.isOtherPackage()) {
                            ARouter.getInstance().build("/gold_coin/WithdrawalActivity")
                                    .navigation();
                        } else {
                            if (diamondService != null) {
                                diamondService.showGoldCoinTaskPage(activity, false);
                            }
                        }
                    }
                });
            }
            StatsReporter.logMeEvent("click", "red_envelope", "");
        } else if (viewId == R.id.withdrawal_amount_0) {
            selectWithdrawalAmount(0);
        } else if (viewId == R.id.withdrawal_amount_1) {
            selectWithdrawalAmount(1);
        } else if (viewId == R.id.withdrawal_amount_2) {
            selectWithdrawalAmount(2);
        } else if (viewId == R.id.withdrawal_amount_3) {
            selectWithdrawalAmount(3);
        } else if (viewId == R.id.withdrawal_amount_4) {
            selectWithdrawalAmount(4);
        } else if (viewId == R.id.withdrawal_amount_5) {
            selectWithdrawalAmount(5);
        } else if (viewId == R.id.immediate_withdrawal) {//提现按钮
            // Both bounds are checked because the lists are refilled apart from selectedIndex, so
            // an index kept from earlier options may no longer exist.
            if (selectedIndex >= 0 && selectedIndex < mConditions.size()
                    && selectedIndex < mValues.size()) {
                StatsReporter.logMeEvent("click", "withdraw", mConditions.get(selectedIndex));
                withdraw();
            } else {
                ToastUtils.show(activity, "请先选择提现金额");
            }
        } else if (viewId == R.id.user_center_chip) {//领取筹码
            StatsReporter.logMeEvent("click", "fragment", "");
            ARouter.getInstance().build("/chip/ChipActivity").navigation();
        } else if (viewId == R.id.withdrawal_record_skip) {//提现记录
            StatsReporter.logMeEvent("click", "record", "");
            if (diamondService != null) {
                // The record page is opened from a background thread.
                ThreadUtils2.runOnBackground(() -> openRecord());
            }
        }
    }

    private void openRecord() {
        diamondService.openGoldCoinPage(activity);
    }

    private void withdraw() {
        // The caller has already checked selectedIndex against mValues, so this only guards the
        // empty case.
        if (mValues.size() > 0) {
            selectedAmount = mValues.get(selectedIndex);
            startWithdraw();
        }
    }

    private void startWithdraw() {
        // Outside the crazy-idiom package the login check is skipped. The ad is shown only when
        // the gold coin service exists and the host activity is a BaseActivity; otherwise nothing
        // happens.
        if (viewModel.isLoggedIn() || PluginConfig.isNotCrazyIdiomPackage()) {
            if (diamondService != null && getActivity() != null &&
                    getActivity() instanceof BaseActivity) {
                diamondService.showGoldCoinAd(selectedAmount, getActivity());
            }
        } else {
            // Not logged in within the crazy-idiom package: the amount goes to the view model's
            // WeChat login instead of the ad.
            viewModel.startWeChatLogin(selectedAmount);
        }
    }

    private void selectWithdrawalAmount(int idx) {
        //日志打点
        if (mConditions.size() >= idx + 1) {
            // The label is logged whenever one exists, before and regardless of whether the slot
            // turns out to be allowed.
            StatsReporter.logMeEvent("click", "money", mConditions.get(idx));
        }
        //如果条件集合不含该选项，直接返回
        if (mRequirements.size() <= idx) {
            return;
        }
        //判断关卡，提现金额是否满足
        if (mRequirements.get(idx) > passLevel) {
            // Example: with passLevel 12 and unlock levels [0, 5, 20], tapping slot 2 shows a
            // toast naming level 20 and keeps the earlier selection, while tapping slot 1 selects
            // it.
            ToastUtils.show(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.pass_level_withdraw, mRequirements.get(idx)), Toast.LENGTH_SHORT);
            return;
        }
        selectedIndex = idx;
        refreshAmountViews();
    }

    private void refreshAmountViews() {
        // Only indices 0 to 5 have views, so nothing is repainted for a larger index.
        if (selectedIndex >= 6) {
            return;
        }
        // The selected slot gets a 3dp stroke, white text and a dark stroke colour; with -1 this
        // step is skipped and all six slots get the normal style below.
        if (selectedIndex >= 0) {
            GradientStrokeTextView tv = mTvs.get(selectedIndex);
            ((GradientStrokeTextView) tv).setStrokeWidth(
                    DisplayUtils.dpToPx(activity.getApplicationContext(), 3.0F));
            tv.setTextAndStrokeColors(getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white),
                    getResources().getColor(R.color.black_2f2219),
                    getResources().getColor(R.color.black_2f2219));
            tv.setBackgroundResource(R.drawable.bg_money_price_select);
        }
        // Every other slot of the six is reset to the normal style, which clears the look of the
        // previous selection.
        for (int i = 0; i < 6; i++) {
            if (i != selectedIndex) {
                GradientStrokeTextView tv = mTvs.get(i);
                tv.setTextAndStrokeColors(getResources().getColor(R.color.black_2f2219),
                        getResources().getColor(R.color.black_2f2219),
                        getResources().getColor(R.color.transparent),
                        getResources().getColor(R.color.transparent));
                tv.setBackgroundResource(R.drawable.bg_money_price_normal);
            }
        }
        //筛选锁定的提现选项
        for (int i = 0; i < mRequirements.size() && i < mLocks.size() && i < mTvs.size()
                && i < mConditions.size(); i++) {
            // Slots beyond the loaded requirements or items keep their current text and lock state.
            ImageView lockView = mLocks.get(i);
            GradientStrokeTextView tv = mTvs.get(i);
            // The lock pass runs after the selection styling, so a slot whose unlock level is
            // above passLevel shows ***元 with brown text and the lock background even if it is the
            // selected one. Example: with passLevel 12, a slot needing 20 is locked, and one
            // needing 5 shows its label followed by 元.
            if (mRequirements.get(i) <= passLevel) {
                lockView.setVisibility(View.GONE);
                tv.setText(mConditions.get(i) + "元");
            } else {
                lockView.setVisibility(View.VISIBLE);
                tv.setText("***元");
                tv.setTextColor(getResources().getColor(R.color.brown_b66730));
                tv.setBackgroundResource(R.drawable.bg_money_price_lock);
            }
        }
    }

    /**
     * Static and resolved on every call, so it can be used without an instance; when the sound
     * service is absent nothing plays.
     */
    public static void playClickSound() {
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
    }
}
