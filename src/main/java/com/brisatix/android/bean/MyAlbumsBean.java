/*
 * Holds a list of albums, each with display text, counts, a feature flag and its own product list.
 * The product element type is borrowed from BrandContentBean, so a change to that nested class
 * changes what an album carries.
 */
package com.brisatix.android.bean;

import java.util.List;

public class MyAlbumsBean {
    private List<AlbumsBean> albums;

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public static class AlbumsBean {
        private String cover_image;
        private String id;
        /**
         * Both counts are strings, not numbers, so sorting or arithmetic on them needs parsing
         * first.
         */
        private String product_count;
        private List<BrandContentBean.ProductsBean> products;
        private String reading_count;
        private String subtitle;
        private String title;
        /**
         * Reads false when absent; its getter keeps the field's own is_ prefix, which gives the
         * name isIs_feature.
         */
        private boolean is_feature;

        public String getCover_image() {
            return cover_image;
        }

        public String getId() {
            return id;
        }

        public String getProduct_count() {
            return product_count;
        }

        public List<BrandContentBean.ProductsBean> getProducts() {
            return products;
        }

        public String getReading_count() {
            return reading_count;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_feature() {
            return is_feature;
        }
    }
}
