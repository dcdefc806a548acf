/*
 * Read-only record of one user's price entry: long created_at, int current price and markup, and
 * two user identifiers. It has the same fields as AuctionDetailBean.AuctionBidsBean but no
 * setters, so its values stay as filled.
 */
package com.brisatix.android.bean;

public class AuctionConversationBean {
    private long created_at;
    private int current_price;
    private int price_markup;
    private String user_id;
    private String usercode;

    public long getCreated_at() {
        return created_at;
    }

    public int getCurrent_price() {
        return current_price;
    }

    public int getPrice_markup() {
        return price_markup;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsercode() {
        return usercode;
    }
}
