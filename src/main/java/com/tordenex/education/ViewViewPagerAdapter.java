/*
 * Pager adapter over a fixed list of ready-made views, in which each page is the view itself.
 * instantiateItem adds the view at a position to the container and returns it, and destroyItem
 * removes it again, so a view has a parent only while its page is live.
 */
package com.tordenex.education;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewViewPagerAdapter extends PagerAdapter {
    private List<View> list;

    public ViewViewPagerAdapter(List<View> list) {
        this.list = list;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the view itself as the page key.
        return view == object;
    }
}
