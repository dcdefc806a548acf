/*
 * Holds payment confirmation figures: an int amount, an int freight and two read notice strings.
 * It also holds a nested default shipping address with location parts, phone, receiver name and
 * id. Only the address id can be changed after creation.
 */
package com.brisatix.android.bean;

public class TradeProductConfirmPayBean {
    private int amount;
    private DefaultShippingAddressBean default_shipping_address;
    private String error_read_notice;
    /**
     * Kept apart from amount; nothing here adds one to the other.
     */
    private int freight;
    private String read_notice;

    public int getAmount() {
        return amount;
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

    public String getRead_notice() {
        return read_notice;
    }

    public static class DefaultShippingAddressBean {
        private String address;
        private String city;
        private String country;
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

        public String getId() {
            return id;
        }

        /**
         * Lets a caller change the id on the address object that getDefault_shipping_address
         * returns, leaving the other address fields as they were.
         */
        public void setId(String id) {
            this.id = id;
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
