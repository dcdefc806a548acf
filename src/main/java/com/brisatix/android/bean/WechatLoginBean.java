/*
 * Holds the access_token and openid values behind read-only getters.
 */
package com.brisatix.android.bean;

public class WechatLoginBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
