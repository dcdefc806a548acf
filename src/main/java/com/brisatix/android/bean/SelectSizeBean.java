/*
 * Holds the sizes offered for selection, each with an id, matrics, a value string and an int
 * price. The list getter returns the stored list, which is null if never set, and no field has a
 * setter.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SelectSizeBean {
    private List<SizesBean> sizes;

    public List<SizesBean> getSizes() {
        return sizes;
    }

    public static class SizesBean {
        private String id;
        private String matrics;
        private int price;
        private String value;

        public String getId() {
            return id;
        }

        public String getMatrics() {
            return matrics;
        }

        public int getPrice() {
            return price;
        }

        public String getValue() {
            return value;
        }
    }
}
