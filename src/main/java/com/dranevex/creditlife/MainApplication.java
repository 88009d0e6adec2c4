/*
 * Sets up the process: multidex before anything else, then push, Umeng analytics and a background
 * city load in onCreate, and the React Native host that builds its module list and loads the
 * JavaScript bundle. A static reference to the instance and a main-thread Handler are exposed to
 * other code. It also stores whether the main activity is alive, which MainActivity sets on create
 * and clears on destroy.
 */
package com.dranevex.creditlife;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import codes.simen.IMEI.IMEI;

import com.beefe.picker.PickerViewPackage;
import com.dranevex.creditlife.nt.city.CityManager;
import com.dranevex.creditlife.nt.push.util.PushManager;
import com.dranevex.creditlife.nt.util.UmengUtil;
import com.dranevex.creditlife.react.activity.ReactCitySelectorPackage;
import com.dranevex.creditlife.react.app.ReactAppPackage;
import com.dranevex.creditlife.react.city.ReactCitySelectorViewPackage;
import com.dranevex.creditlife.react.config.ReactConfigPackage;
import com.dranevex.creditlife.react.location.ReactLocationPackage;
import com.dranevex.creditlife.react.ocr.ReactOCRPackage;
import com.dranevex.creditlife.react.push.ReactPushPackage;
import com.dranevex.creditlife.react.thirdpartyauthor.ReactThirdPartyAuthorPackage;
import com.dranevex.creditlife.react.thirdpartyauthor.ReactThirdPartySharePackage;
import com.dranevex.creditlife.react.umeng.UmengReactPackage;
import com.dranevex.creditlife.react.update.ReactUpdatePackage;
import com.dranevex.creditlife.react.view.ReactMainPageCoverFlowViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.tkporter.sendsms.SendSMSPackage;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends CreditLifeApplication implements ReactApplication {
  /**
   * Set in onCreate, so getApplication returns null before the application has been created.
   */
  private static MainApplication application = null;
  private boolean mainActivityIsRunning = false;
  private Handler handler;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected boolean getUseDeveloperSupport() {
      // With developer support off, the bundle always comes from getJSBundleFile and not from a
      // dev server.
      return false;
    }

    @Override
    protected String getJSBundleFile() {
      // CodePush supplies the bundle path, so a downloaded update can replace the packaged bundle.
      return CodePush.getJSBundleFile();
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // SendSMSPackage is the shared instance, the same one MainActivity forwards activity results
      // to, so those results reach the module registered here.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
            new IMEI(),
            new VectorIconsPackage(),
            new RNDeviceInfo(),
            new UmengReactPackage(),
            new ReactPushPackage(),
            new ReactThirdPartyAuthorPackage(),
            new ReactMainPageCoverFlowViewPackage(),
            new ReactOCRPackage(),
            new ReactThirdPartySharePackage(),
            new ReactCitySelectorPackage(),
            new ReactConfigPackage(),
            new PickerViewPackage(),
            new ReactCitySelectorViewPackage(),
            new ReactLocationPackage(),
            SendSMSPackage.getInstance(),
            new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", MainApplication.this, false),
            new ReactAppPackage(),
            new ReactUpdatePackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getApplication returns this instance to anything that runs later in
        // onCreate or afterwards.
        application = this;
        // Application.onCreate runs on the main thread, so this Handler posts to the main looper.
        handler = new Handler();
        PushManager.getInstance().init(this);
        initUMengAnalytics();
        // With no callback this only starts the background load, which fills CityManager's static
        // cache ahead of first use; the returned array is ignored.
        CityManager.getCities(this,null);

    }

  public static MainApplication getApplication(){
    return application;
  }
  public Handler getHandler(){
      return handler;
  }
    private void initUMengAnalytics(){
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(getApplicationContext()
                        , "YOUR_UMENG_APP_KEY", UmengUtil.getChannelId(), MobclickAgent.EScenarioType.E_UM_NORMAL));
        // Automatic per-activity duration tracking is turned off; MainActivity ends pages by name
        // itself.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    public boolean mainActivityIsRunning(){
        return mainActivityIsRunning;
    }
    public void setMainActivityIsRunning(boolean mainActivityIsRunning){
        this.mainActivityIsRunning = mainActivityIsRunning;
    }
}
