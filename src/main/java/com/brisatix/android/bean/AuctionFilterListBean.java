/*
 * Holds a two-level list: groups, each with an int timestamp and its own list of auction items. To
 * reach every item, loop over the groups and then over each group's list; either level may be null
 * when not filled. The nested item type is separate from
 * AuctionFavoriteListBean.AuctionProductsBean even though it shares the simple name and most
 * fields, and it has no position field.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AuctionFilterListBean {
    private List<GroupAuctionProductsBean> group_auction_products;

    public List<GroupAuctionProductsBean> getGroup_auction_products() {
        return group_auction_products;
    }

    public static class GroupAuctionProductsBean {
        private List<AuctionProductsBean> auction_products;
        /**
         * One int per group; no code here checks it against the items' own sale times.
         */
        private int timestamp;

        public List<AuctionProductsBean> getAuction_products() {
            return auction_products;
        }

        public int getTimestamp() {
            return timestamp;
        }

        /**
         * Every value is read-only except is_favourite, so only that flag can be changed on an
         * item held in a list.
         */
        public static class AuctionProductsBean {
            private String brand;
            private String cover_image;
            private int current_price;
            private String id;
            private String name;
            private int origin_end_sale_time;
            private String size;
            private int start_price;
            private int start_sale_time;
            private String status;
            private boolean is_favourite;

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

            public boolean isIs_favourite() {
                return is_favourite;
            }

            /**
             * The only setter in this file; flipping it does not touch any other bean's copy of
             * the same item.
             */
            public void setIs_favourite(boolean is_favourite) {
                this.is_favourite = is_favourite;
            }
        }
    }
}
