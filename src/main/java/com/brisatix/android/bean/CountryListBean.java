/*
 * A list of countries, each with a code and two name strings.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CountryListBean {
    private List<CountryBean> country;

    public List<CountryBean> getCountry() {
        return country;
    }

    /**
     * This nested CountryBean is a different type from the top-level CountryBean in this package;
     * the two are not interchangeable.
     */
    public static class CountryBean {
        private String country_code;
        private String name_cn;
        private String name_en;

        public String getCountry_code() {
            return country_code;
        }

        public String getName_cn() {
            return name_cn;
        }

        public String getName_en() {
            return name_en;
        }
    }
}
