/*
 * Turns one native ad into a view tree: a FrameLayout root holds a vertical column of title, first
 * image, description and action text, and lays the close mark over its top end. The column sits
 * inside the binder's own container when the binder supplies one. The binder then takes over the
 * views for clicks and close, and hears when the root reaches a window. A null ad still gives the
 * full tree, only with empty texts and no image.
 */
package com.qihoo.plugin.advertising.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IImageImpl;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the view of a self-rendered ad (title, image, text, action button and close mark) and
 * binds the ad to it, so the adapter reports its show, clicks and close.
 */
final class AdViewRenderer {
    /**
     * Set on the close mark so that view can be found again by tag within the returned root.
     */
    static final String CLOSE_TAG = "ad_close";

    private AdViewRenderer() {
    }

    static View render(Context context, final IAdDataBinder binder, IImageImpl imageLoader, IAdStateListener stateListener) {
        INativeAd ad = binder.getNativeAd();
        FrameLayout root = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // A binder may supply the view its SDK binds to; the content then goes inside it, as the
        // root's first child.
        ViewGroup shell = (ViewGroup) binder.getAdContainer(context, 0);
        if (shell != null) {
            shell.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(shell, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView title = new TextView(context);
        title.setText(ad == null ? null : ad.getTitle());
        content.addView(title);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the first URL is used: a list of two gives its first. A null ad, a null list or an
        // empty list gives null, and the image stays blank.
        String imageUrl = ad == null || ad.getImageList() == null || ad.getImageList().isEmpty() ? null : ad.getImageList().get(0);
        if (!TextUtils.isEmpty(imageUrl) && imageLoader != null) {
            imageLoader.loadImage(context, image, imageUrl);
        }

        TextView desc = new TextView(context);
        desc.setText(ad == null ? null : ad.getDesc());
        content.addView(desc);

        TextView action = new TextView(context);
        action.setText(ad == null ? null : ad.getCreativeText());
        content.addView(action);

        TextView close = new TextView(context);
        close.setText("×");
        close.setTag(CLOSE_TAG);
        // Added after the content, so the FrameLayout draws the close mark above it at the top
        // end.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Title, image and description count as plain click targets; the action text goes in its
        // own list and the close mark as its own argument.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(title);
        clickViews.add(image);
        clickViews.add(desc);
        // A context that is not an Activity passes null.
        binder.bindAction(context instanceof Activity ? (Activity) context : null, root, clickViews,
                Collections.<View>singletonList(action), close, stateListener);
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on every attach, so a root that is removed and added again calls
                // onViewAttached again; detaching does nothing.
                binder.onViewAttached(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }
}
