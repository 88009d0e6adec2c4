/*
 * Maps the checked radio button id of the main screen's bottom bar to a tab index and asks the
 * activity to switch to it. An id not in TAB_IDS, e.g. -1 when the group is cleared, is ignored.
 */
package com.dranevex.creditlife.ui.activity;

import android.widget.RadioGroup;

import com.dranevex.creditlife.R;

/**
 * 主界面底部的单选按钮切换 tab：main_tab_1..4 对应第 0..3 个 tab。
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Array order is the tab index, so main_tab_3 leads to switchTab(2).
     */
    private static final int[] TAB_IDS = {R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};

    private final CreditLifeMainActivity activity;

    TabCheckedListener(CreditLifeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                activity.switchTab(i);
                return;
            }
        }
    }
}
