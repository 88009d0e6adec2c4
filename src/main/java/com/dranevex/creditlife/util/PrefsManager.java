/*
 * Reads and writes three private SharedPreferences files. The account file mirrors the
 * application's in-memory AccountInfo, the cache file holds the booleans from setBoolean, and the
 * app file holds the strings from setString/getString plus the first-launch flag. Every write uses
 * commit, so it is on disk when the method returns. clearToken and clearUser change both the
 * stored and the in-memory account, so the two stay in step.
 */
package com.dranevex.creditlife.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.entities.AccountInfo;

/**
 * The app's SharedPreferences: the signed-in account ("account"), cached flags ("cache") and the
 * app's own state such as the first-launch flag ("app").
 */
public class PrefsManager {
    private static final String PREFS_ACCOUNT = "account";
    private static final String PREFS_CACHE = "cache";
    private static final String PREFS_APP = "app";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_UUID = "userUuid";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_SEX = "sex";
    private static final String KEY_REGISTER = "isRegister";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";

    /**
     * Created lazily by getInstance. It holds no state of its own, because every access reopens
     * the file through prefs.
     */
    private static PrefsManager instance = null;


    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * Looks the file up by name on each call through the application context. Android hands back
     * one shared SharedPreferences object per name within the process.
     */
    private SharedPreferences prefs(String name) {
        return CreditLifeApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores the application's account (CreditLifeApplication.getAccountInfo()).
     */
    public void saveAccountInfo() {
        AccountInfo account = CreditLifeApplication.getInstance().getAccountInfo();
        // All eight fields go into one editor and one commit, so the file is never left holding
        // half of an account.
        prefs(PREFS_ACCOUNT).edit()
                .putString(KEY_TOKEN, account.getToken())
                .putString(KEY_USER_UUID, account.getUserUuid())
                .putString(KEY_PASSWORD, account.getPassword())
                .putString(KEY_PHONE, account.getPhone())
                .putString(KEY_NICKNAME, account.getNickname())
                .putInt(KEY_SEX, account.getSex())
                .putBoolean(KEY_REGISTER, account.isRegister())
                .putString(KEY_AVATAR, account.getAvatar())
                .commit();
    }

    /**
     * Fills account with the stored one (fields never stored stay unset).
     */
    public void loadAccountInfo(AccountInfo account) {
        SharedPreferences accountPrefs = prefs(PREFS_ACCOUNT);
        account.setToken(accountPrefs.getString(KEY_TOKEN, null));
        account.setUserUuid(accountPrefs.getString(KEY_USER_UUID, null));
        account.setPassword(accountPrefs.getString(KEY_PASSWORD, null));
        account.setPhone(accountPrefs.getString(KEY_PHONE, null));
        account.setNickname(accountPrefs.getString(KEY_NICKNAME, null));
        // The sex was widened to int when stored and is narrowed back to byte here. A missing key
        // gives AccountInfo.SEX_UNKNOWN, and a missing register flag gives false.
        account.setSex((byte) accountPrefs.getInt(KEY_SEX, AccountInfo.SEX_UNKNOWN));
        account.setRegister(accountPrefs.getBoolean(KEY_REGISTER, false));
        account.setAvatar(accountPrefs.getString(KEY_AVATAR, null));
    }

    /**
     * Signs out: the stored and the in-memory token are dropped.
     */
    public void clearToken() {
        // Only the token is removed from the file and from memory. Loading the account afterwards
        // gives a null token with the rest of the user intact.
        prefs(PREFS_ACCOUNT).edit().remove(KEY_TOKEN).commit();
        CreditLifeApplication.getInstance().getAccountInfo().setToken(null);
    }

    /**
     * Drops the stored and the in-memory account.
     */
    public void clearUser() {
        // clear() empties the whole account file, including password and phone, and not only the
        // token.
        prefs(PREFS_ACCOUNT).edit().clear().commit();
        CreditLifeApplication.getInstance().getAccountInfo().clear();
    }

    /**
     * Drops the cached flags of the signed-in user (setBoolean).
     */
    public void clearCache() {
        // Only the cache file is emptied. The account file and the app file, which holds the
        // device uuid and the first-launch flag, are kept.
        prefs(PREFS_CACHE).edit().clear().commit();
    }

    public void setBoolean(String key, boolean value) {
        // Writes to the cache file, not the app file used by getString and setString, so
        // clearCache drops these flags.
        prefs(PREFS_CACHE).edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        // Returns null when the key was never set; DeviceUtils relies on this to create its uuid
        // only once.
        return prefs(PREFS_APP).getString(key, null);
    }

    public void setString(String key, String value) {
        prefs(PREFS_APP).edit().putString(key, value).commit();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunchDone
        // writes false.
        return prefs(PREFS_APP).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunchDone() {
        prefs(PREFS_APP).edit().putBoolean(KEY_FIRST_LAUNCH, false).commit();
    }
}
