/*
 * Gson fills these fields from the JSON answer, and LoginTask copies them into the stored account;
 * the username goes into the account's user uuid.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.nt.city.BaseResp;

/**
 * Answer of login and register: the session token and the account.
 */
public class LoginResp extends BaseResp {
    private String token;
    private String username;
    private String nickname;
    private String phone;
    private byte sex;
    private boolean register;
    private String avatar;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The raw byte from the answer, which LoginTask hands unchanged to AccountInfo.setSex.
     */
    public byte getSexByte() {
        return sex;
    }

    public boolean isRegister() {
        return register;
    }

    public String getAvatar() {
        return avatar;
    }
}
