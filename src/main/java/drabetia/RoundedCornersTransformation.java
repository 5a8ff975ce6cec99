package drabetia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 给glide加圆角弧度
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Static, so every instance uses the radius from the most recent constructor. That value also
     * feeds every instance's cache id.
     */
    private static float radiusPx;

    public RoundedCornersTransformation(Context context, int i) {
        super(context);
        // i is in dp and is scaled by system density: 8 at density 3.0 gives 24 px.
        radiusPx = i * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundBitmap(pool, bitmap);
    }

    /**
     * Output matches the input size. outWidth and outHeight are not used.
     */
    private static Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap outputBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (outputBitmap == null) {
            outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radiusPx, radiusPx, paint);
        return outputBitmap;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache key, so different radii get separate cached
        // results.
        return getClass().getName() + Math.round(radiusPx);
    }
}
