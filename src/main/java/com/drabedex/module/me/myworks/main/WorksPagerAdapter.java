/*
 * Supplies the pages of the works screen's ViewPager from a fragment list given by the caller,
 * with fixed titles for the published and followed tabs.
 */
package com.drabedex.module.me.myworks.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabedex.module.common.base.BaseFragment;

import java.util.List;

public class WorksPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private String[] titles = new String[]{"我的发布","我的关注"};

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public WorksPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments != null ? fragments.size() : 0;
    }

    // 刷新时总是重新创建页面
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
        // current ones.
        return POSITION_NONE;
    }

    public String getTitle(int position) {
        // Only positions 0 and 1 have titles.
        return titles[position];
    }
}
