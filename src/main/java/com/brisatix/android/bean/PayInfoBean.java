/*
 * Holds a payment answer as two strings, data and transaction_id, that are read-only after
 * filling.
 */
package com.brisatix.android.bean;

public class PayInfoBean {
    private String data;
    private String transaction_id;

    public String getData() {
        return data;
    }

    public String getTransaction_id() {
        return transaction_id;
    }
}
