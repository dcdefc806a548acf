/*
 * A list of deduction records, each with an int amount, its own code, the related order code, a
 * cover image string and a time.
 */
package com.brisatix.android.bean;

import java.util.List;

public class DeductDetailBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int amount;
        private String code;
        private int created_at;
        private String order_code;
        private String product_cover_image;
        /**
         * source and source_display are separate strings; nothing here derives one from the other,
         * so both arrive as given.
         */
        private String source;
        private String source_display;

        public int getAmount() {
            return amount;
        }

        public String getCode() {
            return code;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getProduct_cover_image() {
            return product_cover_image;
        }

        public String getSource() {
            return source;
        }

        public String getSource_display() {
            return source_display;
        }
    }
}
