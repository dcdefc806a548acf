/*
 * Holds a list of unpaid orders, each with a code, transaction_id, int created_at and a list of
 * cart items. Each item gives a brand, product name and image, size value, quantity and int
 * selling_price, all read-only through getters.
 */
package com.brisatix.android.bean;

import java.util.List;

public class WaitPayBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private List<CartItemsBean> cart_items;
        private String code;
        private int created_at;
        private String transaction_id;

        public List<CartItemsBean> getCart_items() {
            return cart_items;
        }

        public String getCode() {
            return code;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        public static class CartItemsBean {
            private String brand_name;
            private String product_image;
            private String product_name;
            /**
             * Quantity is a String while selling_price is an int, so a line total needs
             * Integer.parseInt first. That call throws NumberFormatException on null or
             * non-numeric text.
             */
            private String quantity;
            private int selling_price;
            private String size_value;

            public String getBrand_name() {
                return brand_name;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getQuantity() {
                return quantity;
            }

            public int getSelling_price() {
                return selling_price;
            }

            public String getSize_value() {
                return size_value;
            }
        }
    }
}
