package com.dranevex.creditlife.ui.activity;

import android.widget.Toast;

/**
 * Base of the older native screens. They were written against several versions of this class with
 * different hook names; every hook is a no-op here and onCreate runs them all in one order:
 * layout, initHandler, bindViews, initData, initViews, initListeners, setListeners, setupViews,
 * initComponents, initState, initWebView, loadData, afterInit.
 * A screen that names its layout with getLayoutResId() comes from the version that set up its
 * views before its data, so there initData runs after setupViews.
 * The screens report their own Umeng pages, so this base reports none (activityWithOutFragment).
 */
public abstract class CreditLifeBasicActivity extends com.dranevex.creditlife.nt.city.CreditLifeBasicActivity {

    private boolean dataAfterViews = false;

    public CreditLifeBasicActivity() {
        activityWithOutFragment = false;
    }

    @Override
    protected final int getLayoutResID() {
        int layoutId = getLayoutId();
        // The flag is set here, so the layout must be asked for before findView and initView run.
        // A screen that returns 0 from both also gets dataAfterViews.
        dataAfterViews = layoutId == 0;
        return dataAfterViews ? getLayoutResId() : layoutId;
    }

    @Override
    protected final void createHandler() {
        initHandler();
    }

    @Override
    protected final void findView() {
        bindViews();
        // Screens using getLayoutId get their data right after binding views and before initViews.
        if (!dataAfterViews) {
            initData();
        }
        initViews();
    }

    @Override
    protected final void initView() {
        initListeners();
        setListeners();
        setupViews();
        // Only one of the two initData calls runs, so each screen sees initData exactly once.
        if (dataAfterViews) {
            initData();
        }
        initComponents();
        initState();
        initWebView();
    }

    @Override
    protected final void setView() {
        loadData();
        afterInit();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initHandler() {
    }

    protected void bindViews() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void setupViews() {
    }

    protected void initComponents() {
    }

    protected void initState() {
    }

    protected void initWebView() {
    }

    protected void loadData() {
    }

    protected void afterInit() {
    }

    protected void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
