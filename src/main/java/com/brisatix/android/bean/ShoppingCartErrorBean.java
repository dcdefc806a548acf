/*
 * Holds a cart error code and message, a can_visit flag and a nested image described by url, width
 * and height.
 */
package com.brisatix.android.bean;

public class ShoppingCartErrorBean {
    private String error_code;
    private String error_message;
    /**
     * Holds a RemindImageBean object, not a URL string; its url sits one level down.
     */
    private RemindImageBean remind_image_url;
    private boolean can_visit;

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public RemindImageBean getRemind_image_url() {
        return remind_image_url;
    }

    public boolean isCan_visit() {
        return can_visit;
    }

    public static class RemindImageBean {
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
