package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cleaning SDK's entry point. Its cleaner scans this app's cache folder for real:
 * every .apk file there counts as installer trash, and every file whose name holds a removed
 * package's name counts as that package's leftover; clearing deletes the files.
 */
public class ClearSDKUtils {

    public static IClearApp getClearAppImpl(Context context) {
        final File cacheDir = context.getCacheDir();
        return new IClearApp() {
            @Override
            public List<TrashInfo> scanApkTrash(String packageName) {
                return scan(cacheDir, packageName, true, new ArrayList<TrashInfo>());
            }

            @Override
            public List<TrashInfo> scanUninstalledAppTrash(String packageName) {
                return scan(cacheDir, packageName, false, new ArrayList<TrashInfo>());
            }

            @Override
            public void clearApkTrash(List<TrashInfo> list) {
                delete(list);
            }

            @Override
            public void clearUninstalledAppTrash(List<TrashInfo> list) {
                delete(list);
            }
        };
    }

    private static List<TrashInfo> scan(File dir, String packageName, boolean apk, List<TrashInfo> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return found;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, packageName, apk, found);
            } else if (apk ? file.getName().endsWith(".apk") : packageName != null && file.getName().contains(packageName)) {
                found.add(new TrashInfo(file.getAbsolutePath(), file.length(), packageName));
            }
        }
        return found;
    }

    private static void delete(List<TrashInfo> list) {
        for (TrashInfo info : list) {
            new File(info.path).delete();
        }
    }
}
