/*
 * Shows the account and security page, from which the user can open password change or log out
 * through a bottom popup that asks for confirmation. Confirming runs LogoutTask, which posts to
 * the logout endpoint with the stored token on a pool thread and passes the reply to
 * onLogoutResponse on the main thread. An OK or unauthorized reply wipes the stored token, user
 * and cache prefs plus the card, statement and trading rows, marks the account logged out and
 * registers this page as a DataCallback. The page finishes with RESULT_LOGOUT only from
 * onRequestResult, and all dialog and toast work from the background goes through the handler made
 * in initHandler.
 */
package com.dranevex.creditlife.ui.account;

import android.content.ContentResolver;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.callback.DataCallback;
import com.dranevex.creditlife.manager.AccountManager;
import com.dranevex.creditlife.util.DeviceUtils;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.PrefsManager;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.database.dao.CardDao;
import com.dranevex.creditlife.database.dao.RecordDao;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.ui.activity.CreditLifeBasicActivity;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.dranevex.creditlife.core.device.DisplayUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpStatus;

/**
 * @描述 账户与安全页
 */
public class AccountSafeActivity extends CreditLifeBasicActivity implements DataCallback {
    public static final int RESULT_SUCCESS = 1;
    /**
     * Set as the activity result in onRequestResult just before the page finishes.
     */
    public static final int RESULT_LOGOUT = 2;

    public static final int RESULT_FAILED = RESULT_SUCCESS;

    /**
     * Assigned in setListeners; showLogoutPopup anchors the popup to this view, so setListeners
     * must have run first.
     */
    View logoutButton;

    /**
     * Built lazily on the first showProgress(true) and reused for later shows and dismisses.
     */
    LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.account_safe;
    }

    @Override
    protected void initHandler() {
        // LogoutTask posts to this handler from its pool thread, so the dialog and toasts are
        // touched only on the thread that created the handler.
        handler = new Handler();
    }

    @Override
    protected void bindViews() {}

    @Override
    protected void initData() {}

    @Override
    protected void setListeners() {
        // 返回
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new AccountSafeBackClickListener(this));

        // 修改密码
        findViewById(R.id.change_password_container).setOnClickListener(new ChangePasswordClickListener(this));

        logoutButton = findViewById(R.id.logout_action);
        logoutButton.setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * Inflates the confirm and cancel popup, dims the window to 0.6 and shows the popup full width
     * at the bottom of the screen.
     */
    final void showLogoutPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_logout_view, null);
        final PopupWindow pw = new PopupWindow(this);
        pw.setContentView(popupView);
        pw.setOnDismissListener(new PopupDismissListener(this));
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // A non-null background lets the focusable popup be dismissed by outside touches and the
        // back key on older platform versions.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        int y = DisplayUtils.getLocationY(this);
        LogUtils.log("popup window y location : " + y);
        setBackgroundAlpha(0.6f);
        pw.setAnimationStyle(R.style.share_board_animation);
        // With Gravity.BOTTOM, y is an offset measured upward from the bottom edge of the screen.
        pw.showAtLocation(logoutButton, Gravity.BOTTOM, 0, y);

        // This local Button shadows the logoutButton field, which still refers to the page's own
        // logout row.
        Button logoutButton = (Button) popupView.findViewById(R.id.logout);
        logoutButton.setOnClickListener(new PopupLogoutListener(this, pw));

        Button cancelButton = (Button) popupView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new PopupCancelListener(this, pw));
    }

    /**
     * Window alpha runs from 0 (invisible) to 1 (opaque); the same call with 1.0f brings the page
     * back to full opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    final void logout() {
        // The pool executor lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new LogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs from onPostExecute on the main thread: prefs are cleared first, then each content
     * provider table, and only afterwards is the account marked logged out.
     */
    private void clearLocalData() {
        PrefsManager.getInstance().clearToken();
        PrefsManager.getInstance().clearUser();
        PrefsManager.getInstance().clearCache();

        ContentResolver cr = CreditLifeApplication.getInstance().getContentResolver();

        int deleted = CardDao.deleteAll(cr);
        LogUtils.info("card deleted items", String.valueOf(deleted));

        deleted = RecordDao.deleteStatements(cr);
        LogUtils.info("statement deleted items", String.valueOf(deleted));

        deleted = RecordDao.deleteTradings(cr);
        LogUtils.info("trading deleted item", String.valueOf(deleted));
        AccountManager.getInstance().onLoginStateChanged(false, false);

        // Nothing here finishes the page; it closes only when onRequestResult is called on this
        // callback.
        DeviceUtils.addDataCallback(this);
    }

    @Override
    public void onRequestResult(boolean success, boolean registration, BaseResp data) {
        // The dialog stays up from the start of LogoutTask until this callback, covering the data
        // wipe in between.
        showProgress(false);
        setResult(RESULT_LOGOUT);
        finish();
    }

    public class LogoutTask extends AsyncTask<Void, Void, BaseResp> {

        @Override
        protected BaseResp doInBackground(Void... params) {
            // Safe from the pool thread because showProgress only posts to the handler.
            showProgress(true);

            BaseResp response = null;

            ApiRequest request = new ApiRequest<>("https://api.app.example/api/v1/logout");

            AccountInfo account = CreditLifeApplication.getInstance().getAccountInfo();
            // With no cached account the header is still sent, but with an empty value.
            request.addHeader("X-Auth-Token", account != null ? account.getToken() : "");

            try {
                response = ApiClient.getInstance().execute(request, HttpRequest.HttpMethod.POST);

            } catch (Exception e) {
                // On failure the dismiss and toast are posted, and null is returned, so
                // onLogoutResponse only dismisses again.
                e.printStackTrace();
                // network error
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        ToastUtil.showToast(AccountSafeActivity.this, R.string.error_network_unavilable, R.drawable.toast_error, Toast.LENGTH_SHORT);
                    }
                });
            }

            return response;
        }

        @Override
        protected void onPostExecute(BaseResp baseResp) {
            onLogoutResponse(baseResp);
        }

        protected void onLogoutResponse(BaseResp response) {
            if (response != null) {
                switch(response.getHttpCode()) {
                    // A 401 means the server no longer accepts the token, so local data is wiped
                    // just as after a normal 200.
                    case HttpStatus.SC_UNAUTHORIZED:
                    case HttpStatus.SC_OK:
                        clearLocalData();
                        break;

                    default:
                        // Any other status keeps the user logged in and shows the server's
                        // message.
                        showProgress(false);
                        ToastUtil.show(AccountSafeActivity.this, response.getMessage(), Toast.LENGTH_SHORT);
                        break;
                }
            } else {
                showProgress(false);
            }
        }
    }

    /**
     * Posts to the handler so it can be called from any thread; the dialog cannot be cancelled by
     * the user.
     */
    private void showProgress(final boolean open) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(AccountSafeActivity.this);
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

    public void onCleared() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
