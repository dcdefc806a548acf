/*
 * A write-only holder with setters and no getters, wrapping one CashApplyBean. The amount is a
 * String rather than a number, so whatever text is set is kept with no parsing or rounding.
 */
package com.brisatix.android.bean;

public class CashAppliesListBean {
    private CashApplyBean cash_apply;

    public void setCash_apply(CashApplyBean cash_apply) {
        this.cash_apply = cash_apply;
    }

    /**
     * Five Strings stored exactly as set; no length or format check is made on the bank number, id
     * number or phone number.
     */
    public static class CashApplyBean {
        private String amount;
        private String bank_number;
        private String id_number;
        private String name;
        private String phone_number;

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBank_number(String bank_number) {
            this.bank_number = bank_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }
    }
}
