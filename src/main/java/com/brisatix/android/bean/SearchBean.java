/*
 * Holds one search result split into three lists: brands, categories and products. Each list holds
 * nested read-only types whose fields are reached only through getters. Nothing here assigns a
 * field, so every value stays at its Java default (null for objects and lists, 0 for int) unless
 * it is set from outside the getters, for example by reflection.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SearchBean {
    private List<BrandsBean> brands;
    private List<CategoriesBean> categories;
    private List<ProductsBean> products;

    /**
     * Returns the stored list itself, not a copy, so a caller that sorts or trims it changes what
     * later calls return.
     */
    public List<BrandsBean> getBrands() {
        return brands;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class BrandsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class CategoriesBean {
        private String icon;
        private String id;
        private String name_cn;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName_cn() {
            return name_cn;
        }
    }

    public static class ProductsBean {
        private int activity_end_time;
        /**
         * Boxed Integer, unlike the int fields around it, so it can be null. Unboxing it straight
         * into an int throws NullPointerException.
         */
        private Integer activity_price_display;
        private BrandBean brand;
        private int discount_price;
        private String id;
        private String name;
        private int price;
        private List<ProductImagesBean> product_images;
        private String product_tag;

        public int getActivity_end_time() {
            return activity_end_time;
        }

        public Integer getActivity_price_display() {
            return activity_price_display;
        }

        public BrandBean getBrand() {
            return brand;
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

        public List<ProductImagesBean> getProduct_images() {
            return product_images;
        }

        public String getProduct_tag() {
            return product_tag;
        }

        /**
         * Nested brand holding only a name. It is a separate type from the outer BrandsBean, which
         * also carries an id.
         */
        public static class BrandBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ProductImagesBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
