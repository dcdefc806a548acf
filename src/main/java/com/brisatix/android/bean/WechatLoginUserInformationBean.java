package com.brisatix.android.bean;

import java.io.Serializable;

public class WechatLoginUserInformationBean {
    private AuthorizationUserBean authorization_user;
    private String message;
    private LoginToken user;

    public AuthorizationUserBean getAuthorization_user() {
        return authorization_user;
    }

    public String getMessage() {
        return message;
    }

    public LoginToken getUser() {
        return user;
    }

    /**
     * The third-party authorization the server hands back for binding. It is only carried: passed
     * in the "message" extra and sent back inside BindNumberBean.
     */
    public static class AuthorizationUserBean implements Serializable {
        private String provider;
        private String uid;
    }
}
