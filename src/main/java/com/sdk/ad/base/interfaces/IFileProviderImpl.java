package com.sdk.ad.base.interfaces;

import android.net.Uri;

import java.io.File;

/**
 * The host's file provider, handed to the SDKs that install downloaded apps.
 */
public interface IFileProviderImpl {

    Uri getUriForFile(File file);
}
