/*
 * A write-only holder for a post being published: description, a list of images with sizes, a
 * pattern, a product id and topic ids. Only setters exist. topic_ids is one String rather than a
 * list, so several ids are passed in whatever single-text form the caller builds.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CommunityShowPublishDataParamsBean {
    private String description;
    private List<ImageBean> images;
    private String pattern;
    private String product_id;
    private String topic_ids;

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the caller's list reference, so entries added to that list afterwards are part of
     * this bean too.
     */
    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setTopic_ids(String topic_ids) {
        this.topic_ids = topic_ids;
    }

    /**
     * Write-only image entry with a URL and int sizes. It is a different type from
     * CommunityPostDetailBean's ImageBean and has no pre sizes.
     */
    public static class ImageBean {
        private int height;
        private String url;
        private int width;

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
