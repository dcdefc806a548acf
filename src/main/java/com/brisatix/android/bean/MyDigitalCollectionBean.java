/*
 * Holds a user's digital-collection data: banner images, owned art orders, a list of arts, the
 * user's info and a version flag. The outer class and each nested class implement Serializable, so
 * the whole object graph can be written with Java serialization. Any new type placed in a field
 * must also be Serializable, or writing fails with NotSerializableException. Nothing here sets
 * fields, and the getters hand back the stored lists directly.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class MyDigitalCollectionBean implements Serializable {
    private List<BannerImageBean> banner_image;
    private List<DigitalArtOrdersBean> digital_art_orders;
    private UserInfoBean user_info;
    /**
     * A payload without this field reads as false.
     */
    private boolean is_new_version;
    private List<DigitalArtsBean> digital_arts;

    public List<BannerImageBean> getBanner_image() {
        return banner_image;
    }

    public List<DigitalArtOrdersBean> getDigital_art_orders() {
        return digital_art_orders;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public boolean isIs_new_version() {
        return is_new_version;
    }

    public List<DigitalArtsBean> getDigital_arts() {
        return digital_arts;
    }

    /**
     * width and height are int and read 0 when absent, so a caller computing an aspect ratio must
     * guard against dividing by zero; 750 by 300, for example, gives 2.5.
     */
    public static class BannerImageBean implements Serializable {
        private String action;
        private String h5_url;
        private int height;
        private String url;
        private int width;

        public String getAction() {
            return action;
        }

        public String getH5_url() {
            return h5_url;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * inventory_index and publish_count are strings, so comparing or ordering them numerically
     * requires parsing first.
     */
    public static class DigitalArtOrdersBean implements Serializable {
        private String id;
        private String image;
        private String inventory_index;
        private String name;
        private String nft_id;
        private String publish_count;
        private String series_name;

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

        public String getPublish_count() {
            return publish_count;
        }

        public String getSeries_name() {
            return series_name;
        }
    }

    /**
     * A lighter art entry that has only a file path, an id and an image, with none of the order
     * fields.
     */
    public static class DigitalArtsBean implements Serializable {
        private String file_path;
        private String id;
        private String image;

        public String getFile_path() {
            return file_path;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Owner details shown with the collection; each getter returns null if the field was not
     * supplied.
     */
    public static class UserInfoBean implements Serializable {
        private String address;
        private String name;
        private String profile_image;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getProfile_image() {
            return profile_image;
        }
    }
}
