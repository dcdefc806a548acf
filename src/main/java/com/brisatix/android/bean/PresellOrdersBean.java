/*
 * Holds a list of presale orders, each with id, product, size, quantity, deposit, price, creation
 * time and status. The list is returned as stored and is null when the key is absent.
 */
package com.brisatix.android.bean;

import java.util.List;

public class PresellOrdersBean {
    private List<PreordersBean> preorders;

    public List<PreordersBean> getPreorders() {
        return preorders;
    }

    /**
     * A shorter form of PresellOrderDetailBean.PreorderBean with no payment times or status
     * display; the two classes are filled separately.
     */
    public static class PreordersBean {
        private int created_at;
        private int deposit;
        /**
         * The id used to look up one order; a null value means the key was absent.
         */
        private String id;
        private String product_brand;
        private String product_cover_image;
        private String product_name;
        private int product_price;
        private String product_size;
        private String quantity;
        private String status;

        public int getCreated_at() {
            return created_at;
        }

        public int getDeposit() {
            return deposit;
        }

        public String getId() {
            return id;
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

        public String getProduct_size() {
            return product_size;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }
    }
}
