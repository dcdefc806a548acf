/*
 * One order item's refund: the amount and status; the product's brand, image, name, quantity and
 * size; a store return address; a send-back shipping code; and customer service records. Those
 * records nest three deep, from each service to its list of trails and from each trail to its list
 * of operate entries. Every field is read-only except a trail's prover, which has the only setter
 * in the file.
 */
package com.brisatix.android.bean;

import java.util.List;

public class FetchPartnerOrderItemRefundBean {
    private int amount;
    private String app_refund_status;
    private List<CustomerServicesBean> customer_services;
    private String product_brand;
    private String product_cover_image;
    private String product_name;
    /**
     * product_quantity is a String while amount is an int, so quantity must be parsed before any
     * arithmetic.
     */
    private String product_quantity;
    /**
     * product_size is wrapped in ProductSizeBean, so reading the size string takes
     * getProduct_size().getValue(), which throws NullPointerException when product_size is unset.
     */
    private ProductSizeBean product_size;
    private ReturnStoreAddressBean return_store_address;
    private String send_back_shipping_code;

    public int getAmount() {
        return amount;
    }

    public String getApp_refund_status() {
        return app_refund_status;
    }

    public List<CustomerServicesBean> getCustomer_services() {
        return customer_services;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public String getProduct_cover_image() {
        return product_cover_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public ProductSizeBean getProduct_size() {
        return product_size;
    }

    public ReturnStoreAddressBean getReturn_store_address() {
        return return_store_address;
    }

    public String getSend_back_shipping_code() {
        return send_back_shipping_code;
    }

    /**
     * Each trail has its own prover with a setter, while CustomerServicesBean also carries a
     * read-only prover; nothing here copies one into the other.
     */
    public static class CustomerServiceTrailsBean {
        private int created_at;
        private String event;
        private String event_title;
        private List<OperateBean> operate;
        private String prover;

        public int getCreated_at() {
            return created_at;
        }

        public String getEvent() {
            return event;
        }

        public String getEvent_title() {
            return event_title;
        }

        public List<OperateBean> getOperate() {
            return operate;
        }

        public String getProver() {
            return prover;
        }

        public void setProver(String prover) {
            this.prover = prover;
        }

        /**
         * Each operate entry is a title and message pair.
         */
        public static class OperateBean {
            private String message;
            private String title;

            public String getMessage() {
                return message;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    public static class CustomerServicesBean {
        private List<CustomerServiceTrailsBean> customer_service_trails;
        private String prover;

        public List<CustomerServiceTrailsBean> getCustomer_service_trails() {
            return customer_service_trails;
        }

        public String getProver() {
            return prover;
        }
    }

    public static class ProductSizeBean {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * ReturnStoreAddressBean has the same three fields as ComplaintDetailBean's RefundAddressBean
     * but is a separate type and is not Serializable.
     */
    public static class ReturnStoreAddressBean {
        private String address;
        private String phone;
        private String user_name;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
