package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * The host's image loader, used to show ad images.
 */
public interface IImageImpl {

    void loadImage(Context context, ImageView imageView, String url);

    void loadImage(Context context, ImageView imageView, String url, int placeHoldResId);

    void loadCircleImage(Context context, ImageView imageView, String url);

    void loadImageByUrlSimple(ImageView imageView, String url);
}
