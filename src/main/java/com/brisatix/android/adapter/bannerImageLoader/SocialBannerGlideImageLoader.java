/*
 * Loads banner images given as URL strings with Glide; a flag set at construction decides whether
 * each image loads at full size or is shrunk to a tiny one.
 */
package com.brisatix.android.adapter.bannerImageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

//轮播图图片加载
public class SocialBannerGlideImageLoader extends ImageLoader {
    /**
     * Stays true with the no-argument constructor, so full images load.
     */
    private boolean is_verify_pass = true;

    public SocialBannerGlideImageLoader() {
    }

    public SocialBannerGlideImageLoader(boolean is_verify_pass) {
        this.is_verify_pass = is_verify_pass;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = (String) path;

        if (null != context) {
            try {
                if (is_verify_pass) {
                    Glide.with(context).load(url).into(imageView);
                } else {
                    // Fixes the decoded size at 8 by 8 pixels, so only a coarse version of the
                    // image reaches the view.
                    RequestOptions requestOptions = new RequestOptions().override(8, 8);
                    Glide.with(context).load(url).apply(requestOptions).into(imageView);
                }
            } catch (Exception e) {

            }
        }
    }
}
