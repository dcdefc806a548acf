/*
 * Wraps one extract_express object holding an address split into province, city, district and
 * street line, plus the receiver's name and phone. Its fields are a subset of
 * ShippingAddressesBean's, with no id, country or id number.
 */
package com.brisatix.android.bean;

public class AddressExtractExpressBean {
    private ExtractExpressBean extract_express;

    public ExtractExpressBean getExtract_express() {
        return extract_express;
    }

    public static class ExtractExpressBean {
        private String address;
        private String city;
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
