package com.qihoo360.image_loader;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views through Glide, bound to the fragment's lifecycle.
 */
public class ImageLoader {

    public static void load(Fragment fragment, ImageView imageView, int resId) {
        Glide.with(fragment).load(resId).into(imageView);
    }
}
