package com.qihoo.cleandroid.sdk.i.appclear;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.List;

/**
 * Stand-in for the cleaning SDK's app-trash interface: scanning what an installed or removed app
 * leaves behind, and deleting it.
 */
public interface IClearApp {

    /** Installer packages (.apk files) of the given package left in the app cache folder. */
    List<TrashInfo> scanApkTrash(String packageName);

    /** Files left in the app cache folder by the given removed package. */
    List<TrashInfo> scanUninstalledAppTrash(String packageName);

    void clearApkTrash(List<TrashInfo> list);

    void clearUninstalledAppTrash(List<TrashInfo> list);
}
