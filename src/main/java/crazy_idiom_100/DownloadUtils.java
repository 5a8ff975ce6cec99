/*
 * Starts an app download through DownloadManager and reports its start to the matching trackers of
 * extra, or opens an installed app through AppUtils.openApp. startDownload returns the
 * DownloadManager id, or -1 when there is no context, url or download service.
 */
package crazy_idiom_100;

import com.qihoo.utils.AppUtils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.utils.ContextHolder;

import org.json.JSONArray;

/**
 * Downloads of the apps bid ads offer (through the system DownloadManager, reporting the start to
 * the ad's "DOWNLOAD_START" trackers of extra), and opening an installed one.
 */
public class DownloadUtils {

    public static boolean launchApp(Context context, String pkg) {
        return AppUtils.openApp(context, pkg, null, null);
    }

    public static long startDownload(String url, String version, JSONArray extra, String pkg, String creativeId, String planId, String adId, String sessionId) {
        Context context = ContextHolder.getAppContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return -1;
        }
        // File and notification name, e.g. package com.example.game and version 2.1 give
        // com.example.game_2.1.apk; without either it is app.apk.
        String name = (TextUtils.isEmpty(pkg) ? "app" : pkg) + (TextUtils.isEmpty(version) ? "" : "_" + version) + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        // Tracking runs after enqueue, so a report is sent only once the download has been queued.
        long id = manager.enqueue(request);
        if (extra != null) {
            for (int i = 0; i < extra.length(); i++) {
                org.json.JSONObject tracker = extra.optJSONObject(i);
                // Each object of extra whose event is DOWNLOAD_START, in any letter case, gets one
                // report; its url gets the ad's ids joined with & when it already has a query and
                // with ? otherwise.
                if (tracker != null && "DOWNLOAD_START".equalsIgnoreCase(tracker.optString("event"))) {
                    String trackUrl = tracker.optString("url");
                    TrackUtils.sendTrack(trackUrl + (trackUrl.contains("?") ? "&" : "?") + "creativeId=" + creativeId + "&planId=" + planId
                            + "&adId=" + adId + "&sessionId=" + sessionId, null);
                }
            }
        }
        return id;
    }
}
