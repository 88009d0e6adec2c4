/*
 * Collects the current and new password, enables the commit button only when both have at least
 * six characters, and sends them in a PUT to the password endpoint. Text is captured by adding
 * this activity as TextWatcher only to whichever of the two fields has focus; focusedViewId tells
 * afterTextChanged which string to update. ChangePasswordTask runs the request on a pool thread,
 * then onChangeResponse dismisses the progress dialog and, on HTTP 200, posts onPasswordReset,
 * which stores the new password in the cached account, saves it and finishes. Dialog and toast
 * work from the background thread is posted through the handler made in initHandler.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.PrefsManager;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.ui.activity.CreditLifeBasicActivity;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpStatus;

/**
 * @描述 修改密码页
 */
public class ChangePasswordActivity extends CreditLifeBasicActivity
        implements TextWatcher, View.OnFocusChangeListener{

    public static final int REQUEST_CHANGE = 1;

    EditText originalPwdEdit;

    EditText newPwdEdit;

    Button commitButton;

    /**
     * Latest text of the original-password field, written only by afterTextChanged; null until
     * that field is edited.
     */
    String originalPassword;

    /**
     * Latest text of the new-password field; null until that field is edited.
     */
    String newPassword;

    /**
     * While true, onBackPressed does nothing.
     */
    boolean submitting;

    LoadingDialog loadingDialog;

    /**
     * Id of the password field that currently has the watcher attached, or -1 when neither does.
     */
    private int focusedViewId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initHandler() {
        // ChangePasswordTask posts dialog and toast work to this handler from its pool thread.
        handler = new Handler();
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        // 返回
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new ChangePasswordBackClickListener(this));

        originalPwdEdit = (EditText) findViewById(R.id.orig_pwd_edit);
        originalPwdEdit.setOnFocusChangeListener(this);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
        newPwdEdit.setOnFocusChangeListener(this);

        // 提交
        commitButton = (Button) findViewById(R.id.commit_change_action);
        commitButton.setOnClickListener(new CommitClickListener(this));
    }

    /**
     * The watcher is attached on focus and removed on blur, so at most one field has it at a time
     * and a field never gets it twice; text changed while a field is unfocused is not recorded.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.orig_pwd_edit:
            case R.id.new_pwd_edit:
                if (hasFocus) {
                    focusedViewId = id;

                    ((EditText) v).addTextChangedListener(this);
                } else {
                    focusedViewId = -1;

                    ((EditText) v).removeTextChangedListener(this);
                }
                break;

            default:
                focusedViewId = -1;
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Only the focused field's string changes; the other keeps its last recorded value.
            if (focusedViewId == R.id.orig_pwd_edit) {
                originalPassword = s.toString();
            }
            else if (focusedViewId == R.id.new_pwd_edit) {
                newPassword = s.toString();
            }

            // Both values need six or more characters: "abc123" and "12345" leave the button
            // disabled, and one more character in the second enables it.
            if (originalPassword != null && originalPassword.length() >= 6
                    && newPassword != null && newPassword.length() >= 6) {
                commitButton.setEnabled(true);
            }
            else {
                commitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, and ignores the key while a submission is
        // marked in progress.
        if (!submitting) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each resume puts focus on the original-password field, which also attaches the watcher
        // there through onFocusChange.
        originalPwdEdit.requestFocus();
        imm.showSoftInput(originalPwdEdit, 0);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    protected final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the same token, so the original-password field works
        // even when the other field has focus.
        imm.hideSoftInputFromWindow(originalPwdEdit.getWindowToken(), 0);
    }

    /**
     * Reads the recorded strings rather than the EditText contents; with the button enabled, both
     * are at least six characters long.
     */
    final void submit() {
        if (originalPassword.length() <= 0) {
            originalPwdEdit.setError("请输入原密码");
        }
        else if (newPassword.length() <= 0) {
            newPwdEdit.setError("请输入新密码");
        }
        else {
            // The task keeps its own copies, so edits made after submitting do not change the
            // request in flight.
            ChangePasswordTask task = new ChangePasswordTask(originalPassword, newPassword);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void onPasswordReset() {
        ToastUtil.showToast(this, R.string.reset_pwd_success, R.drawable.toast_ok, Toast.LENGTH_SHORT);
        // Keeps the cached account in step with the server, then saves it through PrefsManager.
        AccountInfo account = CreditLifeApplication.getInstance().getAccountInfo();
        if (account != null) {
            account.setPassword(newPassword);
            PrefsManager.getInstance().saveAccountInfo();
        }
        finish();
    }

    public class ChangePasswordTask extends AsyncTask<Void, Void, BaseResp> {

        String originalPassword;
        String newPassword;

        public ChangePasswordTask(String originalPassword, String newPassword) {
            this.originalPassword = originalPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected BaseResp doInBackground(Void... params) {
            BaseResp response = null;

            // Runs on the pool thread, which is fine because showProgress only posts to the
            // handler.
            showProgress(true);

            ApiRequest request = new ApiRequest<>("https://api.app.example/api/v1/users/my/password");
            AccountInfo account = CreditLifeApplication.getInstance().getAccountInfo();
            request.addHeader("X-Auth-Token", account != null ? account.getToken() : "");

            // Both passwords go as request params next to the token header.
            request.addParam("newPwd", newPassword);
            request.addParam("originalPwd", originalPassword);

            try {
                response = ApiClient.getInstance().execute(request, HttpRequest.HttpMethod.PUT);
            } catch (Exception e) {
                // Only a toast is posted here; the returned null response makes onChangeResponse
                // show the network error toast as well.
                e.printStackTrace();
                // network error
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ChangePasswordActivity.this, R.string.error_network_unavilable, R.drawable.toast_error, Toast.LENGTH_SHORT);
                    }
                });

            }

            return response;
        }

        @Override
        protected void onPostExecute(BaseResp baseResp) {
            onChangeResponse(baseResp);
        }

        protected void onChangeResponse(BaseResp response) {
            // The dismiss is posted before onPasswordReset below, and both go through the same
            // handler queue, so the dialog closes before the page finishes.
            showProgress(false);

            if (response != null) {
                if (response.getHttpCode() == HttpStatus.SC_OK) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPasswordReset();
                        }
                    });
                }
                else {
                    ToastUtil.show(ChangePasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT);
                }
            }
            else {
                ToastUtil.showToast(ChangePasswordActivity.this, R.string.error_network_unavilable, R.drawable.toast_error, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Posts to the handler so it can be called from the pool thread; the dialog cannot be
     * cancelled by the user.
     */
    private void showProgress(final boolean open) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(ChangePasswordActivity.this);
                        loadingDialog.setMessage(R.string.loading_default_text);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                    }

                    loadingDialog.show();
                }
                else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
