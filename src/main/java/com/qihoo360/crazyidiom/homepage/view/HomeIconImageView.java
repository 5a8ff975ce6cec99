package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A home page icon button; the icon and its Lottie animations are drawn in the view itself.
 */
public class HomeIconImageView extends ImageView {

    public HomeIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getImageView() {
        return this;
    }
}
