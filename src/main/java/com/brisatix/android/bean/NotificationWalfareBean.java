/*
 * Wraps one register_welfare string inside a data object; getData returns null when absent, so
 * check it before calling getRegister_welfare.
 */
package com.brisatix.android.bean;

public class NotificationWalfareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String register_welfare;

        public String getRegister_welfare() {
            return register_welfare;
        }
    }
}
