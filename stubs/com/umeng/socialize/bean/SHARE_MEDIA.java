// Stand-in for Umeng social SDK's SHARE_MEDIA (share platforms); each platform knows the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    SINA("com.sina.weibo"),
    RENREN("com.renren.mobile.android"),
    DOUBAN("com.douban.frodo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package of the platform's app that receives the share. */
    public String getAppPackage() {
        return appPackage;
    }
}
