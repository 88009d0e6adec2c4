/*
 * Fetches a consumption report for the logged-in account and shows its six items as description
 * and summary pairs, or an empty layout when no report is available. setupViews starts the request
 * through AccountService with this activity as the callback. onRequestStart shows a
 * non-cancellable loading dialog. onSuccess or onFailure then binds the data, switches between
 * content and empty views, and closes the dialog. The dialog is also closed in onDestroy.
 */
package com.dranevex.creditlife.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.entities.ConsumeReport;
import com.dranevex.creditlife.entities.ConsumeReportItem;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.impl.AccountService;
import com.dranevex.creditlife.impl.ResultCallback;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 消费报告界面.
 */
public class ConsumeReportActivity extends CreditLifeBasicActivity implements View.OnClickListener, ResultCallback<BaseResp> {

    /**
     * Debug tag.
     */
    private static final String TAG = "ConsumeReportActivity";

    /**
     * 进度条.
     */
    private LoadingDialog loadingDialog;

    /**
     * 各类型的文案显示.
     */
    private TextView limit1Tv, limit2Tv, overdraft1Tv, overdraft2Tv, perOneTv, perTwoTv, payment1Tv, payment2Tv,
            installment1Tv, installment2Tv, upgrade1Tv, upgrade2Tv;

    /**
     * 无报告时显示的布局.
     */
    private LinearLayout emptyLayout;

    /**
     * 报告内容.
     */
    private ScrollView contentScroll;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity if a request is still
        // running when the screen closes.
        super.onDestroy();
        hideLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consume_report;
    }

    @Override
    protected void initHandler() {}

    /**
     * Only the return image gets a click listener; onClick handles that id alone.
     */
    @Override
    protected void initViews() {
        limit1Tv = (TextView) findViewById(R.id.consume_report_limit_1_tv);
        limit2Tv = (TextView) findViewById(R.id.consume_report_limit_2_tv);
        overdraft1Tv = (TextView) findViewById(R.id.consume_report_overdraft_1_tv);
        overdraft2Tv = (TextView) findViewById(R.id.consume_report_overdraft_2_tv);
        perOneTv = (TextView) findViewById(R.id.consume_report_per_1_tv);
        perTwoTv = (TextView) findViewById(R.id.consume_report_per_2_tv);
        payment1Tv = (TextView) findViewById(R.id.consume_report_payment_1_tv);
        payment2Tv = (TextView) findViewById(R.id.consume_report_payment_2_tv);
        installment1Tv = (TextView) findViewById(R.id.consume_report_installment_1_tv);
        installment2Tv = (TextView) findViewById(R.id.consume_report_installment_2_tv);
        upgrade1Tv = (TextView) findViewById(R.id.consume_report_upgrade_1_tv);
        upgrade2Tv = (TextView) findViewById(R.id.consume_report_upgrade_2_tv);
        emptyLayout = (LinearLayout) findViewById(R.id.consume_report_empty_ll);
        contentScroll = (ScrollView) findViewById(R.id.consume_report_content_sv);

        ((ImageView) findViewById(R.id.consume_report_return_img)).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        CreditLifeApplication app = (CreditLifeApplication) getApplication();
        AccountInfo accountInfo = app.getAccountInfo();
        // With no account info, no request is made and the screen keeps whatever visibility the
        // layout declares.
        if (accountInfo == null) {
            LogUtils.debug(TAG, "initView, accountInfo isEmpty!!");
            return;
        }
        boolean isEmpty = false;
        String token = accountInfo.getToken();
        // An empty token is still sent; it is passed on to loadConsumeReport as the isEmpty flag
        // instead of stopping the request.
        if (TextUtils.isEmpty(token)) {
            LogUtils.debug(TAG, "initView, token isEmpty!!");
            isEmpty = true;
        }
        LogUtils.info(TAG, "initView, token loaded");
        AccountService.getInstance().loadConsumeReport(this, isEmpty, token);
    }

    @Override
    protected void afterInit() {}

    /**
     * Each of the six items is dereferenced without a null check, so a non-null report must carry
     * all of them; a null report leaves the text views untouched.
     */
    private void bindReport(ConsumeReport report) {
        if (report == null) {
            LogUtils.info(TAG, "setConsumeReportText, reports = null!!");
            return;
        }

        //限额
        ConsumeReportItem limit = report.getCreditlimit();
        String description = limit.getDescription();
        String summary = limit.getSummary();
        limit1Tv.setText(description);
        limit2Tv.setText(summary);

        //透支
        ConsumeReportItem overdraft = report.getOverdraft();
        description = overdraft.getDescription();
        summary = overdraft.getSummary();
        overdraft1Tv.setText(description);
        overdraft2Tv.setText(summary);

        //单笔消费
        ConsumeReportItem perOne = report.getOneconsume();
        description = perOne.getDescription();
        summary = perOne.getSummary();
        perOneTv.setText(description);
        perTwoTv.setText(summary);

        //全额还款
        ConsumeReportItem payment = report.getFullpayment();
        description = payment.getDescription();
        summary = payment.getSummary();
        payment1Tv.setText(description);
        payment2Tv.setText(summary);

        //还款期数
        ConsumeReportItem installment = report.getPeriodcount();
        description = installment.getDescription();
        summary = installment.getSummary();
        installment1Tv.setText(description);
        installment2Tv.setText(summary);

        //额度调整
        ConsumeReportItem upgrade = report.getAdjustment();
        description = upgrade.getDescription();
        summary = upgrade.getSummary();
        upgrade1Tv.setText(description);
        upgrade2Tv.setText(summary);
    }

    @Override
    public void onRequestStart() {
        // 启动进度框
        showLoading();
    }

    @Override
    public void onSuccess(BaseResp result, Object extra) {
        // The response is parsed here, on the callback, rather than inside the service.
        ConsumeReport reports = AccountService.parseConsumeReport(result);
        LogUtils.info(TAG, "submitSuccess, reports = " + reports);
        // A null parse result shows the empty view.
        bindReport(reports);

        // Reveals the content only when parsing produced a report.
        toggleEmptyView(reports == null);

        // 关闭进度框
        showResultToast(R.string.fetch_success, R.drawable.toast_ok);
    }

    @Override
    public void onFailure(Object extra) {
        LogUtils.info(TAG, "submitFailed");
        // Any failure shows the empty layout, whatever content was shown before.
        toggleEmptyView(true);

        // 关闭进度框
        showResultToast(R.string.fetch_failed, R.drawable.toast_error);
    }

    /**
     * 切换空的和有效的View.
     *
     * @param toEmpty true-切换到空的，false-切换到有内容的View
     */
    private void toggleEmptyView(boolean toEmpty) {
        emptyLayout.setVisibility(toEmpty ? View.VISIBLE : View.GONE);
        contentScroll.setVisibility(toEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示进度提示框.
     */
    private void showLoading() {
        showLoadingDialog();
    }

    /**
     * 结束请求，关闭进度框.
     *
     * @param contentRes  ui提示文案
     * @param imageRes    ui图标
     */
    private void showResultToast(int contentRes, int imageRes) {
        // Ends the request by dismissing the loading dialog.
        hideLoadingDialog();
    }

    /**
     * 显示加载对话框.
     */
    private void showLoadingDialog() {
        // The dialog is created lazily and cannot be cancelled by the user, so only the request
        // callbacks and onDestroy dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.card_loading_prompt);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

    }

    /**
     * 隐藏加载对话框.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field means the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consume_report_return_img:
                // 返回上一级
                finish();
                break;
        }
    }
}
