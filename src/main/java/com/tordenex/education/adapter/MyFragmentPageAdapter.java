/*
 * Feeds a ViewPager from a fragment list that the constructor keeps by reference, so later changes
 * to the caller's list are what the pager sees. getItemPosition maps a fragment back to its
 * current index, or to POSITION_NONE once it has left the list, so the pager drops that page.
 */
package com.tordenex.education.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** Pages are the caller's list; after the list is rebuilt, notifyDataSetChanged shows the new pages. */
public class MyFragmentPageAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> list;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = list.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
