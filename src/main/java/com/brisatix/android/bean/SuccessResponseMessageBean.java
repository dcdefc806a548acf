/*
 * Holds one response's fields as plain data: a series id, a correct_code and correct_message pair,
 * a message, a cart item id and a domestic delivery flag, with no logic beyond get and set.
 */
package com.brisatix.android.bean;

public class SuccessResponseMessageBean {
    private String series_id;
    private String correct_code;
    private String correct_message;
    private String message;
    /**
     * An int, so an unassigned value reads as 0 and cannot be told apart from an id of 0.
     */
    private int cart_item_id;
    /**
     * Defaults to false when never set.
     */
    private boolean is_domestic_deliverty;

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getCorrect_code() {
        return correct_code;
    }

    public void setCorrect_code(String correct_code) {
        this.correct_code = correct_code;
    }

    public String getCorrect_message() {
        return correct_message;
    }

    public void setCorrect_message(String correct_message) {
        this.correct_message = correct_message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCart_item_id() {
        return cart_item_id;
    }

    public void setCart_item_id(int cart_item_id) {
        this.cart_item_id = cart_item_id;
    }

    public boolean isIs_domestic_deliverty() {
        return is_domestic_deliverty;
    }

    public void setIs_domestic_deliverty(boolean is_domestic_deliverty) {
        this.is_domestic_deliverty = is_domestic_deliverty;
    }
}
