/*
 * Holds a purchased flag and a transaction id; the flag reads false and the id null until its
 * setter is called, with no checks.
 */
package com.brisatix.android.bean;

public class DigitalArtPurchaseStatusBean {

    private boolean is_purchased;
    private String transaction_id;

    public boolean isIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}
