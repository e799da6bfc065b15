/*
 * A Glide bitmap transformation that copies the source bitmap into a same-size ARGB_8888 bitmap
 * with rounded corners. The corner radius is given in dp at construction and is folded into the
 * disk cache key.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {
    private final float radius;


    public RoundedCornerTransformation(Context context,int cornerRadius) {
        super(context);
        // Converts dp to pixels with the system display density rather than the passed context;
        // for example, 8 dp at density 3 gives a radius of 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * cornerRadius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Including the radius keeps results for different radii from sharing a cache entry.
        messageDigest.update(("RoundedCornerTransformation" + radius).getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // The requested outWidth and outHeight are ignored; the output keeps the source size.
        return roundBitmap(pool, toTransform, radius);
    }

    private static Bitmap roundBitmap(BitmapPool pool,Bitmap bitmap, float radius) {

        if (bitmap == null) {
            return null;
        }
        // Reuses a pooled bitmap of the same size when one is available, otherwise allocates a new
        // one.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Painting the rounded rectangle with a shader of the source fills its inside with the
        // original pixels; pixels outside the rounded corners are not drawn.
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}
