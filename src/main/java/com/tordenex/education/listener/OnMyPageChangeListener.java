/*
 * No-op versions of every ViewPager.OnPageChangeListener callback, so a subclass can override just
 * one of them without stubbing the other two.
 */
package com.tordenex.education.listener;

import android.support.v4.view.ViewPager;

public abstract class OnMyPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
