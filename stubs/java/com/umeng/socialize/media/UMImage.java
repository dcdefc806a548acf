// Stand-in for Umeng share's UMImage: a thumbnail from a URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String url;
    private int resId;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    /** For tests: the image URL, or null for a resource image. */
    public String getUrl() {
        return url;
    }

    /** For tests: the drawable resource id, or 0 for a URL image. */
    public int getResId() {
        return resId;
    }
}
