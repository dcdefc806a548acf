/*
 * Holds a list of trade orders. Each order has an app_status, id, code, int selling_price, int
 * created_at and a nested product_info of brand, name, cover_image and size_value. All three
 * classes implement Serializable, so the whole list can go through Java serialization, provided
 * the List implementation stored is itself serializable.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class TradeOrderListBean implements Serializable {
    private List<TradeOrdersBean> trade_orders;

    public List<TradeOrdersBean> getTrade_orders() {
        return trade_orders;
    }

    /**
     * Replaces the stored list reference without copying, so the caller's list and this bean share
     * later changes.
     */
    public void setTrade_orders(List<TradeOrdersBean> trade_orders) {
        this.trade_orders = trade_orders;
    }

    public static class TradeOrdersBean implements Serializable {
        private String app_status;
        private String id;
        private String code;
        private int selling_price;
        private int created_at;
        private ProductInfoBean product_info;

        public String getApp_status() {
            return app_status;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public int getSelling_price() {
            return selling_price;
        }

        public int getCreated_at() {
            return created_at;
        }

        public ProductInfoBean getProduct_info() {
            return product_info;
        }

        public static class ProductInfoBean implements Serializable {
            private String brand;
            private String name;
            private String cover_image;
            private String size_value;

            public String getBrand() {
                return brand;
            }

            public String getName() {
                return name;
            }

            public String getCover_image() {
                return cover_image;
            }

            public String getSize_value() {
                return size_value;
            }
        }
    }
}
