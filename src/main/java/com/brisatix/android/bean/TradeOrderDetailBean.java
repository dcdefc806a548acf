/*
 * Holds the full detail of one trade order: codes, status strings, int amounts and timestamps.
 * Nested beans cover the delivery and return addresses, product info, shipping info, status info,
 * the before and after blemish reports, and a list of product images. Every nested bean and list
 * is returned as the stored reference and is null when never set. Int fields read 0 when never
 * set, so 0 and unset look the same. The only setter is the return address's shipping_address_id,
 * so a caller can change that id in place and see it through getReturn_address.
 */
package com.brisatix.android.bean;

import java.util.List;

public class TradeOrderDetailBean {
    /**
     * Held as a 32-bit int, like created_at and finish_time, so values stop at 2147483647.
     */
    private int be_purchased_at;
    private String blemish_communication_status;
    private String code;
    private int created_at;
    private DeliveryAddressBean delivery_address;
    /**
     * deposit, poundage and selling_price are ints and hold whole numbers only.
     */
    private int deposit;
    private String failed_verification_reason;
    private String id;
    /**
     * Plain strings, as are status and blemish_communication_status. No fixed set of values is
     * enforced here.
     */
    private String pending_behavior;
    private int poundage;
    private ProductInfoBean product_info;
    private String remark;
    private ReturnAddressBean return_address;
    private String return_shipping_code;
    private int selling_price;
    private ShipInfoBean ship_info;
    private String shipping_code;
    private String status;
    /**
     * Separate from the status string: a nested bean with a title, sub_title and finish_time.
     * Either one can be null or set independently of the other.
     */
    private StatusInfoBean status_info;
    private TradeAfterBlemishInfoBean trade_after_blemish_info;
    private TradeBeforeBlemishInfoBean trade_before_blemish_info;
    /**
     * Uses the same TradeProductImagesBean type as the two blemish reports, so one routine can
     * handle all three image lists.
     */
    private List<TradeProductImagesBean> trade_product_images;

    public int getBe_purchased_at() {
        return be_purchased_at;
    }

    public String getBlemish_communication_status() {
        return blemish_communication_status;
    }

    public String getCode() {
        return code;
    }

    public int getCreated_at() {
        return created_at;
    }

    public DeliveryAddressBean getDelivery_address() {
        return delivery_address;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getFailed_verification_reason() {
        return failed_verification_reason;
    }

    public String getId() {
        return id;
    }

    public String getPending_behavior() {
        return pending_behavior;
    }

    public int getPoundage() {
        return poundage;
    }

    public ProductInfoBean getProduct_info() {
        return product_info;
    }

    public String getRemark() {
        return remark;
    }

    public ReturnAddressBean getReturn_address() {
        return return_address;
    }

    public String getReturn_shipping_code() {
        return return_shipping_code;
    }

    public int getSelling_price() {
        return selling_price;
    }

    public ShipInfoBean getShip_info() {
        return ship_info;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public String getStatus() {
        return status;
    }

    public StatusInfoBean getStatus_info() {
        return status_info;
    }

    public TradeAfterBlemishInfoBean getTrade_after_blemish_info() {
        return trade_after_blemish_info;
    }

    public TradeBeforeBlemishInfoBean getTrade_before_blemish_info() {
        return trade_before_blemish_info;
    }

    public List<TradeProductImagesBean> getTrade_product_images() {
        return trade_product_images;
    }

    public static class DeliveryAddressBean {
        private String address;
        private String phone;
        private String receiver_name;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getReceiver_name() {
            return receiver_name;
        }
    }

    /**
     * Distinct from TradeOrderListBean.TradeOrdersBean.ProductInfoBean. This one adds id and
     * extract_info, and the two types are not interchangeable.
     */
    public static class ProductInfoBean {
        private String brand;
        private String cover_image;
        private String extract_info;
        private String id;
        private String name;
        private String size_value;

        public String getBrand() {
            return brand;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getExtract_info() {
            return extract_info;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSize_value() {
            return size_value;
        }
    }

    /**
     * Unlike DeliveryAddressBean, carries extract_info and a shipping_address_id.
     */
    public static class ReturnAddressBean {
        private String address;
        private String extract_info;
        private String phone;
        private String receiver_name;
        private String shipping_address_id;

        public String getAddress() {
            return address;
        }

        public String getExtract_info() {
            return extract_info;
        }

        public String getPhone() {
            return phone;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getShipping_address_id() {
            return shipping_address_id;
        }

        /**
         * Writes the id on the same object the order detail holds, so the change is visible to
         * every holder of this order detail.
         */
        public void setShipping_address_id(String shipping_address_id) {
            this.shipping_address_id = shipping_address_id;
        }
    }

    /**
     * Wraps a single extract_info string. getShip_info is null when no shipping info was set, so
     * reading through it needs a null check.
     */
    public static class ShipInfoBean {
        private String extract_info;

        public String getExtract_info() {
            return extract_info;
        }
    }

    public static class StatusInfoBean {
        private int finish_time;
        private String sub_title;
        private String title;

        public int getFinish_time() {
            return finish_time;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Same fields as TradeBeforeBlemishInfoBean but a separate type, so code cannot pass one where
     * the other is expected and must read each on its own.
     */
    public static class TradeAfterBlemishInfoBean {
        private String extract_info;
        private String remark;
        private String title;
        private List<TradeProductImagesBean> trade_product_images;

        public String getExtract_info() {
            return extract_info;
        }

        public String getRemark() {
            return remark;
        }

        public String getTitle() {
            return title;
        }

        public List<TradeProductImagesBean> getTrade_product_images() {
            return trade_product_images;
        }
    }

    public static class TradeBeforeBlemishInfoBean {
        private String extract_info;
        private String remark;
        private String title;
        private List<TradeProductImagesBean> trade_product_images;

        public String getExtract_info() {
            return extract_info;
        }

        public String getRemark() {
            return remark;
        }

        public String getTitle() {
            return title;
        }

        public List<TradeProductImagesBean> getTrade_product_images() {
            return trade_product_images;
        }
    }

    public static class TradeProductImagesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
