/*
 * Shows a titled block of song chips. init inflates the layout and sets spacing and padding on the
 * flow layout. setList clears the flow layout and adds one rounded, bordered TextView for each
 * SongEntity. Tapping a chip passes that chip's entity to the listener set through
 * setOnTitleClickListener. The listener is read at click time, so it can be set before or after
 * setList.
 */
package com.drabedex.module.main.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.DrawableUtils;
import com.drabedex.module.common.widget.YhFlowLayout;
import com.drabedex.module.main.R;

import java.util.List;

public class SearchHistoryView extends RelativeLayout {
    /**
     * Kept from init so that chips created later in addSongView use the same context.
     */
    private Context context;
    private YhFlowLayout flowLayout;
    private OnSongClickListener listener;

    private TextView titleView;


    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.search_history_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        flowLayout = (YhFlowLayout) findViewById(R.id.flow_layout_view);
        // Both spacing values are converted from dp to pixels for the current screen density and
        // truncated to int; at density 2.0, 15dp and 10dp give 30 and 20 pixels.
        flowLayout.setSpacing((int) AppUtils.dipToPx(context.getResources(), 15),
                (int) AppUtils.dipToPx(context.getResources(), 10));
        flowLayout.setPadding((int) AppUtils.dipToPx(context.getResources(), 10),
                (int) AppUtils.dipToPx(context.getResources(), 10),
                (int) AppUtils.dipToPx(context.getResources(), 10),
                (int) AppUtils.dipToPx(context.getResources(), 10)
        );
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    /**
     * Replaces all chips with one chip per entry, in list order. list must be non-null; an empty
     * list leaves the flow layout with no children.
     */
    public void setList(List<SongEntity> list) {
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }

        for (int i = 0, number = list.size(); i < number; i++) {
            addSongView(list.get(i));
        }
    }

    private void addSongView(final SongEntity entity) {
        TextView textView = new TextView(context);
        textView.setText(entity.getTitle());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int verticalPadding = (int) AppUtils.dipToPx(context.getResources(), 7);
        int horizontalPadding = (int) AppUtils.dipToPx(context.getResources(), 7);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Clickable is cleared here, but the setOnClickListener call made later in
        // setSongClickListener marks the view clickable again, so taps still reach the listener.
        textView.setClickable(false);

        // The corner radius is 15dp and the border 1dp. The normal and pressed shapes are combined
        // into a press selector below, so the chip changes look while it is touched.
        int strokeRadius = (int) AppUtils.dipToPx(context.getResources(), 15);
        int strokeSize = (int) AppUtils.dipToPx(context.getResources(), 1);
        int strokeColor = getResources().getColor(R.color.gray_d1);
        int solidColor = -1;
        int pressedSolidColor = getResources().getColor(R.color.green);
        int pressedStrokeColor = getResources().getColor(R.color.green);
        Drawable normalDrawable = DrawableUtils.createShapeDrawable(Color.TRANSPARENT, strokeRadius, strokeSize, strokeColor, solidColor);
        Drawable pressedDrawable = DrawableUtils.createShapeDrawable(Color.TRANSPARENT, strokeRadius, strokeSize, pressedSolidColor, pressedStrokeColor);

        Drawable background = DrawableUtils.createPressedSelector(normalDrawable, pressedDrawable);
        textView.setBackgroundDrawable(background);

        ColorStateList colorStateList =
                DrawableUtils.createColorStateList(getResources().getColor(R.color.black_alpha50), getResources().getColor(R.color.gray_d1));
        textView.setTextColor(colorStateList);

        // The callback captures this chip's entity, so a tap reports the song the chip was built
        // from.
        setSongClickListener(textView, entity);

        flowLayout.addView(textView);
    }

    private void setSongClickListener(TextView textView, final SongEntity entity) {
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no listener is set, taps are ignored.
                if (listener != null) {
                    listener.onSongClick(entity);
                }
            }
        });
    }

    /**
     * Despite the Title in its name, this returns the song click listener shared by every chip.
     */
    public OnSongClickListener getOnTitleClickListener() {
        return listener;
    }

    public void setOnTitleClickListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    public interface OnSongClickListener {
        void onSongClick(SongEntity entity);
    }
}
