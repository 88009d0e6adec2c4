/*
 * One shared instance serves several listeners. startLocating records each listener with whether
 * it wants only one answer, requests updates from every enabled provider except the passive one,
 * and arms a timeout. Every fix, and the timeout, goes through answer, which drops one-shot
 * listeners and stops updates once no listener is left. getLocatingUtil creates the instance
 * lazily, and quite clears it so the next call builds a new one.
 */
package com.dranevex.creditlife.nt.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位工具：用系统 LocationManager 取得位置，再用 Geocoder 转成城市名（去掉末尾的"市"，与城市列表一致）。
 * 所有回调都在主线程。
 */
public class LocatingUtil implements LocationListener {
    /**
     * 开始定位后这段时间内没有位置，回调一次失败
     */
    private static final int LOCATING_TIMEOUT = 30 * 1000;
    /**
     * Stripped from geocoded names so they match the city list, e.g. "北京市" becomes "北京".
     */
    private static final String CITY_SUFFIX = "市";

    private static LocatingUtil locatingUtil = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager = null;
    private Geocoder geocoder = null;
    /**
     * 等待结果的监听及其是否只要一次结果
     */
    private final Map<MyLocationListener, Boolean> listeners = new LinkedHashMap<>();

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The keys are copied because answer removes entries from the map while walking the
            // list.
            answer(new ArrayList<>(listeners.keySet()), false, null, 0, 0);
        }
    };

    public static synchronized LocatingUtil getLocatingUtil() {
        if (locatingUtil == null) {
            locatingUtil = new LocatingUtil();
        }
        return locatingUtil;
    }

    public static LocatingUtil getLocatingUtilCanNull() {
        return locatingUtil;
    }

    /**
     * 开始定位；已在等待的监听继续等待各自的结果，要停止它们用 {@link #stopLocating}
     *
     * @param onlyOnce     收到第一次结果后停止
     * @param scanDuration 位置更新间隔，毫秒
     */
    public void startLocating(Context context, MyLocationListener listener, boolean onlyOnce, int scanDuration) {
        // Starting again with the same listener replaces its once flag instead of adding a second
        // entry.
        listeners.put(listener, onlyOnce || listener.isOnce());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context, Locale.CHINA);
        List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        // The passive provider only relays fixes that others request, so it is not asked for
        // updates of its own.
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        try {
            for (String provider : providers) {
                // Updates arrive on the main looper, so onLocationChanged runs on the same thread
                // as the timeout. A minimum distance of 0 lets every interval deliver a fix.
                locationManager.requestLocationUpdates(provider, scanDuration, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // 没有定位权限
            providers.clear();
        }
        if (providers.isEmpty()) {
            // Only this listener is told of the failure, and it stays registered unless it is
            // one-shot. Listeners that were already waiting keep waiting.
            answer(Collections.singletonList(listener), false, null, 0, 0);
        } else {
            // Removing before posting makes the timeout count from the latest start, not an
            // earlier one.
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, LOCATING_TIMEOUT);
        }
    }

    public void stopLocating() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Listeners still waiting are dropped without any callback.
        listeners.clear();
    }

    /**
     * 退出应用时释放
     */
    public void quite() {
        stopLocating();
        locationManager = null;
        geocoder = null;
        locatingUtil = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // No new timeout is armed after a fix, so later silence from the providers is never
        // reported as a failure.
        handler.removeCallbacks(timeout);
        String cityName = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Falls back to the administrative area when the address has no locality.
                cityName = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
            }
        } catch (IOException e) {
            // 地理编码服务不可用
        }
        if (cityName != null && cityName.endsWith(CITY_SUFFIX)) {
            cityName = cityName.substring(0, cityName.length() - CITY_SUFFIX.length());
        }
        // A name that is empty after trimming still counts as failure, e.g. "市" alone is passed on
        // as "" with success false.
        answer(new ArrayList<>(listeners.keySet()), cityName != null && cityName.length() > 0, cityName,
                location.getLatitude(), location.getLongitude());
    }

    /**
     * 把结果交给这些监听；只要一次结果的监听随即移除，没有监听再等待时停止定位
     */
    private void answer(List<MyLocationListener> answered, boolean success, String cityName, double lat, double lng) {
        for (MyLocationListener l : answered) {
            // Boolean.TRUE.equals also covers a listener no longer in the map, for which get
            // returns null.
            if (Boolean.TRUE.equals(listeners.get(l))) {
                listeners.remove(l);
            }
        }
        // Updates stop before the callbacks run, so a listener that calls startLocating from its
        // callback is not undone by this stop.
        if (listeners.isEmpty()) {
            stopLocating();
        }
        for (MyLocationListener l : answered) {
            l.onReceiveLocation(success, cityName, lat, lng);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
