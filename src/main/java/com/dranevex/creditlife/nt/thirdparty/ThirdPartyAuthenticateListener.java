/*
 * Receives the outcome of a third-party login: success with the user's identity, error or cancel.
 */
package com.dranevex.creditlife.nt.thirdparty;

public interface ThirdPartyAuthenticateListener {
    public void onThirdPartyAuthComplete(String platName, String openId, String nickName, String accessToken);

    public void onThirdPartyAuthError();

    public void onThirdPartyAuthCancel();
}
