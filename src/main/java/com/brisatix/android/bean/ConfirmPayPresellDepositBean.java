/*
 * Carries the data for confirming a presale deposit payment: the cart items, the default shipping
 * address, description sections, the preorder price, two notice strings and a transaction id. All
 * nested types are static and read-only, with no setters or constructors, so unset fields read as
 * null, 0 or false. Prices are int while quantity is a String, so callers must parse quantity
 * before any arithmetic.
 */
package com.brisatix.android.bean;

import java.util.List;

public class ConfirmPayPresellDepositBean {
    private List<CartItemListBean> cart_item_list;
    private DefaultShippingAddressBean default_shipping_address;
    /**
     * error_read_notice and read_notice are separate strings, and nothing here chooses between
     * them.
     */
    private String error_read_notice;
    private List<PodDescriptionBean> pod_description;
    /**
     * preorder_price defaults to 0 when unset, so a real zero price can't be told apart from a
     * missing one.
     */
    private int preorder_price;
    private String read_notice;
    private String transaction_id;

    public List<CartItemListBean> getCart_item_list() {
        return cart_item_list;
    }

    public DefaultShippingAddressBean getDefault_shipping_address() {
        return default_shipping_address;
    }

    public String getError_read_notice() {
        return error_read_notice;
    }

    public List<PodDescriptionBean> getPod_description() {
        return pod_description;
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

    /**
     * CartItemListBean gives origin_price as an int but quantity as a String. A line total
     * therefore needs quantity parsed first, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static class CartItemListBean {
        private String brand_name;
        private int origin_price;
        private String product_image;
        private String product_name;
        private String quantity;
        private String size_value;

        public String getBrand_name() {
            return brand_name;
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
    }

    public static class DefaultShippingAddressBean {
        private String address;
        private String city;
        private String country;
        private String district;
        private String id;
        private boolean is_domestic;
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

        /**
         * This boolean getter uses the get prefix, unlike the isIs_ getters in other beans of this
         * package, so callers must call getIs_domestic.
         */
        public boolean getIs_domestic() {
            return is_domestic;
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

    public static class PodDescriptionBean {
        private List<AttributesBean> attributes;
        private String sub_title;
        private String title;

        public List<AttributesBean> getAttributes() {
            return attributes;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Each attribute is a key, a type and a value, all strings; the type string is read as
         * given and is not checked here.
         */
        public static class AttributesBean {
            private String key;
            private String type;
            private String value;

            public String getKey() {
                return key;
            }

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
