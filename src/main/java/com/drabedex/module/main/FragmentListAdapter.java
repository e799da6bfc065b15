/*
 * Pages through a fixed list of BaseFragment instances in a ViewPager, and lets
 * FragmentStatePagerAdapter save and destroy off-screen pages.
 */
package com.drabedex.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.drabedex.module.common.base.BaseFragment;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager has no position to ask getItem for.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild its pages on notifyDataSetChanged instead
        // of keeping the existing ones.
        return PagerAdapter.POSITION_NONE;
    }
}
