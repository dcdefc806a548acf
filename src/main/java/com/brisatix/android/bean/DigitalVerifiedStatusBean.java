/*
 * Holds a transaction id, two int amounts, a verified flag, a pending-order flag, a notice string
 * and an int start time, each behind an unchecked getter and setter.
 */
package com.brisatix.android.bean;

public class DigitalVerifiedStatusBean {

    private String transaction_id;
    /**
     * Amounts are plain ints: unset ones read 0, setters accept negatives, and nothing ties
     * pay_amount to total_amount.
     */
    private int pay_amount;
    private int total_amount;
    private boolean is_verified;

    private boolean pending_order_exist;

    public String getRead_notice() {
        return read_notice;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setRead_notice(String read_notice) {
        this.read_notice = read_notice;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    /**
     * These two fields sit below their accessors; Java ignores field order for access, so they
     * behave like the fields above.
     */
    private String read_notice;
    private int start_time;

    public boolean isPending_order_exist() {
        return pending_order_exist;
    }

    public void setPending_order_exist(boolean pending_order_exist) {
        this.pending_order_exist = pending_order_exist;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }
}
