/*
 * Adapts a city array into a sticky-header, section-indexed list whose first `offset` rows are
 * extra rows, with an auto-location row at position 0 and a hot-city row at position 1, followed
 * by the cities. A list position maps to a city by subtracting offset. setCityList rebuilds the
 * section start positions and letters that the header, section and letter lookups read, so it must
 * run before those methods are used. The cities must already be grouped by initial, because a new
 * section starts wherever the initial changes.
 */
package com.dranevex.creditlife.nt.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dranevex.creditlife.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private static final int VIEW_TYPE_AUTO_ITEM = 0;
    private static final int VIEW_TYPE_HOT_ITEM = 1;
    private static final int VIEW_TYPE_NORMAL_ITEM = 2;
    private City[] mCityList;
    private final Context context;
    /**
     * Replaced in the constructor by the number of extra section letters, or 0 when none are
     * given.
     */
    private int offset = 2;
    private String[] addSectionText = null;
    private Character[] addSectionLetter = null;
    private HotCityView.Callback hotCityCallback = null;
    private LayoutInflater mInflater;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    private View locationLayout = null;
    private TextView locationBtn = null;


    public CityAdapter(Context context,String[] addSectionText, Character[] addSectionLetter, HotCityView.Callback
            hotCityCallback) {
        this.context = context;
        this.addSectionText = addSectionText;
        this.addSectionLetter = addSectionLetter;
        this.hotCityCallback = hotCityCallback;
        offset = addSectionLetter != null ? addSectionLetter.length : 0;
        mInflater = LayoutInflater.from(context);
        // The location row is inflated once and the same view is returned every time position 0 is
        // drawn.
        locationLayout = mInflater.inflate(R.layout.item_city_auto_location_layout, null, false);
        locationLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView
                .LayoutParams.WRAP_CONTENT));
        locationBtn = (TextView) locationLayout.findViewById(R.id.city_auto_location_btn);
    }
    /**
     * Both section arrays stay null until this is called; mSectionIndices must be built first
     * because getSectionLetters sizes its result from it.
     */
    public void setCityList(City[] cities){
        this.mCityList = cities;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }
    public TextView getLocationBtn(){
        return locationBtn;
    }
    /**
     * Lists the positions where each section starts. Each extra row is its own section, and the
     * first city always starts one at offset, even when the list is empty. For example, with
     * offset 2 and initials A, A, B: 0 and 1 are added, then 2, and the loop finds the change at i
     * = 4, giving [0, 1, 2, 4].
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        for (int i = 0; i < offset; i++) {
            sectionIndices.add(i);
        }
        sectionIndices.add(offset);
        if (mCityList != null && mCityList.length > 0) {
            char lastFirstChar = mCityList[0].getInitial();
            for (int i = offset + 1; i < mCityList.length + offset; i++) {
                if (mCityList[i - offset].getInitial() != lastFirstChar) {
                    lastFirstChar = mCityList[i - offset].getInitial();
                    sectionIndices.add(i);
                }
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * One letter per section start: the extra letters first, then the initial of the city at each
     * start. For [0, 1, 2, 4] this gives the two extra letters, then 'A' and 'B'. With no cities
     * the slot at offset stays null.
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < offset; i++) {
            letters[i] = addSectionLetter[i];
        }
        if (mCityList != null && mCityList.length > 0) {
            for (int i = offset; i < mSectionIndices.length; i++) {
                letters[i] = mCityList[mSectionIndices[i] - offset].getInitial();
            }
        }
        return letters;
    }

    @Override
    public int getCount() {
        // Extra rows are counted on top of the cities, so an empty list still shows offset rows.
        int count = mCityList == null ? 0 : mCityList.length;
        count = count + offset;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Only positions at or after offset hold a city; earlier positions are the extra rows.
        return mCityList[position - offset];
    }

    @Override
    public long getItemId(int position) {
        return position - offset;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (getItemViewType(position) == VIEW_TYPE_AUTO_ITEM) {
            v = locationLayout;
        } else if (getItemViewType(position) == VIEW_TYPE_HOT_ITEM) {
            HotCityView tempView;
            // A recycled hot-city view already has its callback and layout params, so it only
            // reloads its data.
            if (convertView != null && convertView instanceof HotCityView) {
                tempView = (HotCityView) convertView;
                tempView.tryLoadData();
            } else {
                tempView = new HotCityView(context);
                tempView.setCallback(hotCityCallback);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView
                        .LayoutParams.WRAP_CONTENT);
                tempView.setLayoutParams(params);
                tempView.tryLoadData();
            }
            v = tempView;
        } else {
            ViewHolder holder;
            // The tag check makes sure only a city row is reused here, not the location view or a
            // hot-city view.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_city_layout, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }
            holder.text.setText(mCityList[position - offset].getName());
            v = convertView;
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed to the location and hot-city rows, whatever offset is.
        if (position == 0) {
            return VIEW_TYPE_AUTO_ITEM;
        } else if (position == 1) {
            return VIEW_TYPE_HOT_ITEM;
        }
        return VIEW_TYPE_NORMAL_ITEM;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header_city_layout, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.header_city_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Extra rows take their header text from addSectionText; city rows show their initial.
        if (position < offset) {
            holder.text.setText(addSectionText[position]);
        } else {
            char headerChar = mCityList[position - offset].getInitial();
            holder.text.setText(String.valueOf(headerChar));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share one sticky header, so all cities with one initial fall under a
        // single header labelled with that letter.
        return position < offset ? addSectionLetter[position] : mCityList[position - offset].getInitial();
    }

    @Override
    public int getPositionForSection(int section) {
        // The arrays are empty after clear().
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped to the first or last section instead of failing.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start that lies past the position. With starts [0,
        // 1, 2, 4], position 3 stops at i = 3 and gives section 2, and position 5 runs past the
        // end and gives the last section, 3.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Compares the letter as a string with each section letter and returns the start of the first
     * match, or -1 when no section matches.
     */
    public int getPositionForLetter(String letter){
        for (int i = 0; i < mSectionLetters.length; i++) {
            if (TextUtils.equals(letter , String.valueOf(mSectionLetters[i])) ) {
                return mSectionIndices[i];
            }
        }
        return  -1;
    }

    public Character getLetterForSection(int section) {
        if (section < 0) {
            section = 0;
        }
        if (section >= mSectionLetters.length) {
            section = mSectionLetters.length - 1;
        }
        return mSectionLetters[section];
    }

    public Character getLetterForPosition(int position) {
        return (mSectionLetters[getSectionForPosition(position)]);
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }
    /**
     * Leaves empty arrays, so getCount returns offset and getPositionForSection returns 0.
     */
    public void clear(){
        mCityList = new City[0];
        mSectionIndices = new int[0];
        mSectionLetters = new Character[0];
        notifyDataSetChanged();
    }
    static class ViewHolder {
        TextView text;
    }

    static class HeaderViewHolder {
        TextView text;
    }
}
