/*
 * A list of albums, each with an id, a title and a product count.
 */
package com.brisatix.android.bean;

import java.util.List;

public class DetailFavouriteListBean {
    private List<AlbumsBean> albums;

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public static class AlbumsBean {
        private String id;
        /**
         * product_count is a String, not an int, so it must be parsed before any arithmetic.
         */
        private String product_count;
        private String title;

        public String getId() {
            return id;
        }

        public String getProduct_count() {
            return product_count;
        }

        public String getTitle() {
            return title;
        }
    }
}
