/*
 * A digital-art checkout: the arts being bought, the pay amount and worth, an expiry time, the
 * payment options, two described sections, two notice strings and a transaction id. Payment
 * options reuse PaymentCheckoutBean.PaymentBean from another bean, so that type's shape is shared
 * by both checkouts. protect_interest and purchase_description share the ProtectInterestBean type;
 * each is a title over a list of titled value lists.
 */
package com.brisatix.android.bean;

import java.util.List;

public class DigitalPaymentCheckOutBean {
    private String checkout_notice;
    private List<DigitalArtsBean> digital_arts;
    private int expired_at;
    private int pay_amount;
    private List<PaymentCheckoutBean.PaymentBean> payments;
    private ProtectInterestBean protect_interest;
    private ProtectInterestBean purchase_description;
    private String read_notice;
    private String transaction_id;
    /**
     * pay_amount and worth are separate ints; nothing here computes one from the other or from the
     * item prices.
     */
    private int worth;

    public String getCheckout_notice() {
        return checkout_notice;
    }

    public List<DigitalArtsBean> getDigital_arts() {
        return digital_arts;
    }

    public int getExpired_at() {
        return expired_at;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public List<PaymentCheckoutBean.PaymentBean> getPayments() {
        return payments;
    }

    public ProtectInterestBean getProtect_interest() {
        return protect_interest;
    }

    public ProtectInterestBean getPurchase_description() {
        return purchase_description;
    }

    public String getRead_notice() {
        return read_notice;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public int getWorth() {
        return worth;
    }

    /**
     * Each art gives price and quantity as ints. Any total is left to the caller, and price times
     * quantity can overflow int for large values.
     */
    public static class DigitalArtsBean {
        private List<AttributesBeanXX> attributes;
        private String image;
        private String name;
        private int price;
        private int quantity;
        private String series_name;

        public List<AttributesBeanXX> getAttributes() {
            return attributes;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSeries_name() {
            return series_name;
        }

        /**
         * AttributesBeanXX is distinct from ProtectInterestBean.AttributesBean: this one has four
         * strings, while that one has a title and a values list.
         */
        public static class AttributesBeanXX {
            private String level_name;
            private String name;
            private String url;
            private String value;

            public String getLevel_name() {
                return level_name;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getValue() {
                return value;
            }
        }
    }

    public static class ProtectInterestBean {
        private List<AttributesBean> attributes;
        private String title;

        public List<AttributesBean> getAttributes() {
            return attributes;
        }

        public String getTitle() {
            return title;
        }

        /**
         * values is a list of strings under one title, so a single attribute can carry several
         * values.
         */
        public static class AttributesBean {
            private String title;
            private List<String> values;

            public String getTitle() {
                return title;
            }

            public List<String> getValues() {
                return values;
            }
        }
    }
}
