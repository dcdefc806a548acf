/*
 * Holds a list of plain service tag strings and a list of shipping notices, each notice a lable
 * and value pair of strings. Both list getters return the stored lists, which are null until set.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SelectSizeShippingNoticesBean {
    private List<String> service_tags;
    private List<ShippingNoticesBean> shipping_notices;

    public List<String> getService_tags() {
        return service_tags;
    }

    public List<ShippingNoticesBean> getShipping_notices() {
        return shipping_notices;
    }

    public static class ShippingNoticesBean {
        private String lable;
        private String value;

        public String getLable() {
            return lable;
        }

        public String getValue() {
            return value;
        }
    }
}
