/*
 * Defines a notification entry with a nested product summary. The outer class and DataBean have no
 * fields; they only namespace ListBean, which is referred to as
 * NotificationMessagesBean.DataBean.ListBean. Because the nesting is static, a ListBean holds no
 * reference to its enclosing classes, so it can be serialized even though those classes are not
 * Serializable.
 */
package com.brisatix.android.bean;

import java.io.Serializable;

public class NotificationMessagesBean {
    public static class DataBean {
        public static class ListBean implements Serializable {
            /**
             * An entry carries both an auction id and an order id; which one is filled is not
             * decided in this class.
             */
            private String auction_id;
            private String content;
            private String order_id;
            private ProductBean product;
            private String status;
            private String title;
            private String type;
            private String ukey;

            public String getAuction_id() {
                return auction_id;
            }

            public String getContent() {
                return content;
            }

            public String getOrder_id() {
                return order_id;
            }

            public ProductBean getProduct() {
                return product;
            }

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getUkey() {
                return ukey;
            }

            /**
             * Must stay Serializable, because serializing a ListBean also writes its product.
             */
            public static class ProductBean implements Serializable {
                private String cover_image;
                private String product_brand;
                private String product_name;

                public String getCover_image() {
                    return cover_image;
                }

                public String getProduct_brand() {
                    return product_brand;
                }

                public String getProduct_name() {
                    return product_name;
                }
            }
        }
    }
}
