/*
 * Holds wallet summary figures: two int counts, a promo ticket count kept as a String, two boolean
 * flags, a nested deduct ledger amount and a list of banners. Each banner holds images with a url,
 * width and height.
 */
package com.brisatix.android.bean;

import java.util.List;

public class UserWalletBean {
    private int account_balances_count;
    /**
     * A String, unlike the int counts beside it, so arithmetic needs parsing. Integer.parseInt
     * throws NumberFormatException on null or non-numeric text.
     */
    private String available_promo_tickets_count;
    private List<BannersBean> banners;
    /**
     * Nested bean with a single int amount. getDeduct_ledger_amount is null when unset, so reading
     * amount through it needs a null check first.
     */
    private DeductLedgerAmountBean deduct_ledger_amount;
    private int trade_account_balances_count;
    private boolean is_affiliate;
    private boolean is_deduct_code;

    public int getAccount_balances_count() {
        return account_balances_count;
    }

    public String getAvailable_promo_tickets_count() {
        return available_promo_tickets_count;
    }

    public List<BannersBean> getBanners() {
        return banners;
    }

    public DeductLedgerAmountBean getDeduct_ledger_amount() {
        return deduct_ledger_amount;
    }

    public int getTrade_account_balances_count() {
        return trade_account_balances_count;
    }

    public boolean isIs_affiliate() {
        return is_affiliate;
    }

    public boolean isIs_deduct_code() {
        return is_deduct_code;
    }

    public static class BannersBean {
        private List<ImagesBean> images;

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {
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

    public static class DeductLedgerAmountBean {
        private int amount;

        public int getAmount() {
            return amount;
        }
    }
}
