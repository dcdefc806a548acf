/*
 * Holds the answer for creating a presale transaction: the cart lines, the default shipping
 * address, freight, the preorder and last prices, a notice text and the transaction id. Every
 * field is read-only and set only by reflection, so a missing key leaves null, 0 or false. The
 * getters return lists and objects as stored, without copying.
 */
package com.brisatix.android.bean;

import java.util.List;

public class PresellGenerateTransactionBean {
    private List<CartItemListBean> cart_item_list;
    private DefaultShippingAddressBean default_shipping_address;
    /**
     * A String here, unlike the int price fields beside it, so a caller must parse it before
     * adding it to preorder_price or last_price.
     */
    private String freight;
    /**
     * last_price and preorder_price are separate ints; nothing here adds them up or checks them
     * against the cart lines.
     */
    private int last_price;
    private int preorder_price;
    private String read_notice;
    private String transaction_id;

    public List<CartItemListBean> getCart_item_list() {
        return cart_item_list;
    }

    public DefaultShippingAddressBean getDefault_shipping_address() {
        return default_shipping_address;
    }

    public String getFreight() {
        return freight;
    }

    public int getLast_price() {
        return last_price;
    }

    public int getPreorder_price() {
        return preorder_price;
    }

    public String getRead_notice() {
        return read_notice;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public static class CartItemListBean {
        private String brand_name;
        private String inventory_id;
        private int origin_price;
        private String product_image;
        private String product_name;
        /**
         * A String in this class while OrderDetailBean items hold quantity as an int, so a caller
         * comparing or adding quantities must parse it first.
         */
        private String quantity;
        private String size_value;
        private boolean is_seven_days_return;

        public String getBrand_name() {
            return brand_name;
        }

        public String getInventory_id() {
            return inventory_id;
        }

        public int getOrigin_price() {
            return origin_price;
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

        public String getSize_value() {
            return size_value;
        }

        public boolean isIs_seven_days_return() {
            return is_seven_days_return;
        }
    }

    /**
     * Null when the account has no default shipping address, so a caller must check it before
     * reading any part of it.
     */
    public static class DefaultShippingAddressBean {
        private String address;
        private String city;
        private String country;
        private String district;
        private String id;
        private String phone;
        private String province;
        private String receiver_name;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getDistrict() {
            return district;
        }

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getReceiver_name() {
            return receiver_name;
        }
    }
}
