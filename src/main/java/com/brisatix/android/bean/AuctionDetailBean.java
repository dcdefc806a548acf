/*
 * Holds the full detail of one auction item: prices, sale and payment times, status, the list of
 * bid entries, product images and notice texts. Most fields are read-only. Setters exist only for
 * current_price, end_sale_time, status and is_favourite, so a held instance can have those four
 * updated in place without being rebuilt. The notice list reuses
 * ProductDetailsBean.DetailNoticeBean, and the nested AuctionBidsBean, unlike the outer class, has
 * a setter for every field.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AuctionDetailBean {
    /**
     * The getter hands back this list itself, so adding a bid entry to the returned list changes
     * this bean; it is null when never filled.
     */
    private List<AuctionBidsBean> auction_bids;
    private String auction_token;
    private String brand;
    private int current_price;
    private int deal_price;
    private int delay_cycle;
    private int deposit;
    private List<ProductDetailsBean.DetailNoticeBean> detail_notice;
    private String dispatch_notice;
    /**
     * Only end_sale_time has a setter, so moving it with setEnd_sale_time leaves
     * origin_end_sale_time at its first filled value; the two can then be compared to see the
     * shift.
     */
    private int end_sale_time;
    private String flag;
    private String id;
    private List<String> logistic_notice;
    private int min_price_markup;
    private String name;
    private String notice;
    private int origin_end_sale_time;
    private int original_price;
    private List<ProductImagesBean> product_images;
    private int remainder_payment_time;
    private String size;
    private int start_price;
    private int start_sale_time;
    private String status;
    private String winner_id;
    /**
     * Read-only here, while is_favourite next to it can be changed through setIs_favourite.
     */
    private boolean is_domestic;
    private boolean is_favourite;

    public List<AuctionBidsBean> getAuction_bids() {
        return auction_bids;
    }

    public String getAuction_token() {
        return auction_token;
    }

    public String getBrand() {
        return brand;
    }

    public int getCurrent_price() {
        return current_price;
    }

    /**
     * Stores any int as given; it is not checked against start_price, deal_price or
     * min_price_markup.
     */
    public void setCurrent_price(int current_price) {
        this.current_price = current_price;
    }

    public int getDeal_price() {
        return deal_price;
    }

    public int getDelay_cycle() {
        return delay_cycle;
    }

    public int getDeposit() {
        return deposit;
    }

    public List<ProductDetailsBean.DetailNoticeBean> getDetail_notice() {
        return detail_notice;
    }

    public String getDispatch_notice() {
        return dispatch_notice;
    }

    public int getEnd_sale_time() {
        return end_sale_time;
    }

    public void setEnd_sale_time(int end_sale_time) {
        this.end_sale_time = end_sale_time;
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public List<String> getLogistic_notice() {
        return logistic_notice;
    }

    public int getMin_price_markup() {
        return min_price_markup;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public int getOrigin_end_sale_time() {
        return origin_end_sale_time;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public List<ProductImagesBean> getProduct_images() {
        return product_images;
    }

    public int getRemainder_payment_time() {
        return remainder_payment_time;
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

    /**
     * No check on the value: any String, including null, is stored.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinner_id() {
        return winner_id;
    }

    public boolean isIs_domestic() {
        return is_domestic;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    /**
     * Every field has both a getter and a setter, so an entry can be built in code and added to
     * the auction_bids list. created_at is a long here, while the outer class keeps its times as
     * int.
     */
    public static class AuctionBidsBean {
        private long created_at;
        private int current_price;
        private int price_markup;
        private String user_id;
        private String usercode;

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public int getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(int current_price) {
            this.current_price = current_price;
        }

        public int getPrice_markup() {
            return price_markup;
        }

        public void setPrice_markup(int price_markup) {
            this.price_markup = price_markup;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsercode() {
            return usercode;
        }

        public void setUsercode(String usercode) {
            this.usercode = usercode;
        }
    }

    /**
     * Read-only pair of an id and an image URL string.
     */
    public static class ProductImagesBean {
        private String id;
        private String image_url;

        public String getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
