package com.dranevex.creditlife.ui.b;

import com.dranevex.creditlife.R;

public class FirstTabFragment extends BaseTabFragment {

    @Override
    protected int getTitleRes() {
        return R.string.main_tab_home;
    }

    /**
     * Implemented by the main screen: a station picked on this tab is passed on to every tab.
     */
    public interface Listener {
        /**
         * position is the station picked on this tab.
         */
        void dispatchStationChange(int position);
    }
}
