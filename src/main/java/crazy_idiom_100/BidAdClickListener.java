package crazy_idiom_100;

import android.view.View;

import com.sdk.ad.bid.bean.BidNativeAd;

/**
 * Told when a bid ad's view is clicked (after the click is handled and reported).
 */
public interface BidAdClickListener {
    void onAdClick(View view, BidNativeAd ad);
}
