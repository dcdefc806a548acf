/*
 * Holds the answer to a user registration: the new user's id, profile image and token.
 */
package com.brisatix.android.bean;

public class RegistNewUserBean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String id;
        private String profile_image;
        /**
         * Null when the answer carries no token; a caller must check it before storing or using
         * it.
         */
        private String token;

        public String getId() {
            return id;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getToken() {
            return token;
        }
    }
}
