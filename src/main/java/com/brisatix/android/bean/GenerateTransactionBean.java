/*
 * Describes a generated transaction: amounts, tax, freight, promo and deduction figures, shipping
 * addresses and the cart lines they cover, all exposed only through getters at the top level. Cart
 * lines appear in three places: grouped under each ActivityCartItemListBean, and in the flat
 * cart_items and non_activity_cart_item_list lists, all of the same CartItemsBean type.
 * DefaultShippingAddressBean serves both the default and the chosen shipping address. Only
 * CartItemsBean has setters and implements Serializable, so it is the one part that can be edited
 * and serialized on its own.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class GenerateTransactionBean {
    /**
     * Money fields are plain int values, and this class fixes no unit for them; a missing value
     * reads as 0, not null.
     */
    private int account_pay_amount;
    private int account_pay_tax;
    /**
     * Each entry is one activity group with its own cart items; null when no list was set.
     */
    private List<ActivityCartItemListBean> activity_cart_item_list;
    /**
     * A top-level figure kept apart from the per-group activity_worth in ActivityCartItemListBean;
     * this class does not compute one from the other.
     */
    private int activity_worth;
    private int amount;
    private int available_promo_tickets_count;
    /**
     * Shares the CartItemsBean type with the activity groups, so code that shows one cart line can
     * take items from any of these lists.
     */
    private List<ActivityCartItemListBean.CartItemsBean> cart_items;
    /**
     * Stored as int, like overdue_timestamp and the activity time fields of CartItemsBean; this
     * class fixes no unit or epoch for them.
     */
    private int created_at;
    private String deduct_code;
    private DefaultShippingAddressBean default_shipping_address;
    private String error_read_notice;
    private int freight;
    private int full_reduction_amount;
    private String mall_declarant_notice;
    /**
     * Same element type as cart_items, but a separate list that is not derived from it here.
     */
    private List<ActivityCartItemListBean.CartItemsBean> non_activity_cart_item_list;
    private int overdue_timestamp;
    /**
     * Uses the CartItemsBean nested in ShoppingCartNewBean, which is a different type from the
     * CartItemsBean in the lists above, so values cannot move between them without copying field
     * by field.
     */
    private ShoppingCartNewBean.CartItemsBean product_info;
    private String promo_code;
    private String promo_mark;
    private int promo_worth;
    private String read_notice;
    private String ship_type;
    /**
     * Same type as default_shipping_address, but a separate reference; either of the two may be
     * null.
     */
    private DefaultShippingAddressBean shipping_address;
    private int tax;
    private String transaction_id;
    private int use_deduct_ledger_amount;
    private boolean is_combined_pay;
    private boolean is_need_id_number;
    /**
     * Read through is_europe(), unlike the isIs_ getters used for the other two booleans.
     */
    private boolean is_europe;

    public int getAccount_pay_amount() {
        return account_pay_amount;
    }

    public int getAccount_pay_tax() {
        return account_pay_tax;
    }

    public List<ActivityCartItemListBean> getActivity_cart_item_list() {
        return activity_cart_item_list;
    }

    public int getActivity_worth() {
        return activity_worth;
    }

    public int getAmount() {
        return amount;
    }

    public int getAvailable_promo_tickets_count() {
        return available_promo_tickets_count;
    }

    public List<ActivityCartItemListBean.CartItemsBean> getCart_items() {
        return cart_items;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getDeduct_code() {
        return deduct_code;
    }

    public DefaultShippingAddressBean getDefault_shipping_address() {
        return default_shipping_address;
    }

    public String getError_read_notice() {
        return error_read_notice;
    }

    public int getFreight() {
        return freight;
    }

    public int getFull_reduction_amount() {
        return full_reduction_amount;
    }

    public String getMall_declarant_notice() {
        return mall_declarant_notice;
    }

    public List<ActivityCartItemListBean.CartItemsBean> getNon_activity_cart_item_list() {
        return non_activity_cart_item_list;
    }

    public int getOverdue_timestamp() {
        return overdue_timestamp;
    }

    public ShoppingCartNewBean.CartItemsBean getProduct_info() {
        return product_info;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public String getPromo_mark() {
        return promo_mark;
    }

    public int getPromo_worth() {
        return promo_worth;
    }

    public String getRead_notice() {
        return read_notice;
    }

    public String getShip_type() {
        return ship_type;
    }

    public DefaultShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public int getTax() {
        return tax;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public int getUse_deduct_ledger_amount() {
        return use_deduct_ledger_amount;
    }

    public boolean isIs_combined_pay() {
        return is_combined_pay;
    }

    public boolean isIs_need_id_number() {
        return is_need_id_number;
    }

    public boolean is_europe() {
        return is_europe;
    }

    /**
     * One activity with its name, type, explanation, rule text and filter action and data, plus
     * the cart items it applies to. All members are read-only.
     */
    public static class ActivityCartItemListBean {
        private String activity_explain;
        private String activity_name;
        private String activity_type;
        private int activity_worth;
        private List<CartItemsBean> cart_items;
        private String filter_action;
        private String filter_data;
        private String rule_description;

        public String getActivity_explain() {
            return activity_explain;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public int getActivity_worth() {
            return activity_worth;
        }

        public List<CartItemsBean> getCart_items() {
            return cart_items;
        }

        public String getFilter_action() {
            return filter_action;
        }

        public String getFilter_data() {
            return filter_data;
        }

        public String getRule_description() {
            return rule_description;
        }

        /**
         * One cart line. Implements Serializable, so Java serialization can write it on its own.
         * Its setters let code build or edit an item locally; special_notice, subtotal_freight,
         * subtotal_tax, the return flag, the tag list and the activity times have only getters.
         */
        public static class CartItemsBean implements Serializable {
            private int activity_end_time;
            private int activity_start_time;
            /**
             * Java serialization writes this list together with the item, which requires the
             * runtime list object to be serializable as well.
             */
            private List<String> activity_tag_list;
            private String brand_name;
            private String inventory_id;
            private String leave_message;
            private int origin_price;
            private String product_image;
            private String product_name;
            /**
             * A String while the prices are int, so arithmetic with it needs parsing first.
             */
            private String quantity;
            private int selling_price;
            private String size_value;
            private String special_notice;
            private int subtotal_freight;
            private int subtotal_tax;
            private boolean is_seven_days_return;

            public int getActivity_end_time() {
                return activity_end_time;
            }

            public int getActivity_start_time() {
                return activity_start_time;
            }

            public List<String> getActivity_tag_list() {
                return activity_tag_list;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public String getInventory_id() {
                return inventory_id;
            }

            public void setInventory_id(String inventory_id) {
                this.inventory_id = inventory_id;
            }

            public String getLeave_message() {
                return leave_message;
            }

            public void setLeave_message(String leave_message) {
                this.leave_message = leave_message;
            }

            public int getOrigin_price() {
                return origin_price;
            }

            public void setOrigin_price(int origin_price) {
                this.origin_price = origin_price;
            }

            public String getProduct_image() {
                return product_image;
            }

            public void setProduct_image(String product_image) {
                this.product_image = product_image;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public int getSelling_price() {
                return selling_price;
            }

            public void setSelling_price(int selling_price) {
                this.selling_price = selling_price;
            }

            public String getSize_value() {
                return size_value;
            }

            public void setSize_value(String size_value) {
                this.size_value = size_value;
            }

            public String getSpecial_notice() {
                return special_notice;
            }

            public int getSubtotal_freight() {
                return subtotal_freight;
            }

            public int getSubtotal_tax() {
                return subtotal_tax;
            }

            public boolean isIs_seven_days_return() {
                return is_seven_days_return;
            }
        }
    }

    /**
     * Read-only address record: receiver name, phone, country and country code, province, city,
     * district and address, plus an id, a declarant name and an ID number.
     */
    public static class DefaultShippingAddressBean {
        private String address;
        private String city;
        private String country;
        private String country_code;
        private String declarant_name;
        private String district;
        private String id;
        private String id_number;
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

        public String getCountry_code() {
            return country_code;
        }

        public String getDeclarant_name() {
            return declarant_name;
        }

        public String getDistrict() {
            return district;
        }

        public String getId() {
            return id;
        }

        public String getId_number() {
            return id_number;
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
