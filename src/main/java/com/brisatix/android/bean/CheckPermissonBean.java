/*
 * Holds a permission string and a remind image typed by ShoppingCartErrorBean's nested
 * RemindImageBean.
 */
package com.brisatix.android.bean;

public class CheckPermissonBean {

    private String community_permission;
    private ShoppingCartErrorBean.RemindImageBean remind_image;

    public String getCommunity_permission() {
        return community_permission;
    }

    public void setCommunity_permission(String community_permission) {
        this.community_permission = community_permission;
    }

    /**
     * The accessors are named for remind_image_url while the field is remind_image, so
     * JavaBeans-style introspection sees a property called remind_image_url.
     */
    public ShoppingCartErrorBean.RemindImageBean getRemind_image_url() {
        return remind_image;
    }

    public void setRemind_image_url(ShoppingCartErrorBean.RemindImageBean remind_image_url) {
        this.remind_image = remind_image_url;
    }
}
