/*
 * Holds three int amounts and a notice string. It is Serializable without a serialVersionUID, so
 * its derived id changes whenever its fields change.
 */
package com.brisatix.android.bean;

import java.io.Serializable;

public class UserDeductWalletBean implements Serializable {
    private int freeze_amount;
    private String notice;
    private int settled_amount;
    private int wait_settled_amount;

    public int getFreeze_amount() {
        return freeze_amount;
    }

    public String getNotice() {
        return notice;
    }

    public int getSettled_amount() {
        return settled_amount;
    }

    public int getWait_settled_amount() {
        return wait_settled_amount;
    }
}
