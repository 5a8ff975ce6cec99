/*
 * Loads ad images into views with Glide, optionally with rounded corners; each request is tied to
 * its view through Glide.with(imageView).
 */
package crazy_idiom_100;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an ad's images (Glide). An empty url loads nothing.
 */
public class AdImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(imageView).load(url).into(imageView);
        }
    }

    public static void loadRoundImage(Context context, ImageView imageView, String url, int radiusDp) {
        if (!TextUtils.isEmpty(url)) {
            // Converts dp to pixels and keeps at least 1 px, as RoundedCorners rejects a zero
            // radius. For example, 8 dp at density 2.75 gives 22 px, and 0 dp gives 1.
            int radius = Math.max(1, (int) (radiusDp * imageView.getResources().getDisplayMetrics().density));
            Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
        }
    }
}
