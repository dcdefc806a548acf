/*
 * Holds the list of community posts for a product, each with an id and a cover image.
 */
package com.brisatix.android.bean;

import java.util.List;

public class ProductCommunityShowsBean {
    private List<CommunityPostListBean> community_post_list;

    public List<CommunityPostListBean> getCommunity_post_list() {
        return community_post_list;
    }

    /**
     * Same fields as ProductDetailsBean.CommunityPostListBean but a separate class, and not
     * Serializable.
     */
    public static class CommunityPostListBean {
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
