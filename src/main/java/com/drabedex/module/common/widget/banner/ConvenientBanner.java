package com.drabedex.module.common.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 轮播图：一组图片地址，每页由 HolderCreator 创建的 ImageHolder 显示；底部圆点指示当前页，
 * startTurning 后自动翻页，stopTurning 停止。数据列表改变后调用 notifyDataSetChanged。
 */
public class ConvenientBanner extends FrameLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private final LoopViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private HolderCreator holderCreator;
    private List<String> data;
    private int[] indicatorIds;
    private OnBannerClickListener onItemClickListener;
    private long turningInterval;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        viewPager.canLoop = canLoop;
    }

    public ConvenientBanner setPages(HolderCreator holderCreator, List<String> data) {
        this.holderCreator = holderCreator;
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    /** ids[0] 未选中、ids[1] 选中的圆点图 */
    public ConvenientBanner setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        updateIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.requestLayout();
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnBannerClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public void notifyDataSetChanged() {
        viewPager.setAdapter(new BannerAdapter());
        updateIndicators();
    }

    public void startTurning(long interval) {
        stopTurning();
        turningInterval = interval;
        postDelayed(turningTask, interval);
    }

    public void stopTurning() {
        removeCallbacks(turningTask);
    }

    private int count() {
        return data == null ? 0 : data.size();
    }

    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        if (indicatorIds == null || count() <= 1) {
            return;
        }
        for (int i = 0; i < count(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicatorLayout.addView(dot);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        if (indicatorIds == null || count() == 0) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == position % count() ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return count();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageHolder holder = (ImageHolder) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.updateUI(getContext(), position, data.get(position));
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
