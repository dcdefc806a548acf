/*
 * Wraps a single album, typed by MyAlbumsBean's nested AlbumsBean, behind one getter and setter.
 */
package com.brisatix.android.bean;

public class AlbumDetailBean {

    private MyAlbumsBean.AlbumsBean album;

    public MyAlbumsBean.AlbumsBean getAlbum() {
        return album;
    }

    public void setAlbum(MyAlbumsBean.AlbumsBean album) {
        this.album = album;
    }
}
