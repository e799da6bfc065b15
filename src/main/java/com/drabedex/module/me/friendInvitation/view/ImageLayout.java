/*
 * A frame that inflates a background image and an overlay frame. Once setSize is given pixel
 * dimensions, it sizes both to match and places two inflated rows on the overlay at fractions of
 * the height. The first row holds the two buttons exposed by the getters, so they stay null until
 * setSize has run. The hosting activity computes the size and calls setSize before fetching the
 * buttons.
 */
package com.drabedex.module.me.friendInvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabedex.module.me.R;

public class ImageLayout extends FrameLayout implements View.OnClickListener {
    public Button getBtnFiCore() {
        return btnFiCore;
    }

    public Button getBtnFiSend() {
        return btnFiSend;
    }

    /**
     * Assigned only in addPoints; each call to setSize replaces them with the buttons of newly
     * inflated rows.
     */
    Button btnFiCore;
    Button btnFiSend;
    Context context;
    ImageView bgImage;
    FrameLayout pointsLayout;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLayout(Context context , AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context , attrs);
    }
    private void initView(Context context , AttributeSet attrs) {
        this.context = context;

        // Inflating with this as root attaches the layout to this frame, so imgBg and layouPoints
        // are found inside it.
        View view = inflate(context, R.layout.layout_imgview_point, this);
        bgImage = view.findViewById(R.id.imgBg);
        pointsLayout = view.findViewById(R.id.layouPoints);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSize(int width,int height) {

        final ViewGroup.LayoutParams params = bgImage.getLayoutParams();

        params.width = width;
        params.height =height;

        bgImage.setLayoutParams(params);
        final ViewGroup.LayoutParams params2 = pointsLayout.getLayoutParams();

        params2.width = width;
        params2.height =height;

        pointsLayout.setLayoutParams(params2);
        addPoints(width, height);

    }
    private void addPoints(int W, int H) {
        // Clearing first keeps repeated setSize calls from stacking rows on the overlay.
        pointsLayout.removeAllViews();
        LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_img_point, this, false);
        // Inflating against this frame without attaching yields FrameLayout params, which makes
        // the cast work and lets the margins position the row.
        final LayoutParams itemLayoutParams = (LayoutParams) item.getLayoutParams();

        itemLayoutParams.leftMargin = W * 0;
        // With H = 3568, the first row starts 1034 pixels down (3568 × 0.29 = 1034.72) and the
        // second at 1284 (3568 × 0.36 = 1284.48); both rows sit at the left edge.
        itemLayoutParams.topMargin = (int) ((float)H *0.29f );

        btnFiCore = item.findViewById(R.id.btn_fi_core);
        btnFiSend = item.findViewById(R.id.btn_fi_send);
        LinearLayout item1 = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_img_point1, this, false);
        final LayoutParams itemLayoutParams1 = (LayoutParams) item1.getLayoutParams();

        itemLayoutParams1.leftMargin =itemLayoutParams.leftMargin;
        itemLayoutParams1.topMargin = (int) ((float)H *0.36f );

        pointsLayout.addView(item,itemLayoutParams);
        pointsLayout.addView(item1,itemLayoutParams1);
    }

    @Override
    public void onClick(View v) {
        int pos = (int)v.getTag();
        Toast.makeText(getContext(),"pos : "+pos,Toast.LENGTH_SHORT).show();
    }
}
