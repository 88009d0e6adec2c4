/*
 * Edits the user's nickname and saves it to the server. The field is filled from the
 * EXTRA_NICKNAME intent extra, a text watcher enables the save button only while the field holds
 * text, and a length filter caps input at MAX_LENGTH characters. Saving first runs local checks
 * (network, non-empty text, allowed characters, account present), then hands the nickname to
 * AccountService.updateNickname with this activity as the ResultCallback. While the request runs a
 * loading dialog is shown. On success the new nickname is stored and persisted and the activity
 * finishes with RESULT_OK; on failure a toast is shown and the screen stays open.
 */
package com.dranevex.creditlife.ui.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.PrefsManager;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.impl.AccountService;
import com.dranevex.creditlife.impl.ResultCallback;
import com.dranevex.creditlife.nt.util.NetWorkHelper;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditLifeNickEditActivity extends CreditLifeBasicActivity implements View.OnClickListener, ResultCallback<BaseResp> {
    
    private static final String TAG = "CreditLifeNickEditActivity";
    
    EditText nickEdit;
    private ImageView saveImage;
    
    public static final String EXTRA_NICKNAME = "nickname";
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt by initComponents on every resume and cancelled in onPause, so onPause relies on
     * initComponents having created it already.
     */
    private Timer timer;
    
    /**
     * Delay for NickEditTimerTask. initComponents runs on every onResume, so the task is scheduled
     * again each time the page resumes; onPause cancels its timer.
     */
    private static final int TIMER_DELAY_MS = 800;
    /**
     * Limit in chars, applied through InputFilter.LengthFilter, so typed or pasted text longer
     * than 12 chars is cut down to 12 rather than rejected.
     */
    private static final int MAX_LENGTH = 12;
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        initComponents();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Cancels the timer created by the latest initComponents so its pending NickEditTimerTask
        // cannot run while the page is paused; the next onResume schedules a fresh one.
        timer.cancel();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing from a pending request so it does not outlive the
        // activity's window.
        dismissLoadingDialog();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_creditlife_nick_edit;
    }
    
    @Override
    protected void initViews() {
        saveImage = (ImageView) findViewById(R.id.nick_edit_title_save_img);
        saveImage.setOnClickListener(this);
        
        ImageView cancelImage = (ImageView) findViewById(R.id.nick_edit_title_cancel_img);
        cancelImage.setOnClickListener(this);
        
        nickEdit = (EditText) findViewById(R.id.nick_edit_et);
        // The watcher is attached here, and loadData later calls setText on nickEdit, so initViews
        // has to run before loadData; the initial text then already drives the save button state.
        nickEdit.addTextChangedListener(new MaxLengthWatcher());
        nickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
    }
    
    @Override
    protected void initComponents() {
        // Cancels the previous timer before replacing it, because each onResume calls this method
        // and a replaced but uncancelled Timer would still fire its pending task.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new NickEditTimerTask(this), TIMER_DELAY_MS);
    }
    
    @Override
    protected void loadData() {
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        // With a nickname, selecting 0 to length highlights all of it so the first keystroke
        // replaces it, and setText fires MaxLengthWatcher, which enables save; otherwise
        // setText("") runs the watcher with empty text, which disables save.
        if (!TextUtils.isEmpty(nickname)) {
            nickEdit.setText(nickname);
            nickEdit.setSelection(0, nickEdit.length());
        } else {
            nickEdit.setText("");
        }
    }
    
    @Override
    protected void initData() {}
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.nick_edit_title_cancel_img:
            MobclickAgent.onEvent(CreditLifeNickEditActivity.this, "event_3", "mePage_nickName_cancel");
            // With RESULT_CANCELED the caller keeps its current nickname display, since
            // CreditLifePersonActivity rereads the nickname only on RESULT_OK.
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.nick_edit_title_save_img:
            MobclickAgent.onEvent(CreditLifeNickEditActivity.this, "event_3", "mePage_nickName_save");
            saveNickname();
            break;
        default:
            break;
        }
    }
    
    private void setSaveEnabled(boolean enable) {
        saveImage.setEnabled(enable);
    }
    
    // [start] save nickname
    private boolean checkNetwork(boolean toast) {
        // Returns whether a network is available; when it is not and toast is true, the
        // network-failed toast goes through showResultToast, which also dismisses any loading
        // dialog.
        boolean ret = NetWorkHelper.isNetworkAvailable(this);
        if (!ret) {
            LogUtils.w(TAG, "isNetworkAvailable = false!!");
            if (toast) {
                showResultToast(R.string.net_failed_toast_msg, R.drawable.toast_error);
            }
        }
        return ret;
    }
    
    /**
     * Checks run in a fixed order: network, editable, empty text, allowed characters, account. The
     * first failing check logs and returns without sending a request; every failing check except
     * the editable and account ones also shows a toast.
     */
    private void saveNickname() {
        // 检查网络
        if (!checkNetwork(true)) {
            return;
        }
        
        // 参数合法性
        Editable editable = nickEdit.getText();
        if (editable == null) {
            onEditableNull();
            LogUtils.w(TAG, "save, editable = null!!");
            return;
        }
        String nickname = editable.toString();
        if (TextUtils.isEmpty(nickname)) {
            LogUtils.w(TAG, "save, nickname isEmpty!!");
            ToastUtil.showToast(this, R.string.nick_name_edit_error2, R.drawable.toast_error, Toast.LENGTH_SHORT);
            return;
        }
        // Example: "Tom_01" passes and goes on to the account check; "Tom 01" fails on the space
        // and shows nick_name_edit_error1.
        if (!isValidNickname(nickname)) {
            LogUtils.w(TAG, "save, nickname is error!!");
            ToastUtil.showToast(this, R.string.nick_name_edit_error1, R.drawable.toast_error, Toast.LENGTH_SHORT);
            return;
        }
        
        // 获取token
        AccountInfo accountInfo = ((CreditLifeApplication) getApplication()).getAccountInfo();
        if (accountInfo == null) {
            LogUtils.w(TAG, "save, accountInfo isEmpty!!");
            return;
        }
        String token = accountInfo.getToken();
        // An empty token does not stop the save; it is sent with the flag set to true, and
        // updateNickname reports back through this activity's onRequestStart, onSuccess and
        // onFailure.
        boolean isTokenNull = false;
        if (TextUtils.isEmpty(token)) {
            LogUtils.debug(TAG, "save, token is empty!!");
            isTokenNull = true;
        }
        
        // 请求保存
        AccountService.getInstance().updateNickname(this, isTokenNull, token, nickname);
    }
    
    /**
     * Each char must be '_' or match the one-char pattern of ASCII letters, digits and the 4e00 to
     * 9fa5 code range; the first mismatch ends the loop with false. Example: "ab_9" returns true,
     * "a.b" returns false at '.'. An empty string returns true because the loop never runs, which
     * is why saveNickname rejects empty text first. A char outside the Basic Multilingual Plane
     * arrives as two surrogate chars, and neither of them matches.
     */
    private boolean isValidNickname(String nickname) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\u4e00-\\u9fa5]");
        boolean ret = true;
        for (int i = 0, len = nickname.length(); i < len; i++) {
            char character = nickname.charAt(i);
            if ('_' == character) {
                continue;
            }
            Matcher matcher = pattern.matcher(String.valueOf(character));
            if (!matcher.matches()) {
                ret = false;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Shows the non-cancelable loading dialog while the request runs; showResultToast, reached
     * from onSuccess and onFailure, dismisses it.
     */
    @Override
    public void onRequestStart() {
        
        showLoading();
    }
    
    @Override
    public void onSuccess(BaseResp result, Object data) {
        
        CreditLifeApplication application = ((CreditLifeApplication) getApplication());
        AccountInfo accountInfo = application.getAccountInfo();
        // The callback's data is cast to String and taken as the saved nickname. It is written
        // into the application's shared AccountInfo and persisted through PrefsManager before
        // finishing, so the caller reads the new value from there rather than from the result
        // Intent.
        String nickname = (String) data;
        accountInfo.setNickname(nickname);
        PrefsManager.getInstance().saveAccountInfo();
        
        showResultToast(R.string.edit_success, R.drawable.toast_ok);
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public void onFailure(Object error) {
        
        // If the network is gone when the failure arrives, checkNetwork shows the network toast
        // instead of edit_failed; both paths dismiss the loading dialog.
        if (!checkNetwork(true)) {
            return;
        }
        
        showResultToast(R.string.edit_failed, R.drawable.toast_error);
    }
    
    private void onEditableNull() {}
    
    private void showLoading() {
        showLoadingDialog();
    }
    
    /**
     * The loading dialog is always dismissed first; passing -1 for either id skips the toast, so
     * callers can close the dialog without showing a message.
     */
    private void showResultToast(int resp_str_id, int resp_drawable) {
        dismissLoadingDialog();
        if (resp_str_id != -1 && resp_drawable != -1) {
            ToastUtil.showToast(this, resp_str_id, resp_drawable, Toast.LENGTH_SHORT);
        }
    }
    
    private void showLoadingDialog() {
        // Created lazily and set non-cancelable so the back key cannot hide it mid-request;
        // dismissLoadingDialog nulls the field, so the next show builds a new dialog.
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
    
    // [end]
    private class MaxLengthWatcher implements TextWatcher {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void afterTextChanged(Editable s) {
            // Calls setSaveEnabled only when the state changes. Typing the first char into an
            // empty field enables save, and deleting the last char disables it. Length is not
            // checked here; the LengthFilter takes care of that.
            boolean oldEnable = saveImage.isEnabled();
            if (TextUtils.isEmpty(s)) {
                LogUtils.w(TAG, "MaxLengthWatcher, afterTextChanged, arg0 is empty!!");
                if (oldEnable) {
                    setSaveEnabled(false);
                }
            } else if (!oldEnable) {
                setSaveEnabled(true);
            }
        }
        
    }
    
}
