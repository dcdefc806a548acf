/*
 * Holds one user profile, read through getters: id, phone_number, profile_image, username, a
 * nested PersonalCounterBean.PoiCountBean and a boolean flag.
 */
package com.brisatix.android.bean;

public class UserInformationBean {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String id;
        private String phone_number;
        private PersonalCounterBean.PoiCountBean poi_count;
        private String profile_image;
        private String username;
        /**
         * Primitive boolean, so it reads false both when set false and when never set. Its getter
         * repeats the is prefix as isIs_show_digita_art.
         */
        private boolean is_show_digita_art;

        public String getId() {
            return id;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public PersonalCounterBean.PoiCountBean getPoi_count() {
            return poi_count;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getUsername() {
            return username;
        }

        public boolean isIs_show_digita_art() {
            return is_show_digita_art;
        }
    }
}
