/*
 * Lets the user pick a city from a sticky-header list, either by tapping a listed city or by
 * tapping the auto-located city shown in the first header, and returns the choice as an activity
 * result. initViews reads the launch extras and finds the views. setupViews builds the 28 index
 * sections, wires the adapter, list and index scroller, and then calls loadCity. loadCity uses a
 * cached location if there is one and otherwise requests a fresh one. The location text view holds
 * an Integer tag of LOCATION_LOADING, LOCATION_SUCCESS or LOCATION_FAILED, and the click handlers
 * read that tag to decide whether to start another request.
 */
package com.dranevex.creditlife.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.core.device.DisplayUtils;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.utils.ViewUtils;
import com.dranevex.creditlife.entities.City;
import com.dranevex.creditlife.ui.adapter.CityListAdapter;
import com.dranevex.creditlife.ui.views.IndexScroller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * City selector.
 */
public class CitySelectorActivity extends CreditLifeBasicActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    /**
     * 是否调用城市定位，true-自动定位后选择，false-需要手动点击
     */
    public static final String EXTRA_AUTO_LOCATION = "AUTO_LOCATION";
    /**
     * Intent extra holding a city name; onLocated sets an automatic result only when the located
     * city differs from this name.
     */
    public static final String EXTRA_FIND_CITY = "FIND_CITY";
    /**
     * Set from EXTRA_AUTO_LOCATION; when true, a successful location sets RESULT_OK without
     * waiting for a tap and without finishing.
     */
    private boolean autoLocation = false;

    /**
     * 定位城市的名称
     */
    private String findCityName = null;
    /**
     * 定位失败
     */
    private static final int LOCATION_FAILED = 0;
    /**
     * 定位成功
     */
    private static final int LOCATION_SUCCESS = 1;
    /**
     * 正在定位
     */
    private static final int LOCATION_LOADING = 2;
    /**
     * 调试标签.
     */
    private static final String TAG = "CitySelectorActivity";
    /**
     * 分页大小
     */
    private static final int PAGE_SIZE = 200;
    /**
     * 索引的起始字符.
     */
    private static final char INDEX_START_LETTER = 'A';
    /**
     * 是否在标题中融合支持的动画.
     */
    private boolean fadeHeaders = false;

    /**
     * 侧边栏第一个和第二个标题
     */
    private static final Character[] HEADER_SYMBOLS = new Character[]{
            '#', '\u2606'
    };

    /**
     * Number of leading symbol sections ('#' and the star) placed ahead of the letters; the list
     * and index positions are shifted by this amount.
     */
    private static final int HEADER_COUNT = 2;

    /**
     * 悬浮字母列表
     */
    String[] sections = null;

    /**
     * Created in setupViews; it supplies the city rows, the section lookup and the location text
     * view.
     */
    CityListAdapter adapter;

    /**
     * 城市列表
     */
    StickyListHeadersListView listView = null;

    /**
     * 字母
     */
    TextView floatLetterView = null;

    /**
     * 右侧的字母索引
     */
    IndexScroller indexScroller = null;

    /**
     * 第一项定位城市名称
     */
    TextView locationView = null;

    /**
     * 定位
     */
    City location = null;

    /**
     * The layout must contain city_list, city_float_letter, city_index_scroller,
     * city_selector_close and empty, because initViews and setupViews look all of them up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_city_selector;
    }

    @Override
    protected void initHandler() {
        handler = new Handler();
    }

    @Override
    protected void initViews() {
        //获取参数
        Intent intent = getIntent();
        // Each extra is read only when its key is present, so a missing key leaves the field
        // defaults: autoLocation false, findCityName null.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey(EXTRA_AUTO_LOCATION)) {
                autoLocation = bundle.getBoolean(EXTRA_AUTO_LOCATION);
            }
            if (bundle.containsKey(EXTRA_FIND_CITY)) {
                findCityName = bundle.getString(EXTRA_FIND_CITY);
            }
        }

        listView = (StickyListHeadersListView) findViewById(R.id.city_list);
        floatLetterView = (TextView) findViewById(R.id.city_float_letter);
        indexScroller = (IndexScroller) findViewById(R.id.city_index_scroller);

        //关闭按钮
        findViewById(R.id.city_selector_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithCancel();
            }
        });
    }

    /**
     * Order matters: sections must exist before the index scroller receives them, and locationView
     * must be taken from the adapter before any click handler or loadCity can use it.
     */
    @Override
    protected void setupViews() {
        ViewUtils.setupStatusBar(this, null);

        //拼装头列表数据源
        buildSections();

        //构建需要处理的两个附加标题
        String[] titles = new String[HEADER_COUNT];
        titles[0] = "自动定位";
        titles[1] = "热门城市";

        // The callback styles the two symbol headers; position 0 is the auto-location header and
        // position 1 is the hot-cities header.
        adapter = new CityListAdapter(this, titles, HEADER_SYMBOLS, new CityListAdapter.OnInitHeaderListener() {
            @Override
            public void onInitHeader(View convertView, String title, int position) {
                TextView titleView = (TextView) convertView.findViewById(R.id.header_string);
                if (titleView != null) {
                    if (position == 0) {
                        //调整字体大小
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        //处理定位项
                        if (locationView != null) {
                            // Uses the location view's own layout params if it has any, otherwise
                            // MATCH_PARENT in both directions, and then attaches the view inside
                            // the header.
                            LayoutParams params = locationView.getLayoutParams();
                            if (params == null) {
                                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            }
                            ((ViewGroup) convertView).addView(locationView, params);
                        }
                    } else if (position == 1) {
                        int padding = convertView.getResources().getDimensionPixelOffset(R.dimen.city_list_header_vertical_padding);
                        titleView.setPadding(0, padding, 0, 0);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    }
                    titleView.setText(title);
                }
            }
        });

        //添加头部视图
        adapter.setHeaderView(ViewUtils.createHeaderView(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the located city with select type 0 only once the view is enabled and a
                // location exists; both become true in onLocated or onLocateFailed.
                if (view.isEnabled() && location != null) {
                    //返回
                    returnResult(location.getName(), 0, true);
                } else {
                    showShortToast("您的定位还未成功，正在继续定位中");
                    // A tag that is still null, or that holds SUCCESS or FAILED, does not equal
                    // the boxed LOADING value, so a new request starts; while a request is
                    // running, taps only show the toast.
                    if (!Integer.valueOf(LOCATION_LOADING).equals(locationView.getTag())) {
                        startLocating();
                    }
                }
            }
        }));

        //获取定位
        locationView = adapter.getLocationView();
        // Same behaviour as the header item click above, attached directly to the text view so
        // that a tap on the text also triggers it.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled() && location != null) {
                    //返回
                    returnResult(location.getName(), 0, true);
                } else {
                    showShortToast("您的定位还未成功，正在继续定位中");
                    if (!Integer.valueOf(LOCATION_LOADING).equals(locationView.getTag())) {
                        startLocating();
                    }
                }
            }
        });

        //设置列表
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderChangedListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setStickyHeaderTopOffset(-10);
        // The adapter is set only after all listeners are attached, so the first layout pass
        // already reports to them.
        listView.setAdapter(adapter);

        //设置头事件，悬浮的头title
        listView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView listView, View header, int itemPosition, long headerId) {
                // Letter header ids are shifted up by HEADER_COUNT, so subtracting it gives the
                // letter back; e.g. 'C'+2 -> 'C'. The symbol headers ('#', '\u2606') are shown
                // unchanged.
                if (headerId >= INDEX_START_LETTER && headerId != HEADER_SYMBOLS[1]) {
                    headerId -= HEADER_COUNT;//忽略前面的几个附加标题
                    floatLetterView.setText(String.valueOf((char) headerId));
                } else {
                    floatLetterView.setText(String.valueOf((char) headerId));
                }
            }
        });

        //创建滚动字母
        indexScroller.setCanSelected(true);
        // Passes the 28-entry array from buildSections; a touch index refers to a position in this
        // array.
        indexScroller.setSections(sections);
        indexScroller.setOnIndexScrollerTouchChangeListenner(new IndexScroller.OnIndexScrollerTouchChangeListenner() {
            @Override
            public void touchChange(int index, String letter) {
                //设置为选中字母
                if (null != sections) {
                    // Indexes 0 and 1 are the symbol sections and map directly onto the first two
                    // list positions.
                    if (index < HEADER_COUNT) {
                        listView.setSelection(index);
                        return;
                    }
                    // Example: touching "C" gives index 4. The adapter resolves a row position for
                    // it, and HEADER_COUNT is added before scrolling. A result of -1, or one at or
                    // beyond the adapter count, falls back to '#' and scrolls to the top.
                    int positionForSection = adapter.getPositionForSection(index, letter);
                    if (positionForSection != -1 && positionForSection < adapter.getCount()) {
                        listView.setSelection(positionForSection + HEADER_COUNT);
                    } else {
                        floatLetterView.setText("#");
                        listView.setSelection(0);
                    }
                } else {
                    floatLetterView.setText("#");
                    listView.setSelection(0);
                }
            }
        });

        //加载定位城市
        loadCity();
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Back is consumed so the activity closes as cancelled, the same path as the close button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCancel();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Sets RESULT_CANCELED before finish so the caller receives no city.
     */
    final void finishWithCancel() {
        //返回数据
        setResult(RESULT_CANCELED);

        //finish
        finish();
    }

    /**
     * Produces '#', the star, then 'A' to 'Z': 2 + 26 = 28 entries, in the same order as the index
     * scroller.
     */
    private void buildSections() {
        List<String> items = new ArrayList<String>();
        items.add(String.valueOf(HEADER_SYMBOLS[0]));
        items.add(String.valueOf(HEADER_SYMBOLS[1]));
        for (int i = 0; i < 26; i++) {
            items.add(String.valueOf((char) (INDEX_START_LETTER + i)));
        }
        sections = new String[items.size()];
        items.toArray(sections);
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

    /**
     * Puts the city name and select type into the result intent. Type 0 marks the located city and
     * type 2 marks a list pick. Finishing is optional so that auto-location can set a result while
     * the screen stays open.
     */
    private void returnResult(String city, int resultSelectType, boolean finish) {
        //返回结果
        Intent intent = new Intent();
        intent.putExtra("RESULT_EXTRA_NAME_CITY", city);
        intent.putExtra("RESULT_EXTRA_NAME_SELECT_TYPE", resultSelectType);
        setResult(RESULT_OK, intent);
        if (finish) {
            finish();
        }
    }

    /**
     * Loads the saved location first; if one exists, it is shown at once and no new request is
     * made.
     */
    private void loadCity() {
        //设置城市数据
        DisplayUtils.loadLocation();
        if (DisplayUtils.hasLocation()) {
            location = new City(DisplayUtils.getLocationCity());
            //设置城市
            onLocated();
        } else {
            //开始定位
            this.startLocating();
        }
    }

    /**
     * Marks the view as loading and disabled before the request, so repeated taps do not start
     * another request until the callback updates the tag.
     */
    final void startLocating() {
        //标记为定位中
        locationView.setTag(LOCATION_LOADING);
        locationView.setEnabled(false);

        CreditLifeApplication app = CreditLifeApplication.getInstance();
        app.initLocation();
        app.requestLocation(new CreditLifeApplication.OnLocatedCallback() {
            @Override
            public void onLocated(com.baidu.location.BDLocation location) {
                //返回数据
                if (location == null || TextUtils.isEmpty(location.getCity())) {
                    //设置失败
                    onLocateFailed();
                } else {
                    LogUtils.info(TAG, "定位城市【" + location.getCity() + "】");
                    City city = new City();
                    city.setName(location.getCity());
                    CitySelectorActivity.this.location = city;

                    //定位到本地保存
                    DisplayUtils.saveLocationCity(CitySelectorActivity.this.location.getName());

                    //设置成功
                    CitySelectorActivity.this.onLocated();
                }

            }

        }, true, 0);
    }

    /**
     * 定位失败
     */
    final void onLocateFailed() {
        // Re-enables the view with the FAILED tag, so the next tap starts a new request.
        locationView.setEnabled(true);
        locationView.setTag(LOCATION_FAILED);
        locationView.setText(R.string.city_selector_auto_location_failed);
    }

    /**
     * Requires location to be non-null; both callers set it just before calling.
     */
    final void onLocated() {
        //设置成功
        locationView.setEnabled(true);
        locationView.setTag(LOCATION_SUCCESS);
        locationView.setText(location.getName());
        //定位成功，返回位置
        if (autoLocation && !location.getName().equals(findCityName)) {
            returnResult(location.getName(), 0, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below HEADER_COUNT are ignored, so only city rows return a result (select type
        // 2).
        if (position >= HEADER_COUNT) {
            //返回
            returnResult(((City) adapter.getItem(position)).getName(), 2, true);
            LogUtils.debug(TAG, "Item " + position + " clicked!" + ((City) adapter.getItem(position)).getName());
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        LogUtils.debug(TAG, "Header " + (char) headerId + " currentlySticky ? " + currentlySticky);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // Fades the header as it is pushed up. Example: offset 20 on an 80-pixel-high header gives
        // ratio 0.25 and alpha 0.75. This applies only when fadeHeaders is true.
        if (fadeHeaders && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            float ratio = (float) offset / header.getMeasuredHeight();
            header.setAlpha(1 - ratio);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Restores full opacity that the offset callback may have lowered on a header.
        header.setAlpha(1.0f);
    }
}
