/*
 * Runs Weibo single sign-on as a process-wide singleton and reports one outcome to a
 * ThirdPartyAuthenticateListener. doOauthVerify keeps weak references to the application context
 * and the listener, then authorizes with this object as the callback. A valid token is saved
 * through SharedPreferenceUtil and used to load the user's profile with UsersAPI. Every outcome
 * passes through onSuccess, onFinalError or onFinalCancel, which post the listener call to the
 * Handler and drop it if the listener has been collected.
 */
package com.dranevex.creditlife.nt.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dranevex.creditlife.nt.util.SharedPreferenceUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import java.lang.ref.WeakReference;

public class WeiboAuthUtil implements WeiboAuthListener {

    private static WeiboAuthUtil instance = new WeiboAuthUtil();
    /**
     * Held weakly, so the caller must keep its listener alive until the login ends or the result
     * is lost.
     */
    private WeakReference<ThirdPartyAuthenticateListener> listener;
    private WeakReference<Context> contextRef;
    /**
     * Created with the singleton, so it posts to the Looper of the thread that first loads this
     * class.
     */
    private Handler handler = new Handler();

    private WeiboAuthUtil() {

    }

    public static WeiboAuthUtil getInstance() {
        return instance;
    }

    /**
     * Null until doOauthVerify runs; each login replaces it.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    private SsoHandler ssoHandler;
    /**
     * uid is parsed as a long for UsersAPI.show; the profile's screen name and id become the
     * reported name and openId.
     */
    private void getWeiboInfo(Oauth2AccessToken accessToken, String uid) {
        UsersAPI usersAPI = new UsersAPI(contextRef.get(), "YOUR_WEIBO_APP_KEY", accessToken);
        usersAPI.show(Long.parseLong(uid), new RequestListener() {
            @Override
            public void onComplete(String response) {
                User user = User.parse(response);
                // A response that does not parse ends the login as an error.
                if (user != null) {
                    String name = user.screen_name;
                    String id = user.id;
                    onSuccess(name, id);
                } else {
                    onFinalError();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                onFinalError();
            }
        });
    }

    public void doOauthVerify(Activity activity, ThirdPartyAuthenticateListener listener) {
        // Each call replaces the stored context and listener, so only the latest login is
        // reported.
        contextRef = new WeakReference<Context>(activity.getApplicationContext());
        this.listener = new WeakReference<ThirdPartyAuthenticateListener>(listener);

        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(this);
    }

    /**
     * Reports platform "2" with the Weibo user id as openId and no access token.
     */
    private void onSuccess(final String name, final String uid) {
        // Takes the listener now, so it cannot be collected before run().
        final ThirdPartyAuthenticateListener target = listener != null ? listener.get() : null;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onThirdPartyAuthComplete("2",
                            uid, name, null);
                }
            });
        }
    }

    private void onFinalError() {
        final ThirdPartyAuthenticateListener target = listener != null ? listener.get() : null;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onThirdPartyAuthError();
                }
            });
        }
    }

    private void onFinalCancel() {
        final ThirdPartyAuthenticateListener target = listener != null ? listener.get() : null;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onThirdPartyAuthCancel();
                }
            });
        }
    }

    /**
     * A token that fails parsing or is no longer valid is an error; a valid token with a null
     * token string or uid is saved but no callback follows.
     */
    @Override
    public void onComplete(Bundle bundle) {
        Oauth2AccessToken authToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (authToken != null && authToken.isSessionValid()) {
            // Stored before the profile call; WeiboShareUtil later reads it with readAccessToken
            // when sending a share.
            SharedPreferenceUtil.writeAccessToken(contextRef.get(), authToken);
            String token = authToken.getToken();
            String uid = authToken.getUid();
            if (token != null && uid != null) {
                getWeiboInfo(authToken, uid);
            }
        }
        else {
            String code = "";
            if (bundle != null) {
                code = bundle.getString("code");
            }
            onFinalError();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        onFinalError();
    }

    @Override
    public void onCancel() {
        onFinalCancel();
    }
}
