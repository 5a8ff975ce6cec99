package com.ak.torch.base.listener;

/**
 * Stand-in for the 360 Torch ad SDK's download listener of an app ad. The stand-in's ads offer no
 * app, so nothing is downloaded.
 */
public interface TorchApkDownloadListener {
}
