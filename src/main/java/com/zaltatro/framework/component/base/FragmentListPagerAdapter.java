/*
 * Pager adapter that serves Fragments from a caller-supplied list by position. It reports every
 * item as POSITION_NONE, so notifyDataSetChanged rebuilds all pages, and it skips the detach step
 * when a page is destroyed.
 */
package com.zaltatro.framework.component.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 使用List存储Fragment的FragmentPagerAdapter
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList fragments) {
        super(fm);
        // Only the reference to the list is stored, so later changes to it show up in getCount and
        // getItem.
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Empty on purpose: pages that move out of range stay attached and are not detached.
     */
    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
    }

}
