/*
 * Collects the fields for a complaint image upload through setters only. Nothing in the class
 * reads the values back; they are reachable only reflectively.
 */
package com.brisatix.android.bean;

import java.util.List;

public class OrderComplaintUploadImagesBean {
    private List<String> images;
    private String label;
    private String partner_order_item_id;
    private String ticket_id;

    /**
     * Stores the given list reference, so later edits to the caller's list show up in this bean.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPartner_order_item_id(String partner_order_item_id) {
        this.partner_order_item_id = partner_order_item_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }
}
