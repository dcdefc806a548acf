/*
 * Holds a list of areas, each with an adcode, a name, a level and a flag for whether a further
 * level exists below it. Unlike the other beans here, its entries have setters.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AreaListBean {
    private List<AreasBean> areas;

    public List<AreasBean> getAreas() {
        return areas;
    }

    public static class AreasBean {
        private String adcode;
        private String name;
        private boolean is_exist_next_level;
        private String level;

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isIs_exist_next_level() {
            return is_exist_next_level;
        }

        public void setIs_exist_next_level(boolean is_exist_next_level) {
            this.is_exist_next_level = is_exist_next_level;
        }

        /**
         * level has a setter but no getter, so a value stored here cannot be read back through
         * this class.
         */
        public void setLevel(String level) {
            this.level = level;
        }
    }
}
