/*
 * Loads a banner slide's cover image into the view that the banner library passes in, using Glide.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brisatix.android.bean.MallBean;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

//Banner图
public class BannerGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Every banner item must be a GroupsBean; this cast sits outside the try, so an item of
        // another type throws here.
        MallBean.BlocksBean.GroupsBean mBanner = (MallBean.BlocksBean.GroupsBean)path;
        if (null != context){
            try {
                Glide.with(context).load(mBanner.getCover_image_display().getUrl()).into(imageView);
            }catch (Exception e){

            }
        }
    }
}
