/*
 * Gates and prepares a promotion popup window. The constructor adds three preconditions to the
 * inherited checks list, and canPop runs them. checkConditions records an arrival event and asks
 * the router for the popup service. getTarget repeats the target string passed to the superclass
 * constructor.
 */
package com.elvotro.crazyidiom.receiver;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;

import drabetia.ConditionalPopupTask;
import drabetia.InstallStateCheck;
import drabetia.Precondition;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.ScreenUnlockedPrecondition;
import drabetia.StatsReporter;
import drabetia.StatusPrecondition;

public class PromoteWindowPopupController extends ConditionalPopupTask {

    public PromoteWindowPopupController() {
        super("TARGET_PROMOTE_WINDOW");
        checks.add(new ScreenUnlockedPrecondition(ContextHolder.getAppContext()));
        checks.add(new StatusPrecondition());
        checks.add(new InstallStateCheck());
    }

    @Override
    protected boolean checkConditions() {
        StatsReporter.logExternalPopTypeEvent("arrive", null);
        if (Logger.isDebug()) Logger.debug("PromoteWindowPopupController", "pop: []");
        // The service is looked up by its route path. If the route yields null, nothing is
        // prepared and the method returns false.
        IPromotePopupWindowService service = (IPromotePopupWindowService) ARouter.getInstance().build("/promote_popup/PromotePopupWindowServiceImpl").navigation();
        if (service != null) {
            service.preparePopupPromoteWindow();
            return true;
        }
        return false;
    }

    @Override
    public boolean canPop() {
        try {
            // A check signals failure by throwing. The first exception stops the loop, is logged
            // by its message and makes canPop return false, so all three checks must pass in
            // order.
            for (Precondition condition : checks) {
                condition.check();
            }
        } catch (Exception e) {
            Logger.error("PromoteWindowPopupController", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    protected String getTarget() {
        return "TARGET_PROMOTE_WINDOW";
    }

    @Override
    public int getPriority() {
        return 26;
    }
}
