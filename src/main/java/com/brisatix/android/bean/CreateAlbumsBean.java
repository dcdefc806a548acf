/*
 * The album returned after creating one: its id and title, both read-only strings that stay null
 * if unset.
 */
package com.brisatix.android.bean;

public class CreateAlbumsBean {
    private AlbumBean album;

    public AlbumBean getAlbum() {
        return album;
    }

    public static class AlbumBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
