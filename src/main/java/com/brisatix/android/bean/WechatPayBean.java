/*
 * Wraps one pay_info object, and PayInfoBean exposes its strings only through read-only getters.
 * There are no setters, so the values reach these fields by reflection. Gson does that filling
 * here, as the SerializedName annotation below shows.
 */
package com.brisatix.android.bean;

import com.google.gson.annotations.SerializedName;

public class WechatPayBean {
    private PayInfoBean pay_info;

    public PayInfoBean getPay_info() {
        return pay_info;
    }

    public static class PayInfoBean {
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        private String timestamp;
        private String transaction_id;
        /**
         * Because package is a Java keyword it can't name a field, so this annotation maps the
         * JSON key "package" onto packageX.
         */
        @SerializedName("package")
        private String packageX;

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        public String getPackageX() {
            return packageX;
        }
    }
}
