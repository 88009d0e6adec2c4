/*
 * Receives a share's outcome: success, error with a message, or cancel.
 */
package com.dranevex.creditlife.nt.thirdparty;

public interface ThirdPartyShareListener {
    public void onSuccess();
    public void onError(String errorStr);
    public void onCancel();
}
