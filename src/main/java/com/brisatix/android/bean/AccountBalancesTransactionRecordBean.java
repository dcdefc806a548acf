/*
 * Holds a list of account transactions, each carrying its own list of detail entries, so the
 * nesting runs record, transaction, then detail. Only getters are given, so every field stays null
 * or 0 unless something outside the class fills it.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AccountBalancesTransactionRecordBean {
    private List<AccountTransactionsBean> account_transactions;

    public List<AccountTransactionsBean> getAccount_transactions() {
        return account_transactions;
    }

    public static class AccountTransactionsBean {
        private List<AccountTransactionDetailsBean> account_transaction_details;
        private String behavior;
        private String code;
        /**
         * An int here, while AppNotifyBean keeps its created_at as a String.
         */
        private int created_at;
        private int total_amount;

        public List<AccountTransactionDetailsBean> getAccount_transaction_details() {
            return account_transaction_details;
        }

        public String getBehavior() {
            return behavior;
        }

        public String getCode() {
            return code;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getTotal_amount() {
            return total_amount;
        }

        public static class AccountTransactionDetailsBean {
            private String category_display;

            public String getCategory_display() {
                return category_display;
            }
        }
    }
}
