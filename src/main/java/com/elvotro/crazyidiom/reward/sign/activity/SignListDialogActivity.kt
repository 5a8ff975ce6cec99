/*
 * Shows the daily sign-in list as a dialog-style activity and sends the user either to claim
 * today's reward or to close. onCreate sizes the window and calls setupViews, which wires both
 * buttons and starts a native ad load. It then gets the list from SignManager and picks the item
 * in state 2 as pendingItem. Whether that item exists decides how the receive button looks and
 * whether it can be clicked. onClick then hands pendingItem to the coin dialog route, and closing
 * by button or Back tells the routed sign-in config service to notify its default listener.
 */
package com.elvotro.crazyidiom.reward.sign.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elvotro.crazyidiom.reward.sign.data.SignItemData
import com.elvotro.crazyidiom.reward.sign.manager.ISignInConfigServiceImpl
import com.elvotro.crazyidiom.reward.sign.manager.SignManager
import com.qihoo.utils.ToastUtils
import com.qihoo360.crazyidiom.ad.AdInfo
import com.qihoo360.crazyidiom.ad.AdManager
import com.qihoo360.crazyidiom.base.activity.BaseActivity2
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService
import com.qihoo360.widget.view.GradientStrokeTextView
import com.elvotro.crazyidiom.reward.sign.view.SignListView
import drabetia.AdEventListener
import com.elvotro.crazyidiom.R
import com.alibaba.android.arouter.launcher.ARouter
import drabetia.SignStatistics

/**
 * 签到列表弹窗
 */
class SignListDialogActivity : BaseActivity2(), View.OnClickListener {

    /**
     * Item the receive button passes on; stays null when no list item has state 2, which the
     * screen treats as already signed.
     */
    private var pendingItem: SignItemData? = null

    /**
     * Views are looked up on every access rather than cached, so these getters only work after
     * setContentView in onCreate.
     */
    private val btn_close get() = findViewById<View>(R.id.btn_close)
    private val btn_receive get() = findViewById<GradientStrokeTextView>(R.id.btn_receive)
    private val recyclerview_sign_list get() = findViewById<SignListView>(R.id.recyclerview_sign_list)
    private val ad_container get() = findViewById<FrameLayout>(R.id.ad_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taps outside the window do not close the dialog, so it closes only through the close
        // button or Back, and both of those notify the config service.
        setFinishOnTouchOutside(false)
        // Full screen width, height wrapping the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(R.layout.activity_sign_list)

        initBaseView()
        setupViews()

        // Records sign in visit
        SignStatistics.trackSignIn("show", "sign_in")
    }

    private fun setupViews() {
        //close
        btn_close.setOnClickListener(this)
        //Receive
        btn_receive.setOnClickListener(this)


        // 信息流Advertisement
        loadAd()

        //Sign in all list information
        val signList = SignManager.loadSignList()

        // finish only schedules closing, so the rest of this method still runs on the empty list
        // after the network hint is shown.
        if (signList.isEmpty()) {
            finish()
            ToastUtils.show(this, "请检查网络")
        }
        // When several items have state 2, the last one in list order wins.
        for (item in signList) {
            if (item.state == 2) {
                //The one that needs to be obtained this time
                pendingItem = item
            }
        }

        // The button is made unclickable only after its listener was set, because setting a click
        // listener makes a view clickable again and would undo this.
        if (pendingItem == null) {
            //Already signed
            btn_receive.isClickable = false
            btn_receive.text = "已签到"
            val color = Color.parseColor("#FF7A1E")
            btn_receive.setTextAndStrokeColors(color, color, 0, 0)
            btn_receive.setBackgroundResource(R.drawable.btn_brown_w276)
        } else {
            val color = Color.parseColor("#2F2219")
            btn_receive.setTextAndStrokeColors(Color.WHITE, Color.WHITE, color, color)
            btn_receive.setBackgroundResource(R.drawable.btn_orange_w154)
        }

        recyclerview_sign_list.setItems(signList)

    }

    //Load信息流Advertisement
    private fun loadAd() {
        AdManager.getInstance().loadAd(
            this, "sign_list", object : AdEventListener() {
                override fun onAdLoaded(requestNative: AdInfo, adViews: List<View>?) {
                    super.onAdLoaded(requestNative, adViews)
                    // isDestroyed exists only from API 17, so older devices check isFinishing
                    // alone; a callback arriving while the activity is closing is ignored.
                    val isFinish = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        isFinishing || isDestroyed
                    } else {
                        isFinishing
                    }
                    if (isFinish) return

                    val container = ad_container
                    container.visibility = View.VISIBLE
                    // Clears any earlier ad first; only the first returned view is shown, and the
                    // container is still made visible when no views arrive.
                    container.removeAllViews()

                    if (!adViews.isNullOrEmpty()) {
                        container.addView(adViews[0])
                    }
                }
            }
        )
    }

    override fun onClick(v: View?) {
        // The sound plays for either button, before the branch.
        playClickSound()

        if (v?.id == R.id.btn_close) {
            finish()
            // 关闭
            SignStatistics.trackSignIn("click", "close")
            // The route is resolved twice, and the service is used only when the result implements
            // ISignInConfigServiceImpl, so any other result just skips the notify.
            if (ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation() is ISignInConfigServiceImpl) {
                val signConfig = ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl")
                    .navigation() as ISignInConfigServiceImpl
                signConfig.notifyListenerDefault()
            }
        } else if (v?.id == R.id.btn_receive) {
            // 点击了领取
            val receiveDialog = ARouter.getInstance().build("/reward_task/SignCoinDialogActivity")
                .withParcelable("sign_item_data", pendingItem)
            // Passes pendingItem as a Parcelable under the key sign_item_data, then closes this
            // list.
            receiveDialog.navigation()
            finish()

            // 领取
            SignStatistics.trackSignIn("click", "receive")
        }

    }

    private fun playClickSound() {
        val service = ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation() as ISoundEffectService
        service.playEffect(8, 0)
    }

    /**
     * Runs the base Back handling first, then sends the same notify as the close button but no
     * close statistics event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation() is ISignInConfigServiceImpl) {
            val signConfig = ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl")
                .navigation() as ISignInConfigServiceImpl
            signConfig.notifyListenerDefault()
        }
    }
}
