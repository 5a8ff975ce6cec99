/*
 * Adapts the SDK's image-loading interface to ImageLoaderUtils. Every Context argument is ignored,
 * and each load is bound to the ImageView.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.widget.ImageView;

import com.qihoo360.image_loader.ImageLoaderUtils;
import com.sdk.ad.base.interfaces.IImageImpl;

public class AdSdkImageLoaderImpl implements IImageImpl {
    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        ImageLoaderUtils.load(imageView, url);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url,
                          int placeHoldResId) {
        ImageLoaderUtils.loadWithPlaceholder(imageView, url, 0, 0, placeHoldResId);
    }

    @Override
    public void loadCircleImage(Context context, ImageView imageView,
                                String url) {
        // Uses the same plain load as loadImage, so no circular crop is applied here.
        ImageLoaderUtils.load(imageView, url);
    }

    @Override
    public void loadImageByUrlSimple(ImageView imageView, String url) {
        ImageLoaderUtils.loadSimple(imageView, url);
    }

}
