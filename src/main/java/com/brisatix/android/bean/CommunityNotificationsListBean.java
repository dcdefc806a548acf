/*
 * Holds a read-only list of notifications. Each entry holds a post id and cover image, content
 * text, an int created_at, a profile image and a user id, and none of these can be changed after
 * the entry is filled.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CommunityNotificationsListBean {
    private List<NotificationsBean> notifications;

    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public static class NotificationsBean {
        private String community_post_cover_image;
        private String community_post_id;
        private String content;
        /**
         * Held as an int, unlike the long created_at in AuctionConversationBean.
         */
        private int created_at;
        private String profile_image;
        private String user_id;

        public String getCommunity_post_cover_image() {
            return community_post_cover_image;
        }

        public String getCommunity_post_id() {
            return community_post_id;
        }

        public String getContent() {
            return content;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
