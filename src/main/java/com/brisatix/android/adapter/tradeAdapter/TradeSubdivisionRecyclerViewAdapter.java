/*
 * Keeps the product grid cells of BrandContentRecyclerViewAdapter and changes only the click.
 * After the parent binds a cell, a new listener opens TradeDetailActivity with that product's id.
 */
package com.brisatix.android.adapter.tradeAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brisatix.android.adapter.BrandContentRecyclerViewAdapter;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.view.activity.TradeDetailActivity;

import java.util.List;

/**
 * 交易所商品列表：商品格子与品牌商品列表相同，点商品进交易所商品详情。
 */
public class TradeSubdivisionRecyclerViewAdapter extends BrandContentRecyclerViewAdapter {
    private Context context;
    /**
     * Kept here for the click handler; this is the same list object that was given to the parent,
     * so changes made through either side are seen by both.
     */
    private List<BrandContentBean.ProductsBean> products;

    public TradeSubdivisionRecyclerViewAdapter(Context context, List<BrandContentBean.ProductsBean> products) {
        super(context, products);
        this.context = context;
        this.products = products;
    }

    /**
     * super runs first; any listener it sets on itemView is then replaced, because a view holds a
     * single click listener.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative position means no current item, so the click is dropped; otherwise
                // the id is read from the list at click time.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                Intent intent = new Intent(context, TradeDetailActivity.class);
                intent.putExtra("product_id", products.get(adapterPosition).getId());
                context.startActivity(intent);
            }
        });
    }
}
