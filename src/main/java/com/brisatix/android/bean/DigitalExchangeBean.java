/*
 * The result of redeeming a code: one redeem_code object with its category, status, title,
 * discount text, transaction id, two int times and a list of digital arts. All classes are
 * read-only with no setters, so unset ints read 0 and an unset list reads null rather than empty.
 */
package com.brisatix.android.bean;

import java.util.List;

public class DigitalExchangeBean {
    private RedeemCodeBean redeem_code;

    public RedeemCodeBean getRedeem_code() {
        return redeem_code;
    }

    public static class RedeemCodeBean {
        private String category;
        private String category_desc;
        private List<DigitalArtsBean> digital_arts;
        private String discount_desc;
        /**
         * expires_in and start_at are both ints that default to 0; nothing here relates one to the
         * other.
         */
        private int expires_in;
        private int start_at;
        private String status;
        private String title;
        private String transaction_id;

        public String getCategory() {
            return category;
        }

        public String getCategory_desc() {
            return category_desc;
        }

        public List<DigitalArtsBean> getDigital_arts() {
            return digital_arts;
        }

        public String getDiscount_desc() {
            return discount_desc;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public int getStart_at() {
            return start_at;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        /**
         * Each art has an int amount and strings for cover, id, name and series name. Despite the
         * shared name, this type is separate from DigitalPaymentCheckOutBean.DigitalArtsBean.
         */
        public static class DigitalArtsBean {
            private int amount;
            private String cover;
            private String id;
            private String name;
            private String series_name;

            public int getAmount() {
                return amount;
            }

            public String getCover() {
                return cover;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSeries_name() {
                return series_name;
            }
        }
    }
}
