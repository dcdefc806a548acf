/*
 * Holds a list of community posts, each reduced to an id and a cover_image string. The list getter
 * returns the stored list, and both nested fields are read-only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SocialTopicActivityDetailPostsListBean {
    private List<CommunityPostsBean> community_posts;

    public List<CommunityPostsBean> getCommunity_posts() {
        return community_posts;
    }

    public static class CommunityPostsBean {
        private String cover_image;
        private String id;

        public String getCover_image() {
            return cover_image;
        }

        public String getId() {
            return id;
        }
    }
}
