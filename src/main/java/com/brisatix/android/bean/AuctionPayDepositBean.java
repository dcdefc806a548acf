/*
 * Holds one auction token string, null until set, behind a plain getter and setter.
 */
package com.brisatix.android.bean;

public class AuctionPayDepositBean {

    private String auction_token;

    public String getAuction_token() {
        return auction_token;
    }

    public void setAuction_token(String auction_token) {
        this.auction_token = auction_token;
    }
}
