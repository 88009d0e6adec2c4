package com.dranevex.creditlife.util;

import android.os.Handler;
import android.os.Looper;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.callback.DataCallback;
import com.dranevex.creditlife.entities.AccountInfo;

import java.util.UUID;

/**
 * This device's identity: a uuid made on first use and kept in the preferences.
 */
public class DeviceUtils {
    private static final String KEY_DEVICE_UUID = "deviceUuid";

    /**
     * Synchronized so two first calls on different threads cannot each make and store a different
     * uuid. Once the value is stored, later calls return it unchanged.
     */
    public static synchronized String getDeviceUuid() {
        PrefsManager prefs = PrefsManager.getInstance();
        String uuid = prefs.getString(KEY_DEVICE_UUID);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.setString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Makes sure the device data is there, then calls back on the main thread with
     * onRequestResult(true, false, null).
     */
    public static void addDataCallback(final DataCallback callback) {
        // Makes and stores the uuid before the callback. Posting to the main looper means the
        // callback runs after this method returns, even when it is called on the main thread.
        getDeviceUuid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestResult(true, false, null);
            }
        });
    }

    /**
     * Puts the stored token back into the application's account, at once (callers read the account
     * right after).
     */
    public static void refreshToken() {
        // Only the token is copied and the other account fields stay as they are. A token that was
        // never stored sets the in-memory one to null.
        AccountInfo account = CreditLifeApplication.getInstance().getAccountInfo();
        AccountInfo stored = new AccountInfo();
        PrefsManager.getInstance().loadAccountInfo(stored);
        account.setToken(stored.getToken());
    }
}
