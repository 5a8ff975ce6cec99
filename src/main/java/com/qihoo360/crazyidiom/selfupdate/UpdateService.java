/*
 * Checks over HTTP for a newer release and, through checkUpdate, offers it in a dialog.
 * checkUpdateWithCallback builds the query from the plugin name, device id and installed version
 * code. It parses the reply's data object into an UpdateInfoBean and compares version codes.
 * checkUpdate wraps that call, moves to the UI thread and turns every outcome into a single result
 * of 2 for its caller. showDialog serves both paths and returns the dialog so a dismiss listener
 * can be attached.
 */
package com.qihoo360.crazyidiom.selfupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvotro.crazyidiom.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.qihoo.utils.AppInfo;
import com.qihoo.utils.DeviceUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

import java.io.IOException;

import drabetia.ApiUrls;
import drabetia.HttpManager;
import drabetia.PluginConfig;
import okhttp3.Call;

/**
 * Self update (route /self_update/UpdateService): asks the server for its newest release and offers
 * it when its version code is above the installed one. Answers: code 0 with the UpdateInfoBean when
 * there is one, -2 when the app is up to date, -1 when the server could not be asked.
 */
public class UpdateService implements IUpdateService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void checkUpdate(Activity activity, UpdateCallback updateCallback) {
        // The popup chain waits for 2: at once when nothing is offered, else when the dialog closes.
        checkUpdateWithCallback(activity, (code, e, data) -> activity.runOnUiThread(() -> {
            // A dialog needs a live BaseActivity; any other activity, a finishing one, or codes -1
            // and -2 report 2 at once with no dialog.
            if (code == 0 && activity instanceof BaseActivity && !activity.isFinishing()) {
                // Both buttons and back dismiss the dialog, so 2 follows however it closes, after
                // the view intent when update now is tapped.
                showDialog(activity, (UpdateInfoBean) data).setOnDismissListener(d -> updateCallback.onResult(2));
            } else {
                updateCallback.onResult(2);
            }
        }));
    }

    @Override
    public void showUpdateDialog(BaseActivity activity, UpdateInfoBean updateInfoBean) {
        // No callback here, so the dialog closes without reporting to anyone.
        showDialog(activity, updateInfoBean);
    }

    @Override
    public void checkUpdateWithCallback(Activity activity, ResultCallback updateCallback) {
        // Example: installed version code 11 adds vc=11, and the reply is judged against that same
        // code below.
        String url = ApiUrls.getApiHost() + "/crazyIdiom/checkUpdate?key=" + PluginConfig.getPluginName()
                + "&device_id=" + DeviceUtils.getDeviceId() + "&vc=" + AppInfo.versionCode;
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateCallback.onResult(-1, e, null);
            }

            @Override
            public void onResponse(Call call, String response) {
                UpdateInfoBean info;
                try {
                    // A reply that is not JSON, or not a JSON object, throws and is reported as -1
                    // with that exception. A missing data field yields null info.
                    info = new Gson().fromJson(new JsonParser().parse(response)
                            .getAsJsonObject().get("data"), UpdateInfoBean.class);
                } catch (RuntimeException e) {
                    updateCallback.onResult(-1, e, null);
                    return;
                }
                // A server code of 12 against an installed 11 gives 0; 11 or lower, or null info,
                // gives -2.
                if (info != null && info.versionCode > AppInfo.versionCode) {
                    updateCallback.onResult(0, null, info);
                } else {
                    updateCallback.onResult(-2, null, null);
                }
            }
        });
    }

    private AlertDialog showDialog(Activity activity, UpdateInfoBean info) {
        // The title carries the offered version name and the body its description; update now
        // opens the bean's url with ACTION_VIEW.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_found, info.versionName))
                .setMessage(info.description)
                .setPositiveButton(R.string.update_now, (d, w) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(info.url))))
                .setNegativeButton(R.string.update_later, null)
                .create();
        dialog.show();
        return dialog;
    }
}
