/*
 * Holds a transaction id and three int amounts together with code and message text, as plain data
 * with no checks or conversions.
 */
package com.brisatix.android.bean;

public class TradeOrderConfirmPayBean {

    private String correct_code;
    private String correct_message;
    private String message;
    private String transaction_id;//订单id
    /**
     * Counted in hundredths, so 12345 stands for 123.45 in the main unit; an int caps at
     * 2147483647, which is about 21474836.47.
     */
    private int transaction_price;//价格：分
    /**
     * deposit and poundage are separate ints; nothing here adds them to or subtracts them from
     * transaction_price, and all three read 0 when unassigned.
     */
    private int deposit;
    private int poundage;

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

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public int getTransaction_price() {
        return transaction_price;
    }

    public void setTransaction_price(int transaction_price) {
        this.transaction_price = transaction_price;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getPoundage() {
        return poundage;
    }

    public void setPoundage(int poundage) {
        this.poundage = poundage;
    }
}
