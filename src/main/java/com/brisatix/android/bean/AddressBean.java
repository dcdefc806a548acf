/*
 * Holds a list of shipping addresses. Only the nested ShippingAddressesBean implements
 * Serializable, so a single address can be written to a Bundle with putSerializable but the outer
 * list wrapper cannot.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class AddressBean {
    private List<ShippingAddressesBean> shipping_addresses;

    public List<ShippingAddressesBean> getShipping_addresses() {
        return shipping_addresses;
    }

    /**
     * No serialVersionUID is declared, so adding, removing or retyping a field changes the
     * computed value and makes instances serialised before the change fail to read back.
     */
    public static class ShippingAddressesBean implements Serializable {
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
        /**
         * The field name gives the getter the name isIs_default; it reads false when the field was
         * never filled.
         */
        private boolean is_default;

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

        public boolean isIs_default() {
            return is_default;
        }
    }
}
