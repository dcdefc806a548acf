/*
 * Holds the values for confirming a deposit payment: an int deposit and freight amount, several
 * notice texts, lists of description strings, a list of image entries and one nested shipping
 * address. No constructors or setters are present, so each field keeps its Java default (0 or
 * null) unless reflection fills it. Each getter returns the stored reference itself, so a caller
 * that changes a returned list changes this bean's list. Only FlawImagesBean implements
 * Serializable; the outer class and ShippingAddressBean do not.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class AuctionConfirmPayDepositBean {
    private int deposit;
    /**
     * Null until filled, like the other list fields, so code that loops over it must check for
     * null first.
     */
    private List<String> deposit_desc;
    private String error_read_notice;
    private List<String> flaw_desc;
    private List<FlawImagesBean> flaw_images;
    /**
     * Kept apart from deposit; nothing in this class adds the two together or derives one from the
     * other.
     */
    private int freight;
    private String pattern;
    private String read_notice;
    private String ship_type;
    private ShippingAddressBean shipping_address;
    private String tax_notice;

    public int getDeposit() {
        return deposit;
    }

    public List<String> getDeposit_desc() {
        return deposit_desc;
    }

    public String getError_read_notice() {
        return error_read_notice;
    }

    public List<String> getFlaw_desc() {
        return flaw_desc;
    }

    public List<FlawImagesBean> getFlaw_images() {
        return flaw_images;
    }

    public int getFreight() {
        return freight;
    }

    public String getPattern() {
        return pattern;
    }

    public String getRead_notice() {
        return read_notice;
    }

    public String getShip_type() {
        return ship_type;
    }

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public String getTax_notice() {
        return tax_notice;
    }

    /**
     * Serializable, so a single entry or a list of entries can go through Java serialization on
     * its own, even though the outer bean cannot.
     */
    public static class FlawImagesBean implements Serializable {
        private String display;

        public String getDisplay() {
            return display;
        }
    }

    /**
     * All eight values are Strings, including id and phone, so leading zeros or a plus sign are
     * kept exactly as given.
     */
    public static class ShippingAddressBean {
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
