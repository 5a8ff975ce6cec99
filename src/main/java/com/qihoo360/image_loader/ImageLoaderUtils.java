/*
 * Starts Glide requests into an ImageView, each tied to the view's lifecycle through
 * Glide.with(imageView).
 */
package com.qihoo360.image_loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a url into an ImageView with Glide.
 */
public class ImageLoaderUtils {

    public static void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * width/height of 0 or less keep the image's own size.
     */
    public static void loadWithPlaceholder(ImageView imageView, String url, int width, int height, int placeholderResId) {
        // The placeholder also stands in when loading fails.
        RequestOptions options = new RequestOptions().placeholder(placeholderResId).error(placeholderResId);
        // Both sides must be positive: 200 by 0 keeps the image's own size.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    public static void loadSimple(ImageView imageView, String url) {
        // dontAnimate drops the transition, so the image appears without a fade.
        Glide.with(imageView).load(url).apply(new RequestOptions().dontAnimate()).into(imageView);
    }
}
