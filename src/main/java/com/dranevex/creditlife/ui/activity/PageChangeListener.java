/*
 * Keeps the guide screen's page indicators in step with the ViewPager: only the indicator whose
 * index equals the selected page is marked selected.
 */
package com.dranevex.creditlife.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * 导流页翻页时，指示点跟随当前页。
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final GuideImageActivity activity;

    PageChangeListener(GuideImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every indicator is reset each time, e.g. selecting page 2 of 4 selects indicator 2 and
        // clears 0, 1 and 3.
        for (int i = 0; i < activity.indicators.length; i++) {
            activity.indicators[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
