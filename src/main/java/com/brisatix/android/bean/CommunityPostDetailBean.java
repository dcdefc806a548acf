/*
 * Holds one community post's detail: a permission String, the post itself, a preview of followers,
 * and an image value of type ShoppingCartErrorBean.RemindImageBean. The post holds its images,
 * linked product info and author. is_following is stored both on CommunityPostBean and on its
 * UserBean, each with its own setter, so setting one leaves the other unchanged. Most other values
 * are read-only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CommunityPostDetailBean {
    private String community_permission;
    private CommunityPostBean community_post;
    private FollowListBean follow_list;
    /**
     * Despite the name, the type is a RemindImageBean object, not a String.
     */
    private ShoppingCartErrorBean.RemindImageBean remind_image_url;

    public String getCommunity_permission() {
        return community_permission;
    }

    public CommunityPostBean getCommunity_post() {
        return community_post;
    }

    public FollowListBean getFollow_list() {
        return follow_list;
    }

    public ShoppingCartErrorBean.RemindImageBean getRemind_image_url() {
        return remind_image_url;
    }

    public static class CommunityPostBean {
        private int created_at;
        private String description;
        private List<ImageBean> image_list;
        private ProductInfoBean product_info;
        private UserBean user;
        /**
         * Separate from UserBean.is_following on the same post; the two are not linked in code.
         */
        private boolean is_following;

        public int getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public List<ImageBean> getImage_list() {
            return image_list;
        }

        public ProductInfoBean getProduct_info() {
            return product_info;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean isIs_following() {
            return is_following;
        }

        public void setIs_following(boolean is_following) {
            this.is_following = is_following;
        }

        /**
         * height, url and width are read-only, while pre_height and pre_width are settable and
         * start at 0. Nothing here derives the pre values from height and width; whatever is set
         * is stored.
         */
        public static class ImageBean {
            private int height;
            private int pre_height;
            private String url;
            private int width;
            private int pre_width;

            public int getHeight() {
                return height;
            }

            public int getPre_height() {
                return pre_height;
            }

            public void setPre_height(int pre_height) {
                this.pre_height = pre_height;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setPre_width(int pre_width) {
                this.pre_width = pre_width;
            }
        }

        /**
         * Read-only product summary; price and discount_price are separate ints, and neither is
         * computed from the other here.
         */
        public static class ProductInfoBean {
            private String brand;
            private String cover_image;
            private int discount_price;
            private String id;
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

        /**
         * Read-only author data apart from is_following, which has a setter of its own.
         */
        public static class UserBean {
            private String id;
            private String profile_image;
            private String username;
            private boolean is_following;

            public String getId() {
                return id;
            }

            public String getProfile_image() {
                return profile_image;
            }

            public String getUsername() {
                return username;
            }

            public boolean isIs_following() {
                return is_following;
            }

            public void setIs_following(boolean is_following) {
                this.is_following = is_following;
            }
        }
    }

    /**
     * total is a separate int and is not kept equal to the size of preview.
     */
    public static class FollowListBean {
        private List<PreviewBean> preview;
        private int total;

        public List<PreviewBean> getPreview() {
            return preview;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Both fields are settable, so a preview entry can be built in code and added to the list.
         */
        public static class PreviewBean {
            private String profile_image;
            private String user_id;

            public String getProfile_image() {
                return profile_image;
            }

            public void setProfile_image(String profile_image) {
                this.profile_image = profile_image;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }
}
