/*
 * Holds a list of community posts as plain data, each with an id, a cover image and a verification
 * flag. getList and setList read and write the community_posts field, and each post's id is
 * reached through getPost_id and setPost_id.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SocialMyPublishListBean {
    private List<ListBean> community_posts;

    public List<ListBean> getList() {
        return community_posts;
    }

    public void setList(List<ListBean>list) {
        community_posts =list;
    }

    /**
     * is_verify_pass defaults to false, so a post that is never assigned that flag reads as not
     * passed.
     */
    public static class ListBean {
        private String id;
        private String cover_image;
        private boolean is_verify_pass;

        public String getPost_id() {
            return id;
        }

        public boolean isIs_verify_pass() {
            return is_verify_pass;
        }

        public void setIs_verify_pass(boolean is_verify_pass) {
            this.is_verify_pass = is_verify_pass;
        }

        public void setPost_id(String post_id) {
            this.id = post_id;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

    }
}
