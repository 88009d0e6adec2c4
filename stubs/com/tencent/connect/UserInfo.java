// Stand-in for the Tencent QQ SDK user info request. The profile comes from QQ's open platform server,
// which is not rebuilt here: the request fails and the listener gets onError on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, token == null || token.accessToken == null
                        ? "not signed in" : "QQ open platform server not reachable"));
            }
        });
    }
}
