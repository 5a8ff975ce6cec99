/*
 * Runs the update check as a task: execute looks up the update service by route and passes it the
 * activity and a callback. The task finishes through dismiss when no service is found or when the
 * callback reports flag 2.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;

public class UpdateCheckTask extends BaseTask {
    private IUpdateService.UpdateCallback updateCallback;
    private Activity activity;

    public UpdateCheckTask(Activity activity) {
        this.activity = activity;
        updateCallback = flag -> onUpdateResult(flag);
    }

    /**
     * Any flag other than 2 is ignored here.
     */
    private void onUpdateResult(int flag) {
        if (flag == 2) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("UpdateCheckTask", "checkUpgrade: [ctx]");
            }
            dismiss();
        }
    }

    @Override
    public void execute() {
        IUpdateService updateService = (IUpdateService) ARouter.getInstance()
                .build("/self_update/UpdateService").navigation();
        if (updateService != null) {
            updateService.checkUpdate(activity, updateCallback);
        } else {
            dismiss();
        }
    }

    public void dismiss() {
        notifyResult(0, 1);
        updateCallback = null;
    }
}
