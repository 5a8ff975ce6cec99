/*
 * Shows a full-screen detail page for a native ad and hands the click wiring back to the ad's data
 * binder. start() stores the binder's detail binder and the state listener in AdDetailCache under
 * an integer key, then launches the activity with that key as the "item_key" extra. onCreate reads
 * both back by that key and finishes at once if the extras or the binder are missing. initViews
 * then builds the page, and onDestroy removes the cache entry for the key.
 */
package com.sdk.ad.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.replugin.loader.a.PluginActivity;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;

import crazy_idiom_100.AdDetailCache;
import crazy_idiom_100.AdImageLoader;
import crazy_idiom_100.AdLog;
import crazy_idiom_100.AdSdkHooks;
import com.elvotro.crazyidiom.R;

import java.util.ArrayList;
import java.util.List;

public class AdDetailActivity extends PluginActivity implements View.OnClickListener {

    public static void start(Context context, IAdDataBinder dataBinder, IAdStateListener listener, int itemKey) {

        // The detail binder, not dataBinder itself, is what onCreate later reads back as its
        // binder.
        AdDetailCache.INSTANCE.put(itemKey, dataBinder.getDetailBinder(), listener);
        Intent intent = new Intent();
        intent.setClass(context, AdDetailActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item_key", itemKey);
        AdSdkHooks.startActivity(context, intent);
        AdLog.d("startActivity dataBinder = " + dataBinder + ", statListener = " + listener);

    }

    private int itemKey;

    private IAdStateListener statListener;

    private IAdDataBinder dataBinder;

    private INativeAd nativeAd;

    private View adView;

    private View backButton;

    private ImageView adImage;

    private ImageView appIcon;

    private TextView appName;

    private TextView appDesc;

    private TextView downloadButton;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            itemKey = bundle.getInt("item_key");
            statListener = AdDetailCache.INSTANCE.getListener(itemKey);
            dataBinder = AdDetailCache.INSTANCE.getDataBinder(itemKey);
            AdLog.d("ad Detail onCreate mDataBinder = " + dataBinder + ", mStatListener = " + statListener);
            // The listener may be null here; only a missing binder ends the page.
            if (dataBinder != null) {
                nativeAd = dataBinder.getNativeAd();
                initViews();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (downloadButton != null) {
            // Re-reads the button text from the ad on every resume; the null check skips this when
            // onCreate finished before the views were built.
            downloadButton.setText(nativeAd.getCreativeText());
        }
    }

    @Override public void onDestroy() {
        // Releases the binder and listener cached under this page's key.
        AdDetailCache.INSTANCE.remove(itemKey);
        super.onDestroy();
    }

    private void initViews() {
        FrameLayout frameLayout = new FrameLayout(this);
        adView = LayoutInflater.from(this).inflate(R.layout.ad_detail_aty, null);
        // The binder may supply a container that wraps the inflated layout; when it returns null,
        // the layout goes straight into the frame.
        ViewGroup shellView = (ViewGroup) dataBinder.getAdContainer(dataBinder.getPluginContext(), 0);
        if (shellView != null) {
            shellView.addView(adView);
            frameLayout.addView(shellView);
        } else {
            frameLayout.addView(adView);
        }
        setContentView(frameLayout);
        dataBinder.onViewAttached(frameLayout);

        if (dataBinder.isRegisterAtyLifecycleCallback()) {
            AdSdkHooks.get().hookRootViewBase(this, frameLayout);
        }

        backButton = findViewById(R.id.back);
        adImage = findViewById(R.id.img);
        appIcon = findViewById(R.id.app_icon);
        appName = findViewById(R.id.app_name);
        appDesc = findViewById(R.id.app_desc);
        downloadButton = findViewById(R.id.ad_download);

        backButton.setOnClickListener(this);

        // The image list must hold at least one URL; only the first is shown.
        AdImageLoader.loadImage(this, adImage, (String) nativeAd.getImageList().get(0));
        AdImageLoader.loadRoundImage(this, appIcon, nativeAd.getIconUrl(), 16);
        AppInfoData appInfoData = nativeAd.getAppInfoData();
        // App ads with a non-empty app name show that name; every other case falls back to the ad
        // title.
        String name =
                nativeAd.isAppAd() && appInfoData != null &&
                        !TextUtils.isEmpty(appInfoData.getAppName()) ?
                        appInfoData.getAppName()
                        : nativeAd.getTitle();
        appName.setText(name);
        appDesc.setText(nativeAd.getDesc());
        downloadButton.setText(nativeAd.getCreativeText());

        // The download button is the only entry in both the click list and the creative list given
        // to bindAction.
        List<View> clicks = new ArrayList<>();
        clicks.add(downloadButton);
        List<View> creative = new ArrayList<>();
        creative.add(downloadButton);
        dataBinder.bindAction(this, frameLayout, clicks, creative, backButton, statListener);
        // Runs after binding; with no shell container nothing is removed.
        removeExtraImage(shellView);
    }

    @Override public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    //移除多余的Image对象，保留应用图标
    private void removeExtraImage(ViewGroup group) {
        // With zero or one child, such as a shell holding only the inflated layout, nothing is
        // removed.
        if ((group == null) || (group.getChildCount() <= 1)) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ImageView) {
                if (view.getId() != R.id.app_icon) {
                    group.removeView(view);
                    // Stops after the first removal, so at most one image goes. For example,
                    // children [layout, image, image] lose only the first image, and the loop
                    // never reads indexes shifted by removeView.
                    break;
                }
            }
        }
    }
}
