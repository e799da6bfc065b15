package com.drabedex.module.common.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConvenientBannerTest {

    @Test
    public void loopingPagesReportTheIndexInTheData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner banner = new ConvenientBanner(activity);
        List<String> urls = new ArrayList<>();
        List<Integer> clicks = new ArrayList<>();
        banner.setPages(ImageHolder::new, urls).setOnItemClickListener(clicks::add);
        activity.setContentView(banner);
        // data arrives later, as in the home feed
        urls.addAll(Arrays.asList("u0", "u1", "u2"));
        banner.notifyDataSetChanged();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(pager).performClick();
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(pager).performClick();
        assertEquals(Arrays.asList(0, 2), clicks);
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }
}
