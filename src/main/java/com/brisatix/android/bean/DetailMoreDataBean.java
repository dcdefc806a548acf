/*
 * Pairs one image string with a product id, with getters and setters for both. It is Serializable
 * and has only String fields, so Java's default serialization covers it.
 */
package com.brisatix.android.bean;

import java.io.Serializable;

public class DetailMoreDataBean implements Serializable {
    private String image_url;
    private String product_id;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
