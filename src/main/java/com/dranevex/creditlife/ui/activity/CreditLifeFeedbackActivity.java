/*
 * Collects a feedback text and a question category and sends both through AccountService, with
 * this activity as the ResultCallback that receives onRequestStart, onSuccess and onFailure.
 * initViews and initState use the views that initData binds, so initData has to have run first.
 * The submit button is enabled only when a category is chosen and the text is non-empty. Both
 * selectQuestion and MaxLengthWatcher check this, because either condition can become true last.
 * After a successful send the activity either shows its success page and resets the form, or, when
 * AppendCardActivity opened it, returns RESULT_FEEDBACK_SENT and finishes.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.impl.AccountService;
import com.dranevex.creditlife.impl.ResultCallback;
import com.dranevex.creditlife.nt.util.NetWorkHelper;
import com.dranevex.creditlife.ui.popup.PopupList;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description:意见反馈界面
 */
public class CreditLifeFeedbackActivity extends CreditLifeBasicActivity implements View.OnClickListener, ResultCallback<BaseResp>, PopupList.OnItemClickListener {

    /**
     * Int extra read in initState. Values 0 to 3 preselect the matching category (for example 2
     * selects the card issue entry), and anything else, including a missing extra, leaves the
     * category unselected.
     */
    public static final String EXTRA_QUESTION_TYPE = "question_type";
    public static final int QUESTION_TYPE_CARD_ISSUE = 2;
    /**
     * Passed to setResult only on the path where the success page is skipped, just before finish.
     */
    public static final int RESULT_FEEDBACK_SENT = 1;
    private static final String TAG = "CreditLifeFeedbackActivity";
    
    /**
     * These four indexes are shared by the popup item ids, questionOptions and QUESTION_TYPES, so
     * all three must stay in the same order.
     */
    private static final int LOGIN_ISSUE_INDEX = 0;
    private static final int FUNCTION_ISSUE_INDEX = 1;
    private static final int CARD_ISSUE_INDEX = 2;
    private static final int SUGGESTION_INDEX = 3;

    /**
     * Category codes sent to the server, chosen by selectedIndex through getSelectedQuestionType.
     */
    private static final String[] QUESTION_TYPES = {
            "LOGIN_ISSUE",
            "FUNCTION_ISSUE",
            "CARD_ISSUE",
            "SUGGESTION"
    };

    private static final int MAX_CONTENT_LENGTH = 200;
    /**
     * Set by selectQuestion and cleared by resetForm. MaxLengthWatcher reads it so that typing
     * text alone never enables submit.
     */
    private boolean questionSelected = false;
    private TextView questionView, lengthTextView;
    private EditText contentEditText;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    private RelativeLayout popupListLayout;
    private LinearLayout submitLayout, successLayout;
    private PopupList questionPopup;
    /**
     * Defaults to 0 and is not cleared by resetForm. Submit stays disabled until selectQuestion
     * runs again, so a stale value is not sent on its own.
     */
    private int selectedIndex;

    /**
     * True only when the source extra names AppendCardActivity. onSuccess then finishes with a
     * result instead of showing the success page.
     */
    private boolean doNotShowSuccessPage = false;
    private String[] questionOptions;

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
        super.onDestroy();
        // Closes a loading dialog that may still be showing when the activity goes away during a
        // request.
        dismissLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creditlife_feedback;
    }

    @Override
    protected void initHandler() {
    }

    @Override
    protected void initData() {
        questionView = (TextView) findViewById(R.id.feedback_question_tv);
        contentEditText = (EditText) findViewById(R.id.feedback_content_et);
        // The LengthFilter stops input beyond 200 characters, so the watcher's length guard is a
        // fallback. The watcher's real work is toggling submit and updating the counter.
        contentEditText.addTextChangedListener(new MaxLengthWatcher(MAX_CONTENT_LENGTH));
        contentEditText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)
        });
        lengthTextView = (TextView) findViewById(R.id.feedback_content_lenght_tv);

        submitButton = (Button) findViewById(R.id.feedback_submit_btn);
        submitButton.setOnClickListener(this);
        // Starts disabled because neither a category nor any text exists yet.
        submitButton.setEnabled(false);

        Button continueButton = (Button) findViewById(R.id.feedback_continue_btn);
        continueButton.setOnClickListener(this);

        ImageView returnImageView = (ImageView) findViewById(R.id.feedback_return_img);
        returnImageView.setOnClickListener(this);

        popupListLayout = (RelativeLayout) findViewById(R.id.feedback_submit_popuplist_rl);
        popupListLayout.setOnClickListener(this);

        submitLayout = (LinearLayout) findViewById(R.id.feedback_submit_ll);
        successLayout = (LinearLayout) findViewById(R.id.feedback_submit_success_ll);
    }

    @Override
    protected void initViews() {
        // The array is read at indexes 0 to 3 directly, so the resource must hold at least four
        // entries in the same order as QUESTION_TYPES.
        questionOptions = getResources().getStringArray(R.array.feedback_list);
        // 设置可选择的操作和各选项值
        questionPopup = new PopupList(this, popupListLayout);
        questionPopup.addItem(LOGIN_ISSUE_INDEX, questionOptions[LOGIN_ISSUE_INDEX]);
        questionPopup.addItem(FUNCTION_ISSUE_INDEX, questionOptions[FUNCTION_ISSUE_INDEX]);
        questionPopup.addItem(CARD_ISSUE_INDEX, questionOptions[CARD_ISSUE_INDEX]);
        questionPopup.addItem(SUGGESTION_INDEX, questionOptions[SUGGESTION_INDEX]);
        questionPopup.setOnItemClickListener(this);
        
        Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra("source");
            LogUtils.debug(TAG, "className = " + className);
            // The source extra is compared with the fully qualified class name of
            // AppendCardActivity. A match preselects the card issue and suppresses the success
            // page.
            if (className != null && className.equals(AppendCardActivity.class.getName())) {
                LogUtils.debug(TAG, "set doNotShowFBSuccessPage true");
                doNotShowSuccessPage = true;
                selectQuestion(CARD_ISSUE_INDEX);
            }
        }
    }

    @Override
    protected void initState() {
        // Shows the form instead of the success page and sets the counter text to 0.
        showSuccessPage(false);
        updateCount(0);

        Intent intent = getIntent();
        if (intent != null) {
            int questionType = intent.getIntExtra(EXTRA_QUESTION_TYPE, -1);
            // The range check against QUESTION_TYPES.length keeps setSelectedQuestion from
            // indexing past the arrays; for example, an extra of 7 is ignored.
            if (questionType != -1 && questionType >= 0 && questionType < QUESTION_TYPES.length) {
                // 设置默认问题
                selectQuestion(questionType);
            }
        }
    }

    private String getSelectedQuestionType() {
        // Translates the popup index into the server category code; for example, index 3 gives
        // "SUGGESTION".
        return QUESTION_TYPES[selectedIndex];
    }
    
    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // checkNetworkAvailable has already shown the network toast, so this only stops the
        // submit.
        if (checkNetworkAvailable(true) == false) {
            return;
        }
        
        Editable editable = contentEditText.getText();
        // These three guards run before any request is made. No loading dialog exists yet, so a
        // plain toast is enough.
        if (editable == null) {
            showSubmitFailure();
            // 不应该出现的状态，直接返回。
            LogUtils.e(TAG, "submitFeedback, editable = null!!");
            return;
        }
        String contentStr = editable.toString();
        if (TextUtils.isEmpty(contentStr)) {
            showSubmitFailure();
            // 不应该出现的状态，直接返回。
            LogUtils.e(TAG, "submitFeedback, feedback contentStr isEmpty!!");
            return;
        }
        
        AccountInfo accountInfo = ((CreditLifeApplication)getApplication()).getAccountInfo();
        if (accountInfo == null) {
            showSubmitFailure();
            // 不应该出现的状态，直接返回。
            LogUtils.e(TAG, "submitFeedback, accountInfo isEmpty!!");
            return;
        }
        
        String token = accountInfo.getToken();
        // An empty token does not stop the request. It is still sent, with isForceLogin set to
        // true.
        boolean isForceLogin = false;
        if (TextUtils.isEmpty(token)) {
            LogUtils.debug(TAG, "getServerData, token is empty!!");
            isForceLogin = true;
        }

        // The result comes back through onRequestStart, onSuccess or onFailure,
        // since this activity is the ResultCallback.
        AccountService.getInstance().sendFeedback(this, isForceLogin, token, contentStr, getSelectedQuestionType());
    }

    @Override
    public void onSuccess(BaseResp result, Object extra) {
        //隐藏键盘
        super.hideKeyboard();
        LogUtils.debug(TAG, "submitSuccess, doNotShowFBSuccessPage = " + doNotShowSuccessPage);
        
        dismissLoadingDialog();
        // Normal path: show the success page and clear the form for another entry. The continue
        // button later returns to the form.
        if (doNotShowSuccessPage == false) {
            showSuccessPage(true);
            resetForm();
        } else {
            // The flag is cleared before finishing, and the caller receives RESULT_FEEDBACK_SENT
            // in its activity result.
            doNotShowSuccessPage = false;
            this.setResult(RESULT_FEEDBACK_SENT);
            finish();
        }
    }

    @Override
    public void onFailure(Object extra) {
        // When the network is down, checkNetworkAvailable shows the network toast and closes the
        // dialog. Otherwise the generic failure toast does, so the dialog is closed on both paths.
        if (checkNetworkAvailable(true) == false) {
            return;
        }
        
        showErrorToast(R.string.my_fragment_feedback_page_failed, R.drawable.toast_error);
    }
    
    /**
     * Shows the failure text without the error icon and does not touch the loading dialog.
     */
    private void showSubmitFailure() {
        ToastUtil.show(this, R.string.my_fragment_feedback_page_failed, Toast.LENGTH_SHORT);
    }


    private void showLoading() {
        showLoadingDialog();
    }

    private void showErrorToast(int error_msg, int err_type) {
        dismissLoadingDialog();

        // Passing -1 for either argument only closes the dialog, with no toast.
        if (error_msg != -1 && err_type != -1) {
            ToastUtil.showToast(this, error_msg, err_type, Toast.LENGTH_SHORT);
        }
    }

    private void showLoadingDialog() {
        // Built lazily and made non-cancelable so it stays up until the request ends.
        // dismissLoadingDialog nulls the field, so each request builds a new dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.card_loading_prompt);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    private void resetForm() {
        // Clearing the text fires MaxLengthWatcher, which disables submit and resets the counter
        // to 0. Clearing questionSelected forces the user to pick a category again.
        questionView.setText(getString(R.string.my_fragment_feedback_page_spinner_tag));
        contentEditText.setText("");
        questionSelected = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_return_img:
                MobclickAgent.onEvent(this, "event_2", "mePage_feedback_cancel");
                finish();
                break;
            case R.id.feedback_submit_popuplist_rl:
                //隐藏键盘
                hideKeyboard();
                // select the issue type
                questionPopup.show();
                break;
            case R.id.feedback_submit_btn:
                // 提交问题
                MobclickAgent.onEvent(this, "event_2", "mePage_feedback_commit");
                submitFeedback();
                break;
            case R.id.feedback_continue_btn:
                // 继续提交，跳转至提交页面
                MobclickAgent.onEvent(this, "event_3", "mePage_feedback_continue");
                // Returns to the form that onSuccess has already reset.
                showSuccessPage(false);
                break;
        }
    }
    
    private boolean checkNetworkAvailable(boolean isShowToast) {
        // Returns the network state either way. The toast also closes any loading dialog through
        // showErrorToast.
        boolean isNetworkAvailable = NetWorkHelper.isNetworkAvailable(this);
        if (isNetworkAvailable == false) {
            LogUtils.e(TAG, "isNetworkAvailable = false!!");
            if (isShowToast) {
                showErrorToast(R.string.net_failed_toast_msg, R.drawable.toast_error);
            }
        }
        
        return isNetworkAvailable;
    }

    @Override
    public void onPopupItemClick(int index) {
        // Only the four known indexes select a category; any other index from the popup is
        // ignored.
        switch (index) {
            case LOGIN_ISSUE_INDEX:
            case FUNCTION_ISSUE_INDEX:
            case CARD_ISSUE_INDEX:
            case SUGGESTION_INDEX:
                selectQuestion(index);
                break;
        }
    }

    private void selectQuestion(int questionType) {
        questionSelected = true;
        // Enables submit only if text is already present. Otherwise the watcher enables it once
        // the user types.
        boolean buttonEnable = submitButton.isEnabled();
        boolean isEmpty = TextUtils.isEmpty(contentEditText.getEditableText());
        if (!buttonEnable && !isEmpty) {
            submitButton.setEnabled(true);
        }
        setSelectedQuestion(questionType);
    }
    
    private class MaxLengthWatcher implements TextWatcher {

        private int maxLength = 0;

        public MaxLengthWatcher(int length) {
            maxLength = length;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including setText("") from resetForm.
            if (s == null) {
                // 不应该出现的状态，直接返回。
                LogUtils.e(TAG, "MaxLengthWatcher, afterTextChanged, arg0 = null!!");
                return;
            }
            
            int len = s.length();
            if (len > maxLength) {
                // 不应该出现的状态，直接返回。
                LogUtils.e(TAG, "MaxLengthWatcher, afterTextChanged, len > mMaxLen!!");
                return;
            }
            
            // textView改变后，可以提交
            boolean buttonEnable = submitButton.isEnabled();
            
            String contentStr = s.toString();
            // Empty text always disables submit. Non-empty text enables it only once a category is
            // chosen. The button is only changed when its state actually differs.
            if (TextUtils.isEmpty(contentStr)) {
                LogUtils.e(TAG, "MaxLengthWatcher, afterTextChanged, isEmpty!!");
                if (buttonEnable) {
                    submitButton.setEnabled(false);
                }
            } else {
                if (!buttonEnable && questionSelected) {
                    submitButton.setEnabled(true);
                }
            }
            updateCount(len);
        }
    }

    private void updateCount(int len) {
        // Formats the current character count into the counter string; for example, 37 typed
        // characters pass 37.
        lengthTextView.setText(getString(R.string.my_fragment_feedback_page_count, len));
    }

    private void setSelectedQuestion(int index) {
        selectedIndex = index;
        questionView.setText(questionOptions[selectedIndex]);
    }

    private void showSuccessPage(boolean visible) {
        // The two layouts are exclusive: exactly one of the form and the success page is visible.
        successLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        submitLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the request before the result, so the loading dialog is up while the request is
     * pending.
     */
    @Override
    public void onRequestStart() {
        // loading页面提示message && 进度条
        showLoading();
    }

}
