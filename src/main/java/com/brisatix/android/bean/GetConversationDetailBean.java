/*
 * Holds one conversation's id and its messages. ConversationBean carries the id, MessagesBean
 * carries the list of RowsBean rows, and each row may point to a LinkContentBean with product,
 * order or auction details. Rows have setters for most fields, so a row can be built and filled
 * locally as well as read.
 */
package com.brisatix.android.bean;

import java.util.List;

public class GetConversationDetailBean {
    private ConversationBean conversation;
    /**
     * A wrapper object rather than a list, so reaching the rows through getMessages().getRows()
     * needs a null check at both steps.
     */
    private MessagesBean messages;

    public ConversationBean getConversation() {
        return conversation;
    }

    public MessagesBean getMessages() {
        return messages;
    }

    public static class ConversationBean {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class MessagesBean {
        /**
         * Null when not set; rows keep the order of the list they came in, because nothing here
         * sorts them.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String content;
            /**
             * createdAt and updatedAt are long, unlike the int time fields in other beans of this
             * package; this class fixes no unit for them.
             */
            private long createdAt;
            /**
             * A String rather than a boolean, so callers compare its text instead of testing true
             * or false.
             */
            private String isFile;
            /**
             * May be null, so callers must check it before reading any of its fields.
             */
            private LinkContentBean linkContent;
            private String type;
            /**
             * Has a getter but no setter, unlike createdAt, so a row built locally keeps 0 here.
             */
            private long updatedAt;
            private String userId;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(long createdAt) {
                this.createdAt = createdAt;
            }

            public String getIsFile() {
                return isFile;
            }

            public void setIsFile(String isFile) {
                this.isFile = isFile;
            }

            public LinkContentBean getLinkContent() {
                return linkContent;
            }

            public void setLinkContent(LinkContentBean linkContent) {
                this.linkContent = linkContent;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            /**
             * Every field is a String, including prices, size and the order creation time, so
             * numeric use needs parsing. Only getters exist, so this class cannot change a
             * LinkContentBean once it is attached to a row.
             */
            public static class LinkContentBean {
                private String auctionProductId;
                private String auctionStatus;
                private String orderCode;
                private String orderCreatedAt;
                private String orderId;
                private String orderStatus;
                private String productBrand;
                private String productDiscountPrice;
                private String productId;
                private String productImage;
                private String productName;
                private String productPrice;
                private String size;

                public String getAuctionProductId() {
                    return auctionProductId;
                }

                public String getAuctionStatus() {
                    return auctionStatus;
                }

                public String getOrderCode() {
                    return orderCode;
                }

                public String getOrderCreatedAt() {
                    return orderCreatedAt;
                }

                public String getOrderId() {
                    return orderId;
                }

                public String getOrderStatus() {
                    return orderStatus;
                }

                public String getProductBrand() {
                    return productBrand;
                }

                public String getProductDiscountPrice() {
                    return productDiscountPrice;
                }

                public String getProductId() {
                    return productId;
                }

                public String getProductImage() {
                    return productImage;
                }

                public String getProductName() {
                    return productName;
                }

                public String getProductPrice() {
                    return productPrice;
                }

                public String getSize() {
                    return size;
                }
            }
        }
    }
}
