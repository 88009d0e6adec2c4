// Stand-in for the Weibo SDK (3.x) request base class.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    /** Echoed back in the answer so the app can match it. */
    public String transaction;
}
