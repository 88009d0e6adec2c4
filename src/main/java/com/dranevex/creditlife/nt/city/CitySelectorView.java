/*
 * Embeds the same city picker as a layout view. Every constructor inflates the layout and links
 * the sticky-header list, side index and hot-city block to a CityAdapter; no locating is started
 * here. The host sets a ClickCallback and may call setDefaultCityName to fill the top button.
 * Picks from the list, the hot cities or that button go to the callback with their select type.
 * Cities that finish loading later are posted through a Handler made on the constructing thread,
 * then redrawn.
 */
package com.dranevex.creditlife.nt.city;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranevex.creditlife.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CitySelectorView extends RelativeLayout implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener {

    private static final String TAG = "CitySelectorActivity";
    private static final char OFFSET = 'A';
    /**
     * The list's first two positions are not cities; onItemClick ignores positions below this.
     */
    private static final int OFFSET_ITEM_SIZE = 2;
    /**
     * '#' and a second character given by its numeric code, placed before the letters in the index
     * and also passed to CityAdapter.
     */
    private static final Character[] HEADER_CHARACTOR = {'#', 9734};
    private static final int DELAY_MILLI_SECONDS = 200;
    /**
     * Tag values for the top button; a click reports the city only when the tag is
     * LOCATION_SUCCESS.
     */
    private static final int LOCATION_FAILED = 0;
    private static final int LOCATION_SUCCESS = 1;
    private static final int LOCATION_ING = 2;

    public static final int CITY_SELECT_TYPE_AUTO = 0;
    public static final int CITY_SELECT_TYPE_HOT = 1;
    public static final int CITY_SELECT_TYPE_OTHER = 2;

    private CityAdapter adapter;
    /**
     * Created in initView on the constructing thread, so posted list updates run on that thread's
     * looper.
     */
    private Handler handler;

    ///////////////////////////////////////////////////////////////////////////
    // 上送参数
    ///////////////////////////////////////////////////////////////////////////
    private boolean extraAutoLocation = false; // 强制切换到定位城市
    private String extraCity = null; // 当前选中的城市

    ///////////////////////////////////////////////////////////////////////////
    // 展示变量
    ///////////////////////////////////////////////////////////////////////////
    private boolean fadeHeader = false;
    private String[] mSections = null;
    private StickyListHeadersListView mListView = null;
    private TextView mFloatLetter = null;
    private IndexScroller mIndexScroller = null;
    private TextView locationBtn = null;
    private City locationCity = null;
    /**
     * Receives every selection; while it is null, selections are dropped.
     */
    private ClickCallback clickCallback;

    /**
     * Each constructor runs initView, so the list and locationBtn exist once construction returns.
     */
    public CitySelectorView(Context context) {
        super(context);
        initView();
    }

    public CitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CitySelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setExtraAutoLocation(boolean extraAutoLocation) {
        this.extraAutoLocation = extraAutoLocation;
    }

    public void setExtraCity(String extraCity) {
        this.extraCity = extraCity;
    }

    /**
     * Relies on the views that the constructors build. An empty or null name leaves the button
     * unchanged. Example: "X" sets the text from the City built from "X" and tags the button
     * LOCATION_SUCCESS, so a tap reports it as CITY_SELECT_TYPE_AUTO.
     */
    public void setDefaultCityName(String defaultCityName) {
        if (!TextUtils.isEmpty(defaultCityName)) {
            locationCity = new City(defaultCityName);
            locationBtn.setEnabled(true);
            locationBtn.setTag(LOCATION_SUCCESS);
            locationBtn.setText(locationCity.getName());
        }
    }

    protected void initView() {
        handler = new Handler();
        final Context ctx = getContext();
        // Inflating into this layout must come first, since the findViewById calls below search
        // the inflated children.
        View.inflate(ctx, R.layout.layout_city_selector, this);

        mListView = (StickyListHeadersListView) findViewById(R.id.city_list);
        mFloatLetter = (TextView) findViewById(R.id.city_float_letter);
        mIndexScroller = (IndexScroller) findViewById(R.id.city_index_scroller);

        //同步城市
        CityManager.loadCities(ctx, null);
        initSections();

        //填充控件
        String[] addSectionText = {"已选城市", "热门城市"};
        adapter = new CityAdapter(ctx, addSectionText, HEADER_CHARACTOR, new HotCityView.Callback() {
            @Override
            public void clickItemView(Object obj) {
                if (obj instanceof City) {
                    City city = (City) obj;
                    changeFindCity(city.getName(), CITY_SELECT_TYPE_HOT, true);
                }
            }
        });
        // The returned array fills the list at once. When loading completes, the full array
        // replaces it on the handler's thread and invalidateViews redraws the visible rows.
        adapter.setCityList(CityManager.getCities(ctx, new CityManager.Callback() {
            @Override
            public void onLoadComplete(final City[] loadedCities) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setCityList(loadedCities);
                        mListView.invalidateViews();
                    }
                });
            }
        }));
        locationBtn = adapter.getLocationBtn();
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag can be null before setDefaultCityName supplies a city, hence the null
                // check.
                Integer status = (Integer) locationBtn.getTag();
                if (status != null && status.intValue() == LOCATION_SUCCESS) {
                    String newCityName = locationCity.getName();
                    // The placeholder prompt text is treated as no city, so tapping it reports
                    // nothing.
                    if (!TextUtils.isEmpty(newCityName) && !newCityName.equals("请选择所在城市")) {
                        changeFindCity(locationCity.getName(), CITY_SELECT_TYPE_AUTO, true);
                    }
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
        mListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId) {
                String key = String.valueOf(adapter.getLetterForPosition(itemPosition));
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
        // Dragging on the index moves the list to the touched letter, falling back to the nearest
        // earlier label that has cities. Lifting the finger hides the floating letter after
        // DELAY_MILLI_SECONDS.
        mIndexScroller.setOnIndexScrollerTouchChangeListenner(new IndexScroller.OnIndexScrollerTouchChangeListenner() {
            @Override
            public void OnIndexScrollerTouchChanged(boolean ongoing, String letter) {
                if (ongoing) {
                    int position = adapter.getPositionForLetter(letter);
                    //如果找不到key，就向前取
                    if (position == -1) {
                        // Example: these labels skip I, so "J" is at index 10. Touching "J" with
                        // no J cities tries "H" (index 9), then "G", and so on; position stays -1
                        // if none of them has cities.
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
                    // Animates toward the row instead of jumping, ending 10 pixels above the list
                    // top.
                    mListView.smoothScrollToPositionFromTop(position, -10);
                    mFloatLetter.setText(letter);
                    mFloatLetter.setVisibility(View.VISIBLE);
                } else {
                    mFloatLetter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFloatLetter.setVisibility(View.GONE);
                        }
                    }, DELAY_MILLI_SECONDS);
                }
            }
        });
    }

    /**
     * Each remove runs on every pass but only matches in the pass that added that letter, so I, O,
     * U and V never remain. The result has 2 + 22 = 24 labels.
     */
    private void initSections() {
        List<String> children = new ArrayList<>();
        children.add(String.valueOf(HEADER_CHARACTOR[0]));
        children.add(String.valueOf(HEADER_CHARACTOR[1]));

        for (int i = 0; i < 26; ++i) {
            String letter = String.valueOf((char) (OFFSET + i));
            children.add(letter);
            children.remove("I");
            children.remove("O");
            children.remove("U");
            children.remove("V");
        }
        mSections = new String[children.size()];
        children.toArray(mSections);
    }

    private void changeFindCity(String findCityName, int findCitySelectType, boolean finish) {
        // Passes the name and select type straight through; nothing is closed or hidden here.
        if (null != clickCallback) {
            clickCallback.onReceiveNativeClickEvent(findCityName, findCitySelectType);
        }
    }

    //定位失败
    private void onLocationFailed() {
        locationBtn.setEnabled(true);
        locationBtn.setTag(LOCATION_FAILED);
        locationBtn.setText(R.string.city_selector_auto_location_failed);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are skipped. From 2 on, the item is cast to City and reported as
        // CITY_SELECT_TYPE_OTHER.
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

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Implemented by the host. selectType is a CITY_SELECT_TYPE_ constant: AUTO from the top
     * button, HOT from the hot-city block, OTHER from the list.
     */
    public interface ClickCallback{
        public void onReceiveNativeClickEvent(String cityName, int selectType);
    }
}
