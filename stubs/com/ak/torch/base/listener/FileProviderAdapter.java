package com.ak.torch.base.listener;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the 360 Torch ad SDK's FileProviderAdapter: the app's file provider.
 */
public interface FileProviderAdapter {
    Uri getUriForFile(File file);
}
