package com.dranevex.creditlife;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.nt.util.LocatingUtil;
import com.dranevex.creditlife.nt.util.MyLocationListener;
import com.dranevex.creditlife.util.PrefsManager;

/**
 * The application of the older native screens: the signed-in account and locating. MainApplication
 * (the one the manifest names) extends it.
 */
public class CreditLifeApplication extends Application {

    /**
     * Set in onCreate. It is null until then, so getInstance and getContext must not be used
     * earlier.
     */
    private static CreditLifeApplication instance = null;

    private AccountInfo accountInfo = null;
    private LocatingUtil locatingUtil = null;

    /**
     * 定位结果回调，定位失败时 location 为 null
     */
    public interface OnLocatedCallback {
        void onLocated(BDLocation location);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CreditLifeApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The account in memory; on first use it is read from the preferences. Never null: signed out
     * means an empty token (AccountInfo.isLogined()).
     */
    public synchronized AccountInfo getAccountInfo() {
        // Synchronized, so threads calling this together load the preferences once and all share
        // one AccountInfo object.
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
            PrefsManager.getInstance().loadAccountInfo(accountInfo);
        }
        return accountInfo;
    }

    public void initLocation() {
        locatingUtil = LocatingUtil.getLocatingUtil();
    }

    /**
     * @param once     stop after the first result
     * @param scanSpan update interval in ms
     */
    public void requestLocation(final OnLocatedCallback callback, final boolean once, int scanSpan) {
        // Created lazily, so requestLocation works without an earlier call to initLocation.
        if (locatingUtil == null) {
            initLocation();
        }
        locatingUtil.startLocating(this, new MyLocationListener() {
            @Override
            public void onReceiveLocation(boolean success, String cityName, double lat, double lng) {
                // A failed locating passes null to the callback. A success carries only the city
                // name; lat and lng are not copied.
                BDLocation location = null;
                if (success) {
                    location = new BDLocation();
                    location.setCity(cityName);
                }
                callback.onLocated(location);
            }

            @Override
            public boolean isOnce() {
                return once;
            }
        }, once, scanSpan);
    }
}
