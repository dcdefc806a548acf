/*
 * Holds a read-only list of users, each with a profile image, id and name. It also holds an
 * is_following flag that can be changed, so a row's flag can be flipped in place without replacing
 * the entry.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CommunityUserMarkListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String profile_image;
        private String user_id;
        private String username;
        private boolean is_following;

        public String getProfile_image() {
            return profile_image;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public boolean isIs_following() {
            return is_following;
        }

        /**
         * Changes only this entry; other lists or beans that hold the same user_id are not
         * updated.
         */
        public void setIs_following(boolean is_following) {
            this.is_following = is_following;
        }
    }
}
