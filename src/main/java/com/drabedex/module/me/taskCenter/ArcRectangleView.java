/*
 * Draws a filled shape whose top half is a rectangle and whose bottom edge is the lower half of an
 * oval wider than the view. The fill colour and the arc width are read from XML attributes.
 */
package com.drabedex.module.me.taskCenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drabedex.module.me.R;

/**
 * 自定义View，绘制弧形
 */
public class ArcRectangleView extends View {
    private Paint paint;
    private int strokeWidth = 10;
    /**
     * In dp; the oval extends this far past each side of the view, so a larger value leaves the
     * edges lower and the curve flatter.
     */
    private int arcHeight = 60;
    private Context context;

    public ArcRectangleView(Context context) {
        this(context, null);
    }

    public ArcRectangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcRectangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获得自定义属性
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ArcRectangleView);
        int bgColor = typeArray.getColor(R.styleable.ArcRectangleView_arcRectangleBgColor, Color.parseColor("#FFF1CE"));
        arcHeight = typeArray.getInteger(R.styleable.ArcRectangleView_arcRectangleHeight, 60);
        typeArray.recycle();
        this.context = context;


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Example: width 200 px, height 100 px, density 2 and the default 60 dp give an oval from
        // x -120 to 320, so the curve is at y 100 in the middle and about 94.5 at each edge.
        RectF oval = new RectF(-dpToPx(context, arcHeight), 0, getMeasuredWidth() + dpToPx(context, arcHeight), getMeasuredHeight());

        Path path = new Path();
        // The lines from this point to the arc ends, and the closing line, fall inside the
        // rectangle or outside the view, so only the curve shows.
        path.moveTo(getMeasuredWidth() / 2, 0);
        path.arcTo(oval, 0, 180, false);
        path.close();
        canvas.drawPath(path, paint);

        canvas.drawRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() / 2), paint);
    }

    /**
     * dp转换
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
