/*
 * Holds one order's detail answer as plain data: an OrderBean with totals, receiver address and
 * share entries, and a list of PartnerOrderItemsBean items, each with its own package, size,
 * evaluation and shipping notes. No method computes or checks anything; each getter returns its
 * field as stored. Nothing in these classes writes the fields, so they are set only by reflection,
 * such as a JSON mapper, and a key missing from the source leaves null, 0 or false. Only the item
 * branch and ShippingNoticeBean implement Serializable, so a single item, not the whole order, can
 * be passed on by Java serialization.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean {
    /**
     * Null when the source had no order object, so a caller must check it before reading totals or
     * address fields.
     */
    private OrderBean order;
    /**
     * The element type is the nested OrderDetailBean.PartnerOrderItemsBean, not
     * PartnerOrderItemListBean.PartnerOrderItemsBean; the two share a simple name but have
     * different fields, so code using both must qualify them.
     */
    private List<PartnerOrderItemsBean> partner_order_items;

    public OrderBean getOrder() {
        return order;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds, removes or reorders items
     * changes this bean as well.
     */
    public List<PartnerOrderItemsBean> getPartner_order_items() {
        return partner_order_items;
    }

    /**
     * Order-level money, receiver and share data. It does not implement Serializable, so it cannot
     * be written by Java serialization the way a single item can.
     */
    public static class OrderBean {
        private int activity_worth;
        private int actual_pay;
        private String address;
        private String city;
        private String code;
        private String country;
        /**
         * An int like the other time fields in these beans; a value of 0 means either a real zero
         * or a missing key, since the Java default cannot tell them apart.
         */
        private int created_at;
        private int deposit;
        private String deposit_status;
        private String district;
        private int freight;
        private String generate_channel;
        private String payment_type;
        private String phone;
        private int promo_worth;
        private String province;
        private String receiver_name;
        /**
         * ShareItemsBean is also the element type of PaySuccessShareBean.list, so a change to its
         * fields changes how both answers are filled.
         */
        private List<ShareItemsBean> share;
        /**
         * No code here relates should_pay to actual_pay, deposit, freight, promo_worth or
         * activity_worth; any sum or difference a screen shows must be computed by its caller.
         */
        private int should_pay;
        /**
         * Kept as a plain String; nothing here checks that it is non-empty or well formed before a
         * caller opens it.
         */
        private String tax_refund_prover_url;
        private String tax_refund_status;

        public int getActivity_worth() {
            return activity_worth;
        }

        public int getActual_pay() {
            return actual_pay;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public String getCountry() {
            return country;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getDeposit() {
            return deposit;
        }

        public String getDeposit_status() {
            return deposit_status;
        }

        public String getDistrict() {
            return district;
        }

        public int getFreight() {
            return freight;
        }

        public String getGenerate_channel() {
            return generate_channel;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getPhone() {
            return phone;
        }

        public int getPromo_worth() {
            return promo_worth;
        }

        public String getProvince() {
            return province;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public List<ShareItemsBean> getShare() {
            return share;
        }

        public int getShould_pay() {
            return should_pay;
        }

        public String getTax_refund_prover_url() {
            return tax_refund_prover_url;
        }

        public String getTax_refund_status() {
            return tax_refund_status;
        }
    }

    /**
     * Package state with shipping code, status and the latest logistics remark. Its
     * LastLogisticsBean is a different class from PackageInfoBean.LastLogisticsBean, which also
     * carries acceptTime and is Serializable, so the two are not interchangeable.
     */
    public static class PackagesBean {
        private LastLogisticsBean last_logistics;
        private int shipped_at;
        private String shipping_code;
        private String status;

        public LastLogisticsBean getLast_logistics() {
            return last_logistics;
        }

        public int getShipped_at() {
            return shipped_at;
        }

        public String getShipping_code() {
            return shipping_code;
        }

        public String getStatus() {
            return status;
        }

        public static class LastLogisticsBean {
            private String remark;

            public String getRemark() {
                return remark;
            }
        }
    }

    /**
     * Implements Serializable so one item can be handed on by itself. Java serialization also
     * writes every non-null nested value, which is why EvaluateBean, PackageInfoBean with its
     * LastLogisticsBean, ProductSizeBean and ShippingNoticeBean implement Serializable too; a
     * non-serializable value in any field makes the write fail with NotSerializableException.
     */
    public static class PartnerOrderItemsBean implements Serializable {
        private int auto_confirm_receipt_at;
        private String brand_name;
        private int discount_price;
        private EvaluateBean evaluate;
        private List<String> flaw_desc;
        /**
         * Reuses AuctionConfirmPayDepositBean.FlawImagesBean, so a change to that class changes
         * how this field is filled. When an item is serialized, each element of a non-empty list
         * must itself be serializable.
         */
        private List<AuctionConfirmPayDepositBean.FlawImagesBean> flaw_images;
        /**
         * A String here while OrderBean.freight is an int, so a caller must parse it before doing
         * any arithmetic with the order totals.
         */
        private String freight;
        private String id;
        private String leave_message;
        /**
         * origin_price, discount_price, product_price and selling_price are separate ints; no code
         * here keeps any order or relation among them.
         */
        private int origin_price;
        private PackageInfoBean package_info;
        private String product_brand;
        private String product_cover_image;
        private String product_id;
        private String product_image;
        private String product_name;
        private int product_price;
        /**
         * product_quantity and quantity are filled from two separate keys, and nothing here keeps
         * them equal.
         */
        private int product_quantity;
        /**
         * The size appears both as this object's value and as size_value below; the two are filled
         * independently and may differ or be null on their own.
         */
        private ProductSizeBean product_size;
        private int quantity;
        private String refund_status;
        private int selling_price;
        private List<ShippingNoticeBean> shipping_notice;
        private String size_value;
        private String status;
        private String subtotal_freight;
        /**
         * This and the three flags below read false both when the source says false and when the
         * key is missing.
         */
        private boolean is_delayed_receipt;
        private boolean is_seven_days_no_reason_to_return_good;
        private boolean is_seven_days_return;
        private boolean open_customs_payment;

        public int getAuto_confirm_receipt_at() {
            return auto_confirm_receipt_at;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public int getDiscount_price() {
            return discount_price;
        }

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public List<String> getFlaw_desc() {
            return flaw_desc;
        }

        public List<AuctionConfirmPayDepositBean.FlawImagesBean> getFlaw_images() {
            return flaw_images;
        }

        public String getFreight() {
            return freight;
        }

        public String getId() {
            return id;
        }

        public String getLeave_message() {
            return leave_message;
        }

        public int getOrigin_price() {
            return origin_price;
        }

        public PackageInfoBean getPackage_info() {
            return package_info;
        }

        public String getProduct_brand() {
            return product_brand;
        }

        public String getProduct_cover_image() {
            return product_cover_image;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getProduct_price() {
            return product_price;
        }

        public int getProduct_quantity() {
            return product_quantity;
        }

        public ProductSizeBean getProduct_size() {
            return product_size;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public int getSelling_price() {
            return selling_price;
        }

        public List<ShippingNoticeBean> getShipping_notice() {
            return shipping_notice;
        }

        public String getSize_value() {
            return size_value;
        }

        public String getStatus() {
            return status;
        }

        public String getSubtotal_freight() {
            return subtotal_freight;
        }

        public boolean isIs_delayed_receipt() {
            return is_delayed_receipt;
        }

        public boolean isIs_seven_days_no_reason_to_return_good() {
            return is_seven_days_no_reason_to_return_good;
        }

        public boolean isIs_seven_days_return() {
            return is_seven_days_return;
        }

        public boolean isOpen_customs_payment() {
            return open_customs_payment;
        }

        /**
         * One evaluation of the item; fraction is a plain int with no range check, and images
         * stays null when the key is absent.
         */
        public static class EvaluateBean implements Serializable {
            private String description;
            private int fraction;
            private List<String> images;

            public String getDescription() {
                return description;
            }

            public int getFraction() {
                return fraction;
            }

            public List<String> getImages() {
                return images;
            }
        }

        /**
         * Carries the item's shipping code and latest logistics entry; it is null when the item
         * has no package data, so callers must check it before reading last_logistics.
         */
        public static class PackageInfoBean implements Serializable {
            private LastLogisticsBean last_logistics;
            private String shipping_code;

            public LastLogisticsBean getLast_logistics() {
                return last_logistics;
            }

            public String getShipping_code() {
                return shipping_code;
            }

            public static class LastLogisticsBean implements Serializable {
                /**
                 * Written in camelCase while its neighbours use snake_case; if the filling maps
                 * keys to field names, renaming this field stops it from receiving its key.
                 */
                private int acceptTime;
                private String remark;

                public int getAcceptTime() {
                    return acceptTime;
                }

                public String getRemark() {
                    return remark;
                }
            }
        }

        /**
         * Wraps the size in an object with a single value field, so a caller must check both
         * product_size and its value for null.
         */
        public static class ProductSizeBean implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Share entry with text, images, token and link. Unlike the item classes it is not
     * Serializable, so it can be passed around only as a live object or after conversion to
     * another form.
     */
    public static class ShareItemsBean {
        private String content;
        private CoverImageBean cover_image;
        private String share_title;
        private String thumb_image;
        private String title;
        private String token;
        private String url;

        public String getContent() {
            return content;
        }

        public CoverImageBean getCover_image() {
            return cover_image;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getThumb_image() {
            return thumb_image;
        }

        public String getTitle() {
            return title;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public static class CoverImageBean {
            private int height;
            private String url;
            private int width;

            public int getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }
        }
    }

    /**
     * A label and value pair shown as an item's shipping notice. Keep the field name lable as it
     * is: under name-based filling, a renamed field would no longer receive its key and would stay
     * null.
     */
    public static class ShippingNoticeBean implements Serializable {
        private String lable;
        private String value;

        public String getLable() {
            return lable;
        }

        public String getValue() {
            return value;
        }
    }
}
