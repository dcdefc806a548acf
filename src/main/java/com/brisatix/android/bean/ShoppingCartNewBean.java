/*
 * Holds a shopping cart payload as plain serializable data: a list of CartItemsBean entries plus a
 * limit notice text and a customs payment flag. Each item carries product identity, size and
 * quantity, several prices, activity and VIP data, and two screen-state flags. Several accessors
 * use names that differ from the fields they reach, and two accessor pairs share one field, so an
 * accessor name is not always the stored field's name. No method here computes or checks anything.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes each list element, which is why CartItemsBean
 * implements Serializable as well; a non-serializable element or field type would make writing
 * throw NotSerializableException. No serialVersionUID is declared, so the runtime derives one from
 * the class shape, and changing fields can make older serialized data unreadable.
 */
public class ShoppingCartNewBean implements Serializable {
    /**
     * Null until setCart_items runs; the getter hands back the live list, not a copy.
     */
    private List<CartItemsBean> cart_items;
    private String limit_notice;
    /**
     * Defaults to false when never set.
     */
    private boolean open_customs_payment;
    public boolean isOpen_customs_payment() {
        return open_customs_payment;
    }

    public void setOpen_customs_payment(boolean open_customs_payment) {
        this.open_customs_payment = open_customs_payment;
    }

    public String getLimit_notice() {
        return limit_notice;
    }

    public void setLimit_notice(String limit_notice) {
        this.limit_notice = limit_notice;
    }

    public List<CartItemsBean> getCart_items() {
        return cart_items;
    }

    public void setCart_items(List<CartItemsBean> cart_items) {
        this.cart_items = cart_items;
    }

    /**
     * One cart line. It must stay Serializable for the outer bean to serialize, and every field
     * below, the screen-state flags included, is written along with it because none is transient.
     */
    public static class CartItemsBean implements Serializable {


        /**
         * Separate from selling_price, activity_price, discount_price and vip_price; no method
         * here derives any of these from another.
         */
        private int join_price;//参加促销后价格（需要提示用）
        private boolean is_domestic_deliverty;//是内地发货
        /**
         * Screen state stored on the data item: both flags start false, are reached through
         * isIschecked/setIschecked and isShowShape/setShowShape, and travel with the item when it
         * is serialized.
         */
        private boolean isChecked = false;
        private boolean showShape = false;//购物车中编辑态是否显示阴影
        private String inventory_id;
        /**
         * Reached through getTotal_quantity and setTotal_quantity, not through accessors named
         * after the field.
         */
        private int quantity;//尺码总数量
        private String size_value;//尺码值
        /**
         * Reached through getSize_total_quantity and setSize_total_quantity; amount and quantity
         * are separate ints, so updating one leaves the other unchanged.
         */
        private int amount;//尺码总数量
        private int point;//积分
        private int selling_price;
        /**
         * Selling and activity amounts kept alongside selling_price; each is its own int, and
         * nothing converts between them.
         */
        private int selling_hkd_price;
        private int activity_selling_hkd_price;
        /**
         * Stored as a String, unlike the int prices around it.
         */
        private String activity_hkd_price_display;
        private String activity_name;//活动名
        private String activity_sub_name;//活动副名称
        private int activity_start_time;//活动开始时间
        private int activity_end_time;//活动结束时间
        /**
         * Shared by two accessor pairs: getActivity_tag_list/setActivity_tag_list and
         * getPrice_tag/setPrice_tag all read or replace this one list.
         */
        private List<String> activity_tag_list;//标签
        private boolean is_activity_start;//活动是否已开始
        /**
         * Reached through getActivity_selling_price and setActivity_selling_price.
         */
        private int activity_price;//活动价格，flag有可能是活动价或限时价
        private boolean is_dispatch_notice;//是否需要带通知
        private String product_instance_notice;//通知信息
        /**
         * Reached through isIs_seven_days_no_reason_to_return_good and its matching setter.
         */
        private boolean is_seven_days_return;//七天无理由退货

        /**
         * product_id, product_image, product_name and brand_name are exposed as getId,
         * getCover_image, getName and getBrand, each with a matching setter.
         */
        private String product_id;
        private String product_image;
        private int origin_price;
        private int discount_price;

        private String product_name;
        private String brand_name;
        private String sku;
        private String color;
        private String status;
        private String vip_price_tag;
        /**
         * The int vip_price and the vip_price_tag text are set independently;
         * is_attend_vip_activity defaults to false.
         */
        private int vip_price;
        private boolean is_attend_vip_activity;

        public int getJoin_price() {
            return join_price;
        }

        public void setJoin_price(int join_price) {
            this.join_price = join_price;
        }

        public boolean isIs_domestic_deliverty() {
            return is_domestic_deliverty;
        }

        public void setIs_domestic_deliverty(boolean is_domestic_deliverty) {
            this.is_domestic_deliverty = is_domestic_deliverty;
        }

        /**
         * The accessor names use a lowercase c in Ischecked, while the field is isChecked.
         */
        public boolean isIschecked() {
            return isChecked;
        }

        public void setIschecked(boolean ischecked) {
            isChecked = ischecked;
        }

        public boolean isShowShape() {
            return showShape;
        }

        public void setShowShape(boolean showShape) {
            this.showShape = showShape;
        }

        public String getInventory_id() {
            return inventory_id;
        }

        public void setInventory_id(String inventory_id) {
            this.inventory_id = inventory_id;
        }

        public int getTotal_quantity() {
            return quantity;
        }

        public void setTotal_quantity(int total_quantity) {
            this.quantity = total_quantity;
        }

        public String getSize_value() {
            return size_value;
        }

        public void setSize_value(String size_value) {
            this.size_value = size_value;
        }

        public int getSize_total_quantity() {
            return amount;
        }

        public void setSize_total_quantity(int size_total_quantity) {
            this.amount = size_total_quantity;
        }

        public String getProduct_instance_notice() {
            return product_instance_notice;
        }

        public void setProduct_instance_notice(String product_instance_notice) {
            this.product_instance_notice = product_instance_notice;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public boolean isIs_dispatch_notice() {
            return is_dispatch_notice;
        }

        public void setIs_dispatch_notice(boolean is_dispatch_notice) {
            this.is_dispatch_notice = is_dispatch_notice;
        }

        public boolean isIs_seven_days_no_reason_to_return_good() {
            return is_seven_days_return;
        }

        public void setIs_seven_days_no_reason_to_return_good(boolean is_seven_days_no_reason_to_return_good) {
            this.is_seven_days_return = is_seven_days_no_reason_to_return_good;
        }

        public int getActivity_selling_price() {
            return activity_price;
        }

        public void setActivity_selling_price(int activity_selling_price) {
            this.activity_price = activity_selling_price;
        }

        public int getActivity_selling_hkd_price() {
            return activity_selling_hkd_price;
        }

        public void setActivity_selling_hkd_price(int activity_selling_hkd_price) {
            this.activity_selling_hkd_price = activity_selling_hkd_price;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getActivity_sub_name() {
            return activity_sub_name;
        }

        public void setActivity_sub_name(String activity_sub_name) {
            this.activity_sub_name = activity_sub_name;
        }

        public int getActivity_start_time() {
            return activity_start_time;
        }

        public void setActivity_start_time(int activity_start_time) {
            this.activity_start_time = activity_start_time;
        }

        public int getActivity_end_time() {
            return activity_end_time;
        }

        public void setActivity_end_time(int activity_end_time) {
            this.activity_end_time = activity_end_time;
        }

        public List<String> getActivity_tag_list() {
            return activity_tag_list;
        }

        public void setActivity_tag_list(List<String> activity_tag_list) {
            this.activity_tag_list = activity_tag_list;
        }
        public String getVip_price_tag() {
            return vip_price_tag;
        }

        public void setVip_price_tag(String vip_price_tag) {
            this.vip_price_tag = vip_price_tag;
        }

        /**
         * Returns the same list object as getActivity_tag_list, so edits made through either name
         * are visible through both.
         */
        public List<String> getPrice_tag() {
            return activity_tag_list;
        }

        /**
         * Replaces the list that getActivity_tag_list returns, since both methods write
         * activity_tag_list.
         */
        public void setPrice_tag(List<String> price_tag) {
            this.activity_tag_list = price_tag;
        }

        public int getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(int discount_price) {
            this.discount_price = discount_price;
        }

        /**
         * Returns product_id; nothing here relates it to inventory_id.
         */
        public String getId() {
            return product_id;
        }

        public void setId(String id) {
            this.product_id = id;
        }

        public String getBrand() {
            return brand_name;
        }

        public void setBrand(String brand) {
            this.brand_name = brand;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getName() {
            return product_name;
        }

        public void setName(String name) {
            this.product_name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getCover_image() {
            return product_image;
        }

        public void setCover_image(String cover_image) {
            this.product_image = cover_image;
        }

        public boolean isIs_attend_vip_activity() {
            return is_attend_vip_activity;
        }

        public void setIs_attend_vip_activity(boolean is_attend_vip_activity) {
            this.is_attend_vip_activity = is_attend_vip_activity;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(int origin_price) {
            this.origin_price = origin_price;
        }

        public int getVip_price() {
            return vip_price;
        }

        public void setVip_price(int vip_price) {
            this.vip_price = vip_price;
        }

        public int getSelling_price() {
            return selling_price;
        }

        public void setSelling_price(int selling_price) {
            this.selling_price = selling_price;
        }

        public int getSelling_hkd_price() {
            return selling_hkd_price;
        }

        public void setSelling_hkd_price(int selling_hkd_price) {
            this.selling_hkd_price = selling_hkd_price;
        }
    }
}
