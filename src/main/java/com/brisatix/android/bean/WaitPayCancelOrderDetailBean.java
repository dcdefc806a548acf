/*
 * Holds one order's detail: code, created_at and payment_type, int amounts for activity_worth,
 * promo_worth, freight and should_pay, a list of OrderDetailBean.PartnerOrderItemsBean items and a
 * nested shipping address. Everything is read through getters only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class WaitPayCancelOrderDetailBean {
    private int activity_worth;
    /**
     * Reuses OrderDetailBean's item type rather than declaring its own, so any change to that type
     * changes what this list holds.
     */
    private List<OrderDetailBean.PartnerOrderItemsBean> cart_items;
    private String code;
    private int created_at;
    private int freight;
    private String payment_type;
    private int promo_worth;
    private ShippingAddressBean shipping_address;
    /**
     * Stored as its own int; nothing in this class derives it from the other amounts.
     */
    private int should_pay;

    public int getActivity_worth() {
        return activity_worth;
    }

    public List<OrderDetailBean.PartnerOrderItemsBean> getCart_items() {
        return cart_items;
    }

    public String getCode() {
        return code;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getFreight() {
        return freight;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public int getPromo_worth() {
        return promo_worth;
    }

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public int getShould_pay() {
        return should_pay;
    }

    /**
     * Unlike TradeProductConfirmPayBean's address, this one has a district but no id.
     */
    public static class ShippingAddressBean {
        private String address;
        private String city;
        private String country;
        private String district;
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
