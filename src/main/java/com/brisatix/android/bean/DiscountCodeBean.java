/*
 * The result of checking a discount code: a usable flag, a message, and deduct info with a
 * description, mark, rules, worth and two int times. Both classes are Serializable, so a
 * DiscountCodeBean serializes together with its deduct info. That succeeds only if the rules list
 * object it holds is serializable too.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class DiscountCodeBean implements Serializable {
    private DeductInfoBean deduct_info;
    private String message;
    private boolean is_can_use;

    public DeductInfoBean getDeduct_info() {
        return deduct_info;
    }

    public String getMessage() {
        return message;
    }

    public boolean isIs_can_use() {
        return is_can_use;
    }

    public static class DeductInfoBean implements Serializable {
        private String description;
        private int expires_in;
        private String mark;
        private List<String> rules;
        private int start_at;
        private int worth;

        public String getDescription() {
            return description;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public String getMark() {
            return mark;
        }

        public List<String> getRules() {
            return rules;
        }

        public int getStart_at() {
            return start_at;
        }

        public int getWorth() {
            return worth;
        }
    }
}
