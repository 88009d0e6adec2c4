/*
 * Main screen that hosts four tab fragments in a FragmentTabHost and keeps them in step with a
 * RadioGroup through the parallel fragmentClasses and tabIds arrays. It registers with
 * AccountManager in initState for data callbacks and app events, and unregisters in onDestroy.
 * Login results and station changes are fanned out as Bundles to every attached BaseTabFragment.
 * It also holds loading, confirm and share dialogs that the tab fragments' listeners can open,
 * configures the Umeng share service in onCreate, and requires two back presses within two seconds
 * to close.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.c.AppEventListener;
import com.dranevex.creditlife.callback.DataCallback;
import com.dranevex.creditlife.util.PhotoUtil;
import com.dranevex.creditlife.utils.SocialShareHelper;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.manager.AccountManager;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.ui.b.BaseTabFragment;
import com.dranevex.creditlife.ui.b.FirstTabFragment;
import com.dranevex.creditlife.ui.b.FourthTabFragment;
import com.dranevex.creditlife.ui.b.SecondTabFragment;
import com.dranevex.creditlife.ui.b.ThirdTabFragment;
import com.dranevex.creditlife.ui.share.SharePanel;
import com.dranevex.creditlife.ui.component.Callback;
import com.dranevex.creditlife.ui.component.ConfirmDialog;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:主界面
 */
public class CreditLifeMainActivity extends CreditLifeBasicActivity implements AppEventListener, DataCallback, FourthTabFragment.Listener, SecondTabFragment.Listener, FirstTabFragment.Listener, ThirdTabFragment.Listener {
    // 定义退出程序的间隔时间
    private static final int QUIT_INTERVAL_MS = 2000;
    /**
     * Time of the last back press that only showed the quit prompt. 0 means there has been none
     * yet.
     */
    private long lastBackPressTime = 0;
    private LoadingDialog loadingDialog = null;
    private ConfirmDialog messageDialog = null;


    /**
     * Umeng share service shared by the share panel and onActivityResult. Its listeners are
     * cleaned in onDestroy.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private SharePanel shareDialog = null;
    private FragmentTabHost tabHost;
    private RadioGroup tabRadioGroup;
    /**
     * Position i here, position i in tabIds and tab tag "i" all refer to the same tab.
     */
    private final Class<?>[] fragmentClasses = new Class<?>[]{
        FirstTabFragment.class,
        SecondTabFragment.class,
        ThirdTabFragment.class,
        FourthTabFragment.class
    };
    private final int[] tabIds = new int[]{
        R.id.main_tab_1,
        R.id.main_tab_2,
        R.id.main_tab_3,
        R.id.main_tab_4
    };
    public static final String MESSAGE_LOGIN_TYPE = "messageLogin";
    /**
     * Index of the tab currently shown, updated by switchTab. initViews also uses it for the
     * starting tab.
     */
    public int currentTab = 0;
    private boolean isInitialized = false;
    /**
     * Scheduled once, three seconds after initViews, on a java.util.Timer thread rather than the
     * UI thread.
     */
    private TimerTask splashTask = new SplashTask(this);

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new TabCheckedListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialShareHelper.configPlatforms(shareService,this);
    }

    @Override
    protected void initData() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
    }

    @Override
    protected void initViews() {
        // Tab fragments are placed into main_framelayout, which must exist in activity_main.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_framelayout);

        // 添加tab
        final int size = fragmentClasses.length;
        for (int i = 0; i < size; i++) {
            // Each tab uses its index as both tag and indicator, because the RadioGroup supplies
            // the visible buttons.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator("" + i);
            tabHost.addTab(tabSpec, fragmentClasses[i], null);
        }

        // The starting radio button is checked before the listener is attached, so this initial
        // selection does not reach checkedChangeListener.
        tabHost.setCurrentTab(currentTab);
        RadioButton selectedRadioButton = (RadioButton) findViewById(tabIds[currentTab]);
        selectedRadioButton.setChecked(true);
        tabRadioGroup.setOnCheckedChangeListener(checkedChangeListener);

        Timer timer = new Timer();
        // The Timer is a local variable and is not cancelled anywhere here, so the task runs three
        // seconds later even if the activity has closed.
        timer.schedule(splashTask,3000);
    }

    @Override
    protected void initState() {
        // 数据、事件、回调、监听
        AccountManager.getInstance().addDataCallback(this);
        AccountManager.getInstance().addAppEventListener(this);
    }

    @Override
    protected void initHandler() {
        // Assigns the handler field inherited from the base class.
        handler = new Handler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void selectHomeTab() {
        selectTab(0);
    }
    public void selectSecondTab() { selectTab(1); }
    public void selectFourthTab() {
        selectTab(3);
    }
    public void selectThirdTab() {
        selectTab(2);
    }

    /**
     * Out-of-range numbers are ignored. A valid number switches the tab host first, then checks
     * the matching radio button so the bar shows the same tab.
     */
    private void selectTab(int number) {
        if (number >= 0 && number < tabIds.length) {
            CreditLifeMainActivity.this.switchTab(number);
            RadioButton selectedRadioButton = (RadioButton) findViewById(tabIds[number]);
            selectedRadioButton.setChecked(true);
        }
    }

    final void switchTab(int tabIndex) {
        setCurrentTabIndex(tabIndex);

        tabHost.setCurrentTab(tabIndex);
    }

    private void setCurrentTabIndex(int tabIndex) {
        currentTab = tabIndex;
    }

    /**
     * app事件回调
     */
    @Override
    public void onUriOpened(Uri uri) {

    }

    @Override
    public void onUriClosed(Uri uri) {

    }

    @Override
    public void onLogoutSuccess(String messageToken) {
        // Only the exact token "logout_success" sends the user back to the first tab; any other or
        // empty token is ignored.
        if (!TextUtils.isEmpty(messageToken) && TextUtils.equals(messageToken, "logout_success")) {
            selectHomeTab();
        }
    }

    @Override
    public void onAppendCardSuccess(String messageToken) {
        if (messageToken!=null&&messageToken.startsWith("appendCard")){
            // "appendCard" is 10 characters, so index 11 skips it plus one separator. For example,
            // "appendCard_success" yields "success" and selects the second tab.
            String result = messageToken.substring(11,messageToken.length());
            if (result.equals("success")){
                selectSecondTab();
            }
        }
    }

    public void showLoadingDialog(int resMessage, boolean canceledOnTouchOutside, boolean cancelable) {
        // One dialog is reused. Message and cancel flags are applied on every call, so each caller
        // gets its own settings.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(resMessage);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Only hides the dialog and keeps the instance for the next showLoadingDialog call.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showMessageDialog(String title, String message, String confirmText, String cancelText, Callback callBack) {
        // Created on first use and then reused for every later message.
        if (messageDialog == null) {
            messageDialog = new ConfirmDialog(this);
        }
        messageDialog.show(title, message, confirmText, cancelText, callBack);
    }

    @Override
    protected void onDestroy() {
        // 释放资源
        dismissLoadingDialog();
        // Dialogs are closed before super.onDestroy. The AccountManager registration is removed at
        // the same point, and the share listeners are cleaned after it.
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        }
        PhotoUtil.clearCache();
        AccountManager.getInstance().remove(this);
        super.onDestroy();
        if(shareService != null)
            shareService.getConfig().cleanListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // For example, a first press at 10000 ms stores the time and shows the prompt. A
                // second press at 11500 ms is 1500 ms later, under 2000, so the app closes. A
                // press at 12500 ms would instead restart the window.
                long currentBackPressTime = System.currentTimeMillis();
                if ((currentBackPressTime - lastBackPressTime) < QUIT_INTERVAL_MS) {
                    closeApp();
                } else {
                    lastBackPressTime = currentBackPressTime;
                    ToastUtil.show(this, R.string.quit_prompt, Toast.LENGTH_SHORT);
                }
                // Back is always consumed here; every other key goes to the default handling.
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyDown(keyCode, event);
            }
        }

        return handled;
    }


    public void showShareDialog(SharePanel.Listener listener, String coverImagePath) {
        // The platform removal and the listener apply only on the first call. Later calls reuse
        // the panel with its first listener and only pass the new cover image path.
        if (shareDialog == null) {
            if(shareService != null)
                shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
            shareDialog = new SharePanel(this);
            shareDialog.setListener(listener);
        }
        shareDialog.show(coverImagePath);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share helper so share platforms can finish their
        // own flows.
        SocialShareHelper.handleActivityResult(shareService,requestCode,resultCode,data);
    }

    @Override
    public void onRequestResult(boolean messageLogin, boolean isRegister, BaseResp registerLoginResult) {
        if (null != getSupportFragmentManager()) {
            List<Fragment> tabFragments = getSupportFragmentManager().getFragments();
            if (null != tabFragments) {
                for (Fragment fragment : tabFragments) {
                    if (null != fragment) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", MESSAGE_LOGIN_TYPE);
                        bundle.putBoolean("isRegister",isRegister);
                        bundle.putBoolean(MESSAGE_LOGIN_TYPE, messageLogin);
                        if(fragment instanceof BaseTabFragment){
                            ((BaseTabFragment)fragment).handleLoginResult(bundle);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void dispatchStationChange(int position) {
        if (null != getSupportFragmentManager()) {
            List<Fragment> tabFragments = getSupportFragmentManager().getFragments();
            if (null != tabFragments) {
                for (Fragment fragment : tabFragments) {
                    if (null != fragment) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("station",position);
                        if(fragment instanceof BaseTabFragment){
                            ((BaseTabFragment)fragment).handleStationChange(bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * 退出软件需要做的其他的清理工作放到这里 <br>
     */
    public void closeApp() {
        // Ends only this activity.
        finish();
    }
}
