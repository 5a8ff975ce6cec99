/*
 * Turns a Glide-loaded bitmap into a circular image with a ring around it. transform hands off to
 * circleCrop, which cuts a centered square slightly smaller than the short side and paints it as a
 * filled circle through a clamped BitmapShader onto a pooled ARGB_8888 bitmap. It then strokes the
 * border circle on top. The border paint and width are fixed in the constructor, and both the
 * drawing and updateDiskCacheKey use them.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops to a centered square and draws it as a circle with a stroke
 * border. ID with the border width and color is the cache key, so different borders do not share it.
 */
public class CircleBitmapTransformation extends BitmapTransformation {
    private static final String ID = CircleBitmapTransformation.class.getCanonicalName();

    private Paint borderPaint;
    private float borderWidth;

    public CircleBitmapTransformation(Context context, int borderDp, int borderColor) {
        super();
        // The stroke width is converted from dp with the system display density, so 1 dp at
        // density 3 gives a 3 px stroke.
        float density = Resources.getSystem().getDisplayMetrics().density;
        borderWidth = borderDp * density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Worked case: a 300x200 source with a 3 px border gives size (int)(200 - 1.5) = 198, x =
        // (300 - 198) / 2 = 51 and y = 1, so the square comes from the middle and stays inside the
        // source.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a pooled bitmap of this size and config when one is handed back, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;

        // CLAMP tiling stops the shader's edge pixels from repeating, and a radius of size/2 makes
        // the circle touch all four sides of the square.
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // A stroke is centered on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the bitmap: with r = 99 and a 3 px border the ring spans
            // radius 96 to 99.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The width in the key is the converted pixel value, so the same dp at a different density
        // yields a different key.
        messageDigest.update((ID + "." + borderWidth + "." + borderPaint.getColor()).getBytes(Charset.forName("UTF-8")));
    }
}
