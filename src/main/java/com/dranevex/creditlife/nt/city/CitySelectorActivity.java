/*
 * Shows a full-screen city picker: a sticky-header city list with a lettered side index, a
 * hot-city block and a location button. The chosen name goes to the callback held by
 * ReactCitySelectorModule. findView reads the launch extras and finds the views. initView then
 * fills CityAdapter, links the list and index scroller, and either uses a passed default city or
 * starts locating. The location button's tag holds the locating state, which requestLocation,
 * onLocationSuccess and onLocationFailed write and the button's click handler reads. Back or the
 * close button finishes with RESULT_CANCELED and no callback.
 */
package com.dranevex.creditlife.nt.city;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.nt.util.LocatingUtil;
import com.dranevex.creditlife.nt.util.MyLocationListener;
import com.dranevex.creditlife.react.activity.ReactCitySelectorModule;
import com.facebook.react.bridge.Callback;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CitySelectorActivity extends CreditLifeBasicActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener {

    private static final String TAG = "CitySelectorActivity";
    /**
     * First letter of the alphabet labels; initSections adds OFFSET + 0 through OFFSET + 25, which
     * gives "A" to "Z".
     */
    private static final char OFFSET = 'A';
    /**
     * Number of list positions ahead of the cities; onItemClick ignores positions 0 and 1.
     */
    private static final int OFFSET_ITEM_SIZE = 2;
    /**
     * Index labels placed before the letters: '#' and a second character given by its numeric
     * code. The same array is passed to CityAdapter.
     */
    private static final Character[] HEADER_CHARACTOR = {'#', 9734};
    /**
     * Milliseconds the floating letter stays visible after the sticky header changes or the finger
     * leaves the index.
     */
    private static final int DELAY_MILLI_SECONDS = 200;
    /**
     * Values stored as the location button's tag. A click retries on FAILED, reports the city on
     * SUCCESS and does nothing while ING.
     */
    private static final int LOCATION_FAILED = 0;
    private static final int LOCATION_SUCCESS = 1;
    private static final int LOCATION_ING = 2;
    public static final String EXTRA_NAME_AUTO_LOCATION = "AUTO_LOCATION"; //定位上送的参数名，boolean表示是否强制切换到定位城市
    public static final String EXTRA_NAME_FIND_CITY = "FIND_CITY"; //定位上送的参数名，String表示 当前已选中的城市
    public static final String EXTRA_NAME_DEFAULT_CITY_NAME = "DEFAULT_CITY_NAME"; //定位上送的参数名，String表示默认定位的城市
    public static final int CITY_SELECT_TYPE_AUTO = 0;
    public static final int CITY_SELECT_TYPE_HOT = 1;
    public static final int CITY_SELECT_TYPE_OTHER = 2;

    /**
     * Built in initView; it also supplies the location button this activity drives.
     */
    private CityAdapter adapter;

    ///////////////////////////////////////////////////////////////////////////
    // 上送参数
    ///////////////////////////////////////////////////////////////////////////
    private boolean extraAutoLocation = false; // 强制切换到定位城市
    /**
     * Compared with the located name in onLocationSuccess. A null value never equals it, so with
     * auto location on, any located city is then reported.
     */
    private String extraCity = null; // 当前选中的城市

    ///////////////////////////////////////////////////////////////////////////
    // 展示变量
    ///////////////////////////////////////////////////////////////////////////
    private boolean fadeHeader = false;
    /**
     * Labels from initSections, shared by the index scroller and by both lookups that map a letter
     * to its slot.
     */
    private String[] mSections = null;
    private StickyListHeadersListView mListView = null;
    private TextView mFloatLetter = null;
    private IndexScroller mIndexScroller = null;
    private TextView locationBtn = null;
    /**
     * Set by setLocation or by a successful locating result before the tag becomes
     * LOCATION_SUCCESS, so the success branch of the button click always has a city to read.
     */
    private City locationCity = null;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_layout_city_selector;
    }

    @Override
    protected void createHandler() {
        // Used to post city lists loaded in the background back onto this thread, where the
        // adapter is refilled.
        handler = new Handler();
    }

    @Override
    protected void findView() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey(EXTRA_NAME_AUTO_LOCATION)) {
                    extraAutoLocation = extras.getBoolean(EXTRA_NAME_AUTO_LOCATION);
                }
                if (extras.containsKey(EXTRA_NAME_FIND_CITY)) {
                    extraCity = extras.getString(EXTRA_NAME_FIND_CITY);
                }
            }
        }

        // initView uses these views throughout, so this method must have run before it.
        mListView = (StickyListHeadersListView) findViewById(R.id.city_list);
        mFloatLetter = (TextView) findViewById(R.id.city_float_letter);
        mIndexScroller = (IndexScroller) findViewById(R.id.city_index_scroller);

        findViewById(R.id.city_selector_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    @Override
    protected void initView() {
        //同步城市
        CityManager.loadCities(this, null);
        initSections();
        //填充控件
        String[] addSectionText = {"自动定位", "热门城市"};
        // Taps in the hot-city block report the city as CITY_SELECT_TYPE_HOT and close the screen.
        adapter = new CityAdapter(this, addSectionText, HEADER_CHARACTOR, new HotCityView.Callback() {
            @Override
            public void clickItemView(Object obj) {
                if (obj instanceof City) {
                    City city = (City) obj;
                    changeFindCity(city.getName(), CITY_SELECT_TYPE_HOT, true);
                }
            }
        });
        // The returned array gives the first fill. When loading completes, the callback's array
        // replaces it on the handler's thread.
        adapter.setCityList(CityManager.getCities(CitySelectorActivity.this, new CityManager.Callback() {
            @Override
            public void onLoadComplete(final City[] loadedCities) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setCityList(loadedCities);
                    }
                });
            }
        }));
        locationBtn = adapter.getLocationBtn();
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is always set before a click can land, because initView ends with
                // setLocation, which sets it on both of its paths.
                Integer status = (Integer) locationBtn.getTag();
                if (status.intValue() == LOCATION_FAILED) {
                    requestLocation();
                } else if (status.intValue() == LOCATION_SUCCESS) {
                    changeFindCity(locationCity.getName(), CITY_SELECT_TYPE_AUTO, true);
                }
            }
        });

        mListView.setFastScrollEnabled(false);
        mListView.setFastScrollAlwaysVisible(false);
        mListView.setOnItemClickListener(this);
        mListView.setOnHeaderClickListener(this);
        mListView.setOnStickyHeaderChangedListener(this);
        mListView.setOnStickyHeaderOffsetChangedListener(this);
        mListView.setEmptyView(findViewById(R.id.empty));
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setStickyHeaderTopOffset(-10);
        mListView.setAdapter(adapter);
        // Keeps the side index in step with scrolling. The letter of the item under the sticky
        // header is highlighted in the index and flashed in the floating letter for
        // DELAY_MILLI_SECONDS.
        mListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId) {
                String key = String.valueOf(adapter.getLetterForPosition(itemPosition));
                // Linear search; a key that is not in mSections leaves the highlight unchanged but
                // still shows the floating letter.
                for (int temp = 0; temp < mSections.length; ++temp) {
                    if (TextUtils.equals(mSections[temp], key)) {
                        mIndexScroller.setCurrentSection(temp);
                        break;
                    }
                }
                mFloatLetter.setText(key);
                mFloatLetter.setVisibility(View.VISIBLE);
                mFloatLetter.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFloatLetter.setVisibility(View.GONE);
                    }
                }, DELAY_MILLI_SECONDS);
            }
        });

        mIndexScroller.setCanSelected(true);
        mIndexScroller.setSections(mSections);
        mIndexScroller.setOnIndexScrollerTouchChangeListenner(new IndexScroller.OnIndexScrollerTouchChangeListenner() {
            @Override
            public void OnIndexScrollerTouchChanged(boolean ongoing, String letter) {
                if (ongoing) {
                    // A value of -1 means the adapter has no entries for this letter.
                    int position = adapter.getPositionForLetter(letter);
                    //如果找不到key，就向前取
                    if (position == -1) {
                        // Example: touching "E" (index 6, after '#', the second header and A to D)
                        // with no E cities sets previous to 5. "D", then "C", and so on are tried
                        // until one has a position. letter is replaced too, so the floating text
                        // shows the section actually reached.
                        int previous = -1;
                        for (int temp = 0; temp < mSections.length; ++temp) {
                            if (TextUtils.equals(mSections[temp], letter)) {
                                previous = temp;
                                break;
                            }
                        }
                        //find previous key
                        --previous;
                        while (position == -1 && previous >= 0) {
                            letter = mSections[previous];
                            position = adapter.getPositionForLetter(letter);
                            --previous;
                        }
                    }
                    // Jumps without animation, placing the row 10 pixels above the list top, the
                    // same -10 used as the sticky header offset.
                    mListView.setSelectionFromTop(position, -10);
                    mFloatLetter.setText(letter);
                    mFloatLetter.setVisibility(View.VISIBLE);
                } else {
                    // Lifting the finger hides the letter after the delay rather than at once.
                    mFloatLetter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFloatLetter.setVisibility(View.GONE);
                        }
                    }, DELAY_MILLI_SECONDS);
                }
            }
        });

        //没有默认城市时请求定位
        String defaultCityName = null;
        // An empty or missing name makes setLocation start locating instead.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_NAME_DEFAULT_CITY_NAME)) {
            defaultCityName = intent.getStringExtra(EXTRA_NAME_DEFAULT_CITY_NAME);
        }
        // Must come after locationBtn is assigned above, since both paths of setLocation update
        // that button.
        setLocation(defaultCityName);
    }

    @Override
    protected void setView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Back goes through closeActivity, so the caller sees RESULT_CANCELED and the React
            // callback is not invoked.
            this.closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds 28 labels: the two HEADER_CHARACTOR entries followed by "A" to "Z".
     */
    private void initSections() {
        List<String> children = new ArrayList<>();
        children.add(String.valueOf(HEADER_CHARACTOR[0]));
        children.add(String.valueOf(HEADER_CHARACTOR[1]));

        for (int i = 0; i < 26; ++i) {
            String letter = String.valueOf((char) (OFFSET + i));
            children.add(letter);
        }
        mSections = new String[children.size()];
        children.toArray(mSections);
    }

    private void changeFindCity(String findCityName, int findCitySelectType, boolean finish) {
        // The callback is held statically by the React module. When it is absent the choice is
        // dropped, though the screen may still finish.
        Callback callback = ReactCitySelectorModule.getCitySelectedCallback();
        if (null != callback) {
            // The second argument is true only for a located city; hot and listed picks both send
            // false.
            callback.invoke(findCityName, findCitySelectType == CITY_SELECT_TYPE_AUTO);
        }
        // Passing false keeps the screen open, as onLocationSuccess does when it reports a located
        // city by itself.
        if (finish) {
            this.finish();
        }
    }

    private void setLocation(String pcmStyleCityCode) {
        // A non-empty default name is used as the located city without starting the locator.
        if (TextUtils.isEmpty(pcmStyleCityCode)) {
            requestLocation();
        } else {
            locationCity = new City(pcmStyleCityCode);
            onLocationSuccess();
        }
    }

    //请求定位, 重新定位
    private void requestLocation() {
        // Marks locating as in progress and disables the button, so a click cannot start a second
        // request meanwhile.
        locationBtn.setTag(LOCATION_ING);
        locationBtn.setEnabled(false);
        LocatingUtil locatingUtil = LocatingUtil.getLocatingUtil();
        // Stops any earlier run of the shared locator before starting, so a retry from the button
        // restarts locating.
        locatingUtil.stopLocating();
        locatingUtil.startLocating(this, new MyLocationListener() {
            @Override
            public boolean isOnce() {
                return false;
            }

            @Override
            public void onReceiveLocation(boolean locatedSuccess, String pcmStyleCityCode, double latitude, double longitude) {
                // Counts as success only with a non-empty city code. Anything else shows the
                // failure text and re-enables the button for a retry.
                if (locatedSuccess && pcmStyleCityCode != null && pcmStyleCityCode.length() > 0) {
                    locationCity = new City(pcmStyleCityCode);
                    onLocationSuccess();
                } else {
                    onLocationFailed();
                }
            }

        }, false, 5 * 60 * 1000);
    }

    //定位失败
    private void onLocationFailed() {
        // Re-enabled with the FAILED tag, so the next click calls requestLocation.
        locationBtn.setEnabled(true);
        locationBtn.setTag(LOCATION_FAILED);
        locationBtn.setText(R.string.city_selector_auto_location_failed);
    }

    //定位成功
    private void onLocationSuccess() {
        locationBtn.setEnabled(true);
        locationBtn.setTag(LOCATION_SUCCESS);
        locationBtn.setText(locationCity.getName());
        // Example: started with AUTO_LOCATION true and FIND_CITY "X". Locating "Y" reports "Y" as
        // an automatic pick but leaves the screen open; locating "X" reports nothing.
        if (extraAutoLocation && !locationCity.getName().equals(extraCity)) { //如果选中的不是当前选择的城市，则切换
            changeFindCity(locationCity.getName(), CITY_SELECT_TYPE_AUTO, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Locating keeps running until stopped, so it ends with the screen.
        LocatingUtil locatingUtil = LocatingUtil.getLocatingUtilCanNull();
        if (locatingUtil != null) {
            locatingUtil.stopLocating();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are skipped. From 2 on, the item is cast to City and reported as
        // CITY_SELECT_TYPE_OTHER before the screen closes.
        if (position >= OFFSET_ITEM_SIZE) {
            City city = (City) adapter.getItem(position);
            changeFindCity(city.getName(), CITY_SELECT_TYPE_OTHER, true);
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView listView, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView listView, View header, int itemPosition, long headerId) {
        header.setAlpha(1);
    }

}
