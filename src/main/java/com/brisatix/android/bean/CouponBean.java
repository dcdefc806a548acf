/*
 * Splits a user's promo tickets into two lists, available and unavailable. Both lists are typed
 * AvailablePromoTicketsBean, so code written for one list works on the other. Each ticket is
 * Serializable and read-only, except for value and worth, which have setters.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class CouponBean {
    private List<AvailablePromoTicketsBean> available_promo_tickets;
    /**
     * Because the unavailable list reuses AvailablePromoTicketsBean, the type alone doesn't say
     * which list a ticket came from.
     */
    private List<AvailablePromoTicketsBean> unavailable_promo_tickets;

    public List<AvailablePromoTicketsBean> getAvailable_promo_tickets() {
        return available_promo_tickets;
    }

    public List<AvailablePromoTicketsBean> getUnavailable_promo_tickets() {
        return unavailable_promo_tickets;
    }

    /**
     * Serializable applies to the ticket alone, since the outer CouponBean is not Serializable.
     * Java serialization of a ticket succeeds only if its rules list object is itself
     * serializable.
     */
    public static class AvailablePromoTicketsBean implements Serializable {
        private String category_display;
        private int created_at;
        private String description;
        private int expiry_date;
        private String filter_action;
        private String filter_data;
        private List<String> rules;
        private String value;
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

        public String getFilter_action() {
            return filter_action;
        }

        public String getFilter_data() {
            return filter_data;
        }

        public List<String> getRules() {
            return rules;
        }

        public String getValue() {
            return value;
        }

        /**
         * value and worth are the only fields with setters, so they are the only ones code can
         * change after the ticket is filled.
         */
        public void setValue(String value) {
            this.value = value;
        }

        public int getWorth() {
            return worth;
        }

        public void setWorth(int worth) {
            this.worth = worth;
        }

        public boolean isIs_disabled() {
            return is_disabled;
        }
    }
}
