/*
 * Opens the install/uninstall clean popup when the stored server switch is "1": it asks the
 * cleaner SDK for trash tied to a package, totals its size, and starts the popup activity with the
 * package, its label, the byte total and the marshalled list. setAppName is where the switch gets
 * stored; init does nothing.
 */
package com.qihoo360.crazyidiom.ad_install_uninstall_popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.utils.ParcelUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui.InstallAndUninstallPopupActivity;
import com.qihoo360.crazyidiom.common.interfaces.IAppInstallAndUninstallDialogService;

import java.util.List;

/**
 * The install/uninstall clean popup service (route /app_install_uninstall_popup/AppInstallAndUninstallDialogImpl).
 * The server's switch arrives through setAppName; a package added or removed while it is on
 * opens the clean popup with what the cleaner found for that package.
 */
public class AppInstallAndUninstallDialogImpl implements IAppInstallAndUninstallDialogService {

    private static final String SWITCH_KEY = "SP_INSTALL_UNINSTALL_POP_SWITCH";

    @Override
    public void init(Context context) {
    }

    /**
     * Takes the server's switch ("1" on).
     */
    @Override
    public void setAppName(String popSwitch) {
        PrefsUtils.put(SWITCH_KEY, popSwitch);
    }

    /**
     * Offers to clean installer packages left in the cache folder.
     */
    @Override
    public void showDialog(Context context) {
        showDialog(context, true, null);
    }

    public void showDialog(Context context, boolean install, String pkgName) {
        // Checked first, so with the switch off no scan runs and nothing opens.
        if (!"1".equals(PrefsUtils.get(SWITCH_KEY, "0"))) {
            return;
        }
        IClearApp clearApp = ClearSDKUtils.getClearAppImpl(context);
        TrashInfoList trash = new TrashInfoList();
        // install chooses the leftover-installer scan, otherwise the scan for files an uninstalled
        // app left behind.
        trash.list = install ? clearApp.scanApkTrash(pkgName) : clearApp.scanUninstalledAppTrash(pkgName);
        long size = 0L;
        // Sizes add up for apkByte: entries of 3 MB and 2 MB give 5 MB.
        for (TrashInfo info : trash.list) {
            size += info.size;
        }
        Intent intent = new Intent(context, InstallAndUninstallPopupActivity.class);
        // NEW_TASK allows starting from a non-activity context; EXCLUDE_FROM_RECENTS keeps the
        // popup out of recent apps.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("type", install);
        intent.putExtra("pkgName", pkgName);
        intent.putExtra("installName", appLabel(context, pkgName));
        intent.putExtra("apkByte", size);
        intent.putExtra("list", ParcelUtils.marshall(trash));
        context.startActivity(intent);
    }

    /**
     * Empty for no package, the label for an installed one, else the package name itself, as for
     * an app already removed.
     */
    private static String appLabel(Context context, String pkgName) {
        if (pkgName == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationInfo(pkgName, 0).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return pkgName;
        }
    }
}
