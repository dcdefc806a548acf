/*
 * Holds the message-center data as two lists of the same entry type, one for categories and one
 * for messages. An entry may carry a nested community post or a nested product detail. The class
 * assigns no field and has only the default constructor, so values must be filled in reflectively.
 * Any field left unset reads as null, or as 0 for the int prices. Getters return the stored lists
 * themselves, so a caller that edits a returned list changes this bean's state.
 */
package com.brisatix.android.bean;

import java.util.List;

public class MessageNotifyCenterListBean {
    /**
     * Category entries reuse MessagesListBean, so a category has every field a message has; which
     * of those fields are filled is not decided here.
     */
    private List<MessagesListBean> message_categories_list;
    private List<MessagesListBean> messages_list;

    public List<MessagesListBean> getMessage_categories_list() {
        return message_categories_list;
    }

    public List<MessagesListBean> getMessages_list() {
        return messages_list;
    }

    /**
     * One message or category entry. community_post_detail and product_detail are separate nested
     * objects and either may be null, so check each one before reading through it.
     */
    public static class MessagesListBean {
        private String action;
        private String button_text;
        private String category;
        private CommunityPostDetailBean community_post_detail;
        private String content;
        private String cover_image;
        private String created_at;
        /**
         * Kept as a raw string; nothing in this class parses or interprets it.
         */
        private String data;
        private String display_category;
        private String id;
        private ProductDetailBean product_detail;
        private String title;

        public String getAction() {
            return action;
        }

        public String getButton_text() {
            return button_text;
        }

        public String getCategory() {
            return category;
        }

        public CommunityPostDetailBean getCommunity_post_detail() {
            return community_post_detail;
        }

        public String getContent() {
            return content;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getData() {
            return data;
        }

        public String getDisplay_category() {
            return display_category;
        }

        public String getId() {
            return id;
        }

        public ProductDetailBean getProduct_detail() {
            return product_detail;
        }

        public String getTitle() {
            return title;
        }

        public static class CommunityPostDetailBean {
            private String community_post_cover_image;
            private String content;
            private String profile_image;
            private String user_id;
            private String user_name;

            public String getCommunity_post_cover_image() {
                return community_post_cover_image;
            }

            public String getContent() {
                return content;
            }

            public String getProfile_image() {
                return profile_image;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }
        }

        public static class ProductDetailBean {
            private String auction_status;
            private String cover_image;
            /**
             * my_bid_price and product_price are int, so a missing value reads as 0 and cannot be
             * told apart from a real zero price or bid.
             */
            private int my_bid_price;
            private String product_brand;
            private String product_name;
            private int product_price;
            /**
             * Quantity and size are strings while the prices are int, so numeric use of quantity
             * needs parsing first.
             */
            private String product_quantity;
            private String product_size;

            public String getAuction_status() {
                return auction_status;
            }

            public String getCover_image() {
                return cover_image;
            }

            public int getMy_bid_price() {
                return my_bid_price;
            }

            public String getProduct_brand() {
                return product_brand;
            }

            public String getProduct_name() {
                return product_name;
            }

            public int getProduct_price() {
                return product_price;
            }

            public String getProduct_quantity() {
                return product_quantity;
            }

            public String getProduct_size() {
                return product_size;
            }
        }
    }
}
