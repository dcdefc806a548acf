/*
 * Holds the data for confirming an auction payment: money figures as ints, two notice strings,
 * flaw descriptions and images, the shipping address, and flags for domestic delivery and whether
 * an id number is needed.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AuctionConfirmPayBean {
    /**
     * amount, deposit, freight, pay_amount and tax are separate ints. No relation among them is
     * computed in this class, so pay_amount is whatever value was filled in.
     */
    private int amount;
    private int deposit;
    /**
     * The two notice strings are held side by side; nothing here decides which one is shown.
     */
    private String error_read_notice;
    private List<String> flaw_desc;
    /**
     * Flaw images reuse the nested FlawImagesBean type from AuctionConfirmPayDepositBean, so a
     * change to that class also changes what this field holds.
     */
    private List<AuctionConfirmPayDepositBean.FlawImagesBean> flaw_images;
    private int freight;
    private String pattern;
    private int pay_amount;
    private String read_notice;
    private ShippingAddressBean shipping_address;
    private int tax;
    private boolean is_domestic;
    private boolean is_need_id_number;

    public int getAmount() {
        return amount;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getError_read_notice() {
        return error_read_notice;
    }

    public List<String> getFlaw_desc() {
        return flaw_desc;
    }

    public List<AuctionConfirmPayDepositBean.FlawImagesBean> getFlaw_images() {
        return flaw_images;
    }

    public int getFreight() {
        return freight;
    }

    public String getPattern() {
        return pattern;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public String getRead_notice() {
        return read_notice;
    }

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public int getTax() {
        return tax;
    }

    public boolean isIs_domestic() {
        return is_domestic;
    }

    public boolean isIs_need_id_number() {
        return is_need_id_number;
    }

    /**
     * Mirrors AddressBean.ShippingAddressesBean minus declarant_name and is_default, and is not
     * Serializable, so the two types cannot stand in for each other.
     */
    public static class ShippingAddressBean {
        private String address;
        private String city;
        private String country;
        private String country_code;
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
