/*
 * Groups auction entries into four lists, each initialised to an empty ArrayList so that the
 * getters return an empty list rather than null until a setter runs. The setters replace the list
 * reference outright, so passing null makes the matching getter return null. The getters return
 * the stored list itself, so callers that add or remove items change this bean's contents. Each
 * entry is a nested AuctionListBean holding ids, prices, times, status text and a position value,
 * all with plain accessors.
 */
package com.brisatix.android.bean;

import java.util.ArrayList;
import java.util.List;

public class AuctionBean {
    /**
     * The empty default exists only from construction; a later setter call or field assignment
     * overwrites it.
     */
    private List<AuctionListBean> starting_auctions = new ArrayList<>();
    private List<AuctionListBean> presale_auctions = new ArrayList<>();
    private List<AuctionListBean> finish_auctions = new ArrayList<>();
    /**
     * auction_list sits beside the three state-named lists, and nothing here links it to them, so
     * the same entry can be placed in more than one list.
     */
    private List<AuctionListBean> auction_list = new ArrayList<>();

    public List<AuctionListBean> getAuction_list() {
        return auction_list;
    }

    public void setAuction_list(List<AuctionListBean> auction_list) {
        this.auction_list = auction_list;
    }

    public List<AuctionListBean> getStarting_auctions() {
        return starting_auctions;
    }

    public void setStarting_auctions(List<AuctionListBean> starting_auctions) {
        this.starting_auctions = starting_auctions;
    }

    public List<AuctionListBean> getPresale_auctions() {
        return presale_auctions;
    }

    public void setPresale_auctions(List<AuctionListBean> presale_auctions) {
        this.presale_auctions = presale_auctions;
    }

    public List<AuctionListBean> getFinish_auctions() {
        return finish_auctions;
    }

    public void setFinish_auctions(List<AuctionListBean> finish_auctions) {
        this.finish_auctions = finish_auctions;
    }

    /**
     * Static nested class, so entries can exist without an enclosing AuctionBean instance.
     */
    public static class AuctionListBean {

        private String id;
        /**
         * Prices are ints, so fractional amounts cannot be held here; any unit scaling is left to
         * the code that fills and shows them.
         */
        private int current_price;
        private int start_price;
        private int deal_price;
        /**
         * Times are 32-bit ints with a maximum of 2147483647, so a larger value in whatever unit
         * is used cannot be stored.
         */
        private int start_sale_time;
        private int end_sale_time;
        /**
         * status and payment_status are free strings with no validation, so any value a caller
         * sets is stored as is.
         */
        private String status;
        private String payment_status;
        private String name;
        private String brand;
        private String cover_image;
        private String size;
        /**
         * The explicit default of 0 matches Java's default for int. It is the only field in the
         * entry with an initialiser.
         */
        private int position = 0;
        /**
         * Separate from end_sale_time, and the setters do not tie the two together, so changing
         * one leaves the other unchanged.
         */
        private int origin_end_sale_time;

        public int getOrigin_end_sale_time() {
            return origin_end_sale_time;
        }

        public void setOrigin_end_sale_time(int origin_end_sale_time) {
            this.origin_end_sale_time = origin_end_sale_time;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(int current_price) {
            this.current_price = current_price;
        }

        public int getStart_price() {
            return start_price;
        }

        public void setStart_price(int start_price) {
            this.start_price = start_price;
        }

        public int getDeal_price() {
            return deal_price;
        }

        public void setDeal_price(int deal_price) {
            this.deal_price = deal_price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public int getStart_sale_time() {
            return start_sale_time;
        }

        public void setStart_sale_time(int start_sale_time) {
            this.start_sale_time = start_sale_time;
        }

        public int getEnd_sale_time() {
            return end_sale_time;
        }

        public void setEnd_sale_time(int end_sale_time) {
            this.end_sale_time = end_sale_time;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
