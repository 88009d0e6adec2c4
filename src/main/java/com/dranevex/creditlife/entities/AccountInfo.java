/*
 * Holds the signed-in user's account fields in memory and lets page scripts read them. Only the
 * getters carry @JavascriptInterface, so when an instance is added to a WebView, script code can
 * read each field but cannot change it; the setters can be called only from Java. Login state
 * comes from the token alone, and clear() returns every field to its initial value.
 */
package com.dranevex.creditlife.entities;

import android.webkit.JavascriptInterface;

/**
 * 账号信息
 * 
 */
public class AccountInfo {

    /**
     * 不填写性别
     */
    public static final byte SEX_UNKNOWN = 0;
    /**
     * 男性
     */
    public static final byte SEX_MALE = 1;
    /**
     * 女性
     */
    public static final byte SEX_FEMALE = 2;

    private String userUuid;// 账户Uuid
    private String password;// 登录后的密码
    private String phone;// 手机号码
    private String token;// 登录后的token
    private String nickname;// 昵称
    /**
     * One of the SEX_* codes; setSex stores any byte without checking it against them.
     */
    private byte sex = SEX_UNKNOWN;// 性别
    private boolean isRegister = false;// 是否为注册
    private String avatar;// 头像的url

    @JavascriptInterface
    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    @JavascriptInterface
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @JavascriptInterface
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @JavascriptInterface
    public String getToken() {
        return token;
    }

    @JavascriptInterface
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @JavascriptInterface
    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    @JavascriptInterface
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }
    
    @JavascriptInterface
    public String getAvatar() {
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    
    /**
     * @return true 已登录，false 未登录
     */
    public boolean isLogined() {
        // Logged in means a non-null, non-empty token, so a token of "" counts as logged out. No
        // other field is consulted.
        return (token != null && !"".equals(token));
    }
    
    /**
     * 清除用户信息
     */
    public void clear() {
        // Resets every field to the defaults its declaration gives, so a cleared object reports
        // isLogined() false and sex SEX_UNKNOWN.
        userUuid = null;
        password = null;
        phone = null;
        token = null;
        nickname = null;
        avatar = null;
        sex = SEX_UNKNOWN;
        isRegister = false;
    }
}
