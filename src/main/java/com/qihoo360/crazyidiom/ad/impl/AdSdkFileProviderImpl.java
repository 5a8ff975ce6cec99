package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.sdk.ad.base.interfaces.IFileProviderImpl;

import com.qihoo.utils.ContextHolder;
import drabetia.SdkVersionUtil;

import java.io.File;

public class AdSdkFileProviderImpl implements IFileProviderImpl {
    @Override
    public Uri getUriForFile(File file) {
        // Returns null for a missing file. Where file URIs may not be shared, a content URI under
        // the "<package>.provider" authority replaces the file URI. A FileProvider with that
        // authority must be declared in the manifest, or the call throws.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            if (SdkVersionUtil.requiresContentUri()) {
                Context context = ContextHolder.getAppContext();
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            }
            return uri;
        } else {
            return null;
        }
    }
}
