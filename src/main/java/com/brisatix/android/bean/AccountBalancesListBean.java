/*
 * Holds a list of account balances, each an int amount with a category string. No code here sets
 * the fields, so unset values stay null or 0.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AccountBalancesListBean {
    private List<AccountBalancesBean> account_balances;

    public List<AccountBalancesBean> getAccount_balances() {
        return account_balances;
    }

    public static class AccountBalancesBean {
        private int amount;
        private String category;

        public int getAmount() {
            return amount;
        }

        public String getCategory() {
            return category;
        }
    }
}
