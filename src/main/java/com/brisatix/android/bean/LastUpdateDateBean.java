/*
 * Holds one nested record of int values and a sale flag. The outer object keeps only a reference
 * to it, so getLast_update returns null until setLast_update is called and callers must check
 * before reading fields. The nested class stores each value in its own field behind a getter and
 * setter, with no validation or derived values.
 */
package com.brisatix.android.bean;

public class LastUpdateDateBean {

    private LastUpdateBean last_update;

    public LastUpdateBean getLast_update() {
        return last_update;
    }

    public void setLast_update(LastUpdateBean last_update) {
        this.last_update = last_update;
    }

    /**
     * Static, so an instance can be created and filled without an outer object, then handed to
     * setLast_update.
     */
    public static class LastUpdateBean {

        private int brand;
        private int category;
        private int product;
        private int article;
        private boolean is_sale;
        /**
         * home_title, home_title_v2 and home_title_v3 are separate ints; setting one never changes
         * the others.
         */
        private int home_title;
        private int home_title_v2;

        public int getAuction_mall_title_v1() {
            return auction_mall_title_v1;
        }

        public void setAuction_mall_title_v1(int auction_mall_title_v1) {
            this.auction_mall_title_v1 = auction_mall_title_v1;
        }

        public int getTrade_mall_title_v1() {
            return trade_mall_title_v1;
        }

        public void setTrade_mall_title_v1(int trade_mall_title_v1) {
            this.trade_mall_title_v1 = trade_mall_title_v1;
        }

        /**
         * Declared after their accessors; Java field order doesn't affect access, so these act
         * like the other fields.
         */
        private int auction_mall_title_v1;
        private int trade_mall_title_v1;

        public int getHome_title_v3() {
            return home_title_v3;
        }

        public void setHome_title_v3(int home_title_v3) {
            this.home_title_v3 = home_title_v3;
        }

        private int home_title_v3;

        public int getHome_title() {
            return home_title;
        }

        public void setHome_title(int home_title) {
            this.home_title = home_title;
        }

        public boolean isIs_sale() {
            return is_sale;
        }

        public void setIs_sale(boolean is_sale) {
            this.is_sale = is_sale;
        }

        public int getHome_title_v2() {
            return home_title_v2;
        }

        public void setHome_title_v2(int home_title_v2) {
            this.home_title_v2 = home_title_v2;
        }

        /**
         * Unset ints read 0, so a 0 from any getter here can't tell never-set from a stored zero.
         */
        private int constant;

        public int getBrand() {
            return brand;
        }

        /**
         * app_version is an int like the rest; nothing here compares it with any running version.
         */
        public int getApp_version() {
            return app_version;
        }

        public void setApp_version(int app_version) {
            this.app_version = app_version;
        }

        private int app_version;

        public void setBrand(int brand) {
            this.brand = brand;
        }

        public int getArticle() {
            return article;
        }

        public void setArticle(int article) {
            this.article = article;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getProduct() {
            return product;
        }

        public void setProduct(int product) {
            this.product = product;
        }

        public int getConstant() {
            return constant;
        }

        public void setConstant(int constant) {
            this.constant = constant;
        }
    }
}
