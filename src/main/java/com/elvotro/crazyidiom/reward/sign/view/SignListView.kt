/*
 * Shows sign-in reward items in a four-column vertical grid tied to the hosting BaseActivity and
 * turns taps into reward flows. Each constructor resolves the activity from the context and then
 * builds the adapter, so setItems can be called right after construction. Tapping an item in state
 * 1 plays a video ad and, once the ad closes, opens the coin dialog route; tapping an item in
 * state 2 opens that route directly. Both paths then finish the host activity.
 */
package com.elvotro.crazyidiom.reward.sign.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.elvotro.crazyidiom.reward.sign.data.SignItemData
import com.qihoo360.crazyidiom.ad.AdInfo
import com.qihoo360.crazyidiom.ad.AdManager
import com.qihoo360.crazyidiom.base.activity.BaseActivity
import com.qihoo360.widget.view.recyclerview.RecyclerHelper
import drabetia.AdEventListener
import drabetia.ItemClickListener
import com.alibaba.android.arouter.launcher.ARouter
import drabetia.SignItemHolderFactory
import drabetia.SignStatistics
import java.util.ArrayList

class SignListView : RecyclerView {
    /**
     * Holds the SignItemData rows; set during construction by setupAdapter and read by both the
     * span lookup and the click handler.
     */
    private lateinit var mAdapter: SignItemHolderFactory
    /**
     * Host activity found by unwrapping the view's context; the ad load and the screen finish both
     * need it.
     */
    private lateinit var activity: BaseActivity

    constructor(context: Context) : super(context) {
        initActivity(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initActivity(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initActivity(context)
    }

    /**
     * Throws a RuntimeException when no BaseActivity is behind the context, for example with an
     * application context, so the view cannot exist without an activity to drive ads and finish.
     */
    private fun initActivity(context: Context) {
        if (findActivity(context) is BaseActivity) {
            activity = findActivity(context) as BaseActivity;
        } else {
            throw RuntimeException("SignListView init Context must be Activity");
        }

        setupAdapter()
    }

    private fun setupAdapter() {
        mAdapter = SignItemHolderFactory(context)

        val builder = RecyclerHelper.Builder()
        builder.setRecyclerView(this)
        builder
            .setAdapter(mAdapter)
            .setOrientation(RecyclerView.VERTICAL)
            .setSpanCount(4)
            .setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Items of type 1 take two of the four spans, so a row fits four ordinary
                    // items, two type-1 items, or one type-1 item plus two ordinary ones.
                    return if ((mAdapter.getItem(position) as SignItemData).type == 1) 2 else 1
                }
            })
            .build(context)

        mAdapter.setOnItemClickListener(object: ItemClickListener {
            override fun onItemClick(postion: Int, view: View) {
                val data = mAdapter.getItem(postion) as SignItemData
                if (data.state == 1) {//补签
                    // The view stays unclickable until onAdLoaded sets it back, so repeated taps
                    // do not start further ad loads.
                    view.isClickable = false
                    retroactiveSign(data, view)
                    SignStatistics.trackSignIn("click", "retroactive")
                } else if (data.state == 2){//领取
                    receiveReward(data)
                    SignStatistics.trackSignIn("click", "receive")
                }
            }
        })

        mAdapter.notifyDataSetChanged()
    }

    fun setItems(list: ArrayList<SignItemData>) {
        mAdapter.setData(list)
        mAdapter.notifyDataSetChanged()
    }

    private fun retroactiveSign(signItemData: SignItemData, view: View) {
        AdManager.getInstance()
            .loadVideoAd(activity, "sign_reissue", object : AdEventListener() {
                override fun onAdClose(adInfo: AdInfo) {
                    super.onAdClose(adInfo)
                    // Navigation is requested first and the host is finished afterwards, which
                    // mirrors receiveReward.
                    ARouter.getInstance().build("/reward_task/SignCoinDialogActivity").withParcelable("sign_item_data", signItemData).navigation()
                    // Skips finish when the activity is already finishing.
                    if (!activity.isFinishing) {
                        activity.finish()
                    }
                }

                override fun onAdLoaded(adInfo: AdInfo, views: List<View>?) {
                    super.onAdLoaded(adInfo, views)
                    view.isClickable = true
                }
            })
    }

    private fun receiveReward(signItemData: SignItemData) {
        ARouter.getInstance().build("/reward_task/SignCoinDialogActivity")
            .withParcelable("sign_item_data", signItemData)
            .navigation()
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Walks down the ContextWrapper chain through baseContext until an Activity turns up; returns
     * null once it reaches a context that is not a wrapper.
     */
    private fun findActivity(context: Context): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            return if (ctx is Activity) {
                ctx
            } else {
                ctx = ctx.baseContext
                continue
            }
        }
        return null
    }
}
