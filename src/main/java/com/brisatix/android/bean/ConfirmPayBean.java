/*
 * Holds the figures of a payment confirmation: amount, tax, promotion worth and freight as ints, a
 * parallel set of account_pay values, a transaction id, a shipping type and a Europe flag. Every
 * accessor stores and returns its value unchanged, so no total is derived here and any relation
 * between fields must be worked out by the caller.
 */
package com.brisatix.android.bean;

public class ConfirmPayBean {

    /**
     * The three account_pay fields mirror amount, tax and promo_worth but are set separately;
     * nothing keeps the two groups consistent.
     */
    private int account_pay_amount;
    private int account_pay_tax;
    private int account_pay_promo_worth;
    private int amount;
    private String transaction_id;
    private int promo_worth;
    private int tax;
    /**
     * A count, not a money value; it defaults to 0 when never set.
     */
    private int available_promo_tickets_count;
    private int freight;
    private boolean is_europe;
    /**
     * Free text with no validation; any string a caller sets is returned as is.
     */
    private String ship_type;

    public String getShip_type() {
        return ship_type;
    }

    public void setShip_type(String ship_type) {
        this.ship_type = ship_type;
    }

    public int getAccount_pay_amount() {
        return account_pay_amount;
    }

    public void setAccount_pay_amount(int account_pay_amount) {
        this.account_pay_amount = account_pay_amount;
    }

    public int getAccount_pay_tax() {
        return account_pay_tax;
    }

    public void setAccount_pay_tax(int account_pay_tax) {
        this.account_pay_tax = account_pay_tax;
    }

    public int getAccount_pay_promo_worth() {
        return account_pay_promo_worth;
    }

    public void setAccount_pay_promo_worth(int account_pay_promo_worth) {
        this.account_pay_promo_worth = account_pay_promo_worth;
    }

    /**
     * The getter is named is_europe rather than isIs_europe, so it does not follow the JavaBeans
     * pattern that would pair it with setIs_europe. Name-based tools may therefore treat the two
     * as different properties.
     */
    public boolean is_europe() {
        return is_europe;
    }

    public void setIs_europe(boolean is_europe) {
        this.is_europe = is_europe;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public int getPromo_worth() {
        return promo_worth;
    }

    public void setPromo_worth(int promo_worth) {
        this.promo_worth = promo_worth;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getAvailable_promo_tickets_count() {
        return available_promo_tickets_count;
    }

    public void setAvailable_promo_tickets_count(int available_promo_tickets_count) {
        this.available_promo_tickets_count = available_promo_tickets_count;
    }

    public int getFreight() {
        return freight;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }
}
