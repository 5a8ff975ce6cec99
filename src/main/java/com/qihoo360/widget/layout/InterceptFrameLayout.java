/*
 * Takes vertical drags from its children once they pass the touch slop and reports each later move
 * to the listener as a pixel delta. lastY is shared between both touch methods: it is set on down
 * in onInterceptTouchEvent and advanced in onTouchEvent.
 */
package com.qihoo360.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout that takes vertical drags from its children and hands each step to its listener
 * (positive: the content moves up); taps still reach the children.
 */
public class InterceptFrameLayout extends FrameLayout {

    public interface ScrollListener {
        void onScroll(int offsetY);
    }

    private ScrollListener scrollListener;
    private float lastY;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            // Never intercepts the down, so children still receive taps.
            return false;
        }
        // Without a listener nothing is intercepted, and horizontal movement never counts because
        // only y is measured.
        return scrollListener != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && scrollListener != null) {
            // Example: lastY 500 and the finger at 470 report 30, and the content moves up 30. The
            // first step after interception measures from the down point.
            scrollListener.onScroll((int) (lastY - ev.getY()));
            lastY = ev.getY();
        }
        // Returns true so the layout keeps the gesture even when no child took the down.
        return true;
    }
}
