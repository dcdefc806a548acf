// Stand-in for YImagePicker's ImageItem: a picked image (local file path) and the path of its compressed copy.
package com.ypx.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the path and cropUrl are kept and parceled, while the library's ImageItem also carries the
 * media id, uri, size and MIME type.
 */
public class ImageItem implements Parcelable {

    private String path;
    private String cropUrl;

    public ImageItem(String path) {
        this.path = path;
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
        cropUrl = in.readString();
    }

    public String getPath() {
        return path;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cropUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
