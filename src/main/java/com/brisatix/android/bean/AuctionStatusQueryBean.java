/*
 * Holds one read-only status String, which stays null until filled.
 */
package com.brisatix.android.bean;

public class AuctionStatusQueryBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
