/*
 * Describes a mall page as a list of BlocksBean blocks. Each block has kind and show_pattern
 * strings plus whichever content it uses: products, auctions, brands, groups, sub filters,
 * multi-touch filter entries or notifications. GroupsBean entries inside a block reuse
 * AuctionsBean and SubFilterListBean from BlocksBean but declare their own CoverImageDisplayBean.
 * Every nested type is Serializable, and SubFilterListBean is also Parcelable, writing and reading
 * its three strings in one fixed order. A few setters, such as category, products, auction status
 * and favourite, product id and failure time, and the brand fields, let code change loaded data in
 * place.
 */
package com.brisatix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MallBean {
    /**
     * Null when not set; blocks keep the order of the list they came in, because nothing here
     * sorts them.
     */
    private List<BlocksBean> blocks;

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    /**
     * Auction summary by brand: counts of auctions, favourites and brands, a cover image for
     * favourites, and a brand list. It is declared at MallBean level and reached from BlocksBean
     * through auction_brand_summary.
     */
    public static class AuctionBrandSummaryBean implements Serializable {
        private int auction_count;
        private int auction_favourite_count;
        private String auction_favourite_cover_image;
        private List<BrandListBean> brand_list;
        private int total_brand;

        public int getAuction_count() {
            return auction_count;
        }

        public int getAuction_favourite_count() {
            return auction_favourite_count;
        }

        public String getAuction_favourite_cover_image() {
            return auction_favourite_cover_image;
        }

        public List<BrandListBean> getBrand_list() {
            return brand_list;
        }

        public int getTotal_brand() {
            return total_brand;
        }

        /**
         * Also the element type of BlocksBean.brands, so a brand list can come either inside the
         * summary or directly on a block. Its setters let code build entries itself.
         */
        public static class BrandListBean implements Serializable {
            private int auction_counts;
            private String brand_id;
            private String brand_name;
            private String cover_image;

            public int getAuction_counts() {
                return auction_counts;
            }

            public void setAuction_counts(int auction_counts) {
                this.auction_counts = auction_counts;
            }

            public String getBrand_id() {
                return brand_id;
            }

            public void setBrand_id(String brand_id) {
                this.brand_id = brand_id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public String getCover_image() {
                return cover_image;
            }

            public void setCover_image(String cover_image) {
                this.cover_image = cover_image;
            }
        }
    }

    /**
     * One block of the page. Fields that a given block does not use stay null, 0 or false, so a
     * reader must null-check any list or object it uses.
     */
    public static class BlocksBean implements Serializable {
        private String action;
        private String article_id;
        private AuctionBrandSummaryBean auction_brand_summary;
        private List<AuctionsBean> auctions;
        /**
         * Uses the BrandListBean from AuctionBrandSummaryBean, the same element type as that
         * summary's brand_list.
         */
        private List<AuctionBrandSummaryBean.BrandListBean> brands;
        private String carousel_style;
        private String category;
        private String community_topic_id;
        /**
         * Refers to BlocksBean.CoverImageDisplayBean; GroupsBean declares its own class with the
         * same name.
         */
        private CoverImageDisplayBean cover_image_display;
        private String data;
        private List<GroupsBean> groups;
        private String kind;
        /**
         * Typed with MultiTouchFilterListBean, which is declared at MallBean level, outside
         * BlocksBean.
         */
        private List<MultiTouchFilterListBean> multi_touch_filter_list;
        /**
         * An int like the other time fields here; this class fixes no unit for it and compares it
         * with nothing.
         */
        private int next_update_at;
        private NotifyDataBean notify_data;
        /**
         * Only stored; nothing in this class orders blocks by it.
         */
        private int position;
        private List<ProductsBean> products;
        private String show_pattern;
        private List<SubFilterListBean> sub_filter_list;
        private String sub_title;
        private String title;
        private boolean is_automatic;

        public String getAction() {
            return action;
        }

        public String getArticle_id() {
            return article_id;
        }

        public AuctionBrandSummaryBean getAuction_brand_summary() {
            return auction_brand_summary;
        }

        public List<AuctionsBean> getAuctions() {
            return auctions;
        }

        public List<AuctionBrandSummaryBean.BrandListBean> getBrands() {
            return brands;
        }

        public String getCarousel_style() {
            return carousel_style;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCommunity_topic_id() {
            return community_topic_id;
        }

        public CoverImageDisplayBean getCover_image_display() {
            return cover_image_display;
        }

        public String getData() {
            return data;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public String getKind() {
            return kind;
        }

        public List<MultiTouchFilterListBean> getMulti_touch_filter_list() {
            return multi_touch_filter_list;
        }

        public int getNext_update_at() {
            return next_update_at;
        }

        public NotifyDataBean getNotify_data() {
            return notify_data;
        }

        public int getPosition() {
            return position;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * Replaces the list reference itself; the old list is neither copied nor merged.
         */
        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public String getShow_pattern() {
            return show_pattern;
        }

        public List<SubFilterListBean> getSub_filter_list() {
            return sub_filter_list;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_automatic() {
            return is_automatic;
        }

        /**
         * One auction entry. status and is_favorite have setters, so a change such as toggling a
         * favourite can be stored on the same object instead of reloading the block.
         */
        public static class AuctionsBean implements Serializable {
            private String brand;
            private String cover_image;
            /**
             * Prices here are int, and this class fixes no unit for them.
             */
            private int current_price;
            private String id;
            private String name;
            private int origin_end_sale_time;
            private String showcase_image;
            private String size;
            private int start_price;
            private int start_sale_time;
            private String status;
            private boolean is_favorite;

            public String getBrand() {
                return brand;
            }

            public String getCover_image() {
                return cover_image;
            }

            public int getCurrent_price() {
                return current_price;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getOrigin_end_sale_time() {
                return origin_end_sale_time;
            }

            public String getShowcase_image() {
                return showcase_image;
            }

            public String getSize() {
                return size;
            }

            public int getStart_price() {
                return start_price;
            }

            public int getStart_sale_time() {
                return start_sale_time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isIs_favorite() {
                return is_favorite;
            }

            public void setIs_favorite(boolean is_favorite) {
                this.is_favorite = is_favorite;
            }
        }

        /**
         * Image URL with int width and height. A reader can derive an aspect ratio, for example
         * width 750 and height 375 give 2:1, but must guard against a height of 0, which is the
         * default when the value is unset.
         */
        public static class CoverImageDisplayBean implements Serializable {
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

        /**
         * One entry of a block's group. auction holds BlocksBean.AuctionsBean items,
         * sub_filter_list holds BlocksBean.SubFilterListBean items, and product is a single
         * ProductBean.
         */
        public static class GroupsBean implements Serializable {
            private String action;
            private String article_id;
            private List<AuctionsBean> auction;
            private String category;
            private String community_topic_id;
            /**
             * Resolves to GroupsBean.CoverImageDisplayBean, the nearest class of that name, and
             * not to BlocksBean.CoverImageDisplayBean. The two have the same fields but are
             * different types, so neither can be assigned to the other.
             */
            private CoverImageDisplayBean cover_image_display;
            private String data;
            private String kind;
            private ProductBean product;
            private String show_pattern;
            private List<SubFilterListBean> sub_filter_list;
            private String title;

            public String getAction() {
                return action;
            }

            public String getArticle_id() {
                return article_id;
            }

            public List<AuctionsBean> getAuction() {
                return auction;
            }

            public String getCategory() {
                return category;
            }

            public String getCommunity_topic_id() {
                return community_topic_id;
            }

            public CoverImageDisplayBean getCover_image_display() {
                return cover_image_display;
            }

            public String getData() {
                return data;
            }

            public String getKind() {
                return kind;
            }

            public ProductBean getProduct() {
                return product;
            }

            public String getShow_pattern() {
                return show_pattern;
            }

            public List<SubFilterListBean> getSub_filter_list() {
                return sub_filter_list;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Inside GroupsBean this declaration shadows BlocksBean.CoverImageDisplayBean; it has
             * the same three fields but is a separate type.
             */
            public static class CoverImageDisplayBean implements Serializable {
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

            /**
             * A smaller product record than ProductsBean, holding only brand, name, cover image,
             * price and discount price, all read-only.
             */
            public static class ProductBean implements Serializable {
                private String brand;
                private String cover_image;
                private int discount_price;
                private String name;
                private int price;

                public String getBrand() {
                    return brand;
                }

                public String getCover_image() {
                    return cover_image;
                }

                public int getDiscount_price() {
                    return discount_price;
                }

                public String getName() {
                    return name;
                }

                public int getPrice() {
                    return price;
                }
            }
        }

        /**
         * Wraps a list of NotificationMessagesBean.DataBean.ListBean entries; the setter replaces
         * the whole list reference.
         */
        public static class NotifyDataBean implements Serializable {
            /**
             * Java serialization of this bean also writes the list, so the list object and its
             * elements must be serializable too.
             */
            private List<NotificationMessagesBean.DataBean.ListBean> list;

            public List<NotificationMessagesBean.DataBean.ListBean> getList() {
                return list;
            }

            public void setList(List<NotificationMessagesBean.DataBean.ListBean> list) {
                this.list = list;
            }
        }

        /**
         * One product tile with prices, an activity time window, preorder data and a tag. Only
         * failure_time and id can be changed after loading.
         */
        public static class ProductsBean implements Serializable {
            private int activity_end_time;
            private int activity_price_display;
            private int activity_start_time;
            private String brand;
            private String cover_image;
            private int discount_price;
            private int failure_time;
            private String id;
            private String name;
            private int preorder_price;
            private int price;
            private String product_tag;
            private int start_sale_time;
            /**
             * Read through isIs_preorder; like preorder_price, it stays at its default of false or
             * 0 when absent.
             */
            private boolean is_preorder;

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

            public int getFailure_time() {
                return failure_time;
            }

            public void setFailure_time(int failure_time) {
                this.failure_time = failure_time;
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

            public int getPreorder_price() {
                return preorder_price;
            }

            public int getPrice() {
                return price;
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
        }

        /**
         * One sub filter of a product list. Parcelable, as the list travels in the "sub_filter_list"
         * Intent extra.
         */
        public static class SubFilterListBean implements Serializable, Parcelable {
            private String title;
            private String filter_action;
            private String filter_data;

            public String getTitle() {
                return title;
            }

            public String getFilter_action() {
                return filter_action;
            }

            public String getFilter_data() {
                return filter_data;
            }

            /**
             * Leaves all three strings null until values are assigned.
             */
            public SubFilterListBean() {
            }

            /**
             * Reads the three strings in the same order that writeToParcel writes them; changing
             * either order alone would put values into the wrong fields on the receiving side.
             */
            protected SubFilterListBean(Parcel in) {
                title = in.readString();
                filter_action = in.readString();
                filter_data = in.readString();
            }

            /**
             * Android rebuilds Parcelable objects through this public static final field named
             * CREATOR. createFromParcel delegates to the Parcel constructor, and newArray
             * allocates a typed array for arrays and lists.
             */
            public static final Creator<SubFilterListBean> CREATOR = new Creator<SubFilterListBean>() {
                @Override
                public SubFilterListBean createFromParcel(Parcel in) {
                    return new SubFilterListBean(in);
                }

                @Override
                public SubFilterListBean[] newArray(int size) {
                    return new SubFilterListBean[size];
                }
            };

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are written into the parcel.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes title, then filter_action, then filter_data, the order the Parcel
                // constructor relies on. writeString accepts null, and the value reads back as
                // null.
                dest.writeString(title);
                dest.writeString(filter_action);
                dest.writeString(filter_data);
            }
        }
    }

    /**
     * One entry of a block's multi_touch_filter_list. Like a block, it has action, kind, data,
     * show_pattern and article and topic ids, plus a tagName and four double fields h, w, x and y.
     * All members are read-only.
     */
    public static class MultiTouchFilterListBean implements Serializable {
        private String action;
        private String article_id;
        private String community_topic_id;
        private String data;
        /**
         * Double fields default to 0.0 when unset.
         */
        private double h;
        private String kind;
        private String show_pattern;
        private String tagName;
        private double w;
        private double x;
        private double y;

        public String getAction() {
            return action;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getCommunity_topic_id() {
            return community_topic_id;
        }

        public String getData() {
            return data;
        }

        public double getH() {
            return h;
        }

        public String getKind() {
            return kind;
        }

        public String getShow_pattern() {
            return show_pattern;
        }

        public String getTagName() {
            return tagName;
        }

        public double getW() {
            return w;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
