/*
 * Wraps the detail of one digital-art order in a single nested object. That object carries
 * identifiers, chain hashes, creator and owner addresses, prices and status. getDigital_art_order
 * returns null when the wrapper was never filled, so check it before reading any field. Every
 * field is private with a getter only, so the values are fixed once populated.
 */
package com.brisatix.android.bean;

public class MyDigitalDetailBean {
    private DigitalArtOrderBean digital_art_order;

    public DigitalArtOrderBean getDigital_art_order() {
        return digital_art_order;
    }

    public static class DigitalArtOrderBean {
        private String cert_url;
        /**
         * chain_timestamp and created_at are signed 32-bit int, so they cannot hold values above
         * 2147483647, and an unset value reads as 0.
         */
        private int chain_timestamp;
        private String code;
        private int created_at;
        private String creator_address;
        private String creator_name;
        private String id;
        private String image;
        private String inventory_index;
        private String name;
        private String nft_id;
        /**
         * pay_price, product_price and worth are int, while quantity and publish_count are
         * strings; mixed arithmetic needs parsing on the string side.
         */
        private int pay_price;
        private String payment_type;
        private int product_price;
        private String publish_count;
        private String quantity;
        private String series_name;
        /**
         * series_tx_hash, tx_hash and tx_hash_url are independent strings. Nothing here derives
         * the URL from the hash, so they may disagree or be set separately.
         */
        private String series_tx_hash;
        private String status;
        private String tx_hash;
        private String tx_hash_url;
        private String user_address;
        private int worth;

        public String getCert_url() {
            return cert_url;
        }

        public int getChain_timestamp() {
            return chain_timestamp;
        }

        public String getCode() {
            return code;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getCreator_address() {
            return creator_address;
        }

        public String getCreator_name() {
            return creator_name;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getInventory_index() {
            return inventory_index;
        }

        public String getName() {
            return name;
        }

        public String getNft_id() {
            return nft_id;
        }

        public int getPay_price() {
            return pay_price;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public int getProduct_price() {
            return product_price;
        }

        public String getPublish_count() {
            return publish_count;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getSeries_name() {
            return series_name;
        }

        public String getSeries_tx_hash() {
            return series_tx_hash;
        }

        public String getStatus() {
            return status;
        }

        public String getTx_hash() {
            return tx_hash;
        }

        public String getTx_hash_url() {
            return tx_hash_url;
        }

        public String getUser_address() {
            return user_address;
        }

        public int getWorth() {
            return worth;
        }
    }
}
