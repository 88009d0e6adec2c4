package com.dranevex.creditlife.c;

import android.net.Uri;

/**
 * App events sent to the main screen through AccountManager. Tokens: "logout_success",
 * "appendCard" + one separator + "success".
 */
public interface AppEventListener {
    void onUriOpened(Uri uri);

    void onUriClosed(Uri uri);

    /**
     * messageToken is AccountManager.TOKEN_LOGOUT_SUCCESS, "logout_success".
     */
    void onLogoutSuccess(String messageToken);

    /**
     * messageToken is AccountManager.TOKEN_APPEND_CARD_SUCCESS, "appendCard_success".
     */
    void onAppendCardSuccess(String messageToken);
}
