package com.elvotro.crazy_idiom.idiom_guess.activity;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import drabetia.FolderDiskCacheFactory;
import drabetia.ImageLoaderModule;

public class AppGlideModule implements ImageLoaderModule {


    @Override
    public void registerComponents(Context context, Glide build) {

    }

    /**
     * The disk cache is a GlideCache folder under the app's external cache directory.
     * registerComponents adds nothing.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cashePath = context.getExternalCacheDir() + "/GlideCache";
        builder.setDiskCache(new FolderDiskCacheFactory(cashePath,10000000));

    }
}
