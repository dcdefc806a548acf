package com.brisatix.android.bean;

/**
 * Trade entry answer. Only its element type AccountBalancesBean is used, by
 * AccountBalancesTradeIndexBean.
 */
public class TradeEntryBean {
    public static class AccountBalancesBean {
    }
}
