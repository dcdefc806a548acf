/*
 * Shows shopping cart items that can no longer be bought, one row each with a cover image, brand
 * and name, and no click handling. Rows come from one of two lists, chosen by the must flag.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class InvalidShoppingCartRecyclerViewAdapter extends RecyclerView.Adapter<InvalidShoppingCartRecyclerViewAdapter.ViewHolder> {

    private Context context;

    private List<ShoppingCartNewBean.CartItemsBean> carts;

    private List<ShoppingCartNewBean.CartItemsBean> domesticCarts;

    /**
     * Chooses domesticCarts when true and carts when false. It starts false, so by default rows
     * come from the list passed to the constructor.
     */
    private boolean must = false;

    public InvalidShoppingCartRecyclerViewAdapter(Context context, List<ShoppingCartNewBean.CartItemsBean> items) {
        this.context = context;
        this.carts = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_invalid_shopping_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bind from the same list that getItemCount() counts
        List<ShoppingCartNewBean.CartItemsBean> items = must ? domesticCarts : carts;
        // All three views read the element at the same position of one list, so image, brand and
        // name always come from a single cart item.
        Glide.with(context).load(items.get(position).getCover_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(items.get(position).getBrand());
        holder.tv_goods_name.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        if (must) {
            return domesticCarts.size();
        } else {
            return carts.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_goods_image;
        private TextView tv_goods_brand;
        /**
         * Holders only cache view lookups. Every value is set in onBindViewHolder, so recycling
         * needs no reset.
         */
        private TextView tv_goods_name;

        public ViewHolder(View view) {
            super(view);
            iv_goods_image = view.findViewById(R.id.iv_goods_image);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
        }
    }
}
