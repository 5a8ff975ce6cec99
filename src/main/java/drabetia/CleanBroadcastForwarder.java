/*
 * Routes forwarded broadcasts by action through one shared instance. A connectivity change goes to
 * PopupHelper with the app context. A package install or removal that is not part of an update
 * goes to the install/uninstall dialog service, which is looked up through ARouter.
 */
package drabetia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.ad_install_uninstall_popup.AppInstallAndUninstallDialogImpl;

import crazy_idiom_10508.PopupHelper;

/**
 * Hands the system events SystemEventReceiver forwards on to the popups that wait for them: a
 * connection change to the Wi-Fi popup, a package added or removed to the clean popup.
 */
public class CleanBroadcastForwarder {

    /**
     * Eagerly created, so getInstance never returns null.
     */
    private static final CleanBroadcastForwarder INSTANCE = new CleanBroadcastForwarder();

    public static CleanBroadcastForwarder getInstance() {
        return INSTANCE;
    }

    public void forward(Intent intent) {
        // The app context is used for both targets, since a broadcast does not come with an
        // activity.
        Context context = ContextHolder.getAppContext();
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            PopupHelper.onConnectivityChanged(context);
        } else if ((Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action))
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
            // Reached only when EXTRA_REPLACING is false, so the remove-then-add broadcasts of an
            // app update show nothing. The instanceof check skips the dialog when the lookup
            // returns nothing or another type. getSchemeSpecificPart of a package: uri is the
            // package name.
            Object service = ARouter.getInstance().build("/app_install_uninstall_popup/AppInstallAndUninstallDialogImpl").navigation();
            if (service instanceof AppInstallAndUninstallDialogImpl) {
                ((AppInstallAndUninstallDialogImpl) service).showDialog(context,
                        Intent.ACTION_PACKAGE_ADDED.equals(action), intent.getData().getSchemeSpecificPart());
            }
        }
    }
}
