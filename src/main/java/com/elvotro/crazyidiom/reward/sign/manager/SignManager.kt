/*
 * Keeps the sign-in list as a JSON string in prefs and wraps the SignRepository calls for fetching
 * it and for the three claim requests. getSignInStatusInfo saves a fetched list only when its JSON
 * changed, notifies listeners and stamps the fetch time. Each claim, on code 0, clears the cache
 * and starts a new fetch. loadSignList derives a per-day state from the server's today_date and
 * each day's date.
 */
package com.elvotro.crazyidiom.reward.sign.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.elvotro.crazyidiom.reward.sign.data.SignItemData
import com.elvotro.crazyidiom.reward.sign.data.SignListData
import com.elvotro.crazyidiom.reward.sign.data.SignListNetData
import com.qihoo.utils.DateUtils
import com.qihoo.utils.DeviceUtils
import com.qihoo.utils.Logger
import com.qihoo.utils.PrefsUtils
import com.qihoo360.crazyidiom.appdata.account.ICashService
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService
import com.qihoo360.crazyidiom.common.interfaces.ActionListener
import drabetia.CashRedBagInfo
import drabetia.CommonNetData
import drabetia.PluginConfig
import com.alibaba.android.arouter.launcher.ARouter
import drabetia.SignRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

object SignManager {
    private val gson by lazy { Gson() }
    /**
     * Listeners are called only when a fetched list differs from the cache. addListener does not
     * check for duplicates, so a listener added twice fires twice.
     */
    private val listeners = ArrayList<ActionListener>()

    fun addListener(actionListener: ActionListener) {
        listeners.add(actionListener)
    }

    fun removeListener(actionListener: ActionListener) {
        if (listeners.contains(actionListener)) {
            listeners.remove(actionListener)
        }
    }

    fun getSignInStatusInfo() {
        val imei = DeviceUtils.getIMEI2UseHostContext()
        val pkg = PluginConfig.getPluginName()
        // The coroutine only enqueues the call, so this method returns before the cache changes;
        // the result arrives later in the callback.
        CoroutineScope(Dispatchers.IO).launch {
            SignRepository.querySignInfo(imei, pkg, 1).enqueue(object : Callback<SignListNetData?> {
                override fun onResponse(call: Call<SignListNetData?>, response: Response<SignListNetData?>) {
                    val body = response.body()
                    // A missing body or a null listData leaves both the cache and the fetch time
                    // untouched, so the next setSignInEnabled check will refetch.
                    if (null != body && null != body.listData) {

                        val old = PrefsUtils.get("key_sign_list_info", "").toString()
                        val new = gson.toJson(body.listData)
                        // Comparing the serialized JSON avoids notifying listeners when the server
                        // returns an identical list.
                        if (old != new) {
                            PrefsUtils.put("key_sign_list_info", new)
                            //通知刷新
                            listeners.forEach {
                                it.onAction()
                            }
                        }
                        // This is written for every usable body, changed or not, and
                        // setSignInEnabled reads it.
                        PrefsUtils.put("key_request_sign_list_info_time", System.currentTimeMillis())
                    }
                }

                // Failures change nothing and are printed only when Logger.isDebug() is true.
                override fun onFailure(call: Call<SignListNetData?>, t: Throwable) {
                    if (Logger.isDebug()) {
                        t.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * 领取现金奖励
     */
    fun claimCashReward(redBagInfo: CashRedBagInfo?, signInTime: String, signDay: Int, imeiEncode: String?, callback: ((code: Int) -> Unit)?) {
        val imei = DeviceUtils.getIMEI2UseHostContext()
        val pkg = PluginConfig.getPluginName()
        // URL-encoding turns a space into + and each colon into %3A before the value is passed on.
        val signTime = URLEncoder.encode(signInTime, "UTF-8")
        SignRepository.signInWithExtra(imei, pkg, 1, signTime, signDay, imeiEncode).enqueue(object : Callback<CommonNetData?> {
            override fun onResponse(call: Call<CommonNetData?>, response: Response<CommonNetData?>) {
                val body = response.body()
                if (null != body) {
                    //代码：0：领取成功
                    callback?.invoke(body.code)
                    // 通知领取成功
                    if (body.code == 0) {
                        // Clearing first means readers see an empty list until the new fetch
                        // lands, not the pre-claim states.
                        clearSignCache()
                        getSignInStatusInfo()
                        val taskApp = ARouter.getInstance().build("/cash/ICashService").navigation() as ICashService
                        taskApp.addTaskReward(redBagInfo)

                    }
                }
            }

            override fun onFailure(call: Call<CommonNetData?>, t: Throwable) {
                callback?.invoke(-1)
            }
        })
    }

    /**
     * 领取金币奖励
     */
    fun claimGoldReward(signInTime: String, signDay: Int, callback: ((code: Int) -> Unit)?) {
        val imei = DeviceUtils.getIMEI2UseHostContext()
        val pkg = PluginConfig.getPluginName()
        val signTime = URLEncoder.encode(signInTime, "UTF-8")
        SignRepository.signIn(imei, pkg, 1, signTime, signDay).enqueue(object : Callback<CommonNetData?> {
            override fun onResponse(call: Call<CommonNetData?>, response: Response<CommonNetData?>) {
                val body = response.body()
                if (null != body) {
                    //代码：0：领取成功
                    callback?.invoke(body.code)
                    // 通知领取成功
                    if (body.code == 0) {
                        clearSignCache()
                        getSignInStatusInfo()
                        val goldCoinService = ARouter.getInstance()
                                .build("/gold_coin/GoldCoinServiceImpl")
                                .navigation() as IGoldCoinService
                        goldCoinService.refreshGoldCoin()

                    }
                }
            }

            override fun onFailure(call: Call<CommonNetData?>, t: Throwable) {
                callback?.invoke(-1)
            }
        })
    }


    /**
     * 提交双倍红包
     */
    fun submitCashReward(hbInfo: CashRedBagInfo?, signDay: Int, callback: ((code: Int) -> Unit)?) {
        val imei = DeviceUtils.getIMEI2UseHostContext()
        val pkg = PluginConfig.getPluginName()
        // A null hbInfo sends nothing and leaves the callback uninvoked.
        if (null != hbInfo) {
            SignRepository.doubleReward(imei, pkg, 1, hbInfo.hbId, signDay).enqueue(object : Callback<CommonNetData?> {
                override fun onResponse(call: Call<CommonNetData?>, response: Response<CommonNetData?>) {
                    val body = response.body()
                    if (null != body) {
                        callback?.invoke(body.code)
                        // 通知领取成功
                        if (body.code == 0) {
                            clearSignCache()
                            getSignInStatusInfo()
                            val taskApp = ARouter.getInstance().build("/cash/ICashService").navigation() as ICashService
                            taskApp.addTaskReward(hbInfo)

                        }
                    }
                }

                override fun onFailure(call: Call<CommonNetData?>, t: Throwable) {
                    callback?.invoke(-1)
                }
            })
        }
    }

    fun loadSignList(): ArrayList<SignItemData> {
        val signItemData = ArrayList<SignItemData>()
        val json = PrefsUtils.get("key_sign_list_info", "").toString()
        if (TextUtils.isEmpty(json)) {
            return signItemData
        }
        // This parses with a fresh Gson rather than the lazy one, and a malformed cache string
        // makes fromJson throw to the caller.
        val signListData = Gson().fromJson(json, SignListData::class.java)
        // Both today_date and each day_date must match this pattern, or parse throws.
        val serverDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(signListData.today_date)
        if (null != serverDate) {
            for (data in signListData.list!!) {
                // Every item takes the list-level continue_days, and day 7 is forced to type 1,
                // overriding the per-item JSON values.
                data.continue_days = signListData.continue_days
                if (data.day == 7) {
                    data.type = 1
                }
                // Either flag at 1 gives state 0. Otherwise the state follows the sign of
                // DateUtils.compare(serverDate, day_date): negative gives 1, zero gives 2,
                // positive gives 3. For example, an unsigned item whose compare result is 0
                // becomes state 2, which makes autoShowSignList open the dialog.
                if (data.signed != 1 && data.double_signed != 1) {
                    val localDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(data.day_date)
                    // When no date comes back, the item keeps the state it was parsed with.
                    if (null != localDate) {
                        val compare = DateUtils.compare(serverDate, localDate)
                        if (compare < 0) {
                            //补签
                            data.state = 1
                        } else if (compare == 0) {//当天
                            //签到
                            data.state = 2
                        } else {//过去日期
                            //未选中
                            data.state = 3
                        }
                    }
                } else {
                    //已签到
                    data.state = 0
                }
            }
            return signListData.list!!
        }
        return signItemData
    }

    fun clearSignCache() {
        // These are the same defaults that loadSignList and setSignInEnabled read, so the next
        // check treats the list as never fetched.
        PrefsUtils.put("key_sign_list_info", "")
        PrefsUtils.put("key_request_sign_list_info_time", -1L)
    }

}
