/*
 * Keeps past promo tickets in one list. Each ticket has a category display, a description, a
 * worth, two int times and a disabled flag, with fewer fields than a CouponBean ticket and no
 * setters.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CouponHistoryBean {
    private List<HistoryPromoTicketsBean> history_promo_tickets;

    public List<HistoryPromoTicketsBean> getHistory_promo_tickets() {
        return history_promo_tickets;
    }

    public static class HistoryPromoTicketsBean {
        private String category_display;
        private int created_at;
        private String description;
        /**
         * expiry_date is an int and reads 0 when unset, as created_at does.
         */
        private int expiry_date;
        private int worth;
        private boolean is_disabled;

        public String getCategory_display() {
            return category_display;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public int getExpiry_date() {
            return expiry_date;
        }

        public int getWorth() {
            return worth;
        }

        public boolean isIs_disabled() {
            return is_disabled;
        }
    }
}
