/*
 * Registers a new account from a phone number, an SMS verification code and a password, then signs
 * the user in. An optional "PhoneNum" extra prefills the number, and onResume picks which field
 * gets focus and the keyboard. The shared TextWatcher unlocks fields in stages and enables the
 * sign-up button from cached text. submit checks lengths and starts a RegisterTask that sends a
 * POST request. On success the task copies the response into the application's AccountInfo,
 * persists it, finishes the activity and notifies AccountManager. Failures post runnables to
 * mainHandler, and isSubmitting and registerTask track the request in flight so back presses are
 * ignored meanwhile.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.manager.AccountManager;
import com.dranevex.creditlife.util.DeviceUtils;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.PrefsManager;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.entities.json.LoginResp;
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
 * 注册业务
 *
 */
public class RegisterActivity extends CreditLifeBasicActivity implements TextWatcher,
        View.OnFocusChangeListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    // 手机号
    private EditText phoneNumberField;
    // 密码
    private EditText passwordField;
    // 验证码
    private EditText verifyCodeField;

    // 获取验证码
    CountDownButton verifyCodeButton;
    // 注册
    private Button submitButton;

    /**
     * Created on the first call to setLoading(true) and reused afterwards.
     */
    private LoadingDialog progressDialog;

    /**
     * Non-null while a registration is running. It is cleared in handleResponse and onCancelled.
     */
    private RegisterTask registerTask = null;

    /**
     * Created in initHandler. Runnables posted from RegisterTask's background thread run on the
     * looper of the creating thread.
     */
    Handler mainHandler;

    private SmsCodeTask verifyCodeTask;

    // 有焦点的EditText
    private int focusedId = -1;

    /**
     * Last text seen in each field while it had focus. These values drive whether the sign-up
     * button is enabled.
     */
    private String phoneText;
    private String verifyCodeText;
    private String passwordText;

    /**
     * Set when the request starts and cleared on a failed response or cancellation. While true,
     * onBackPressed does nothing.
     */
    boolean isSubmitting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initHandler() {
        mainHandler = new Handler();
    }

    @Override
    protected void bindViews() {
        phoneNumberField = (EditText) findViewById(R.id.phone_number);
        passwordField = (EditText) findViewById(R.id.password);
        verifyCodeField = (EditText) findViewById(R.id.verify_code);

        verifyCodeButton = (CountDownButton) findViewById(R.id.get_verify_code_button);

        submitButton = (Button) findViewById(R.id.sign_up_button);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        phoneNumberField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);
        verifyCodeField.setOnFocusChangeListener(this);

        ImageButton backButton = ((ImageButton) findViewById(R.id.back));
        // Each listener receives this activity so it can call back into it, for example to submit.
        backButton.setOnClickListener(new RegisterBackClickListener(this));
        verifyCodeButton.setOnClickListener(new RegisterVerifyCodeClickListener(this));
        submitButton.setOnClickListener(new RegisterSubmitClickListener(this));

        TextView agreeText =  (TextView) findViewById(R.id.agree_t_c1);
        setAgreementLink(agreeText);

        Button goToLogin = (Button) findViewById(R.id.go_login);
        goToLogin.setOnClickListener(new GoLoginClickListener(this));
    }

    private void setAgreementLink(TextView agreeText) {
        String text = agreeText.getText().toString();
        String clickableText = getString(R.string.clickable_agreement);
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);

        int start = text.indexOf(clickableText);
        int end = start + clickableText.length();
        AgreementClickableSpan span = new AgreementClickableSpan(this);
        styledText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        agreeText.setText(styledText);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // phoneNumberField is used right after this call, so the views must already be bound by
        // then.
        super.onCreate(savedInstanceState);
        // 预填传入的手机号
        Intent intent = getIntent();
        if (intent != null) {
            String phoneNumber = intent.getStringExtra("PhoneNum");
            phoneNumberField.setText(phoneNumber);
            // The watcher is not attached until the field gains focus, so a prefilled number would
            // not trigger afterTextChanged. The cache is therefore filled and the code controls
            // are enabled directly here.
            if (phoneNumber != null && phoneNumber.length() == 11) {
                phoneText = phoneNumber;
                verifyCodeField.setEnabled(true);
                verifyCodeButton.setEnabled(true);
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
                // The watcher is attached only while a field is focused, so only edits to that
                // field update the cached text.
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
                // Fields are unlocked in stages: an exactly 11-character number enables the code
                // field and button, and a code of at least 4 characters enables the password
                // field. Nothing here disables them again.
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

            // The button needs an 11-character phone, a code of at least 4 characters and a
            // password of at least 6. For example, "13800000000", "1234" and "abc12" leave it
            // disabled because the password has only 5 characters.
            if (phoneText != null && phoneText.length() == 11
                    && verifyCodeText != null && verifyCodeText.length() >= 4
                    && passwordText != null && passwordText.length() >= 6) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // During a submission the back press is swallowed rather than finishing the activity.
        if (!isSubmitting) {
            MobclickAgent.onEvent(this, "event_1", "register_cancel");
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        // 选择默认聚焦对象
        EditText next = phoneNumberField;
        if (next.getText().length() > 0) {
            if (verifyCodeField.isEnabled() && verifyCodeField.getText().toString().equals("")) {
                next = verifyCodeField;
            } else if (passwordField.isEnabled() && passwordField.getText().toString().equals("")) {
                next = passwordField;
            } else {
                next = null;
            }
        }

        // 处理默认聚焦对象
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (next != null) {
            next.requestFocus();
            imm.showSoftInput(next, 0);
        } else {
            imm.hideSoftInputFromWindow(phoneNumberField.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Hides the keyboard when the screen is no longer visible.
        imm.hideSoftInputFromWindow(phoneNumberField.getWindowToken(), 0);
    }

    final void requestVerifyCode() {
        final String phoneNumber = phoneNumberField.getText().toString();
        // An empty number only sets a field error, and no request is sent.
        if (phoneNumberField.getText().length() <= 0) {
            phoneNumberField.setError(getString(R.string.empty_phone_alert));
        } else {
            MobclickAgent.onEvent(this, "event_1", "register_getVerifyCode");
            if (verifyCodeTask != null) {
                // Cancels the previous code request so that only the newest one is live.
                verifyCodeTask.cancel(true);
            }
            verifyCodeTask = new SmsCodeTask(phoneNumber, "https://api.service.example/api/v1/sms/register/%s");
            verifyCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void submit() {
        Editable phoneNumber = phoneNumberField.getText();
        // Only a phone shorter than 11 characters and a password outside 6 to 20 characters are
        // rejected here, and the verification code is not checked. execute() runs the task on
        // AsyncTask's default serial executor, unlike the code request.
        if (phoneNumber.length() < 11) {
            phoneNumberField.setError(getString(R.string.invalid_phone_number));
        } else {
            Editable password = passwordField.getText();
            if (password.length() < 6 || password.length() > 20) {
                passwordField.setError(getString(R.string.invalid_password));
            } else {
                String verifyCode = verifyCodeField.getText().toString();
                registerTask = new RegisterTask(
                        phoneNumber.toString(), verifyCode, password.toString());
                // 注册
                registerTask.execute();
            }
        }
    }

    public void setLoading(boolean loading) {
        // The dialog is built once, blocks cancelling by back or outside touch, and is then shown
        // or dismissed on later calls.
        if (loading) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setMessage(R.string.register_progress_text);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fields are captured at construction, so later form edits do not affect a running request.
     */
    public class RegisterTask extends AsyncTask<Void, Void, LoginResp> {
        final String phoneNumber;
        private final String password;
        private final String verifyCode;

        RegisterTask(String phoneNumber, String verifyCode, String password) {
            this.phoneNumber = phoneNumber;
            this.verifyCode = verifyCode;
            this.password = password;
        }

        RegisterActivity getActivity() {
            return RegisterActivity.this;
        }

        @Override
        protected LoginResp doInBackground(Void... params) {
            return requestRegister(params);
        }

        protected LoginResp requestRegister(Void... voids) {
            // The start runnable is posted to mainHandler because this method runs on a background
            // thread.
            mainHandler.post(new RegisterStartRunnable(this));
            isSubmitting = true;

            ApiRequest<LoginResp> apiRequest = new ApiRequest<LoginResp>
                    ("https://api.service.example/api/v1/register");
            apiRequest.setResponseClass(LoginResp.class);
            apiRequest.addParam("phone", phoneNumber);
            apiRequest.addParam("password", password);
            apiRequest.addParam("identifyCode", verifyCode);
            // Sends the phone, password, verification code and a device id as parameters.
            apiRequest.addParam("deviceUuid", DeviceUtils.getDeviceUuid());

            LoginResp resp = null;
            try {
                // On an exception a network-error runnable carrying the exception is posted and
                // null is returned, so handleResponse does nothing further.
                resp = (LoginResp) ApiClient.getInstance().execute(apiRequest, HttpRequest.HttpMethod.POST);
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(new RegisterNetworkErrorRunnable(this, e));
            }

            return resp;
        }

        @Override
        protected void onPostExecute(final LoginResp resp) {
            handleResponse(resp);
        }

        /**
         * Runs on the UI thread via onPostExecute. A 201 copies token, username as user UUID,
         * nickname, phone, sex, register flag, avatar and the password (if non-null) into the
         * shared AccountInfo. It saves them, shows a welcome toast, then finishes before
         * announcing the login-state change.
         */
        protected void handleResponse(final LoginResp resp) {
            registerTask = null;
            if (resp != null) {
                int code = resp.getHttpCode();
                if (code == HttpStatus.SC_CREATED) {// 注册成功
                    LogUtils.log("Register success");
                    String token = resp.getToken();
                    AccountInfo accountInfo = CreditLifeApplication.getInstance().getAccountInfo();
                    accountInfo.setToken(token);
                    String userUuid = resp.getUsername();
                    LogUtils.info("user name: ", userUuid);
                    accountInfo.setUserUuid(userUuid);
                    String nickname = resp.getNickname();
                    LogUtils.info("nick name: ", nickname);
                    accountInfo.setNickname(nickname);
                    String phone = resp.getPhone();
                    LogUtils.info("phone number: ", phone);
                    accountInfo.setPhone(phone);
                    accountInfo.setSex(resp.getSexByte());
                    accountInfo.setRegister(resp.isRegister());
                    accountInfo.setAvatar(resp.getAvatar());
                    if (password != null) {
                        accountInfo.setPassword(password);
                    }
                    PrefsManager.getInstance().saveAccountInfo();
                    ToastUtil.showToast(RegisterActivity.this, R.string.register_success_welcome_inf,
                            R.drawable.toast_ok, Toast.LENGTH_SHORT);
                    finish();
                    AccountManager.getInstance().onLoginStateChanged(true, true);
                } else {
                    // Every non-201 response posts the failure runnable and clears the flag. A 400
                    // then adds a specific message for custom code 2002 or 5000, while any other
                    // 400 code adds nothing. Non-400 statuses post a server error with the
                    // response.
                    mainHandler.post(new RegisterFailRunnable(this));
                    isSubmitting = false;

                    if (code == HttpStatus.SC_BAD_REQUEST) {
                        int customCode = resp.getCustomCode();
                        if (customCode == 2002) {
                            mainHandler.post(new PhoneRegisteredRunnable(this));
                        } else if (customCode == 5000) {
                            mainHandler.post(new InvalidCodeRunnable(this));
                        }
                    } else {
                        mainHandler.post(new RegisterServerErrorRunnable(this, resp));
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            registerTask = null;

            mainHandler.post(new RegisterCancelRunnable(this));
            isSubmitting = false;
        }
    }

    /**
     * Unlike the dialog on the password-reset screen, this one is left cancelable.
     * SignUpDialogListener receives the phone number.
     */
    void showSignInDialog(String phoneNumber) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show(null,
                getResources().getString(R.string.alert_to_sign_in),
                getResources().getString(R.string.button_text_ok),
                getResources().getString(R.string.btn_cancel),
                new SignUpDialogListener(this, phoneNumber));
    }
}
