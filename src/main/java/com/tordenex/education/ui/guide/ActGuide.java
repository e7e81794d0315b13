/*
 * Shows a two-page intro pager with a row of gray dots and a separate indicator image that slides
 * over them as the pages scroll. init builds the pages, then adds one dot per page, then wires the
 * indicator. That order matters: the dot count comes from the page list, and the indicator spacing
 * is measured from the first two dots. On the last page the start button fades in and the dots
 * hide. Tapping the button stores false under a preference key and opens the login screen.
 */
package com.tordenex.education.ui.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordenex.education.R;
import com.tordenex.education.ViewViewPagerAdapter;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.listener.OnAnimationListener;
import com.tordenex.education.listener.OnMyPageChangeListener;
import com.tordenex.education.ui.login.ActLogin;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.education.util.Utils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.AnimationUtil;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;

public class ActGuide extends BaseActivity {

	protected static final String TAG = ActLogin.class.getSimpleName();
	private Activity context;

	@BindView(R.id.in_viewpager)
	ViewPager viewPager;

	@BindView(R.id.iv_point)
	ImageView ivPoint;
	@BindView(R.id.in_ll)
	LinearLayout mIn_ll;

	@BindView(R.id.rl_dots)
	RelativeLayout rlDots;
	@BindView(R.id.bt_start)
	TextView btStart;

	/**
	 * Pages shown by the pager; its size sets how many dots addPoint creates.
	 */
	private List<View> list = new ArrayList<>();
	FrameLayout.LayoutParams params;
	View view1, view2;
	/**
	 * Pixel gap between the left edges of the first two dots, measured after layout; it stays 0
	 * until then, so scrolling before the first layout leaves the indicator at the left.
	 */
	private int mDistance;

	@Override
	protected int getViewLayout() {
		return R.layout.act_guide;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Utils.setStatus(this, Color.parseColor("#FFFFFF"), true);
		context = this;
		// ivPoint is the moving indicator drawn over the static gray dots that addPoint adds.
		ivPoint.setImageResource(R.drawable.gray_dot1);
		initData();
		addPoint();
		movePoint();
	}

	@OnClick(R.id.bt_start)
	public void start() {
		SharedPreferencesUtil.put("intent_value_a",false);
		ContextHandler.toActivity(ActLogin.class, true);
	}

	private void initData() {
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		view1 = inflater.inflate(R.layout.view_indicator_one, null);
		view2 = inflater.inflate(R.layout.view_indicator_one, null);
		// Both pages reuse one layout and differ only in their texts and picture.
		setData(view1, "AI押题", "大数据押题  轻松备考快速通关", R.mipmap.illustrator_01);
		setData(view2, "历年真题", "把握考试方向  深究命题规律", R.mipmap.illustrator_02);
		list.add(view1);
		list.add(view2);
		viewPager.setAdapter(new ViewViewPagerAdapter(list));
		viewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	private void setData(View view, String title, String subtitle, int pic) {
		TextView tvTitle = view.findViewById(R.id.tv1);
		TextView tvSubtitle = view.findViewById(R.id.tv2);
		tvTitle.setText(title);
		tvSubtitle.setText(subtitle);
		ImageView iv = view.findViewById(R.id.iv);
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
		// The image width is two thirds of the screen, and the height keeps a 756:500 ratio to it;
		// on a 1080 px wide screen that gives 720 by 1088 (720*756/500 = 1088.64, truncated).
		params.width = ScreenUtil.getScreenWidth(this) * 2 / 3;
		params.height = params.width * 756 / 500;
		iv.setLayoutParams(params);
		GlideUtil.loadImage(this, pic, iv);
	}

	private void movePoint() {
		ivPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Measured once on the first layout pass, after which the listener removes itself
				// so later layouts do not recompute it; it needs at least two dots in mIn_ll.
				mDistance = mIn_ll.getChildAt(1).getLeft() - mIn_ll.getChildAt(0).getLeft();
				ivPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		viewPager.addOnPageChangeListener(new OnMyPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator offset follows the swipe continuously; with mDistance 60, position
				// 0 and offset 0.5, the margin is 30.
				int leftMargin = (int) (mDistance * (position + positionOffset));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPoint.getLayoutParams();
				layoutParams.leftMargin = leftMargin;
				ivPoint.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Position 1 is the last of the two pages: the start button fades in over 700 ms
				// and the dots hide as the fade starts.
				if (position == 1) {
					btStart.setVisibility(View.VISIBLE);
					btStart.startAnimation(AnimationUtil.getAlphaAnimation(0.0F, 1.0F, 700, new OnAnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							rlDots.setVisibility(View.GONE);
						}
					}));
				} else if (btStart.getVisibility() == View.VISIBLE) {
					// When the user leaves the last page while the button shows, it hides with a
					// 300 ms fade-out, and the dots come back only once that ends.
					btStart.setVisibility(View.GONE);
					btStart.startAnimation(AnimationUtil.getAlphaAnimation(1.0F, 0.0F, 300, new OnAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							rlDots.setVisibility(View.VISIBLE);
						}
					}));
				} else
					rlDots.setVisibility(View.VISIBLE);
			}
		});
	}

	private void addPoint() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each dot gets a 40 px right margin, which sets the spacing later measured into
		// mDistance.
		params.setMargins(0, 0, 40, 0);
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.gray_dot);
			mIn_ll.addView(imageView, params);
		}
	}
}
