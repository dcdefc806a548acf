/*
 * Loads one product image into a banner slide with Glide, capped at a fixed size and shown first
 * as a small preview while the full image loads.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brisatix.android.bean.ProductDetailsBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.youth.banner.loader.ImageLoader;

//Banner图
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ProductDetailsBean.ProductImagesBean mProductImageBean = (ProductDetailsBean.ProductImagesBean)path;
        if (null != context){
            try {
                // Decodes to at most 200 by 300 dp, converted to pixels, and scales the image to
                // fit inside that box without cropping.
                RequestOptions requestOptions=new RequestOptions().override(SmartUtil.dp2px(200),SmartUtil.dp2px(300)).fitCenter();
                // The 0.2 thumbnail shows a copy at one fifth of the size until the full request
                // finishes.
                Glide.with(context).load(mProductImageBean.getImage_url()).thumbnail(0.2f).apply(requestOptions).into(imageView);
            }catch (Exception e){

            }
        }
    }
}
