/*
 * Third main-screen tab, titled with R.string.main_tab_find; all other behavior comes from
 * BaseTabFragment.
 */
package com.dranevex.creditlife.ui.b;

import com.dranevex.creditlife.R;

public class ThirdTabFragment extends BaseTabFragment {

    @Override
    protected int getTitleRes() {
        return R.string.main_tab_find;
    }

    /**
     * Implemented by the main screen.
     */
    public interface Listener {
    }
}
