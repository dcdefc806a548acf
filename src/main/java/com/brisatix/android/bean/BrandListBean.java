/*
 * Holds a list of brand entries; each Serializable entry has an id, a name and two flags, and all
 * four of them have setters. The outer list has a getter only.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class BrandListBean {
    private List<BrandsBean> brands;

    public List<BrandsBean> getBrands() {
        return brands;
    }

    /**
     * Serializable on its own, unlike the outer bean. is_favourite and is_top are independent, and
     * both start as false.
     */
    public static class BrandsBean implements Serializable {
        private String id;
        private String name;
        private boolean is_favourite;
        private boolean is_top;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isIs_favourite() {
            return is_favourite;
        }

        public void setIs_favourite(boolean is_favourite) {
            this.is_favourite = is_favourite;
        }

        public boolean isIs_top() {
            return is_top;
        }

        public void setIs_top(boolean is_top) {
            this.is_top = is_top;
        }
    }
}
