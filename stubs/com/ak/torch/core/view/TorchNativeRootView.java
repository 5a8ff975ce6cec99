package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the 360 Torch ad SDK's TorchNativeRootView, the view an ad is bound to.
 */
public class TorchNativeRootView extends FrameLayout {
    public TorchNativeRootView(Context context) {
        super(context);
    }
}
