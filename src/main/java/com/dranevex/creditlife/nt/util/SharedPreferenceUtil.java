package com.dranevex.creditlife.nt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's shared preferences.
 */
public class SharedPreferenceUtil {
    private static final String PREFERENCES_NAME = "weibo_access_token";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * Replaces the stored token; a null token clears it. Does nothing without a context.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (token == null) {
            // clear removes every key in this preferences file, not only the three written below.
            editor.clear();
        } else {
            editor.putString(KEY_TOKEN, token.getToken());
            editor.putString(KEY_UID, token.getUid());
            editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        }
        // apply writes to disk in the background; a read right after already sees the new values.
        editor.apply();
    }

    /**
     * Returns the stored token, or null when there is none (or no context).
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Only the token key decides; the uid may still be null.
        if (!pref.contains(KEY_TOKEN)) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        values.putString(KEY_UID, pref.getString(KEY_UID, null));
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // The expiry comes from the stored value, 0 when it is missing.
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
