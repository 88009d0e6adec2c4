/*
 * Custom view that shows hot cities as a grid of rows, four equal cells per row, with a progress
 * spinner and a retry text laid over it. The constructor reads sizes from resources, builds the
 * child views and fills the list with twelve built-in city names through loadData. onDataChange
 * then syncs the row count with the list and writes each city into a cell. LoadTask parses a fixed
 * JSON list with Gson on a worker thread and hands the result back through onLoadSucceed or
 * onLoadFailed. A click on a cell passes its City tag to the Callback.
 */
package com.dranevex.creditlife.nt.city;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 热门城市显示的View
 *
 */
public class HotCityView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = "HotCityView";
    //缓存有效时间
    private static final int CACHE_LEVEL = 4 * 60 * 60 * 1000;
    private static final int ITEM_BG = R.drawable.city_selector_hot_city_bg_selector;
    private static final int TEXT_COLOR = R.color.font_color_2;
    /**
     * Cells per row; onDataChange maps list index i to row i / 4 and cell i % 4.
     */
    private static final int ROW_SIZE = 4;
    
    private int paddingH = 0;
    private int paddingV = 0;
    private int spacingH = 0;
    private int spacingV = 0;
    
    private LinearLayout itemsLayout = null;
    //进度条
    private ProgressBar progressBar;
    //失败时候显示的UI
    private TextView failedView;
    
    //字体大小
    private int textSize = 0;
    //字体颜色
    private int textColor = 0;
    //View的高度
    private int lineHeight = 0;

    private Callback callback = null;
    //热门城市列表
    private ArrayList<City> cities = null;
    //下载热门城市的Task
    private LoadTask loadTask = null;

    public HotCityView(Context context) {
        super(context);
        cities = new ArrayList<City>();
        paddingH = context.getResources().getDimensionPixelSize(R.dimen.city_selector_hot_city_padding_h);
        paddingV = context.getResources().getDimensionPixelSize(R.dimen.city_selector_hot_city_padding_v);
        // One spacing value serves both between rows and between cells in a row.
        spacingH = spacingV = context.getResources().getDimensionPixelSize(R.dimen.city_selector_hot_city_spacing);
        // Used as the cell height, as the spinner's width and height, and as the height of the
        // retry text.
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.city_selector_auto_location_height);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_3);
        textColor = context.getResources().getColor(R.color.font_color_2);

        setPadding(paddingH, paddingV, paddingH, paddingV);

        initView(context);
        //先获取本地数据
        loadLocalData();
        loadData();
    }

    /**
     * 从本地加载数据
     *
     */
    private void loadLocalData() {
        // At construction the list is still empty, so this only clears itemsLayout.
        onDataChange();
    }

    /**
     * 显示进度
     *
     */
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度
     */
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示下载错误
     *
     */
    private void showFailedView(int msg) {
        failedView.setText(msg);
        failedView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏下载错误
     *
     */
    private void hideFailedView() {
        failedView.setVisibility(View.GONE);
    }
    
    /**
     *
     * 加载数据
     */
    private void loadData() {
        // Refills only an empty list, so repeat calls, such as a retry click, never duplicate the
        // names.
        if (cities.size() <= 0) {
        	String[] citiesNames = "北京,上海,广州,深圳,成都,武汉,天津,杭州,南京,西安,苏州,重庆".split(",");
        	for(String name: citiesNames){
        		cities.add(new City(name));
        	}
        	onDataChange();
        }
    }

    /**
     * 后台加载
     *
     */
    public void loadDataInBackground() {
        // Runs on the shared thread pool. loadTask stays set until onPostExecute clears it, and
        // tryLoadData checks it.
        loadTask = new LoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 触发加载
     *
     */
    public void tryLoadData() {
        // Acts only when no cities are shown and no background load is pending.
        if (cities.size() == 0 && loadTask == null) {
            loadData();
        }
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    private void onDataChange() {
        if (cities == null || cities.size() == 0) {
        	itemsLayout.removeAllViews();
        } else {
            int size = cities.size();
            // Rounds up: 12 cities give (12 + 3) / 4 = 3 rows, and 13 give 4.
            int lineSize = (size + ROW_SIZE - 1) / ROW_SIZE;
            int count = itemsLayout.getChildCount();
            // Rows are reused; surplus rows are removed from the end and missing rows are
            // appended, so only the difference is rebuilt.
            if (count > lineSize) {
            	int differ = count - lineSize;
                for (int i = 0; i < differ; i++) {
                	removeLineItems();
                }
            } else if (count < lineSize) {
            	int differ = lineSize - count;
                for (int i = 0; i < differ; i++) {
                	addLineItems();
                }
            }
            
            // With 13 cities, i = 12 lands in row 3, cell 0. A new row's other cells stay
            // INVISIBLE but still take up their quarter of the width.
            for (int i = 0; i < size; i++) {
            	int lineIndex = i / ROW_SIZE;
            	int rowIndex = i % ROW_SIZE;
                City city = cities.get(i);
                LinearLayout lineLayout = (LinearLayout)itemsLayout.getChildAt(lineIndex);
                TextView item = (TextView)lineLayout.getChildAt(rowIndex);
                // The City tag is what onClick hands to the callback.
                item.setTag(city);
                item.setText(city.getName());
                item.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void initView(Context context) {
    	
    	itemsLayout = new LinearLayout(context);
    	RelativeLayout.LayoutParams itemsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	itemsLayout.setOrientation(LinearLayout.VERTICAL);
    	// Added first, so the spinner and retry text added after it are drawn on top in this
    	// RelativeLayout.
    	addView(itemsLayout, itemsLayoutParams);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.block_progress_bar));
        progressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(lineHeight, lineHeight);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, progressLayoutParams);

        failedView = new TextView(context);
        failedView.setClickable(true);
        failedView.setOnClickListener(this);
        failedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        failedView.setTextColor(textColor);
        failedView.setGravity(Gravity.CENTER);
        failedView.setBackgroundResource(R.drawable.city_selector_hot_city_bg_selector);
        failedView.setVisibility(View.GONE);
        // Full width and one line high, placed at the top of this view over the grid.
        RelativeLayout.LayoutParams failedViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
        addView(failedView, failedViewLayoutParams);
    }
    
    private void addLineItems(){
    	Context context = getContext();
    	LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	// Only rows after the first get a top margin, so there is no gap above the first row.
    	if(itemsLayout.getChildCount() > 0){
    		lineParams.topMargin = spacingV;
    	}
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 4, with each cell at weight 1 and width 0, splits the row into equal
		// quarters after the margins.
		lineLayout.setWeightSum(ROW_SIZE);
		itemsLayout.addView(lineLayout, lineParams);
    	
    	for(int i=0; i<ROW_SIZE; i++){
    		TextView item = new TextView(context);
            item.setPadding(0, 0, 0, 0);
            item.setClickable(true);
            item.setFocusable(true);
            item.setOnClickListener(this);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            item.setTextColor(textColor);
            item.setBackgroundResource(ITEM_BG);
            item.setGravity(Gravity.CENTER);
            item.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, lineHeight);
            itemLayoutParams.weight = 1;
            // Only cells after the first get a left margin, which leaves gaps between cells but
            // none at the edges.
            if(i > 0){
        		itemLayoutParams.leftMargin = spacingH;
        	}
            lineLayout.addView(item, itemLayoutParams);
    	}
    	
    }

    /**
     * 设置数据类表
     *
     * @param cities
     */
    public void setCities(ArrayList<City> cities) {
        // Replaces the current list, so a loaded list does not add to the built-in one.
        this.cities.clear();
        this.cities.addAll(cities);
        onDataChange();
    }

    /**
     * 加载失败
     *
     */
    public void onLoadFailed() {
        hideProgressBar();
        // The error shows only when nothing is displayed; an existing grid stays as it is.
        if (cities.size() == 0) {
            showFailedView(R.string.city_selector_hot_city_load_failed);
        }
    }

    /**
     * 加载成功
     *
     */
    public void onLoadSucceed(ArrayList<City> cities) {
        hideProgressBar();
        // A null or empty result keeps the current list; the "no hot cities" message shows only if
        // that list is empty too.
        if (cities != null && cities.size() > 0) {
            setCities(cities);
        } else if (this.cities.size() == 0) {
            //data no change
            showFailedView(R.string.city_selector_null_hot_city);
        }
    }
    
    /**
     * <p>删除一行数据</p>
     *
     */
    private boolean removeLineItems() {
        // Removes the last row; it returns false when there are no rows, which onDataChange does
        // not check.
        boolean removed = false;
        int count = itemsLayout.getChildCount();
        if (count > 0) {
        	itemsLayout.removeViewAt(count - 1);
            removed = true;
        }
        return removed;
    }

    @Override
    public void onClick(View v) {
        // The retry text reloads; anything else is treated as a cell and reported only if it has a
        // tag and a callback is set.
        if (v.equals(failedView)) {
            loadData();
        } else {
            Object tag = v.getTag();
            if(tag != null && callback != null){
                callback.clickItemView(tag);
            }
        }
    }

    /**
     * 下载数据的Task
     *
     */
    public static class LoadTask extends AsyncTask<Void, Void, BaseResp> {

        /**
         * Weak, so a pending task does not keep the view alive; each use checks for null.
         */
        private WeakReference<HotCityView> ref = null;

        public LoadTask(HotCityView view) {
            ref = new WeakReference<HotCityView>(view);
        }

        @Override
        protected BaseResp doInBackground(Void... params) {
            // No request is made: the response is always HTTP 200 with a fixed JSON list of the
            // same twelve names.
            BaseResp resp = new BaseResp();
            //使用固定的热门城市数据
			resp.setHttpCode(HttpURLConnection.HTTP_OK);
			resp.setResponseContent("[{name:\"北京\"},{name:\"上海\"},{name:\"广州\"},{name:\"深圳\"},{name:\"成都\"},{name:\"武汉\"},{name:\"天津\"},{name:\"杭州\"},{name:\"南京\"},{name:\"西安\"},{name:\"苏州\"},{name:\"重庆\"}]");
            return resp;
        }

        @Override
        protected void onPostExecute(BaseResp resp) {
            super.onPostExecute(resp);
            final HotCityView view = ref.get();
            if(view != null){
                // Cleared before the result is handled, so tryLoadData may act again even if
                // parsing fails.
                view.loadTask = null; 
            }
            if (resp != null && resp.getHttpCode() == HttpURLConnection.HTTP_OK) {
                try {
                	String resultContent = resp.getResponseContent();
                	// The anonymous TypeToken subclass keeps the generic ArrayList<City> type that
                	// Gson needs to build City objects.
                	Type listType = new TypeToken<ArrayList<City>>(){}.getType();  
                	Gson gson = new Gson();  
                	ArrayList<City> cities = gson.fromJson(resultContent, listType);  
                	
               	 long date = System.currentTimeMillis();
                    if (view != null) {
                        view.onLoadSucceed(cities);
                    }
                } catch (JsonSyntaxException e) {
                    if (view != null) {
                        view.onLoadFailed();
                    }
                }
            } else {
                if (view != null) {
                	view.onLoadFailed();
                }
            }
        }

        @Override
        protected void onCancelled(BaseResp baseResp) {
            super.onCancelled(baseResp);
        }
    }
    
    /**
     * Implemented by the host to receive taps; the argument is the City tag stored on the tapped
     * cell.
     */
    public interface Callback {

        /**
         * 点击了Item
         * @param item 被点击的{@link City}
         */
        void clickItemView(Object item);
    }
}
