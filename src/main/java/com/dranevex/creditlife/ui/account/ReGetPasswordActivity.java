/*
 * Resets a forgotten password from a phone number, an SMS verification code and a new password.
 * Typing in the three fields unlocks them in stages and enables submit only when all cached values
 * meet length rules. The code button starts an SmsCodeTask, and submit runs a PasswordResetTask
 * that sends a PUT request off the main thread. handleResponse then routes the result by HTTP
 * status to runnables posted on the shared handler. The isSubmitting flag is written by the task
 * and read by onBackPressed, so back presses are ignored while a request is in flight.
 */
package com.dranevex.creditlife.ui.account;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.impl.SmsCodeTask;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.ui.activity.CreditLifeBasicActivity;
import com.dranevex.creditlife.ui.component.ConfirmDialog;
import com.dranevex.creditlife.ui.component.CountDownButton;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpStatus;

/**
 * 重置密码
 */
public class ReGetPasswordActivity extends CreditLifeBasicActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {
    public static final int REQUEST_RESET = 1;

    /**
     * Id of the field that currently has focus, or -1 if none. One TextWatcher is shared by all
     * three fields, so afterTextChanged relies on this to know which field's text it received.
     */
    private int focusedId = -1;

    /**
     * Last text seen in each field, updated only while that field had focus. These values, not the
     * live fields, decide whether submit is enabled.
     */
    private String phoneText;
    private String verifyCodeText;
    private String passwordText;
    SmsCodeTask verifyCodeTask;
    LoadingDialog progressDialog;
    /**
     * Set when the reset request starts and cleared on a network error or when the response is
     * handled.
     */
    boolean isSubmitting;

    // 后退键
    ImageButton backButton;
    // 手机号
    EditText phoneNumberField;
    // 验证码
    EditText verifyCodeField;
    // 获取验证码
    CountDownButton verifyCodeButton;
    // 密码
    EditText passwordField;
    // 提交
    Button submitButton;
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics measures time spent on this screen.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_re_get_password;
    }

    @Override
    protected void initHandler() {
        // A Handler binds to the looper of the thread that creates it, so runnables that
        // PasswordResetTask posts from its background thread run on that looper.
        handler = new Handler();
    }

    @Override
    protected void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);

        phoneNumberField = (EditText) findViewById(R.id.phone_number);
        verifyCodeField = (EditText) findViewById(R.id.verify_code);
        verifyCodeButton = (CountDownButton) findViewById(R.id.get_verify_code_button);

        passwordField = (EditText) findViewById(R.id.password);

        submitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        phoneNumberField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);
        verifyCodeField.setOnFocusChangeListener(this);

        // The listener objects take this activity so they can call back into it.
        backButton.setOnClickListener(new BackClickListener(this));
        verifyCodeButton.setOnClickListener(new GetVerifyCodeClickListener(this));
        submitButton.setOnClickListener(new ResetSubmitClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // While a submission is pending, the back press is swallowed entirely rather than
        // finishing the activity.
        if (!isSubmitting) {
            MobclickAgent.onEvent(this, "event_2",
                    "login_resetPwd_cancel");
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code_button: {
                requestVerifyCode();
                // The countdown starts right after the code request is issued.
                verifyCodeButton.startCountDown();
            }
            break;
            case R.id.submit_button: {
                submit();
            }
            break;
            default:
                break;
        }
    }

    private void setLoading(boolean loading) {
        // Posting routes dialog changes through the handler, because this is also called from
        // doInBackground on a pool thread.
        handler.post(new ResetLoadingRunnable(this, loading));
    }

    /**
     * Fields are captured at construction, so later edits to the form do not change a request
     * already started.
     */
    public class PasswordResetTask extends AsyncTask<Void, Void, BaseResp> {
        String phoneNumber;
        String verifyCode;
        String newPassword;

        PasswordResetTask(String phoneNumber, String verifyCode, String newPassword) {
            this.phoneNumber = phoneNumber;
            this.verifyCode = verifyCode;
            this.newPassword = newPassword;
        }

        ReGetPasswordActivity getActivity() {
            // Gives the runnables that receive this task access to the outer activity.
            return ReGetPasswordActivity.this;
        }

        @Override
        protected BaseResp doInBackground(Void... params) {
            return requestReset(params);
        }

        /**
         * If the call throws, the flag is cleared, a network-error runnable is posted, and null is
         * returned. handleResponse then only hides the loading state.
         */
        protected BaseResp requestReset(Void... voids) {
            setLoading(true);
            isSubmitting = true;

            ApiRequest<BaseResp> apiRequest = new ApiRequest<BaseResp>("https://api.service.example/api/v1/forgetpwd");
            apiRequest.addParam("identifyCode", verifyCode);
            apiRequest.addParam("password", newPassword);
            apiRequest.addParam("phone", phoneNumber);

            BaseResp resp = null;
            try {
                resp = ApiClient.getInstance().execute(apiRequest, HttpRequest.HttpMethod.PUT);
            } catch (Exception e) {
                e.printStackTrace();
                isSubmitting = false;
                handler.post(new ResetNetworkErrorRunnable(this));
            }

            return resp;
        }

        @Override
        protected void onPostExecute(final BaseResp resp) {
            handleResponse(resp);
        }

        /**
         * Runs on the UI thread via onPostExecute. Loading and submitting are cleared first, so
         * every outcome, null included, ends the busy state. A 200 posts success and a 401 posts a
         * server error with the response. A 400 checks the custom code: 1000 offers the sign-up
         * dialog for this phone, 5000 shows the invalid-code toast, and any other code shows
         * nothing. Any other status toasts the server message.
         */
        protected void handleResponse(final BaseResp resp) {
            setLoading(false);
            isSubmitting = false;

            if (resp != null) {
                int code = resp.getHttpCode();
                if (code == HttpStatus.SC_OK) {
                    handler.post(new ResetSuccessRunnable(this));
                } else if (code == HttpStatus.SC_UNAUTHORIZED) {
                    handler.post(new ResetServerErrorRunnable(this, resp));
                } else if (code == HttpStatus.SC_BAD_REQUEST) {
                    int customCode = resp.getCustomCode();
                    if (customCode == 1000) {
                        showSignUpDialog(phoneNumber);
                    } else if (customCode == 5000) {
                        ToastUtil.show(ReGetPasswordActivity.this, R.string.invalid_identify_code,
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.show(ReGetPasswordActivity.this, resp.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    final void requestVerifyCode() {
        final String phoneNumber = phoneNumberField.getText().toString();
        // An empty number only sets a field error, and no request is sent.
        if (phoneNumberField.getText().length() <= 0) {
            phoneNumberField.setError(getString(R.string.empty_phone_alert));
        } else {
            MobclickAgent.onEvent(this, "event_2",
                    "login_resetPwd_getVerifyCode");
            if (verifyCodeTask != null) {
                // Cancels the previous code request so that only the newest one is live.
                verifyCodeTask.cancel(true);
            }
            verifyCodeTask = new SmsCodeTask(phoneNumber, "https://api.service.example/api/v1/sms/forgetpwd/%s");
            // Runs on the thread pool rather than the default serial executor.
            verifyCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Silently does nothing if any field is empty. Length rules are enforced only by
     * afterTextChanged enabling the submit button.
     */
    final void submit() {
        PasswordResetTask resetTask;
        Editable phoneNumber = phoneNumberField.getText();
        if (phoneNumber.length() > 0) {
            Editable verifyCode = verifyCodeField.getText();
            if (verifyCode.length() > 0) {
                Editable password = passwordField.getText();
                if (password.length() > 0) {
                    resetTask = new PasswordResetTask(phoneNumber.toString(), verifyCode.toString(),
                            password.toString());
                    resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.phone_number:
            case R.id.verify_code:
            case R.id.password:
                // The watcher is attached on focus and removed on blur, so only edits to the
                // focused field update the cached text.
                if (hasFocus) {
                    focusedId = id;
                    ((EditText) v).addTextChangedListener(this);
                } else {
                    focusedId = -1;
                    ((EditText) v).removeTextChangedListener(this);
                }
                break;
            default:
                focusedId = -1;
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
            if (focusedId == R.id.phone_number) {
                phoneText = s.toString();
                // Fields are unlocked in stages: an 11-character number enables the code field and
                // button, and a code of at least 4 characters enables the password field. Nothing
                // here disables them again.
                if (s.length() == 11) {
                    verifyCodeField.setEnabled(true);
                    verifyCodeButton.setEnabled(true);
                }
            } else if (focusedId == R.id.verify_code) {
                verifyCodeText = s.toString();
                if (s.length() >= 4) {
                    passwordField.setEnabled(true);
                }
            } else if (focusedId == R.id.password) {
                passwordText = s.toString();
            }

            // All three cached values are checked, not just the edited one. For example, an
            // 11-character phone, code "123" and password "secret1" leave submit disabled because
            // the code is under 4 characters.
            if (phoneText != null && phoneText.length() == 11 && verifyCodeText != null
                    && verifyCodeText.length() >= 4 && passwordText != null
                    && passwordText.length() >= 6) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    private void showSignUpDialog(String phoneNumber) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // The dialog cannot be dismissed by back. SignInDialogListener receives the phone number
        // so the next screen can use it.
        dialog.setCancelable(false);
        dialog.show(null,
                getResources().getString(R.string.alert_to_sign_up),
                getResources().getString(R.string.button_text_ok),
                getResources().getString(R.string.btn_cancel),
                new SignInDialogListener(this, phoneNumber));
    }
}
