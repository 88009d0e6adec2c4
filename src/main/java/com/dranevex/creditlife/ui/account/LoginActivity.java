/*
 * Lets the user sign in with an 11-character phone number and a password, then either opens the
 * main screen or just returns RESULT_LOGIN_OK to the caller. The phone can be pre-filled from the
 * PhoneNum extra. Edits are captured by a TextWatcher attached only to the focused field, which
 * updates the field icons and enables the login button once the phone is 11 characters and the
 * password at least six. attemptLogin starts LoginTask with this activity as its DataCallback, and
 * onRequestResult clears the loading and loggingIn state before routing to success or to an error
 * toast chosen from the HTTP and custom codes.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.callback.DataCallback;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.impl.LoginTask;
import com.dranevex.creditlife.ui.activity.CreditLifeBasicActivity;
import com.dranevex.creditlife.ui.activity.CreditLifeMainActivity;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpStatus;

/**
 * @描述 登录页
 *
 * 1. xml 手机号码，密码，登录按钮，忘记密码，注册
 * 2. 键盘输入影响登录按钮状态
 * 3. 网络请求loading
 */
public class LoginActivity extends CreditLifeBasicActivity implements TextWatcher, View.OnFocusChangeListener,
        DataCallback {

    /************************* 静态成员变量常量区开始 **************************/

    public static final int RESULT_LOGIN_OK = 1;
    public static final int RESULT_FAILED = 2;

    /**
     * Request code for ReGetPasswordActivity; onActivityResult finishes this page when that screen
     * returns result code 1.
     */
    public static final int REQUEST_FORGET_PASSWORD = 0;
    /************************* 静态成员变量常量区结束 **************************/

    /************************* xml对应的UI组件区开始 **************************/

    /** 手机号码输入框*/
    EditText phoneEdit;

    /** 密码输入框*/
    EditText passwordEdit;

    /** 登录按钮*/
    Button loginButton;

    /** 忘记密码按钮*/
    Button forgetPasswordButton;

    /** 注册按钮*/
    Button registerButton;

    /** 返回按钮*/
    private ImageButton backButton;


    /************************* xml对应的UI组件区结束 **************************/

    /************************* 数据成员变量区开始 **************************/

    private LoadingDialog loadingDialog;

    /**
     * Holds the running task between attemptLogin and onRequestResult, and is null at other times.
     */
    private LoginTask loginTask;

    /**
     * Set in attemptLogin and cleared in onRequestResult; while true, back presses are ignored.
     */
    private boolean loggingIn;

    /**
     * Phone and password as last recorded by afterTextChanged, or from the PhoneNum extra; these
     * drive the icons and the login button state, not the request.
     */
    private String phoneNumber;
    private String password;

    /**
     * Id of the field currently carrying the TextWatcher, or -1 when neither does.
     */
    private int focusedViewId = -1;

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume.
		MobclickAgent.onPageEnd(LoginActivity.this.getClass().getSimpleName());//与onResume匹配添加
	}

    /************************* 数据成员变量区结束 **************************/

    /************************* 与外层交互的接口Interface开始区 **************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initHandler() {
        // Kept for posting the null-response toast in onRequestResult.
        handler = new Handler();
    }

    @Override
    protected void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        loginButton = (Button) findViewById(R.id.login);
        forgetPasswordButton = (Button) findViewById(R.id.action_forget_password);
        registerButton = (Button) findViewById(R.id.go_register);

        // 手机号码
        if (getIntent() != null) {
            // setText runs before any watcher is attached (watchers are added only on focus), so
            // phoneNumber must be seeded here by hand.
            String phone = getIntent().getStringExtra("PhoneNum");
            phoneEdit.setText(phone);

            // Only an 11-character extra unlocks the password field; any other value is shown but
            // leaves phoneNumber null.
            if (phone != null && phone.length() == 11) {
                passwordEdit.setEnabled(true);
                phoneNumber = phone;
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        phoneEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        backButton.setOnClickListener(new LoginBackClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        forgetPasswordButton.setOnClickListener(new ForgetPasswordClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    /************************* 与外层交互的接口Interface结束区 **************************/

    /************************* 数据交互与逻辑处理区 **************************/

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        View defaultFocus = null;
        // Focus goes to the first empty field: an empty phone gets focus, a filled phone with an
        // empty password sends focus to the password, and with both filled the keyboard is hidden.
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().equals("")) {
            defaultFocus = phoneEdit;
        }
        else if (passwordEdit.getText() == null || passwordEdit.getText().toString().equals("")) {
            defaultFocus = passwordEdit;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (defaultFocus != null) {
            defaultFocus.requestFocus();
            imm.showSoftInput(defaultFocus, 0);
        }
        else {
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
	}

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the page stops, whichever field has focus.
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Logs a cancel event only when the back press actually leaves the page.
        if (!loggingIn) {
            MobclickAgent.onEvent(this, "event_1", "login_cancel");
            super.onBackPressed();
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

            // Only the focused field's value is updated; the other keeps its last recorded value.
            if (focusedViewId == R.id.login_phone) {
                phoneNumber = s.toString();

                // Reaching 11 characters enables the password field; nothing here disables it
                // again if the phone later gets shorter.
                if (phoneNumber.length() == 11) {
                    passwordEdit.setEnabled(true);
                }
            }
            else if (focusedViewId == R.id.login_password) {
                password = s.toString();
            }

            Drawable drawable  = null;
            // Each icon switches to its active drawable as soon as its field holds at least one
            // character.
            if (phoneNumber != null && phoneNumber.length() > 0) {
                drawable = getResources().getDrawable(R.drawable.user_login_active_icon);
            }
            else {
                drawable = getResources().getDrawable(R.drawable.user_login_icon);
            }
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            if (password != null && password.length() > 0) {
                drawable = getResources().getDrawable(R.drawable.pwd_login_active_icon);
            }
            else {
                drawable = getResources().getDrawable(R.drawable.pwd_login_icon);
            }
            passwordEdit.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // The phone must be exactly 11 characters and the password at least six: "13800000000"
            // with "abc12" stays disabled, and one more password character enables it.
            if (phoneNumber != null && phoneNumber.length() == 11
                    && password != null && password.length() >= 6) {
                loginButton.setEnabled(true);
            }
            else {
                loginButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Adding the watcher on focus and removing it on blur keeps it on at most one field and
        // avoids registering it twice on the same field.
        int id = v.getId();
        switch (id) {
            case R.id.login_phone:
            case R.id.login_password:
                if (hasFocus) {
                    focusedViewId = id;

                    ((EditText) v).addTextChangedListener(this);
                }
                else {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FORGET_PASSWORD) {
            // Result code 1 from the forgot-password screen also closes the login page.
            if (resultCode == 1) {
                finish();
            }
        }
    }

    /************************* 数据交互与逻辑处理循环 **************************/

    /************************* 事件响应与逻辑处理区 **************************/

    private void showProgress(final boolean open) {
        if (open) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(LoginActivity.this);
                loadingDialog.setMessage(R.string.sign_in_progress_text);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
            }

            loadingDialog.show();
        }
        else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    final void openForgetPassword() {
        Intent intent = new Intent(this, ReGetPasswordActivity.class);
        startActivityForResult(intent, REQUEST_FORGET_PASSWORD);
    }

    final void attemptLogin() {
        // The request uses the trimmed EditText contents, not the phoneNumber and password fields
        // kept by the watcher.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (phone.length() <= 0) {
            phoneEdit.setError(getString(R.string.empty_phone_alert));
        }
        else if (password.length() <= 0) {
            passwordEdit.setError(getString(R.string.empty_password_alert));
        }
        else {
            // The dialog and the loggingIn flag are set before the task starts, so the page is
            // locked from the first click.
            showProgress(true);
            loggingIn = true;

            loginTask = new LoginTask(phone, password);
            loginTask.setCallback(this);
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }



    private void onLoginSuccess() {

        // JumpToMain starts the main screen before finishing; without it the caller only receives
        // RESULT_LOGIN_OK.
        if (getIntent().getBooleanExtra("JumpToMain", false)) {
            Intent intent = new Intent();
            intent.setClass(this, CreditLifeMainActivity.class);
            startActivity(intent);
        }

        setResult(RESULT_LOGIN_OK);
        finish();
    }



    @Override
    public void onRequestResult(boolean success, boolean register, BaseResp data) {
        // Both are reset before branching, so every outcome dismisses the dialog and re-enables
        // back.
        showProgress(false);
        loggingIn = false;

        if (success) {
            onLoginSuccess();
        } else {
            if (data != null) {
                switch (data.getHttpCode()) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        //在这里处理自定义错误消息
                        int customCode = data.getCustomCode();
                        // Custom codes 1000 and 1001 both show the same unauthorized string; any
                        // other 401 shows the server's message.
                        if (customCode == 1001) {
                            ToastUtil.showToast(LoginActivity.this, R.string.error_unauthorized, R.drawable.toast_error, Toast.LENGTH_SHORT);
                        }
                        else if (customCode == 1000) {
                            ToastUtil.showToast(LoginActivity.this, R.string.error_unauthorized, R.drawable.toast_error, Toast.LENGTH_SHORT);
                        }
                        else {
                            ToastUtil.show(LoginActivity.this, data.getMessage(), Toast.LENGTH_SHORT);
                        }
                        break;

                    default:
                        ToastUtil.show(LoginActivity.this, data.getMessage(), Toast.LENGTH_SHORT);
                        break;
                }
            } else {
                // With no response data at all, a generic request error toast is posted through
                // the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(LoginActivity.this, R.string.request_exception, R.drawable.toast_error, Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        // Releases the finished task; attemptLogin creates a new one for each attempt.
        loginTask = null;


    }

    /************************* 事件响应与逻辑处理循环 **************************/
}
