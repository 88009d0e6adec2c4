/*
 * Shares text, a title, a link and images from JavaScript to Weibo, a WeChat chat, the WeChat
 * timeline, QZone or a QQ friend, chosen by an integer type. Each branch copies the four fields
 * from the ReadableMap into a ShareModel and hands it to the platform helper with a listener. The
 * listener invokes the callback with no arguments on success and with the error message on
 * failure. The Weibo and WeChat listeners are held in a field until they finish; the QQ ones are
 * passed inline and not stored.
 */
package com.dranevex.creditlife.react.thirdpartyauthor;

import android.app.Activity;
import android.widget.Toast;

import com.dranevex.creditlife.nt.thirdparty.ShareModel;
import com.dranevex.creditlife.nt.thirdparty.TencentAuthorUtil;
import com.dranevex.creditlife.nt.thirdparty.ThirdPartyShareListener;
import com.dranevex.creditlife.nt.thirdparty.WeiboShareUtil;
import com.dranevex.creditlife.nt.thirdparty.WxAuthUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 第三方分享
 */

public class ReactThirdPartyShareModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "RCTShareSDKManager";

    /**
     * 获取取SDK对应的标识
     * */

    final int WechatSession=22;

    final int WechatTimeline=23;

    final int QQFriend=24;

    final int QZone=6;

    final int SinaWeibo=1;

    /**
     * Keeps the running Weibo or WeChat share listener referenced until it answers. Each listener
     * sets it back to null when done, and a new share replaces it.
     */
    private ThirdPartyShareListener thirdPartyShareListener = null;
    /**
     * 构造函数
     *
     * @param reactContext 上下文
     */
    public ReactThirdPartyShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void share(int  type, ReadableMap shareContent, final Callback callback){
        System.out.println("reactShare  type: ");
        // The current activity is used both to start the share and to show the not-installed
        // toast.
        final Activity activity = getCurrentActivity();
        // JavaScript must pass one of the five constants above as type; any other value, say 2,
        // matches no case, so nothing is shared and the callback never runs.
        switch (type){
            // Weibo is the one branch that shares without first checking that its app is
            // installed.
            case SinaWeibo:
                ShareModel weiboData = new ShareModel();
                weiboData.text=shareContent.getString("text");
                weiboData.title=shareContent.getString("title");
                weiboData.url=shareContent.getString("url");
                weiboData.images=shareContent.getString("images");
                WeiboShareUtil weiboShareUtil = WeiboShareUtil.getInstance();
                thirdPartyShareListener = new ThirdPartyShareListener() {
                    @Override
                    public void onSuccess() {
                        // Success calls back with no arguments, while onError passes the message
                        // as the first argument, so JS tells the outcomes apart by whether that
                        // argument is present; for example, onError("denied") arrives as
                        // callback("denied").
                        callback.invoke();
                        thirdPartyShareListener=null;
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only releases the held listener; the callback is not invoked.
                        thirdPartyShareListener=null;
                    }

                    @Override
                    public void onError(String msg) {
                        callback.invoke(msg);
                        thirdPartyShareListener=null;
                    }
                };
                // The listener is stored in the field before the helper receives it, so it stays
                // referenced while Weibo runs.
                weiboShareUtil.share(activity, weiboData, thirdPartyShareListener);
                break;
            case WechatSession:
                // The install check runs before any content is read, so a missing WeChat app only
                // shows a toast and leaves the callback uninvoked.
                WxAuthUtil userWxAuthUtilWeChat = WxAuthUtil.getInstance(activity);
                if (userWxAuthUtilWeChat.isWeixinAvailable()) {
                    ShareModel WeChatData = new ShareModel();
                    WeChatData.text=shareContent.getString("text");
                    WeChatData.title=shareContent.getString("title");
                    WeChatData.url=shareContent.getString("url");
                    WeChatData.images=shareContent.getString("images");
                    thirdPartyShareListener = new ThirdPartyShareListener() {
                        @Override
                        public void onSuccess() {
                            callback.invoke();
                            thirdPartyShareListener=null;
                        }

                        @Override
                        public void onCancel() {
                            thirdPartyShareListener=null;
                        }

                        @Override
                        public void onError(String msg) {
                            callback.invoke(msg);
                            thirdPartyShareListener=null;
                        }
                    };
                    // Goes to a WeChat chat; the timeline branch below differs only in calling
                    // shareToWXTimeline.
                    WxAuthUtil.getInstance(activity).shareToWXSession(WeChatData, thirdPartyShareListener);
                } else {
                    Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            // Timeline sharing mirrors the chat branch and stores its listener in the same field,
            // so starting one WeChat share replaces the other's reference.
            case WechatTimeline:
                WxAuthUtil userWxAuthUtil = WxAuthUtil.getInstance(activity);
                if (userWxAuthUtil.isWeixinAvailable()) {
                    ShareModel WxData = new ShareModel();
                    WxData.text=shareContent.getString("text");
                    WxData.title=shareContent.getString("title");
                    WxData.url=shareContent.getString("url");
                    WxData.images=shareContent.getString("images");
                    thirdPartyShareListener = new ThirdPartyShareListener() {
                        @Override
                        public void onSuccess() {
                            callback.invoke();
                            thirdPartyShareListener=null;
                        }

                        @Override
                        public void onCancel() {
                            thirdPartyShareListener=null;
                        }

                        @Override
                        public void onError(String msg) {
                            callback.invoke(msg);
                            thirdPartyShareListener=null;
                        }
                    };
                    WxAuthUtil.getInstance(activity).shareToWXTimeline(WxData, thirdPartyShareListener);
                } else {
                    Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            // QZone and QQ friend use the same QQ install check and the same content mapping;
            // their listeners are not stored in thirdPartyShareListener.
            case QZone:
                if (TencentAuthorUtil.isQQClientAvailable(activity)){
                    ShareModel QZoneData = new ShareModel();
                    QZoneData.text=shareContent.getString("text");
                    QZoneData.title=shareContent.getString("title");
                    QZoneData.url=shareContent.getString("url");
                    QZoneData.images=shareContent.getString("images");
                    TencentAuthorUtil.shareToQZone(activity,QZoneData, new ThirdPartyShareListener() {
                        @Override
                        public void onSuccess() {
                            callback.invoke();
                        }

                        // Cancel leaves the callback uninvoked here too.
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String msg) {
                            callback.invoke(msg);
                        }
                    });
                }else {
                    Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case QQFriend:
                if (TencentAuthorUtil.isQQClientAvailable(activity)){
                    ShareModel qqData = new ShareModel();
                    qqData.text=shareContent.getString("text");
                    qqData.title=shareContent.getString("title");
                    qqData.url=shareContent.getString("url");
                    qqData.images=shareContent.getString("images");
                    // Sends to a QQ friend; success and error call back exactly as in the QZone
                    // branch.
                    TencentAuthorUtil.shareToQQ(activity, qqData, new ThirdPartyShareListener() {
                        @Override
                        public void onSuccess() {
                            callback.invoke();

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String msg) {
                            callback.invoke(msg);
                        }
                    });
                }else {
                    Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
        }


    }


}
