package com.drabedex.module.common.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环翻页的 ViewPager：多于一页时把 adapter 的页面重复排列，从中间开始，左右都可一直翻。
 * getCurrentItem 是循环后的位置，除以页数取余即为数据下标。
 */
public class LoopViewPager extends ViewPager {

    private static final int LOOPS = 1000;
    boolean canLoop = true;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (!canLoop || count <= 1) {
            super.setAdapter(adapter);
            return;
        }
        super.setAdapter(new LoopAdapter(adapter));
        setCurrentItem(count * (LOOPS / 2), false);
    }

    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() * LOOPS;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position % adapter.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position % adapter.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }
    }
}
