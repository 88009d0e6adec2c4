// Stand-in for the WeChat SDK (libammsdk) API object. Requests go to the WeChat app (com.tencent.mm) as an
// Intent (action com.tencent.mm.sdk.action.REQ; extras wx_app_id, wx_caller_package, wx_type 1=auth 2=share,
// wx_transaction, wx_scope, wx_state, wx_scene, wx_title, wx_description, wx_webpage_url, wx_thumb). WeChat
// answers by starting <caller package>.wxapi.WXEntryActivity with extras wx_type, wx_err_code, wx_err_str,
// wx_transaction and, for a sign-in, wx_code and wx_state; handleIntent turns them into the answer object.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class WXApiImpl implements IWXAPI {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SHARE = 2;

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent("com.tencent.mm.sdk.action.REQ").setPackage(WECHAT_PACKAGE);
        intent.putExtra("wx_app_id", appId);
        intent.putExtra("wx_caller_package", context.getPackageName());
        intent.putExtra("wx_transaction", req.transaction);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.putExtra("wx_type", TYPE_AUTH);
            intent.putExtra("wx_scope", auth.scope);
            intent.putExtra("wx_state", auth.state);
        } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            intent.putExtra("wx_type", TYPE_SHARE);
            intent.putExtra("wx_scene", share.scene);
            intent.putExtra("wx_title", share.message.title);
            intent.putExtra("wx_description", share.message.description);
            // The thumbnail is sent at any size with no argument check, whereas the WeChat SDK
            // refuses a share whose thumbnail is over 32 KB.
            intent.putExtra("wx_thumb", share.message.thumbData);
            if (share.message.mediaObject instanceof WXWebpageObject) {
                intent.putExtra("wx_webpage_url", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
            }
        } else {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        BaseResp resp;
        // Only answers reach the handler: each intent becomes one onResp call or a false return.
        // The WeChat SDK also passes requests that start in WeChat to onReq, and this stub never
        // calls it.
        switch (intent.getIntExtra("wx_type", 0)) {
            case TYPE_AUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                auth.state = intent.getStringExtra("wx_state");
                resp = auth;
                break;
            case TYPE_SHARE:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_OK);
        resp.errStr = intent.getStringExtra("wx_err_str");
        resp.transaction = intent.getStringExtra("wx_transaction");
        handler.onResp(resp);
        return true;
    }
}
