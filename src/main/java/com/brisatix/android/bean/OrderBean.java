/*
 * Holds order-list data: auction products, partner order items and a flag. Every class here
 * implements Serializable, so the bean can travel as one serialized graph. That also covers the
 * borrowed FlawImagesBean element type, which must stay Serializable too. Both item types define
 * their own ProductSizeBean with the same single field, but they are distinct classes and are not
 * interchangeable. All fields are read-only, and int fields read 0 when absent.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private List<AuctionProductsBean> auction_products;
    private List<PartnerOrderItemsBean> partner_order_items;
    /**
     * Reads false when the field is missing.
     */
    private boolean is_exist_presell_order;

    public List<AuctionProductsBean> getAuction_products() {
        return auction_products;
    }

    public List<PartnerOrderItemsBean> getPartner_order_items() {
        return partner_order_items;
    }

    public boolean isIs_exist_presell_order() {
        return is_exist_presell_order;
    }

    /**
     * One auction order. Money fields are int, while the deposit, payment and overall states are
     * separate strings that this class does not relate to each other.
     */
    public static class AuctionProductsBean implements Serializable {
        private int created_at;
        private int current_price;
        private int deal_price;
        private int deposit;
        private String deposit_status;
        private int end_sale_time;
        private String flag;
        private List<String> flaw_desc;
        /**
         * Element type comes from AuctionConfirmPayDepositBean; serializing this bean writes those
         * elements too, so that nested type must remain Serializable.
         */
        private List<AuctionConfirmPayDepositBean.FlawImagesBean> flaw_images;
        private String id;
        private int my_bid;
        private String order_id;
        private String payment_status;
        private String product_brand;
        private String product_cover_image;
        private String product_name;
        private int product_quantity;
        private ProductSizeBean product_size;
        /**
         * An int that reads 0 when absent, so a zero cannot be told apart from a missing value.
         */
        private int remainder_payment_time;
        private int start_price;
        private String status;
        /**
         * Stored as a string; any comparison with the current user's id is left to callers.
         */
        private String winner_id;

        public int getCreated_at() {
            return created_at;
        }

        public int getCurrent_price() {
            return current_price;
        }

        public int getDeal_price() {
            return deal_price;
        }

        public int getDeposit() {
            return deposit;
        }

        public String getDeposit_status() {
            return deposit_status;
        }

        public int getEnd_sale_time() {
            return end_sale_time;
        }

        public String getFlag() {
            return flag;
        }

        public List<String> getFlaw_desc() {
            return flaw_desc;
        }

        public List<AuctionConfirmPayDepositBean.FlawImagesBean> getFlaw_images() {
            return flaw_images;
        }

        public String getId() {
            return id;
        }

        public int getMy_bid() {
            return my_bid;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public String getProduct_cover_image() {
            return product_cover_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getProduct_quantity() {
            return product_quantity;
        }

        public ProductSizeBean getProduct_size() {
            return product_size;
        }

        public int getRemainder_payment_time() {
            return remainder_payment_time;
        }

        public int getStart_price() {
            return start_price;
        }

        public String getStatus() {
            return status;
        }

        public String getWinner_id() {
            return winner_id;
        }

        /**
         * Size wrapper holding one value string; getProduct_size returns null if the size was
         * absent.
         */
        public static class ProductSizeBean implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * One partner order line with three identifiers (id, order_id, order_code) and two states
     * (order_status, status) kept separately.
     */
    public static class PartnerOrderItemsBean implements Serializable {
        /**
         * amount is stored, not derived. A product_price of 100 and a quantity of 2 do not by
         * themselves set amount to 200.
         */
        private int amount;
        private int created_at;
        private String id;
        private String order_code;
        private String order_id;
        private String order_status;
        private String product_brand;
        private String product_cover_image;
        private String product_name;
        private int product_price;
        private int product_quantity;
        private ProductSizeBean product_size;
        private String status;

        public int getAmount() {
            return amount;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public String getProduct_cover_image() {
            return product_cover_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getProduct_price() {
            return product_price;
        }

        public int getProduct_quantity() {
            return product_quantity;
        }

        public ProductSizeBean getProduct_size() {
            return product_size;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Same shape as AuctionProductsBean.ProductSizeBean but a different class, so values
         * cannot be assigned across the two.
         */
        public static class ProductSizeBean implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
