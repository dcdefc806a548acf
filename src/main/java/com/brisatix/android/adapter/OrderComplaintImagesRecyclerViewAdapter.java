/*
 * Forwards context and images to OrderDetailScoreImagesRecyclerViewAdapter with false as its third
 * argument, adding nothing else.
 */
package com.brisatix.android.adapter;

import android.content.Context;

import java.util.List;

/**
 * 售后投诉记录里的图片：与评价图片相同，点开看大图，不显示删除按钮。
 */
public class OrderComplaintImagesRecyclerViewAdapter extends OrderDetailScoreImagesRecyclerViewAdapter {

    public OrderComplaintImagesRecyclerViewAdapter(Context context, List<String> images) {
        super(context, images, false);
    }
}
