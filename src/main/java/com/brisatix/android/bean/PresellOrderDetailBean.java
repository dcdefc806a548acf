/*
 * Holds one presale order's detail: codes, product, prices, payment times, shipping notice, raw
 * status and a display title and description for that status. Every field is read-only and set
 * only by reflection, so an absent key leaves null or 0. Nothing here maps status to
 * status_display; both are filled as given.
 */
package com.brisatix.android.bean;

public class PresellOrderDetailBean {
    private PreorderBean preorder;

    public PreorderBean getPreorder() {
        return preorder;
    }

    /**
     * Several fields have different types from their counterparts in other beans: freight and
     * quantity are Strings, and product_size is a String rather than a ProductSizeBean, so code
     * shared with order items must convert them.
     */
    public static class PreorderBean {
        private String code;
        private int created_at;
        private int deposit;
        private String freight;
        /**
         * An int like created_at; 0 means either a real zero or a missing key.
         */
        private int last_pay_at;
        private int last_price;
        private String logo_path;
        private String order_id;
        private String preorder_shipping_notice;
        private String product_brand;
        private String product_cover_image;
        private String product_id;
        private String product_name;
        private int product_price;
        /**
         * Plain text here, while OrderDetailBean items carry the size as a ProductSizeBean and as
         * size_value.
         */
        private String product_size;
        private String quantity;
        private String status;
        /**
         * Ready-made title and description for the status; null when the key is absent, even if
         * status itself is set.
         */
        private StatusDisplayBean status_display;

        public String getCode() {
            return code;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getDeposit() {
            return deposit;
        }

        public String getFreight() {
            return freight;
        }

        public int getLast_pay_at() {
            return last_pay_at;
        }

        public int getLast_price() {
            return last_price;
        }

        public String getLogo_path() {
            return logo_path;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPreorder_shipping_notice() {
            return preorder_shipping_notice;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public String getProduct_cover_image() {
            return product_cover_image;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getProduct_price() {
            return product_price;
        }

        public String getProduct_size() {
            return product_size;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }

        public StatusDisplayBean getStatus_display() {
            return status_display;
        }

        /**
         * Both strings are shown as given; nothing here checks that they match status.
         */
        public static class StatusDisplayBean {
            private String description;
            private String title;

            public String getDescription() {
                return description;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
