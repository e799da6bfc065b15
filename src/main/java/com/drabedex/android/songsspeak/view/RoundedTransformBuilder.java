package com.drabedex.android.songsspeak.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 的圆角/圆形变换：cornerRadiusDp(dp) 圆角，oval(true) 裁成圆形
 */
public class RoundedTransformBuilder {
    private float radius;
    private boolean oval;

    public RoundedTransformBuilder cornerRadius(float px) {
        radius = px;
        return this;
    }

    public RoundedTransformBuilder radius(float px) {
        return cornerRadius(px);
    }

    public RoundedTransformBuilder cornerRadiusDp(float dp) {
        return cornerRadius(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public RoundedTransformBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public Transformation build() {
        final float r = radius;
        final boolean round = oval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                Canvas canvas = new Canvas(output);
                if (round) {
                    canvas.drawOval(rect, paint);
                } else {
                    canvas.drawRoundRect(rect, r, r, paint);
                }
                source.recycle();
                return output;
            }

            @Override
            public String key() {
                return "rounded(" + r + "," + round + ")";
            }
        };
    }
}
