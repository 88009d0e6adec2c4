package com.dranevex.creditlife.callback;

import com.dranevex.creditlife.nt.city.BaseResp;

/**
 * Result of an account or device request (login, register, device registration), delivered on the
 * main thread.
 */
public interface DataCallback {
    /**
     * @param success  whether the request succeeded (for login state: signed in)
     * @param register whether the account was just registered
     * @param data     the server's answer, or null when there is none
     */
    void onRequestResult(boolean success, boolean register, BaseResp data);
}
