/*
 * Shows a paged list of discovery cards that is fetched from a REST endpoint with the account
 * token. The list supports pull-to-refresh, a load-more footer, a go-to-top button and a retry
 * view shown on failure. A FirstPageTask loads page 0 and replaces the adapter content. A
 * LoadMorePageTask loads the next page, derived from the item count, and appends it. Each task
 * holds the activity weakly and reports back through callbacks. The callbacks act only if the
 * reporting task is still the one stored in firstPageTask or loadMoreTask, which drops stale or
 * duplicate results. The first page loads on resume whenever the adapter is empty.
 */
package com.dranevex.creditlife.ui.activity;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.json.FindCardListPageResp;
import com.dranevex.creditlife.exception.AppException;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.ui.adapter.CardListAdapter;
import com.dranevex.creditlife.ui.views.ListItemHolder;
import com.dranevex.creditlife.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpStatus;

import java.lang.ref.WeakReference;

/**
 * 发现精彩界面
 * 
 */
public class FindHandpickActivity extends CreditLifeBasicActivity implements
        View.OnClickListener {
    /**
     * Sent as the "size" parameter of every request, and used as the divisor that turns the
     * current item count into the next page index.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout refreshLayout = null;
    LinearLayoutManager layoutManager;
    View goToTopView = null;
    private View netFailedView = null;

    /**
     * Reset to 0 when a first page succeeds. hasMore mirrors !isLast() of the last accepted page
     * and gates the load-more click.
     */
    int currentPage = 0;
    boolean hasMore = false;
    CardListAdapter adapter = null;

    /**
     * True between onResume and onPause, so failure feedback is shown only while the screen is in
     * the foreground.
     */
    private boolean resumed = false;
    /**
     * Non-null while a request of that kind is in flight. Each callback compares its task with
     * these fields and clears them, which also lets the next request start.
     */
    private FirstPageTask firstPageTask = null;
    private LoadMorePageTask loadMoreTask = null;

    /**
     * Listeners are created once with a reference to this activity and attached in setupViews.
     */
    private RecyclerView.OnScrollListener scrollListener = new ScrollListener(this);
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(
            this);
    private ListItemHolder.OnCardItemActionListener itemActionListener = new ItemActionListener(
            this);

    @Override
    protected void initHandler() {
    	
    }
    
    @Override
    protected void initViews() {
        goToTopView = findViewById(R.id.find_handpick_goto_top);
        recyclerView = (RecyclerView) findViewById(R.id.find_handpick_recycler);
        netFailedView = findViewById(R.id.find_handpick_net_failed);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_handpick_refresh_layout);
    }

    @Override
    protected void setupViews() {
        findViewById(R.id.nav_back).setOnClickListener(this);
        TextView navTitle = ((TextView) findViewById(R.id.nav_title));
        navTitle.setText(R.string.title_activity_find_handpick);
        goToTopView.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new CardListAdapter(this, itemActionListener);
        // The load-more button lives in the adapter's footer view, so its click reaches onClick by
        // the id item_find_load_more.
        View loadMoreBtn = adapter.getFooterView().findViewById(R.id.item_find_load_more);
        loadMoreBtn.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshListener);
        // support-v4 19.1.0 draws the refresh progress as a bar along the top: no offset to set.
        netFailedView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_handpick;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        MobclickAgent.onPageStart(FindHandpickActivity.this.getClass()
                .getSimpleName());
        // Only an empty adapter triggers a load. Returning from another screen keeps the current
        // list without a new request.
        if (!adapter.hasContent()) {
            loadFirstPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        MobclickAgent.onPageEnd(FindHandpickActivity.this.getClass()
                .getSimpleName());
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.nav_back) {
            this.finish();
        } else if (id == R.id.find_handpick_goto_top) {
            recyclerView.scrollToPosition(0);
        } else if (id == R.id.item_find_load_more) {
            // Taps on the footer do nothing once the last page has been accepted.
            if (hasMore) {
                loadMore();
            }
        } else if (id == R.id.find_handpick_net_failed) {
            // Tapping the failure view retries the first page. loadFirstPage hides that view
            // again.
            this.loadFirstPage();

        }
    }

    final void loadFirstPage() {

        // A cancelled task is dropped so a new one can start. A running task that was not
        // cancelled is kept, so a second call only shows the spinner and waits for the same
        // result.
        if (firstPageTask != null && firstPageTask.isCancelled()) {
            firstPageTask = null;
        }
        netFailedView.setVisibility(View.GONE);
        showRefreshing();
        if (firstPageTask == null) {
            firstPageTask = new FirstPageTask(this);
            firstPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onFirstPageFailed(String message, FirstPageTask task) {
        // A result from a task that is no longer stored is ignored. The spinner and the failure UI
        // then stay as the current task leaves them.
        if (firstPageTask != null && firstPageTask.equals(task)) {
            firstPageTask = null;
            hideRefreshing();
            // With items already shown, a failed refresh keeps them and only toasts. With an empty
            // list, the retry view is shown instead.
            if (resumed) {
                if (adapter.hasContent()) {
                    ToastUtil.show(FindHandpickActivity.this, getString(
                            R.string.find_refresh_failed), Toast.LENGTH_SHORT);
                } else {
                    netFailedView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void onFirstPageSucceeded(FindCardListPageResp result,
            FirstPageTask task) {
        if (firstPageTask != null && firstPageTask.equals(task)) {
            firstPageTask = null;
            hideRefreshing();
            currentPage = 0;
            hasMore = !result.isLast();
            // setContent replaces the whole list, so a pull-to-refresh discards earlier appended
            // pages. The second argument tells the adapter whether more pages follow.
            adapter.setContent(result.getContent(), !result.isLast());
        }
    }

    private void onFirstPageCancelled(FirstPageTask task) {
        if (firstPageTask != null && firstPageTask.equals(task)) {
            firstPageTask = null;
            hideRefreshing();
        }
    }

    final void loadMore() {
        // The footer switches to its loading state even when a request is already running. In that
        // case no second task is started.
        adapter.showLoadingMore();
        if (loadMoreTask == null || loadMoreTask.isCancelled()) {
            // Page indexes start at 0. For example, 40 items on screen gives 40 / 20 = 2, so the
            // third page is requested. A partial last page such as 45 items gives 2 as well.
            int page = adapter.getContentCount() / PAGE_SIZE;
            loadMoreTask = new LoadMorePageTask(this, page);
            loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onLoadMoreFailed(LoadMorePageTask task) {
        if (loadMoreTask != null && loadMoreTask.equals(task)) {
            loadMoreTask = null;
            adapter.showLoadMoreFailed();
        }
    }

    private void onLoadMoreSucceeded(FindCardListPageResp result,
            LoadMorePageTask task) {
        if (loadMoreTask != null && loadMoreTask.equals(task)) {
            loadMoreTask = null;
            // The page is appended only if it still matches the list size. For example, a request
            // sent at 40 items asks for page 2. If a refresh has meanwhile reset the list to 20
            // items, 20 / 20 = 1 ≠ 2 and the response is dropped.
            if (result.getNumber() == (adapter.getContentCount() / PAGE_SIZE)) {
                hasMore = !result.isLast();
                adapter.appendContent(result.getContent(), !result.isLast());
            }
        }
    }

    private void onLoadMoreCancelled(LoadMorePageTask task) {
        if (loadMoreTask != null && loadMoreTask.equals(task)) {
            loadMoreTask = null;
        }
    }

    public static class FirstPageTask extends
            AsyncTask<Void, Void, FindCardListPageResp> {
        /**
         * A weak reference, so a request still running does not keep a finished activity in
         * memory. Results arriving after the activity is collected are discarded.
         */
        private WeakReference<FindHandpickActivity> activityRef = null;
        /**
         * Set on the background thread when the request throws. It is read in handleResult to
         * choose the failure message.
         */
        private Exception error = null;

        @Override
        protected FindCardListPageResp doInBackground(Void... params) {
            return requestFirstPage(params);
        }

        @Override
        protected void onPostExecute(FindCardListPageResp result) {
            handleResult(result);
        }

        @Override
        protected void onCancelled(FindCardListPageResp result) {
            handleCancel(result);
        }

        public FirstPageTask(FindHandpickActivity activity) {
            activityRef = new WeakReference<FindHandpickActivity>(activity);
        }

        /**
         * Any exception is caught and stored, and null is returned. A null result therefore always
         * means the request threw rather than that the server answered.
         */
        protected FindCardListPageResp requestFirstPage(Void... params) {
            FindCardListPageResp result = null;
            try {
                ApiRequest<FindCardListPageResp> apiRequest = new ApiRequest<FindCardListPageResp>(
                        "https://api.example/api/v1/discovery/creditcards/inuse");
                apiRequest.setResponseClass(FindCardListPageResp.class);
                // Every request carries the signed-in account's token as the X-Auth-Token header.
                apiRequest.addHeader("X-Auth-Token", CreditLifeApplication
                        .getInstance().getAccountInfo().getToken());
                apiRequest.addParam("page", String.valueOf(0));
                apiRequest.addParam("size",
                        String.valueOf(PAGE_SIZE));
                result = (FindCardListPageResp) ApiClient.getInstance().execute(apiRequest,
                        HttpRequest.HttpMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return result;
        }

        /**
         * Only HTTP 200 counts as success. Every other status, including the separately tested 400
         * and 500, goes to onFirstPageFailed with the server message. A null result passes the
         * exception message for an AppException and null for anything else.
         */
        protected void handleResult(FindCardListPageResp result) {
            super.onPostExecute(result);
            FindHandpickActivity activity = activityRef.get();
            if (activity != null) {
                if (result != null) {
                    if (result.getHttpCode() == HttpStatus.SC_OK) {
                        activity.onFirstPageSucceeded(result, this);
                    } else if (result.getHttpCode() == HttpStatus.SC_BAD_REQUEST
                            || result.getHttpCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                        activity.onFirstPageFailed(result.getMessage(), this);
                    } else {
                        activity.onFirstPageFailed(result.getMessage(), this);
                    }
                } else {
                    if (error != null && error instanceof AppException) {
                        activity.onFirstPageFailed(error.getMessage(), this);
                    } else {
                        activity.onFirstPageFailed(null, this);
                    }
                }
            }
        }

        /**
         * Runs instead of onPostExecute for a cancelled task. It lets the activity clear
         * firstPageTask and stop the spinner.
         */
        protected void handleCancel(FindCardListPageResp result) {
            super.onCancelled(result);
            FindHandpickActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFirstPageCancelled(this);
            }
        }
    }

    public static class LoadMorePageTask extends
            AsyncTask<Void, Void, FindCardListPageResp> {
        private WeakReference<FindHandpickActivity> activityRef = null;
        private Exception error = null;
        /**
         * The zero-based page index fixed when the task is built. It is sent as the "page"
         * parameter.
         */
        private int page;

        @Override
        protected FindCardListPageResp doInBackground(Void... params) {
            return requestPage(params);
        }

        @Override
        protected void onPostExecute(FindCardListPageResp result) {
            handleResult(result);
        }

        @Override
        protected void onCancelled(FindCardListPageResp result) {
            handleCancel(result);
        }

        public LoadMorePageTask(FindHandpickActivity activity, int page) {
            activityRef = new WeakReference<FindHandpickActivity>(activity);
            this.page = page;
        }

        public int getPage() {
            return page;
        }

        /**
         * The same request as the first page except that the "page" parameter comes from the
         * constructor.
         */
        protected FindCardListPageResp requestPage(Void... params) {
            FindCardListPageResp result = null;
            try {
                ApiRequest<FindCardListPageResp> apiRequest = new ApiRequest<FindCardListPageResp>(
                        "https://api.example/api/v1/discovery/creditcards/inuse");
                apiRequest.setResponseClass(FindCardListPageResp.class);
                apiRequest.addHeader("X-Auth-Token", CreditLifeApplication
                        .getInstance().getAccountInfo().getToken());
                apiRequest.addParam("page", String.valueOf(page));
                apiRequest.addParam("size",
                        String.valueOf(PAGE_SIZE));
                result = (FindCardListPageResp) ApiClient.getInstance().execute(apiRequest,
                        HttpRequest.HttpMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return result;
        }

        /**
         * Any outcome other than HTTP 200 ends in onLoadMoreFailed, whatever the status code or
         * exception type. The footer then shows its failed state.
         */
        protected void handleResult(FindCardListPageResp result) {
            super.onPostExecute(result);
            FindHandpickActivity activity = activityRef.get();
            if (activity != null) {
                if (result != null) {
                    if (result.getHttpCode() == HttpStatus.SC_OK) {
                        activity.onLoadMoreSucceeded(result, this);
                    } else if (result.getHttpCode() == HttpStatus.SC_BAD_REQUEST
                            || result.getHttpCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                        activity.onLoadMoreFailed(this);
                    } else {
                        activity.onLoadMoreFailed(this);
                    }
                } else {
                    if (error != null && error instanceof AppException) {
                        activity.onLoadMoreFailed(this);
                    } else {
                        activity.onLoadMoreFailed(this);
                    }

                }
            }
        }

        protected void handleCancel(FindCardListPageResp result) {
            super.onCancelled(result);
            // Reports the cancellation so loadMoreTask is cleared and a later loadMore can start a
            // new task.
            FindHandpickActivity activity = activityRef.get();
            if (activity != null) {
                activity.onLoadMoreCancelled(this);
            }
        }
    }

    private void showRefreshing() {
        // Both helpers check the current state first, so setRefreshing is called only when the
        // state actually changes.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
