/*
 * Hands the pager the fragment at each position of the list passed in, which is kept by reference
 * rather than copied; the page count is that list's size.
 */
package com.qf.liushuizhang.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a fixed list of fragments, in list order.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
