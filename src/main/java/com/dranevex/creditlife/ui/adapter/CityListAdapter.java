/*
 * Sticky-header list adapter for the old city picker. The constructor turns R.array.citys into
 * City objects, sorts them, and inflates the location and hot-city views once. Positions below
 * titles.length are extra rows, so a city's index is position minus titles.length. Rows 0 and 1
 * use fixed views, while city rows recycle TextViews. Extra-section headers are inflated fresh and
 * filled through OnInitHeaderListener; letter headers carry the LETTER_HEADER tag and are
 * recycled.
 */
package com.dranevex.creditlife.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.City;

import java.util.Arrays;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 旧版城市选择的城市列表，城市来自 R.array.citys，按首字母排序。
 * 列表前有两行附加项：第 0 行是头部视图（setHeaderView），第 1 行是热门城市；城市从第 2 行开始，
 * 所以 getItem(position) 的 position 含这两行，而 getPositionForSection 返回的是城市在城市表里的序号（不含这两行）。
 * 附加项的标题 id 是 headerSymbols，城市的标题 id 是首字母加附加项个数。
 */
public class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final int TYPE_HEADER_VIEW = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;
    /**
     * Identity tag that marks a header view as a letter header, so a view built for an extra
     * section is never reused for a letter.
     */
    private static final Object LETTER_HEADER = new Object();

    private final LayoutInflater inflater;
    private final String[] titles;
    private final Character[] headerSymbols;
    private final OnInitHeaderListener onInitHeaderListener;
    private final City[] cities;
    /**
     * Inflated once without a parent and kept for the adapter's life; getHeaderView detaches it
     * from its current parent before header 0 is rebuilt, since a view can have only one parent.
     */
    private final TextView locationView;
    private final TextView hotCityView;
    private View headerView = null;

    public CityListAdapter(Context context, String[] titles, Character[] headerSymbols, OnInitHeaderListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.headerSymbols = headerSymbols;
        this.onInitHeaderListener = listener;
        String[] names = context.getResources().getStringArray(R.array.citys);
        cities = new City[names.length];
        for (int i = 0; i < names.length; i++) {
            cities[i] = new City(names[i], true);
        }
        // getPositionForSection returns the first city in this sorted order whose initial matches.
        // Header ids also come from the initials in this order.
        Arrays.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.compareTo(b);
            }
        });
        // Both fixed rows are inflated once without a parent and returned on every call instead of
        // being recycled.
        locationView = (TextView) inflater.inflate(R.layout.item_city_layout, null, false);
        locationView.setText(R.string.city_selector_auto_location_hint);
        hotCityView = (TextView) inflater.inflate(R.layout.item_city_layout, null, false);
        hotCityView.setText(R.string.city_selector_null_hot_city);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public TextView getLocationView() {
        return locationView;
    }

    /**
     * @return the index in the city table (without the extra rows) of the first city whose initial
     * is letter, or -1 when there is none
     */
    public int getPositionForSection(int index, String letter) {
        // Section indexes below titles.length, a null letter and an empty letter all give -1; only
        // the first char of letter is compared with each initial.
        if (index < titles.length || letter == null || letter.length() == 0) {
            return -1;
        }
        for (int i = 0; i < cities.length; i++) {
            if (cities[i].getInitial() == letter.charAt(0)) {
                // This is an index into the city table, not a list position; e.g. with two titles,
                // city 0 sits at list row 2.
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // E.g. 300 cities and two titles give 302 rows.
        return cities.length + titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Extra rows have no item, so null is returned for them.
        return position < titles.length ? null : cities[position - titles.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 get their own view types; every other row is a city row.
        return position == 0 ? TYPE_HEADER_VIEW : position == 1 ? TYPE_HOT : TYPE_CITY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER_VIEW) {
            // Until setHeaderView is called, row 0 shows an empty placeholder View.
            return headerView != null ? headerView : new View(parent.getContext());
        } else if (type == TYPE_HOT) {
            return hotCityView;
        }
        // A recycled TextView is reused when given; otherwise a new city row is inflated into
        // parent.
        TextView cityView = convertView instanceof TextView ? (TextView) convertView
                : (TextView) inflater.inflate(R.layout.item_city_layout, parent, false);
        // Subtracting titles.length maps, e.g., row 5 with two titles to cities[3].
        cityView.setText(cities[position - titles.length].getName());
        return cityView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (position < titles.length) {
            // The extra headers get a fresh view each time: the listener adds views to it (the
            // location view moves into header 0), which a letter header must not carry.
            if (position == 0 && locationView.getParent() != null) {
                ((ViewGroup) locationView.getParent()).removeView(locationView);
            }
            View header = inflater.inflate(R.layout.header_city_list, parent, false);
            // The listener receives the new header, the title of this extra section and its
            // position, and fills the header.
            onInitHeaderListener.onInitHeader(header, titles[position], position);
            return header;
        }
        View header = convertView;
        // A null convertView, or one without the LETTER_HEADER tag such as an extra-section
        // header, is replaced by a newly inflated letter header.
        if (header == null || header.getTag() != LETTER_HEADER) {
            header = inflater.inflate(R.layout.header_city_list, parent, false);
            header.setTag(LETTER_HEADER);
        }
        ((TextView) header.findViewById(R.id.header_string)).setText(
                String.valueOf(cities[position - titles.length].getInitial()));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Extra rows use their symbol char as id. Cities use their initial char plus
        // titles.length, e.g. 'B' (66) with two titles gives 68. Adjacent cities with the same
        // initial therefore share one header.
        return position < titles.length ? headerSymbols[position]
                : cities[position - titles.length].getInitial() + titles.length;
    }

    public interface OnInitHeaderListener {
        void onInitHeader(View convertView, String title, int position);
    }
}
