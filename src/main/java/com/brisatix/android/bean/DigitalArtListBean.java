/*
 * A count, an id and a price, all read-only; the int fields read 0 when unset.
 */
package com.brisatix.android.bean;

public class DigitalArtListBean {
    private int count;
    private String id;
    private int price;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }
}
