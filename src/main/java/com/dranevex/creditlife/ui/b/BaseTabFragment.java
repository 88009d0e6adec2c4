package com.dranevex.creditlife.ui.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.creditlife.R;

/**
 * A tab of the main screen. The main screen hands every tab the login results ("type",
 * "isRegister", "messageLogin") and station changes ("station"); a tab keeps the latest of each.
 */
public abstract class BaseTabFragment extends Fragment {

    /**
     * This is null until the first login result arrives. The Bundle is kept as passed, not copied.
     */
    protected Bundle loginResult = null;
    /**
     * This stays 0 until a station change arrives.
     */
    protected int station = 0;

    /** The tab's title, shown at its top. */
    protected abstract int getTitleRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ((TextView) view.findViewById(R.id.main_tab_title)).setText(getTitleRes());
        return view;
    }

    public void handleLoginResult(Bundle result) {
        loginResult = result;
    }

    public void handleStationChange(Bundle args) {
        // Without a "station" key the previous station stays.
        station = args.getInt("station", station);
    }
}
