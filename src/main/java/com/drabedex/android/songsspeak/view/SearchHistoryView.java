package com.drabedex.android.songsspeak.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.common.widget.YhFlowLayout;

import java.util.List;

/**
 * 搜索页的一组关键词（热门搜索、最近记录）：标题，下面是可点的关键词
 */
public class SearchHistoryView extends LinearLayout {

    public interface OnTitleClickListener {
        void onTitleClick(String title);
    }

    private final TextView titleView;
    private final YhFlowLayout flowLayout;
    private OnTitleClickListener listener;

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(10);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setTextColor(getResources().getColor(R.color.title_color));
        addView(titleView);
        flowLayout = new YhFlowLayout(context);
        flowLayout.setSpacing(dp(15), dp(10));
        flowLayout.setPadding(padding, padding, padding, padding);
        addView(flowLayout);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setList(List<String> titles) {
        flowLayout.removeAllViews();
        for (final String title : titles) {
            TextView word = new TextView(getContext());
            word.setText(title);
            word.setPadding(dp(7), dp(7), dp(7), dp(7));
            word.setBackgroundResource(R.drawable.search_word_bg);
            word.setTextColor(getResources().getColor(R.color.title_color));
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleClick(title);
                    }
                }
            });
            flowLayout.addView(word);
        }
    }

    public void clearList() {
        flowLayout.removeAllViews();
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}
