package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the 360 Torch ad SDK's TorchNativeMediaView, where an ad's video plays.
 */
public class TorchNativeMediaView extends FrameLayout {
    public TorchNativeMediaView(Context context) {
        super(context);
    }
}
