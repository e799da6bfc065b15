/*
 * Serves a fixed list of fragments as ViewPager pages and titles them from one of two built-in
 * three-entry title arrays chosen by pageType. pageType 1 and 3 select the arrays, and any other
 * value gives every tab an empty title.
 */
package com.drabedex.module.like.sixreap.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.drabedex.module.common.base.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private int pageType;
    private String[] typeThreeTitles = new String[]{"儿歌", "动画", "舞蹈"};
    private String[] typeOneTitles = new String[]{"儿歌", "舞蹈", "诗词"};

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> data, int pageType) {
        super(fm);
        this.fragments = data;
        this.pageType = pageType;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return (this.fragments != null) ? this.fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";
        if (pageType == 1) {
            // With pageType 1 or 3, position indexes a three-entry array directly, so at most
            // three pages can be titled.
            pageTitle = typeOneTitles[position];
        } else if (pageType == 3) {
            pageTitle = typeThreeTitles[position];
        }
        return pageTitle;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as removed on notifyDataSetChanged,
        // so all pages are rebuilt from the current list.
        return PagerAdapter.POSITION_NONE;
    }
}
