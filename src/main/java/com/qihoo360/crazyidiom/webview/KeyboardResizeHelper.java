/*
 * Shrinks an activity's content view while the soft keyboard is up and restores it afterwards.
 * attach builds an instance that stays alive only through the global layout listener it registers.
 * On every layout pass it compares the visible window height with the root view height and, when
 * the difference marks a keyboard, sets the content view's layout height to the visible part. The
 * height seen on the first layout is kept as the full height to restore.
 */
package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {

    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int fullHeight;
    private boolean firstLayout = true;
    private int statusBarHeight;

    private KeyboardResizeHelper(Activity activity) {
        // Reads the system status bar height; used only on KitKat and later.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        // Takes the first child of android.R.id.content, which is the layout from setContentView,
        // so attach must run after setContentView.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The first callback records the unobstructed height that is restored once the
            // keyboard closes.
            if (firstLayout) {
                fullHeight = contentView.getHeight();
                firstLayout = false;
            }
            adjustLayoutForKeyboard();
        }
    };

    /**
     * Acts only when the visible height changed, so the layout pass caused by requestLayout does
     * nothing. Example: root height 2000 and visible 1100 give a keyboard of 900, above 2000 / 4 =
     * 500, so the height becomes 1100 plus the status bar height; with visible 1950 the difference
     * is 50 and fullHeight is restored.
     */
    private void adjustLayoutForKeyboard() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleHeight;
            if (keyboardHeight > (screenHeight / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = screenHeight - keyboardHeight + statusBarHeight;
                } else {
                    contentLayoutParams.height = screenHeight - keyboardHeight;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame leaves out the part of the window covered by the keyboard.
        return (r.bottom - r.top);
    }

}
