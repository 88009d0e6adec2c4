// Stand-in for the WeChat SDK (libammsdk) request base class: a request the app sends to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Echoed back in the answer so the app can match it. */
    public String transaction;
}
