/*
 * Shows or reports the sign-in state for the host through the service interface, backed by the
 * list that SignManager caches in prefs. execute reads that cache on an IO coroutine. It routes to
 * the sign-list dialog when any day is in state 2; otherwise it reports (0, 1) to the one
 * registered StateListener. setSignInEnabled decides whether to start a refetch from the stored
 * fetch time.
 */
package com.elvotro.crazyidiom.reward.sign.manager

import android.content.Context
import com.qihoo.utils.DateUtils
import com.qihoo.utils.PrefsUtils
import com.qihoo360.crazyidiom.common.interfaces.ActionListener
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService
import com.alibaba.android.arouter.launcher.ARouter
import drabetia.StateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ISignInConfigServiceImpl : ISignInConfigService {

    /**
     * Only one StateListener is kept, and each setListener call replaces the previous one.
     */
    private var listener: StateListener? = null

    override fun init(context: Context) {

    }

    override fun execute() {
        autoShowSignList()
    }


    fun notifyListenerDefault() {
        notifyListener(0, 1)
    }

    override fun setListener(listener: StateListener) {
        this.listener = listener
    }

    fun notifyListener(type: Int, value: Int) {
        listener?.onStateChange(type, value)
    }

    override fun setSignInEnabled(shouldRequest: Boolean) {
        try {
            // A fetch starts when forced, when no time is stored (-1 is the default and is also
            // written by clearSignCache), or when DateUtils judges the stored time expired.
            var requestTime = PrefsUtils.get("key_request_sign_list_info_time", -1L) as Long
            if (shouldRequest
                    || requestTime == -1L
                    || DateUtils.isExpired(requestTime)
            ) {
                SignManager.getSignInStatusInfo()
            }
        } catch (e: Exception) {
            SignManager.getSignInStatusInfo()
        }

    }

    fun autoShowSignList() {
        GlobalScope.launch(Dispatchers.IO) {
            var isTips = false
            var signItems = SignManager.loadSignList()
            // The cache is empty before any fetch or after a claim cleared it. The fetch only
            // delivers later, so the listener gets the default report right away.
            if (signItems.isEmpty()) {
                SignManager.getSignInStatusInfo()
                notifyListenerDefault()
                return@launch
            }
            for (data in signItems) {
                if (data.state == 2) {
                    isTips = true
                }
            }
            // A single day in state 2 is enough to open the dialog.
            if (isTips) {
                withContext(Dispatchers.Main) {
                    ARouter.getInstance().build("/reward_task/SignListDialogActivity").navigation()
                }
            } else {
                notifyListenerDefault()
            }

        }
    }

    /**
     * Returns the same answer on an empty cache, but also counts state 1, not only state 2, as
     * pending.
     */
    fun hasPendingSign(): Boolean {
        var signItems = SignManager.loadSignList()
        if (signItems.isEmpty()) {
            SignManager.getSignInStatusInfo()
            return false
        }
        for (data in signItems) {
            if (data.state == 1
                    || data.state == 2
            ) {
                return true
            }
        }
        return false
    }

    fun addListener(actionListener: ActionListener) {
        SignManager.addListener(actionListener)
    }

    fun removeListener(actionListener: ActionListener) {
        SignManager.removeListener(actionListener)
    }
}
