/*
 * Shows a sign-in reward dialog for the SignItemData passed in the intent, and lets the user claim
 * it through SignManager either directly or after a rewarded video. onCreate reads the item and
 * sets its continue_days to 0 when cash rewards are unavailable. bindViews then picks one of three
 * looks: the other-package red bag, the cash look when continue_days is 6, or the gold look. The
 * cash looks fill redBagInfo asynchronously from ICashService, and the claim handlers pass
 * whatever that field holds when the button is tapped. A successful claim ends in onSignSuccess,
 * and finish also notifies the sign-in config service.
 */
package com.elvotro.crazyidiom.reward.sign.activity

import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.elvotro.crazyidiom.reward.sign.data.SignItemData
import com.elvotro.crazyidiom.reward.sign.manager.ISignInConfigServiceImpl
import com.elvotro.crazyidiom.reward.sign.manager.SignManager
import com.qihoo.utils.ToastUtils
import com.qihoo360.crazyidiom.ad.AdInfo
import com.qihoo360.crazyidiom.ad.AdManager
import com.qihoo360.crazyidiom.appdata.account.ICashService
import com.qihoo360.crazyidiom.base.activity.BaseActivity2
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService
import com.qihoo360.image_loader.ImageLoaderUtils
import com.qihoo360.widget.view.GradientStrokeTextView
import drabetia.AdEventListener
import drabetia.CashRedBagInfo
import drabetia.PluginConfig
import com.elvotro.crazyidiom.R
import com.alibaba.android.arouter.launcher.ARouter
import drabetia.SignStatistics

/**
 * activity_sign_coin
 * 签到领取奖励的弹窗
 * 包含两种：
 * 1. 正常签到，领取当天金币
 * 2. 连续领取6天，领现金
 */
class SignCoinDialogActivity : BaseActivity2(), View.OnClickListener {

    /**
     * Read once from the "sign_item_data" extra on first access and null when the extra is absent.
     * The same instance is reused afterwards, so the continue_days change made in onCreate is what
     * bindViews and onClick see.
     */
    private val signItem by lazy {
        intent.getParcelableExtra<SignItemData>("sign_item_data")
    }
    /**
     * Set only when fetchCashInfo or loadCashTask gets retCode 0; otherwise it stays null and is
     * passed on as null to SignManager and addCashReward.
     */
    private var redBagInfo: CashRedBagInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tap outside the dialog does not close it; btn_close and a successful claim both end in
        // finish.
        setFinishOnTouchOutside(false)
        // Stretches the window to full width, while its height follows the inflated layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(R.layout.activity_sign_coin)
        if (this.signItem == null) {
            finish()
        }
        // The nullable cast lets a missing service fall into the same branch as isRewardEnabled
        // being false.
        val service =
            ARouter.getInstance().build("/cash/ICashService").service as ICashService?
        if (service?.isRewardEnabled != true) {
            // With rewards disabled (or no cash service), continue_days is forced to 0 so the non-other-package path
            // takes the gold branch and never the cash one.
            signItem?.continue_days = 0
        }
        // Must run after the continue_days adjustment above, because bindViews branches on that
        // value.
        bindViews()
    }

    private fun bindViews() {
        findViewById<ImageView>(R.id.btn_close).setOnClickListener(this)
        findViewById<GradientStrokeTextView>(R.id.btn_receive_common).setOnClickListener(this)
        findViewById<GradientStrokeTextView>(R.id.btn_receive_double).setOnClickListener(this)
        signItem?.let {
            // In other-package builds the buttons stay clickable, and the amount texts are filled
            // later by fetchCashInfo.
            if (PluginConfig.isOtherPackage()) {
              findViewById<ConstraintLayout>(R.id.container_sign).setBackgroundResource(R.drawable.bg_pop_up_continu_sign)
                findViewById<ImageView>(R.id.iv_reward_common).setBackgroundResource(R.drawable.redbag_single)
                findViewById<ImageView>(R.id.iv_reward_double).setBackgroundResource(R.drawable.redbag_double)
            } else {
                if (it.continue_days == 6) {//连续领取6天的，弹窗显示为现金
                    findViewById<ConstraintLayout>(R.id.container_sign).setBackgroundResource(R.drawable.bg_pop_up_continu_sign)
                    findViewById<ImageView>(R.id.iv_reward_common).setBackgroundResource(R.drawable.redbag_single)
                    findViewById<ImageView>(R.id.iv_reward_double).setBackgroundResource(R.drawable.redbag_double)
                    // Both buttons stay disabled until loadCashTask gets retCode 0, which also
                    // sets redBagInfo; on failure they remain disabled.
                    findViewById<GradientStrokeTextView>(R.id.btn_receive_common).isClickable =
                        false
                    findViewById<GradientStrokeTextView>(R.id.btn_receive_double).isClickable = false
                    loadCashTask()
                    // The third argument is "1" on this cash branch and "0" on the gold branch
                    // below.
                    SignStatistics.trackGoldPop("show", "gold_pop", "1")
                } else {//一般领取完当天的金币，弹窗显示为金币
                    findViewById<ConstraintLayout>(R.id.container_sign).setBackgroundResource(R.drawable.bg_pop_up_award_h286)
                    // The gold look loads the common image from the item's icon and the double
                    // image from its addition.
                    ImageLoaderUtils.load(findViewById<ImageView>(R.id.iv_reward_common), it.icon)

                    ImageLoaderUtils.load(findViewById<ImageView>(R.id.iv_reward_double), it.addition.icon)
                    findViewById<GradientStrokeTextView>(R.id.tv_coin_double).text =
                        it.addition.brief
                    findViewById<GradientStrokeTextView>(R.id.tv_coin_common).text =
                        getString(R.string.receive_coins_count, it.coins)
                    SignStatistics.trackGoldPop("show", "gold_pop", "0")
                }
            }
        }
        // Runs after the layout is chosen, so the fetched amounts overwrite the texts the layout
        // started with.
        if (PluginConfig.isOtherPackage()) {
            fetchCashInfo()
        }
        loadAd()
    }

    /**
     * The cast is not nullable here. On retCode 0 it stores the response and writes the plain and
     * doubled amounts, so an amount of 5 shows 5 and 10. Any other code leaves the texts and
     * redBagInfo unchanged.
     */
    private fun fetchCashInfo() {
        val service: ICashService =
            ARouter.getInstance().build("/cash/ICashService").service as ICashService
        service.fetchCashTaskList { retCode, _, responseEntity ->
            if (retCode == 0) {
                redBagInfo =
                    responseEntity
                redBagInfo?.let {
                    findViewById<GradientStrokeTextView>(R.id.tv_coin_common).text =
                        it.redBagCashAmount.toString()
                    findViewById<GradientStrokeTextView>(R.id.tv_coin_double).text =
                        (it.redBagCashAmount * 2).toString()
                }
            }
        }
    }

    private fun loadCashTask() {
        // Returns at once in other-package builds, where fetchCashInfo fills the amounts instead.
        if (PluginConfig.isOtherPackage()) {
            return
        }
        val service: ICashService =
            ARouter.getInstance().build("/cash/ICashService").service as ICashService
        service.fetchCashTask(
            2
        ) { retCode, _, result ->
            if (retCode == 0) {
                // On success both buttons are enabled and receive_red_bag_count is formatted with
                // the amount and with twice the amount.
                findViewById<GradientStrokeTextView>(R.id.btn_receive_common).isClickable =
                    true
                findViewById<GradientStrokeTextView>(R.id.btn_receive_double).isClickable = true
                findViewById<GradientStrokeTextView>(R.id.tv_coin_common).text =
                    getString(R.string.receive_red_bag_count, result.redBagCashAmount)
                findViewById<GradientStrokeTextView>(R.id.tv_coin_double).text =
                    getString(R.string.receive_red_bag_count, result.redBagCashAmount * 2)

                redBagInfo = result
            }
        }
    }

    private fun loadAd() {
        // The ad callback can arrive after the dialog has started closing, so it checks the
        // activity state before touching views.
        AdManager.getInstance()
            .loadAd(this, "sign_coin",
                object : AdEventListener() {
                    override fun onAdLoaded(requestNative: AdInfo, list: List<View>?) {
                        super.onAdLoaded(requestNative, list)
                        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
                        // versions can check only isFinishing.
                        val isActivityDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isFinishing || isDestroyed
                        } else {
                            isFinishing
                        }
                        if (isActivityDestroyed) {
                            return
                        }
                        // The container is cleared before adding, so a repeated callback does not
                        // stack views. Only the first view is added. A null or empty list leaves
                        // the container visible but empty.
                        findViewById<FrameLayout>(R.id.ad_container).apply {
                            visibility = View.VISIBLE
                            removeAllViews()
                            if (!list.isNullOrEmpty()) {
                                addView(list[0])
                            }
                        }
                    }
                }
            )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_close -> {
                (ARouter.getInstance().build("/sound_effect/SoundEffectService").service as ISoundEffectService)?.playEffect(
                    8,
                    0
                )
                // The overridden finish also notifies the sign-in config service.
                finish()
                SignStatistics.trackGoldPop("click", "close", "")
            }
            // Common claim with multiplier 1. In other-package builds, a successful cash claim
            // also updates the service's cash amount locally with multiplier 1 through
            // addCashReward. The cash-look path submits redBagInfo, and the gold path claims by
            // the item's day_date.
            R.id.btn_receive_common -> {
                signItem?.let {
                    if (PluginConfig.isOtherPackage()) {
                        SignManager
                            .claimCashReward(redBagInfo, it.day_date, 1, redBagInfo?.hbId) { result: Int ->
                                if (result == 0) {
                                    addCashReward(redBagInfo, 1)
                                    onSignSuccess()
                                } else {
                                    ToastUtils.show(this, "签到失败")
                                }
                            }
                    } else {
                        if (it.continue_days == 6) {//连续领取6天显示为现金
                            SignManager.submitCashReward(redBagInfo, 1) { result: Int ->
                                if (result == 0) {
                                    onSignSuccess()
                                } else {
                                    ToastUtils.show(this, "签到失败")
                                }
                            }
                        } else {//一般领取当天为金币
                            SignManager.claimGoldReward(it.day_date, 1) { result: Int ->
                                if (result == 0) {
                                    onSignSuccess()
                                } else {
                                    ToastUtils.show(this, "签到失败")
                                }
                            }
                        }
                    }
                }
                // Tracked as soon as the request starts, whatever its result, and even when
                // signItem is null.
                SignStatistics.trackGoldPop("click", "sign_in", "")
            }
            R.id.btn_receive_double -> {
                AdManager.getInstance()
                    .loadVideoAd(
                        this,
                        "signIn_for_double_gold",
                        object : AdEventListener() {
                            // The claim is sent when onAdClose fires, with 5 passed to
                            // SignManager in place of the 1 used by the common button.
                            override fun onAdClose(adInfo: AdInfo?) {
                                super.onAdClose(adInfo)
                                signItem?.let {
                                    if (PluginConfig.isOtherPackage()) {
                                        SignManager
                                            .claimCashReward(redBagInfo, it.day_date, 5, redBagInfo?.hbId) { result: Int ->
                                                if (result == 0) {
                                                    // Unlike SignManager, which receives 5, the local
                                                    // cash update doubles the amount here.
                                                    addCashReward(redBagInfo, 2)
                                                    onSignSuccess()
                                                } else {
                                                    ToastUtils.show(this@SignCoinDialogActivity, "签到失败")
                                                }
                                            }
                                    } else {
                                        if (it.continue_days == 6) {//连续领取6天，显示为领取现金
                                            SignManager.submitCashReward(redBagInfo, 5) { result: Int ->
                                                if (result == 0) {
                                                    onSignSuccess()
                                                } else {
                                                    ToastUtils.show(this@SignCoinDialogActivity, "签到失败")
                                                }
                                            }
                                        } else {//一般领取当天为金币
                                            SignManager.claimGoldReward(it.day_date, 5) { result: Int ->
                                                if (result == 0) {
                                                    onSignSuccess()
                                                } else {
                                                    ToastUtils.show(this@SignCoinDialogActivity, "签到失败")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
                // Tracked when the video is requested, before the user has watched it or closed
                // it.
                SignStatistics.trackGoldPop("click", "advanced_sign_in", "")
            }
        }
    }

    /**
     * Sets the service's cashAmount to curCashAmount + redBagCashAmount × multiplier. For example,
     * 10 + 3 × 2 gives 16. A null bagInfo changes nothing.
     */
    private fun addCashReward(
        bagInfo: CashRedBagInfo?,
        multiplier: Int
    ) {
        bagInfo?.let {
            val service = ARouter.getInstance().build("/cash/ICashService").service as ICashService
            service?.let {
                it.cashAmount =
                    bagInfo.curCashAmount + bagInfo.redBagCashAmount * multiplier
            }
        }
    }

    private fun onSignSuccess() {
        // Tracks the success before finish, so the event is recorded before the dialog closes.
        SignStatistics.trackGoldPop("sign_suc", "", "")
        finish()
    }

    override fun finish() {
        // Runs on every exit path, including the early finish in onCreate. After super.finish, it
        // notifies the listener only when the routed service is an ISignInConfigServiceImpl.
        super.finish()
        val routerService =
            ARouter.getInstance()
                .build("/reward_task/SignInConfigServiceImpl")
                .service
        if (routerService is ISignInConfigServiceImpl) {
            (ARouter.getInstance()
                .build("/reward_task/SignInConfigServiceImpl")
                .service as ISignInConfigServiceImpl).notifyListenerDefault()
        }
    }
}
