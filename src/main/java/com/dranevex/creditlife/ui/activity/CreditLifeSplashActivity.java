/*
 * Splash screen that configures Umeng analytics in onCreate, then hides the system UI and
 * registers for device data on each resume. After a fixed MAX_WAIT_MS delay it opens either the
 * guide screen (first launch) or the main activity, and finishes. The delay is a message that
 * loadData posts to a StartHandler created in initData, so initData has to run before loadData.
 * The finish override removes that message, so leaving the splash early does not launch another
 * screen later.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.core.device.DisplayUtils;
import com.dranevex.creditlife.callback.DataCallback;
import com.dranevex.creditlife.util.DeviceUtils;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.PrefsManager;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class CreditLifeSplashActivity extends CreditLifeBasicActivity implements DataCallback {
    
    private static final String TAG = "CreditLifeSplashActivity";
    
    private static final int WHAT_START_MAIN = 0;
    private static final int SPLASH_DELAY_MS = 2 * 1000;
    
    /**
     * Delay before StartHandler navigates away: 5 * 1000 = 5000 ms.
     */
    private static final int MAX_WAIT_MS = 5 * 1000;
    private StartHandler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Analytics is configured each time the splash is created, before onResume reports the
        // page start.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(CreditLifeApplication.getContext(), "YOUR_UMENG_APPKEY", null));
        
        // Automatic activity duration tracking is turned off, matching the manual onPageStart and
        // onPageEnd calls in each activity's onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(false);
        
        MobclickAgent.setDebugMode(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        DisplayUtils.hideSystemUi(this);
        // Registers for device data. onRequestResult is empty, so the result does not shorten or
        // change the wait.
        DeviceUtils.addDataCallback(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    
    @Override
    public void onRequestResult(boolean succ, boolean immediately, BaseResp bResp) {
    }
    
    @Override
    protected void initViews() {
    }
    
    @Override
    protected void initComponents() {
        
    }
    
    @Override
    protected void loadData() {
        handler.sendEmptyMessageDelayed(WHAT_START_MAIN, MAX_WAIT_MS);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
    
    @Override
    protected void initData() {
        handler = new StartHandler(this);
    }
    
    private static class StartHandler extends Handler {
        
        /**
         * A weak reference, so the delayed message does not keep the activity alive; if the
         * activity has been collected, the message is ignored.
         */
        private final WeakReference<CreditLifeSplashActivity> activityRef;
        
        public StartHandler(CreditLifeSplashActivity activity) {
            this.activityRef = new WeakReference<CreditLifeSplashActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            CreditLifeSplashActivity mActivity = activityRef.get();
            if (null == mActivity) {
                LogUtils.w(TAG, "mActivity.get() = null!!");
                return;
            }
            
            LogUtils.w(TAG, "start main!!");
            
            Intent intent = new Intent();
            // The first-launch flag is cleared before the guide starts, so the guide appears only
            // once and later launches go straight to the main activity.
            if (PrefsManager.getInstance().isFirstLaunch()) {
                PrefsManager.getInstance().setFirstLaunchDone();
                intent.setClass(mActivity, GuideImageActivity.class);
            } else {
                intent.setClass(mActivity, CreditLifeMainActivity.class);
            }
            mActivity.startActivity(intent);
            // Goes through the finish override below, which removes any WHAT_START_MAIN message
            // still queued.
            mActivity.finish();
        }
    }
    
    @Override
    public void finish() {
        // Uses the handler created in initData; back-key exits also come through here, which
        // cancels the delayed navigation.
        handler.removeMessages(WHAT_START_MAIN);
        super.finish();
    }
    
}
