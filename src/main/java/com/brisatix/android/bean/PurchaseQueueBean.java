/*
 * Builds a request body naming a series and a list of digital arts, each with an id and an amount.
 * Only setters exist, so the contents are read back only by reflection, such as a JSON mapper.
 */
package com.brisatix.android.bean;

import java.util.List;

public class PurchaseQueueBean {
    private List<DigitalArtsBean> digital_arts;
    private String series_id;

    public void setDigital_arts(List<DigitalArtsBean> digital_arts) {
        this.digital_arts = digital_arts;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public static class DigitalArtsBean {
        /**
         * A plain int with no range check; an unset amount stays 0.
         */
        private int amount;
        private String id;

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
