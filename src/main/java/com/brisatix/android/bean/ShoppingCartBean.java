/*
 * Holds a cart as a list of groups, each pairing a dispatch_address with a list of cart items.
 * Each item carries ids, a quantity and a nested product_info with prices and status. Items also
 * hold fields that are only written here: an item-level dispatch address, checked and showShape
 * flags, and size_value. Callers can rewrite an item's size, quantity and those extra fields in
 * place, or replace a group's whole item list.
 */
package com.brisatix.android.bean;

import java.util.List;

public class ShoppingCartBean {
    private List<CartBean> cart;

    public List<CartBean> getCart() {
        return cart;
    }

    public static class CartBean {
        private List<CartItemsBean> cart_items;
        private String dispatch_address;

        public List<CartItemsBean> getCart_items() {
            return cart_items;
        }

        /**
         * Replaces the group's item list reference. Later getCart_items calls return the new list,
         * and the old one is no longer reachable through this group.
         */
        public void setCart_items(List<CartItemsBean> cart_items) {
            this.cart_items = cart_items;
        }

        public String getDispatch_address() {
            return dispatch_address;
        }

        public static class CartItemsBean {
            private String cart_id;
            private String id;
            private ProductInfoBean product_info;
            private String size_id;
            private int total_quantity;
            /**
             * Kept apart from the group's dispatch_address; setting one never changes the other.
             */
            private String dispatch_address;
            /**
             * Primitive flags default to false until their setter runs.
             */
            private boolean ischecked;
            private boolean showShape;
            private String size_value;

            public String getCart_id() {
                return cart_id;
            }

            public String getId() {
                return id;
            }

            public ProductInfoBean getProduct_info() {
                return product_info;
            }

            public String getSize_id() {
                return size_id;
            }

            public void setSize_id(String size_id) {
                this.size_id = size_id;
            }

            public int getTotal_quantity() {
                return total_quantity;
            }

            /**
             * Stores any int, including 0 or negative values, without a check.
             */
            public void setTotal_quantity(int total_quantity) {
                this.total_quantity = total_quantity;
            }

            public void setDispatch_address(String dispatch_address) {
                this.dispatch_address = dispatch_address;
            }

            public void setIschecked(boolean ischecked) {
                this.ischecked = ischecked;
            }

            public void setShowShape(boolean showShape) {
                this.showShape = showShape;
            }

            public void setSize_value(String size_value) {
                this.size_value = size_value;
            }

            public static class ProductInfoBean {
                private int discount_price;
                private String id;
                private int price;
                private String status;

                public int getDiscount_price() {
                    return discount_price;
                }

                public String getId() {
                    return id;
                }

                public int getPrice() {
                    return price;
                }

                public String getStatus() {
                    return status;
                }
            }
        }
    }
}
