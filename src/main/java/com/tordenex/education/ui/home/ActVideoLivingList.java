/*
 * Hosts two fixed tabs, live sessions and recorded videos, as fragments in a pager driven by the
 * tab bar. Tapping a tab marks it selected and jumps to its page without animation. The live tab
 * is selected on open, matching page 0.
 */
package com.tordenex.education.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.ui.live.FragLivingListNew;
import com.tordenex.education.widget.NoScrollViewPager;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;

public class ActVideoLivingList extends BaseActivity {
    @BindView(R.id.ll_living)
    LinearLayout llLiving;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    private FragLivingListNew fragLiving;
    private FragVideoListNew fragVideo;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("视频直播");
        viewPager.requestDisallowInterceptTouchEvent(false);
        viewPager.setNoScroll(true);
        // A limit of 2 keeps both pages alive once created, so switching tabs does not rebuild a
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Only the selected state is set here, because the pager already starts on page 0.
        llLiving.setSelected(true);
    }

    @OnClick(R.id.ll_living)
    public void living() {
        llLiving.setSelected(true);
        llVideo.setSelected(false);
        viewPager.setCurrentItem(0, false);
    }

    @OnClick(R.id.ll_video)
    public void video() {
        llLiving.setSelected(false);
        llVideo.setSelected(true);
        viewPager.setCurrentItem(1, false);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_video_living_list;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // Fragments are created lazily and kept in the activity's fields, so a repeat call
                // for the same page returns the same instance.
                case 0:
                    if (fragLiving == null)
                        fragLiving = new FragLivingListNew();
                    return fragLiving;
                case 1:
                    if (fragVideo == null)
                        fragVideo = new FragVideoListNew();
                    return fragVideo;
                // With a count of 2, only pages 0 and 1 are requested.
                default:
                    return fragLiving;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
