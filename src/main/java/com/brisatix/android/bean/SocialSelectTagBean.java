/*
 * Holds a list of community topics, each with an id, title and cover_image_display.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class SocialSelectTagBean {
    private List<CommunityTopicsBean> community_topics;

    public List<CommunityTopicsBean> getCommunity_topics() {
        return community_topics;
    }

    /**
     * Serializable even though the outer class is not. As a static nested class it holds no outer
     * reference, so one topic can be serialized alone.
     */
    public static class CommunityTopicsBean implements Serializable {
        private String cover_image_display;
        private String id;
        private String title;

        public String getCover_image_display() {
            return cover_image_display;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
