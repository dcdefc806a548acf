/*
 * Adds nothing to MallProductRecyclerViewAdapter: the constructor forwards context and products
 * and fixes the third argument to true.
 */
package com.brisatix.android.adapter;

import android.content.Context;

import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallProductRecyclerViewAdapter;
import com.brisatix.android.bean.MallBean;

import java.util.List;

/**
 * 商城 look_on_products 区块的横向商品列表，与横向商品区块相同，点商品进详情。
 */
public class MallCustomRecyclerViewAdapter extends MallProductRecyclerViewAdapter {

    public MallCustomRecyclerViewAdapter(Context context, List<MallBean.BlocksBean.ProductsBean> products) {
        super(context, products, true);
    }
}
