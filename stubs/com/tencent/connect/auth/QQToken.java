// Stand-in for the Tencent QQ SDK sign-in token: app id, open id and access token of the signed-in user.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
