/*
 * Holds three lists of areas at province, city and district level, each entry an id and display
 * text. The three nested classes have identical fields but stay separate types.
 */
package com.brisatix.android.bean;

import java.util.List;

public class AreaBean {
    private List<CityBean> city;
    private List<DistrictBean> district;
    private List<ProvinceBean> province;

    public List<CityBean> getCity() {
        return city;
    }

    public List<DistrictBean> getDistrict() {
        return district;
    }

    public List<ProvinceBean> getProvince() {
        return province;
    }

    /**
     * CityBean, DistrictBean and ProvinceBean are not interchangeable despite their matching
     * shape, so an entry of one kind cannot be passed where another is expected without copying.
     */
    public static class CityBean {
        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }

    public static class DistrictBean {
        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }

    public static class ProvinceBean {
        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
