package com.drabedex.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 角标：左上角的三角色块，文字沿对角线斜放（VIP、试看……）。
 * 颜色用颜色资源 id 设置。
 */
public class CornerLabelView extends TextView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.RED);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setLabelText(String text) {
        setText(text);
    }

    public void setLabel(String text) {
        setText(text);
    }

    public void setFillColor(int colorRes) {
        fillPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setLabelColor(int colorRes) {
        setFillColor(colorRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, fillPaint);
        // 文字转到左上三角的中线上
        canvas.save();
        canvas.rotate(-45, w / 2f, h / 2f);
        canvas.translate(0, -h / 4f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
