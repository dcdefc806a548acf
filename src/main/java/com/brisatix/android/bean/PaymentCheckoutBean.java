/*
 * Holds the checkout answer: a customs payment notice and the list of offered payment methods,
 * each with an amount, an optional frozen amount and installment plans. Apart from
 * setInstallments, every field is read-only and filled by reflection, so a missing key leaves null
 * or 0.
 */
package com.brisatix.android.bean;

import java.util.List;

public class PaymentCheckoutBean {
    private String mall_customs_pay_notice;
    private List<PaymentBean> payments;

    public String getMall_customs_pay_notice() {
        return mall_customs_pay_notice;
    }

    public List<PaymentBean> getPayments() {
        return payments;
    }

    /**
     * One installment plan: fee, price per installment and number of installments as ints. Nothing
     * here checks that they match the payment amount.
     */
    public static class InstallmentsBean {
        private int fee;
        private int installment_price;
        private int num;

        public int getFee() {
            return fee;
        }

        public int getInstallment_price() {
            return installment_price;
        }

        public int getNum() {
            return num;
        }
    }

    /**
     * One payment method. amount and freeze_amount are independent ints; no code here derives one
     * from the other.
     */
    public static class PaymentBean {
        private int amount;
        private String app_id;
        private int freeze_amount;
        private List<InstallmentsBean> installments;
        private String label;
        private String name;
        private String name_en;
        private String payment_type;
        private String pic;

        public int getAmount() {
            return amount;
        }

        public String getApp_id() {
            return app_id;
        }

        public int getFreeze_amount() {
            return freeze_amount;
        }

        public List<InstallmentsBean> getInstallments() {
            return installments;
        }

        /**
         * The only setter in this file, letting a caller replace or clear the installment plans
         * after filling; passing null makes getInstallments return null.
         */
        public void setInstallments(List<InstallmentsBean> installments) {
            this.installments = installments;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getName_en() {
            return name_en;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getPic() {
            return pic;
        }
    }
}
