/*
 * A write-only holder: it has setters and no getters, so values placed on it can only be read back
 * by reflection. It pairs an authorization object of type AuthorizationUserBean, taken from
 * another bean class, with a nested User carrying an access token, phone number and SMS code.
 */
package com.brisatix.android.bean;

public class BindNumberBean {
    private WechatLoginUserInformationBean.AuthorizationUserBean authorization;
    private User user;

    public void setAuthorization(WechatLoginUserInformationBean.AuthorizationUserBean authorization) {
        this.authorization = authorization;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Three Strings stored exactly as set, with no check on the phone number or code format.
     */
    public static class User {
        private String access_token;
        private String phone_number;
        private String sms_verification_code;

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setSms_verification_code(String sms_verification_code) {
            this.sms_verification_code = sms_verification_code;
        }
    }
}
