/*
 * Holds a token together with a nested user that carries only an id; both are read-only through
 * getters.
 */
package com.brisatix.android.bean;

public class SessionExchangeBean {
    private String token;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
