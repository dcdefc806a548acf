/*
 * Supplies product cards whose views show only each product's cover image, loaded with Glide. The
 * adapter keeps its own list and overrides getItem and getCount, so the ArrayAdapter's internal
 * storage, left empty by the constructor, is never read. getView inflates a new view on every call
 * instead of reusing convertView.
 */
package com.brisatix.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class CardsAdapter extends ArrayAdapter<MallBean.BlocksBean.ProductsBean> {


    private final LayoutInflater layoutInflater;
    private final List<MallBean.BlocksBean.ProductsBean> cards;

    public CardsAdapter(Context context, List<MallBean.BlocksBean.ProductsBean> cards) {
        // -1 is passed as the resource id because getView inflates its own layout rather than
        // using the ArrayAdapter's default.
        super(context, -1);
        this.cards = cards;
        layoutInflater = LayoutInflater.from(context);
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallBean.BlocksBean.ProductsBean card = cards.get(position);
        // 创建layout.xml对应的View
        View view = layoutInflater.inflate(R.layout.item_recycler_mall_slide_product, parent, false);
        // 设置数据
        ImageView imageView = view.findViewById(R.id.iv_image_show);
        Glide.with(getContext()).load(card.getCover_image()).into(imageView);
        return view;
    }

    // 得到指定位置的卡片
    @Override
    public MallBean.BlocksBean.ProductsBean getItem(int position) {
        return cards.get(position);
    }

    // 得到卡片总数
    @Override
    public int getCount() {
        return cards.size();
    }

}
