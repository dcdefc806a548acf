/*
 * Builds a request body for a rating: an overall fraction, separate customer service, logistic and
 * packing fractions, a description and images. Only setters exist, so the values are read back
 * only by reflection.
 */
package com.brisatix.android.bean;

import java.util.List;

public class ScoreBodyBean {
    /**
     * Each fraction is a plain int with no range check; any fraction left unset is sent as 0, the
     * same as an explicit zero.
     */
    private int customer_service_fraction;
    private String description;
    private int fraction;
    private List<String> images;
    private int logistic_fraction;
    private int packing_fraction;

    public void setCustomer_service_fraction(int customer_service_fraction) {
        this.customer_service_fraction = customer_service_fraction;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLogistic_fraction(int logistic_fraction) {
        this.logistic_fraction = logistic_fraction;
    }

    public void setPacking_fraction(int packing_fraction) {
        this.packing_fraction = packing_fraction;
    }
}
