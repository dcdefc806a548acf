/*
 * Forwards every constructor argument unchanged to ShoppingCartDomesticRecyclerViewAdapter and
 * overrides nothing, so all row display and handling come from that class, with the given fragment
 * as host.
 */
package com.brisatix.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.bean.ShoppingCartNewBean;

import java.util.List;

/**
 * 境外直邮购物车的适配器。行的显示和操作与国内购物车相同，勾选、改尺码/数量、清空失效商品
 * 都转给所在的 OverseasShoppingCartFragment。
 */
public class ShoppingCartRecyclerViewAdapter extends ShoppingCartDomesticRecyclerViewAdapter {

    public ShoppingCartRecyclerViewAdapter(Fragment context, RecyclerView recyclerView, List<ShoppingCartNewBean.CartItemsBean> carts, String limit_notice) {
        super(context, recyclerView, carts, limit_notice);
    }
}
