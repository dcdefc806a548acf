/*
 * Mutable holder of one string payload, two boolean flags and a notice string, each with a getter
 * and setter that store and return values unchanged.
 */
package com.brisatix.android.bean;

public class AccountEncryptAndDecryptBean {

    private String encrypt_json;
    /**
     * Both flags default to false until set, so a value that is never supplied reads as false.
     */
    private boolean account_recharge_button_open;
    private boolean account_withdrawals_button_open;
    /**
     * The spelling rechage is part of both the field name and the accessor names, so any code that
     * binds by name must use it as written.
     */
    private String rechage_notice;

    public boolean isAccount_recharge_button_open() {
        return account_recharge_button_open;
    }

    public void setAccount_recharge_button_open(boolean account_recharge_button_open) {
        this.account_recharge_button_open = account_recharge_button_open;
    }

    public boolean isAccount_withdrawals_button_open() {
        return account_withdrawals_button_open;
    }

    public void setAccount_withdrawals_button_open(boolean account_withdrawals_button_open) {
        this.account_withdrawals_button_open = account_withdrawals_button_open;
    }

    public String getRechage_notice() {
        return rechage_notice;
    }

    public void setRechage_notice(String rechage_notice) {
        this.rechage_notice = rechage_notice;
    }

    public String getEncrypt_json() {
        return encrypt_json;
    }

    public void setEncrypt_json(String encrypt_json) {
        this.encrypt_json = encrypt_json;
    }
}
