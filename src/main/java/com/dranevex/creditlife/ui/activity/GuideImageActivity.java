/*
 * Shows a three-page introduction in a ViewPager with a row of indicator dots under it. setupViews
 * inflates all pages once into pageViews and builds one dot per page, with the first dot selected.
 * It also attaches the start listener to the button on the last page. GuidePagerAdapter then adds
 * and removes those same prebuilt views as the pager needs them. onResume and onPause report page
 * start and end to the analytics agent.
 */
package com.dranevex.creditlife.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranevex.creditlife.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 导流图片Activity
 *
 */
public class GuideImageActivity extends CreditLifeBasicActivity {

	private ViewPager viewPager;
	private ViewGroup indicatorGroup;
	private ImageView indicatorView;
	/**
	 * Filled once in setupViews. The adapter serves these same view instances every time, so page
	 * state is kept across swipes.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per page, in page order, so dot i stands for page i.
	 */
	ImageView[] indicators;
	private View.OnClickListener startButtonClickListener = new StartButtonClickListener(
			this);

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initHandler() {
		
	}

	@Override
	public void onResume() {
		
		super.onResume();
		MobclickAgent.onPageStart(GuideImageActivity.this.getClass()
				.getSimpleName());
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(GuideImageActivity.this.getClass()
				.getSimpleName());
	}

	@Override
	protected void initViews() {
		indicatorGroup = (ViewGroup) findViewById(R.id.guide_point_group);
		viewPager = (ViewPager) findViewById(R.id.guide_pages);
	}

	@Override
	protected void setupViews() {
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Inflating with a null parent drops the layout's root layout params, so MATCH_PARENT is
		// set explicitly on each page.
		View page1 = inflater.inflate(R.layout.page_guide_1, null);
		page1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(page1);

		View page2 = inflater.inflate(R.layout.page_guide_2, null);
		page2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(page2);

		View page3 = inflater.inflate(R.layout.page_guide_3, null);
		page3.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Only the last page has a start button. The first two pages are left by swiping.
		View button = page3.findViewById(R.id.guide_button);
		button.setOnClickListener(startButtonClickListener);
		pageViews.add(page3);

		/** 指示点 */
		int length = pageViews.size();
		indicators = new ImageView[pageViews.size()];
		int margin = getResources().getDimensionPixelOffset(
				R.dimen.guide_indicator_point_margin_h);
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A single params object is shared by every dot, so all dots get the same left and right
		// margins.
		layout_params.rightMargin = margin;
		layout_params.leftMargin = margin;

		for (int i = 0; i < length; i++) {
			// The indicatorView field is overwritten on each pass. After the loop it refers to the
			// last dot.
			indicatorView = new ImageView(this);
			indicatorView.setLayoutParams(layout_params);
			indicators[i] = indicatorView;
			indicators[i]
					.setBackgroundResource(R.drawable.guide_indicator_selector);
			indicatorGroup.addView(indicators[i]);
			// The dots use a selector drawable, so marking dot 0 selected shows the first page as
			// current before any swipe.
			if (i == 0) {
				indicatorView.setSelected(true);
			}
		}

	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new GuidePagerAdapter());
		// The listener is built with this activity. The adapter reads its page count and views
		// from pageViews.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches each key to its view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view without discarding it, so instantiateItem can add it again
			// when the user swipes back.
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

}
