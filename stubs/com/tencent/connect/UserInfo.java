// Stand-in for the Tencent QQ SDK user info request. QQ's open platform server is not rebuilt: the profile
// (ret 0 and the nickname) comes from the QQ table of platform.PlatformUsers, for the user whose open id and
// access token the token holds. The listener gets onComplete, or onError for no such user, on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import platform.PlatformUsers;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final PlatformUsers.User user = token == null ? null : PlatformUsers.QQ.user(token.accessToken, token.openId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onError(new UiError(-1, token == null || token.accessToken == null
                            ? "not signed in" : "no QQ user with this token"));
                    return;
                }
                Map<String, Object> profile = new HashMap<>();
                profile.put("ret", 0);
                profile.put("nickname", user.nickname);
                listener.onComplete(new JSONObject(profile));
            }
        });
    }
}
