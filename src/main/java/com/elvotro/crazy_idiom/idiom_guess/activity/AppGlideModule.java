/*
 * Sets Glide's disk cache to a folder named GlideCache inside the app's external cache directory,
 * sized at 10,000,000 bytes, and registers no extra components.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class AppGlideModule implements GlideModule {


    @Override
    public void registerComponents(Context context, Glide build, Registry registry) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cashePath = context.getExternalCacheDir() + "/GlideCache";
        // DiskLruCacheFactory takes the folder path and the maximum cache size in bytes.
        builder.setDiskCache(new DiskLruCacheFactory(cashePath,10000000));

    }
}
