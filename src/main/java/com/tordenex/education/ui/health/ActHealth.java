/*
 * Two-tab screen that hosts a video list fragment and the exam list in a pager. The pages switch
 * through the two tab clicks, which also keep each tab's selected state in step with the page.
 */
package com.tordenex.education.ui.health;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.ui.home.FragVideoListNew;
import com.tordenex.education.widget.NoScrollViewPager;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;

public class ActHealth extends BaseActivity {

	private FragVideoListNew fragVideo;
	private FrgExamList fragExamList;
	@BindView(R.id.view_pager)
	NoScrollViewPager viewPager;
	@BindView(R.id.ll_living)
	LinearLayout llLiving;
	@BindView(R.id.ll_video)
	LinearLayout llVideo;

	@Override
	protected int getViewLayout() {
		return R.layout.act_health_list;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		_setTitle("健康管理师");
		viewPager.requestDisallowInterceptTouchEvent(false);
		viewPager.setNoScroll(true);
		// A limit of 2 exceeds the one other page, so both fragments stay attached across tab
		// switches.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// Matches the pager's initial page 0.
		llLiving.setSelected(true);
	}

	@OnClick(R.id.ll_living)
	public void living() {
		llLiving.setSelected(true);
		llVideo.setSelected(false);
		// Passing false jumps to the page without a scroll animation.
		viewPager.setCurrentItem(0, false);
	}

	@OnClick(R.id.ll_video)
	public void video() {
		llLiving.setSelected(false);
		llVideo.setSelected(true);
		viewPager.setCurrentItem(1, false);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are cached in fields so each tab keeps one instance; any position other
			// than 0 and 1 falls back to the exam list.
			switch (position) {
                case 0: {
                    if (fragVideo == null) {
                        fragVideo = new FragVideoListNew();
                    }
                    return fragVideo;
                }
				case 1:
					if (fragExamList == null) {
						fragExamList = new FrgExamList();
					}
					return fragExamList;
                default:
                    return fragExamList;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
