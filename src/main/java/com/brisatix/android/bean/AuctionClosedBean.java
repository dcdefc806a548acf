/*
 * Pairs an auction id with a winner id. Both are strings that stay null until set, each with a
 * plain getter and setter.
 */
package com.brisatix.android.bean;

public class AuctionClosedBean {

    private String auction_id;
    private String winner_id;

    public String getWinner_id() {
        return winner_id;
    }

    public void setWinner_id(String winner_id) {
        this.winner_id = winner_id;
    }

    public String getAuction_id() {
        return auction_id;
    }

    public void setAuction_id(String auction_id) {
        this.auction_id = auction_id;
    }

}
