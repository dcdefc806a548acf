/*
 * A list of countries, each with a country name, a countryPinyin string and a phone code.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CountryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * This nested DataBean has setters for every field, unlike the top-level DataBean in this
     * package, which builds dropdown rows; name it as CountryBean.DataBean to avoid the clash.
     */
    public static class DataBean {
        private String countryName;
        private String countryPinyin;
        private String phoneCode;

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getCountryPinyin() {
            return countryPinyin;
        }

        public void setCountryPinyin(String countryPinyin) {
            this.countryPinyin = countryPinyin;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }
    }
}
