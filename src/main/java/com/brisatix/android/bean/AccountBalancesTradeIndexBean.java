/*
 * Mutable holder of balance-related values: a list of account balances typed by TradeEntryBean's
 * nested AccountBalancesBean, one boolean flag and four strings. Each value has a plain getter and
 * setter with no checks or defaults.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AccountBalancesTradeIndexBean {

    /**
     * Its element type is the nested class of TradeEntryBean, so both classes share one element
     * type. It has no initialiser, so it stays null until the setter runs.
     */
    private List<TradeEntryBean.AccountBalancesBean> account_balances;
    private String alipay_nick_name;
    /**
     * Defaults to false when never set. Its getter uses the is prefix that the JavaBeans
     * convention gives boolean properties.
     */
    private boolean trade_withdrawals_button_open;
    /**
     * Held as an opaque string; nothing here parses or decodes it.
     */
    private String encrypt_json;
    private String trade_balance_notice;
    private String alipay_payee_account;

    public List<TradeEntryBean.AccountBalancesBean> getAccount_balances() {
        return account_balances;
    }

    public void setAccount_balances(List<TradeEntryBean.AccountBalancesBean> account_balances) {
        this.account_balances = account_balances;
    }

    public String getAlipay_nick_name() {
        return alipay_nick_name;
    }

    public void setAlipay_nick_name(String alipay_nick_name) {
        this.alipay_nick_name = alipay_nick_name;
    }

    public boolean isTrade_withdrawals_button_open() {
        return trade_withdrawals_button_open;
    }

    public void setTrade_withdrawals_button_open(boolean trade_withdrawals_button_open) {
        this.trade_withdrawals_button_open = trade_withdrawals_button_open;
    }

    public String getEncrypt_json() {
        return encrypt_json;
    }

    public void setEncrypt_json(String encrypt_json) {
        this.encrypt_json = encrypt_json;
    }

    public String getTrade_balance_notice() {
        return trade_balance_notice;
    }

    public void setTrade_balance_notice(String trade_balance_notice) {
        this.trade_balance_notice = trade_balance_notice;
    }

    public String getAlipay_payee_account() {
        return alipay_payee_account;
    }

    public void setAlipay_payee_account(String alipay_payee_account) {
        this.alipay_payee_account = alipay_payee_account;
    }
}
