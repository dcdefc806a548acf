/*
 * Holds a product's detail: name, brand, prices, activity and preorder times, stock and favourite
 * flags, images, notices and community posts. It and all nested classes except
 * RecommendProductsBean implement Serializable, so the whole product can be passed on by Java
 * serialization. Most fields are read-only; setters exist for brand, id, name, price, the clap
 * counts, favourite state and images, so a caller can build or update an instance without a JSON
 * source. A missing key leaves null, 0 or false.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-null nested value, so each type stored in these fields must
 * be serializable. With no serialVersionUID declared, Java derives one from the class layout, so
 * adding or removing a field stops older serialized copies from being read back.
 */
public class ProductDetailsBean implements Serializable {
    /**
     * activity_start_time, activity_end_time, start_sale_time and the preorder_*_at fields are
     * ints; nothing here checks that starts come before ends.
     */
    private int activity_end_time;
    private int activity_lowest_price_display;
    private String activity_name;
    private int activity_start_time;
    private String brand;
    private String brand_id;
    private List<CommunityPostListBean> community_post_list;
    private List<DetailNoticeBean> detail_notice;
    /**
     * discount_price and price are separate ints with separate tax flags,
     * discount_price_is_include_tax and price_is_include_tax; nothing here checks one against the
     * other.
     */
    private int discount_price;
    private String filter_action;
    private String filter_data;
    private String id;
    private List<String> logistic_notice;
    private String name;
    private PodNoticeBean pod_notice;
    private int preorder_end_at;
    private int preorder_price;
    private int preorder_shipped_at;
    private String preorder_shipping_notice;
    private int preorder_start_at;
    private int price;
    /**
     * product_clap and user_clap are plain ints with setters, so a caller can update the counts in
     * place; nothing here keeps them in step with each other.
     */
    private int product_clap;
    private List<ProductImagesBean> product_images;
    private String service_tag_notice_url;
    private int start_sale_time;
    private List<String> store_tags;
    private int user_clap;
    private boolean discount_price_is_include_tax;
    private boolean is_attend_activity;
    private boolean is_favourite;
    private boolean is_in_stock;
    private boolean is_preorder;
    private boolean is_trade_product;
    private boolean price_is_include_tax;

    public int getActivity_end_time() {
        return activity_end_time;
    }

    public int getActivity_lowest_price_display() {
        return activity_lowest_price_display;
    }

    public String getActivity_name() {
        return activity_name;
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

    public String getBrand_id() {
        return brand_id;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this bean and in any
     * later serialized copy.
     */
    public List<CommunityPostListBean> getCommunity_post_list() {
        return community_post_list;
    }

    public List<DetailNoticeBean> getDetail_notice() {
        return detail_notice;
    }

    public int getDiscount_price() {
        return discount_price;
    }

    public String getFilter_action() {
        return filter_action;
    }

    public String getFilter_data() {
        return filter_data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getLogistic_notice() {
        return logistic_notice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PodNoticeBean getPod_notice() {
        return pod_notice;
    }

    public int getPreorder_end_at() {
        return preorder_end_at;
    }

    public int getPreorder_price() {
        return preorder_price;
    }

    public int getPreorder_shipped_at() {
        return preorder_shipped_at;
    }

    public String getPreorder_shipping_notice() {
        return preorder_shipping_notice;
    }

    public int getPreorder_start_at() {
        return preorder_start_at;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getProduct_clap() {
        return product_clap;
    }

    public void setProduct_clap(int product_clap) {
        this.product_clap = product_clap;
    }

    public List<ProductImagesBean> getProduct_images() {
        return product_images;
    }

    /**
     * Replaces the whole image list; the bean keeps the given list itself, so later changes to it
     * by the caller are visible here.
     */
    public void setProduct_images(List<ProductImagesBean> product_images) {
        this.product_images = product_images;
    }

    public String getService_tag_notice_url() {
        return service_tag_notice_url;
    }

    public int getStart_sale_time() {
        return start_sale_time;
    }

    public List<String> getStore_tags() {
        return store_tags;
    }

    public int getUser_clap() {
        return user_clap;
    }

    public void setUser_clap(int user_clap) {
        this.user_clap = user_clap;
    }

    public boolean isDiscount_price_is_include_tax() {
        return discount_price_is_include_tax;
    }

    public boolean isIs_attend_activity() {
        return is_attend_activity;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }

    /**
     * Lets a caller flip the favourite state in place; nothing here sends the change anywhere.
     */
    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    public boolean isIs_in_stock() {
        return is_in_stock;
    }

    public boolean isIs_preorder() {
        return is_preorder;
    }

    public boolean isIs_trade_product() {
        return is_trade_product;
    }

    public boolean isPrice_is_include_tax() {
        return price_is_include_tax;
    }

    public static class CommunityPostListBean implements Serializable {
        private String cover_image;
        private String id;

        public String getCover_image() {
            return cover_image;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * One notice block: a title, text lines, ad images with sizes, and defect image strings; any
     * of the lists may be null.
     */
    public static class DetailNoticeBean implements Serializable {
        private List<AdImagesBean> ad_images;
        private List<String> defect_images;
        private List<String> notice;
        private String title;

        public List<AdImagesBean> getAd_images() {
            return ad_images;
        }

        public List<String> getDefect_images() {
            return defect_images;
        }

        public List<String> getNotice() {
            return notice;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Width and height are ints that stay 0 when absent, so a caller computing an aspect ratio
         * from them must guard against dividing by zero.
         */
        public static class AdImagesBean implements Serializable {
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
     * A titled link that stays null when the source has no such notice.
     */
    public static class PodNoticeBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * image_url has both getter and setter, while id has only a setter, so id is read back only by
     * reflection or serialization.
     */
    public static class ProductImagesBean implements Serializable {
        private String image_url;
        private String id;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Unlike the other nested classes it does not implement Serializable, so it cannot be written
     * by Java serialization, alone or inside another serialized object.
     */
    public static class RecommendProductsBean {
        private String brand_name;
        private String cover_image_display;
        private int discount_price;
        private String id;
        private String name;
        private int price;

        public String getBrand_name() {
            return brand_name;
        }

        public String getCover_image_display() {
            return cover_image_display;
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
    }
}
