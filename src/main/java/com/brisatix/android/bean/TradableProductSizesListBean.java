/*
 * Holds consignment deposit and poundage figures as doubles and two lists of price-range grads,
 * each with min_price, max_price and a rate. It also holds two read notice strings, an
 * upper_poundage int and the sizes already listed. Each listed size pairs an inventory id and int
 * price with a nested size_info of id, matrics and value. Everything is read through getters only,
 * and lists come back as the stored references.
 */
package com.brisatix.android.bean;

import java.util.List;

public class TradableProductSizesListBean {
    private double consignment_before_discount_poundage;
    private double consignment_deposit;
    private List<ConsignmentDepositGradsBean> consignment_deposit_grads;
    private double consignment_poundage;
    private List<ConsignmentPoundageGradsBean> consignment_poundage_grads;
    private String error_read_notice;
    private String read_notice;
    private List<TradeProductListedSizesBean> trade_product_listed_sizes;
    /**
     * An int while the other poundage figures are doubles, so it holds whole numbers only.
     */
    private int upper_poundage;

    public double getConsignment_before_discount_poundage() {
        return consignment_before_discount_poundage;
    }

    public double getConsignment_deposit() {
        return consignment_deposit;
    }

    public List<ConsignmentDepositGradsBean> getConsignment_deposit_grads() {
        return consignment_deposit_grads;
    }

    public double getConsignment_poundage() {
        return consignment_poundage;
    }

    public List<ConsignmentPoundageGradsBean> getConsignment_poundage_grads() {
        return consignment_poundage_grads;
    }

    public String getError_read_notice() {
        return error_read_notice;
    }

    public String getRead_notice() {
        return read_notice;
    }

    public List<TradeProductListedSizesBean> getTrade_product_listed_sizes() {
        return trade_product_listed_sizes;
    }

    public int getUpper_poundage() {
        return upper_poundage;
    }

    /**
     * Same fields as ConsignmentPoundageGradsBean but a separate type, so a list of one cannot be
     * passed where the other is expected.
     */
    public static class ConsignmentDepositGradsBean {
        private int min_price;
        /**
         * Bounds are ints and rate is a double; the class stores them as given, with no ordering
         * or range checks.
         */
        private int max_price;
        private double rate;

        public int getMin_price() {
            return min_price;
        }

        public int getMax_price() {
            return max_price;
        }

        public double getRate() {
            return rate;
        }
    }

    public static class ConsignmentPoundageGradsBean {
        private int min_price;
        private int max_price;
        private double rate;

        public int getMin_price() {
            return min_price;
        }

        public int getMax_price() {
            return max_price;
        }

        public double getRate() {
            return rate;
        }
    }

    public static class TradeProductListedSizesBean {
        private String inventory_id;
        private int price;
        /**
         * Nested size data, a separate type from SelectSizeBean.SizesBean. It carries the same id,
         * matrics and value strings, without a price.
         */
        private SizeInfoBean size_info;

        public String getInventory_id() {
            return inventory_id;
        }

        public int getPrice() {
            return price;
        }

        public SizeInfoBean getSize_info() {
            return size_info;
        }

        public static class SizeInfoBean {
            private String id;
            private String matrics;
            private String value;

            public String getId() {
                return id;
            }

            public String getMatrics() {
                return matrics;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
