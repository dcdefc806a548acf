/*
 * Wraps a single deduct code with its id, name, status, worth and two time fields. There are no
 * setters, so unset values read as null or 0.
 */
package com.brisatix.android.bean;

public class MyDeductCodeBean {
    private DeductCodeBean deduct_code;

    public DeductCodeBean getDeduct_code() {
        return deduct_code;
    }

    public static class DeductCodeBean {
        private int expires_in;
        private String id;
        private String name;
        /**
         * start_timestamp and expires_in are both int while worth is a double; no method here
         * relates them, so the caller defines how expiry is computed.
         */
        private int start_timestamp;
        private String status;
        private double worth;

        public int getExpires_in() {
            return expires_in;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStart_timestamp() {
            return start_timestamp;
        }

        public String getStatus() {
            return status;
        }

        public double getWorth() {
            return worth;
        }
    }
}
