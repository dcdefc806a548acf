/*
 * Built through setters only: give a UserBean its id and token, then attach it to the outer bean
 * with setUser.
 */
package com.brisatix.android.bean;

public class UserCustomerBean {
    private UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {
        private String id;
        private String token;

        public void setId(String id) {
            this.id = id;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
