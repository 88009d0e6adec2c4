/*
 * Mutable holder for one third-party account's login data, with public fields and a factory
 * method.
 */
package com.dranevex.creditlife.nt.thirdparty;

public class ThirdPartyAuthorDataModel {
    public String openId;

    public String accessToken;
    public String accessSecret;
    public String usid;
    public String refreshToken;
    public String profileURL;
    public String platformName;
    public String userName;
    public String iconURL;
    public String permissions;
    public String dePermissions;
    public String appId;

    public String unionId;

    /**
     * Returns a fresh object with every field null.
     */
    public static ThirdPartyAuthorDataModel newInstance() {
        return new ThirdPartyAuthorDataModel();
    }
}
