/*
 * Holds one community topic with its title and a list of display images, each giving a url and an
 * int width and height.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SocialTopicActivityDetailBean {
    private CommunityTopicBean community_topic;

    public CommunityTopicBean getCommunity_topic() {
        return community_topic;
    }

    public static class CommunityTopicBean {
        private List<ImagesDisplayBean> images_display;
        private String title;

        public List<ImagesDisplayBean> getImages_display() {
            return images_display;
        }

        public String getTitle() {
            return title;
        }

        public static class ImagesDisplayBean {
            /**
             * Width and height read 0 when never set, so any ratio computed from them must guard
             * against dividing by zero.
             */
            private int height;
            private String url;
            private int width;

            public int getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }
        }
    }
}
