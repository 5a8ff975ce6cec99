package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's NativeExpressADView: a template ad's view, a
 * placeholder. render() reports success; once attached it reports its exposure, and a press its
 * click.
 */
public class NativeExpressADView extends FrameLayout {

    /**
     * Stand-in for the SDK's AdData: what a template ad shows.
     */
    public interface AdData {
        String getTitle();
    }

    private final String title;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.title = StandInAd.title(posId);
        this.listener = listener;
        addView(StandInAd.placeholder(context, title), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getChildAt(0).setOnClickListener(v -> listener.onADClicked(this));
        StandInAd.whenShown(this, () -> listener.onADExposure(this));
    }

    public AdData getBoundData() {
        return () -> title;
    }

    public void render() {
        StandInAd.post(() -> listener.onRenderSuccess(this));
    }
}
