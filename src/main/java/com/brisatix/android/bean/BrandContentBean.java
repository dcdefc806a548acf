/*
 * Holds one list of product entries, each carrying prices, activity times, a tag and three boolean
 * flags. Entries are Serializable but the outer bean is not, so one entry or a list of them can go
 * through Java serialization on its own. Several entry values have setters, including is_select
 * and is_show_select. The activity times, preorder price, product_tag, start_sale_time and
 * is_preorder have getters only.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class BrandContentBean {
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show through this bean;
     * passing null makes getProducts return null.
     */
    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean implements Serializable {
        private int activity_end_time;
        /**
         * An int like the prices around it; this class gives it no further meaning.
         */
        private int activity_price_display;
        private int activity_start_time;
        private String brand;
        /**
         * A String while the other times in this entry are ints, so it cannot be compared with
         * them numerically without parsing first.
         */
        private String browse_at;
        private String cover_image;
        private int discount_price;
        private String id;
        private String name;
        private int preorder_price;
        /**
         * price, discount_price and preorder_price are kept as separate ints; nothing here
         * computes one from another.
         */
        private int price;
        private String product_tag;
        private int start_sale_time;
        private boolean is_preorder;
        /**
         * Both selection flags start as false and are set independently; no code here ties one to
         * the other.
         */
        private boolean is_select;
        private boolean is_show_select;

        public int getActivity_end_time() {
            return activity_end_time;
        }

        public int getActivity_price_display() {
            return activity_price_display;
        }

        public int getActivity_start_time() {
            return activity_start_time;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getBrowse_at() {
            return browse_at;
        }

        public void setBrowse_at(String browse_at) {
            this.browse_at = browse_at;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public int getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(int discount_price) {
            this.discount_price = discount_price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPreorder_price() {
            return preorder_price;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getProduct_tag() {
            return product_tag;
        }

        public int getStart_sale_time() {
            return start_sale_time;
        }

        public boolean isIs_preorder() {
            return is_preorder;
        }

        public boolean isIs_select() {
            return is_select;
        }

        /**
         * Changes only this entry, so selecting many entries means calling it on each one.
         */
        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public boolean isIs_show_select() {
            return is_show_select;
        }

        public void setIs_show_select(boolean is_show_select) {
            this.is_show_select = is_show_select;
        }
    }
}
