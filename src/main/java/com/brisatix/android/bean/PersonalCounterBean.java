/*
 * Holds one nested record of four String values. Only the nested class implements Serializable;
 * the outer wrapper doesn't, so Java serialization can carry the nested record alone but not the
 * wrapper.
 */
package com.brisatix.android.bean;

import java.io.Serializable;

public class PersonalCounterBean {

    private PoiCountBean poi_count;

    public PoiCountBean getPoi_count() {
        return poi_count;
    }

    public void setPoi_count(PoiCountBean poi_count) {
        this.poi_count = poi_count;
    }

    public static class PoiCountBean implements Serializable {

        /**
         * Values are Strings, not ints, so callers must parse them and deal with null or
         * non-numeric text themselves.
         */
        private String wait_pay;
        private String wait_ship;
        private String wait_signed;
        private String wait_evaluate;  //待评价

        public String getWait_pay() {
            return wait_pay;
        }

        public void setWait_pay(String wait_pay) {
            this.wait_pay = wait_pay;
        }

        public String getWait_ship() {
            return wait_ship;
        }

        public void setWait_ship(String wait_ship) {
            this.wait_ship = wait_ship;
        }

        public String getWait_signed() {
            return wait_signed;
        }

        public void setWait_signed(String wait_signed) {
            this.wait_signed = wait_signed;
        }

        public String getWait_evaluate() {
            return wait_evaluate;
        }

        public void setWait_evaluate(String wait_evaluate) {
            this.wait_evaluate = wait_evaluate;
        }
    }
}
