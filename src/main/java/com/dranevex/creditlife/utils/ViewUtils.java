package com.dranevex.creditlife.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dranevex.creditlife.R;

/**
 * Small view setups shared by the screens.
 */
public class ViewUtils {

    /**
     * Colours the status bar with the title bar colour, and titleBar too when one is given.
     */
    public static void setupStatusBar(Activity activity, View titleBar) {
        int color = activity.getResources().getColor(R.color.old_status_bar);
        // Window.setStatusBarColor needs API level 21 or later.
        activity.getWindow().setStatusBarColor(color);
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    /**
     * The list header with the located-city item; a click on it reaches listener as
     * onItemClick(null, itemView, 0, 0).
     */
    public static View createHeaderView(Context context, final AdapterView.OnItemClickListener listener) {
        // Inflated without a parent, so the layout's root params take effect only once the list
        // adds the header.
        View header = LayoutInflater.from(context).inflate(R.layout.item_city_auto_location_layout, null, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets a null parent and position and id 0. It must not use the
                // parent argument for this click.
                listener.onItemClick(null, v, 0, 0);
            }
        });
        return header;
    }
}
