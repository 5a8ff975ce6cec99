/*
 * Popup task shown after unlock, with priority 30 and target TARGET_UNLOCK_WINDOW. canPop runs
 * five preconditions in order: the lock screen switch, install age, screen unlocked, status and
 * install state. The first failure is logged and blocks the popup. checkConditions gets the popup
 * service via ARouter, shows the popup, and then turns off LockDataManager's enabled flag.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.text.TextUtils;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.AppUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.IUnlockPopupWindowService;

/**
 * 开锁屏后的插屏
 */

public class UnlockWindowPopupTask extends ConditionalPopupTask {

    public UnlockWindowPopupTask() {
        // This target matches the only lockTargets entry, so the task is still processed after
        // another popup has been shown.
        super("TARGET_UNLOCK_WINDOW");
        checks.add(new Precondition() {
            @Override
            protected boolean isSatisfied() {
                // A missing preference defaults to "", so only an explicit "1" passes.
                return TextUtils.equals("1",
                        (String) PrefsUtils.get("SP_LOCK_SCREEN_SWITCH", ""));
            }

            @Override
            protected String getFailMessage() {
                return "lock screen switch";
            }
        });

        checks.add(new Precondition() {
            @Override
            protected boolean isSatisfied() {
                // Strictly greater than, so at exactly 30 minutes after install the check fails.
                return AppUtils.getInstalledMinutes(ContextHolder.getContext()) > 30;
            }
            @Override
            protected String getFailMessage() {
                return "The installation time is less than half an hour";
            }
        });
        // The context is read once here and kept by the precondition.
        checks.add(new ScreenUnlockedPrecondition(ContextHolder.getContext()));
        checks.add(new StatusPrecondition());
        checks.add(new InstallStateCheck());
    }

    @Override
    protected boolean checkConditions() {
        if (Logger.isDebug()) {
            Logger.debug("UnlockWindowPopupController", "pop: []");
        }
        IUnlockPopupWindowService iUnlockPopupWindowService = (IUnlockPopupWindowService) ARouter.getInstance()
                .build("/unlock_popup/UnlockPopupWindowServiceImpl")
                .navigation();
        if (iUnlockPopupWindowService != null) {
            iUnlockPopupWindowService.showUnlockPopup();
            // Set only after the service call returns, so a failed route leaves enabled untouched.
            LockDataManager.getInstance().setEnabled(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean canPop() {
        try {
            // Stops at the first failing check; later checks are not evaluated and only that one
            // message is logged.
            for (final Precondition check : checks) {
                check.check();
            }
            // 返回true弹窗 返回false 不弹
            return true;
        } catch (final Exception e) {
            // Any Exception, including runtime errors inside a check, is turned into false here.
            Logger.error("UnlockWindowPopupController", e.getMessage());
            return false;
        }
    }

    @Override
    protected String getTarget() {
        return "TARGET_UNLOCK_WINDOW";
    }

    //插屏权重
    @Override
    public int getPriority() {
        // Higher values sort earlier in LockDataManager's task sets.
        return 30;
    }
}
