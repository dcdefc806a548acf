/*
 * Builds a request body listing order items, each with an id, a reason and a customer service
 * value. Both classes have only setters and no getters, so the contents are read back only by
 * reflection, such as when a JSON mapper writes the object out.
 */
package com.brisatix.android.bean;

import java.util.List;

public class PartnerOrderItemListBean {
    private List<PartnerOrderItemsBean> partner_order_items;

    public void setPartner_order_items(List<PartnerOrderItemsBean> partner_order_items) {
        this.partner_order_items = partner_order_items;
    }

    /**
     * Different from OrderDetailBean.PartnerOrderItemsBean despite the same simple name; an unset
     * field stays null.
     */
    public static class PartnerOrderItemsBean {
        private String customer_service;
        private String id;
        private String reason;

        public void setCustomer_service(String customer_service) {
            this.customer_service = customer_service;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
