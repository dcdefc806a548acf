/*
 * Models shipments as nested records: the outer object holds a list of shipment entries, each with
 * one package record of three strings and a list of logistics records of two strings and an int
 * time. Nothing here fills, sorts or filters the lists, and each list or nested reference stays
 * null until its setter is called. Getters return the stored list references, so a caller's edits
 * to them show up in this object.
 */
package com.brisatix.android.bean;

import java.util.List;

public class OrderLogisticsInfoBean {


    private List<ShippmentsBean> shippments;

    public List<ShippmentsBean> getShippments() {
        return shippments;
    }

    public void setShippments(List<ShippmentsBean> shippments) {
        this.shippments = shippments;
    }

    /**
     * Static nested, so entries can be built without an outer instance and added to the shippments
     * list.
     */
    public static class ShippmentsBean {
        private PackageInfoBean package_info;
        /**
         * package_info and logistics are independent; one can be set while the other is still
         * null.
         */
        private List<LogisticsBean> logistics;

        public PackageInfoBean getPackage_info() {
            return package_info;
        }

        public void setPackage_info(PackageInfoBean package_info) {
            this.package_info = package_info;
        }

        public List<LogisticsBean> getLogistics() {
            return logistics;
        }

        public void setLogistics(List<LogisticsBean> logistics) {
            this.logistics = logistics;
        }

        public static class PackageInfoBean {

            private String status_cn;
            private String shipping_code;
            private String ship_type;

            public String getStatus_cn() {
                return status_cn;
            }

            public void setStatus_cn(String status_cn) {
                this.status_cn = status_cn;
            }

            public String getShip_type() {
                return ship_type;
            }

            public void setShip_type(String ship_type) {
                this.ship_type = ship_type;
            }

            public String getShipping_code() {
                return shipping_code;
            }

            public void setShipping_code(String shipping_code) {
                this.shipping_code = shipping_code;
            }
        }

        public static class LogisticsBean {
            private String acceptAddress;
            private String remark;
            /**
             * acceptTime is an int, so it reads 0 when unset and can't exceed 2147483647.
             */
            private int acceptTime;

            public String getAcceptAddress() {
                return acceptAddress;
            }

            public void setAcceptAddress(String acceptAddress) {
                this.acceptAddress = acceptAddress;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getAcceptTime() {
                return acceptTime;
            }

            public void setAcceptTime(int acceptTime) {
                this.acceptTime = acceptTime;
            }
        }
    }
}
