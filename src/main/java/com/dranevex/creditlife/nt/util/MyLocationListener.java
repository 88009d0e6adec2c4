package com.dranevex.creditlife.nt.util;

/**
 * 定位结果回调，见 {@link LocatingUtil#startLocating}
 */
public interface MyLocationListener {
    /**
     * @param success  是否定位到城市
     * @param cityName 城市名（不带"市"），失败时为 null
     */
    void onReceiveLocation(boolean success, String cityName, double lat, double lng);

    /**
     * @return true 时收到第一次定位结果后即停止定位
     */
    boolean isOnce();
}
