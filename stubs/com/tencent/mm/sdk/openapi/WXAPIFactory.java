// Stand-in for the WeChat SDK (libammsdk) factory of IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored in this stub, unlike the WeChat SDK, which then verifies the
     * WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
