package com.brisatix.android.utils;

/**
 * Labels for account-balance transactions, by their behavior value.
 */
public class StatusUtils {

    /**
     * "+" for money coming in (recharge, refund, cash_back, income), "-" for everything else
     * (pay, withdraw, ...).
     */
    public static String getIncomeOrExpenditure(String behavior) {
        if (behavior == null) {
            return "-";
        }
        switch (behavior) {
            case "recharge":
            case "refund":
            case "cash_back":
            case "income":
                return "+";
            default:
                return "-";
        }
    }

    /**
     * The Chinese name of the behavior; an unknown behavior is shown as it came, null as "".
     */
    public static String getBalanceStatus(String behavior) {
        if (behavior == null) {
            return "";
        }
        switch (behavior) {
            case "recharge":
                return "充值";
            case "refund":
                return "退款";
            case "cash_back":
                return "返现";
            case "income":
                return "收入";
            case "pay":
                return "消费";
            case "withdraw":
                return "提现";
            default:
                return behavior;
        }
    }
}
