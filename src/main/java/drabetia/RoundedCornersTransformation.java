/*
 * Glide transformation that redraws a bitmap into a same-size ARGB_8888 bitmap with rounded
 * corners, filling a rounded rectangle through a BitmapShader of the source. The requested
 * outWidth and outHeight are not used, so the output keeps the source size. Cache identity comes
 * from getId, which equals, hashCode and the disk cache key all share.
 */
package drabetia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 给glide加圆角弧度
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final float radiusPx;

    public RoundedCornersTransformation(Context context, int i) {
        super();
        // The radius is given in dp and converted with the system display density: 8 at density
        // 2.0 gives 16 px.
        radiusPx = i * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundBitmap(pool, bitmap);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;
        // Takes a recycled bitmap of the right size from Glide's pool, and allocates a new one
        // when the pool returns null.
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

    public String getId() {
        // Joins the class name with the pixel radius rounded to an integer, so two instances whose
        // radii round the same compare equal and share cached results.
        return getClass().getName() + Math.round(radiusPx);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && getId().equals(((RoundedCornersTransformation) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
