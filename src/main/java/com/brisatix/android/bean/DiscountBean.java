/*
 * A list of discounted products, each with a name, brand, cover image, id, tag, two prices, an
 * activity price display value, and activity start and end times.
 */
package com.brisatix.android.bean;

import java.util.List;

public class DiscountBean {
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {
        /**
         * Start and end times are ints that read 0 when unset; nothing here checks that start
         * comes before end.
         */
        private int activity_end_time;
        private int activity_price_display;
        private int activity_start_time;
        private String brand;
        private String cover_image;
        /**
         * discount_price and price are separate ints, and neither is derived from the other here.
         */
        private int discount_price;
        private String id;
        private String name;
        private int price;
        private String product_tag;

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

        public String getCover_image() {
            return cover_image;
        }

        public int getDiscount_price() {
            return discount_price;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public String getProduct_tag() {
            return product_tag;
        }
    }
}
