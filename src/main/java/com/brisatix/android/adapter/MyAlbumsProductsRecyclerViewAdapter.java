/*
 * Fills one row per product with cover, brand, name and price, and opens the product detail screen
 * when the row is tapped. onBindViewHolder chooses between two price layouts. With a discount, the
 * discount price is the main price and the original price appears struck through; without one,
 * only the price is shown. In both layouts, a price of zero or less replaces the main price with a
 * delisted message.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyAlbumsProductsRecyclerViewAdapter extends RecyclerView.Adapter<MyAlbumsProductsRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; binding and the click listener both index into this list.
     */
    private List<BrandContentBean.ProductsBean> products;

    public MyAlbumsProductsRecyclerViewAdapter(Context context, List<BrandContentBean.ProductsBean> products) {
        this.context = context;
        this.products = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_my_albums_products, parent, false);
        MyAlbumsProductsRecyclerViewAdapter.ViewHolder viewHolder = new MyAlbumsProductsRecyclerViewAdapter.ViewHolder(itemView);

        return viewHolder;
    }

    /**
     * Example: discount_price 80 and price 100 take the discount branch, so the main price is
     * built from 80 in red and the struck price from 100. With discount_price 0 the struck view is
     * hidden and only the price is shown. In either branch, a price of 0 or less overwrites the
     * main text with "商品已下架" in colorBlack2.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final BrandContentBean.ProductsBean bean = products.get(position);
        Glide.with(context).load(bean.getCover_image()).into(holder.iv_goods_icon);
        holder.tv_goods_brand.setText(bean.getBrand());
        holder.tv_goods_name.setText(bean.getName());
        if (bean.getDiscount_price() != 0) {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(bean.getDiscount_price()));
            holder.tv_goods_price_false.setVisibility(View.VISIBLE);
            // The strike-through is added to the paint's existing flags.
            holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.tv_goods_price_false.setText("¥" + MathUtils.getRoundIntNoComma(bean.getPrice()));
            // Text and color are both set in each branch, because a reused holder may still carry
            // the delisted color from another product.
            if (bean.getPrice() <= 0) {
                holder.tv_goods_price_true.setText("商品已下架");
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
            } else {
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } else {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(bean.getPrice()));  //没有折扣不显示原价
            // The struck view is hidden here, so the strike-through flag left on its paint from an
            // earlier discounted product is not seen.
            holder.tv_goods_price_false.setVisibility(View.GONE);
            if (bean.getPrice() <= 0) {
                holder.tv_goods_price_true.setText("商品已下架");
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
            } else {
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        }

        // The product id is looked up from the holder's position at click time, so it follows the
        // row after list changes. It is passed to the detail screen as the "product_id" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                String id = products.get(holder.getAdapterPosition()).getId();

                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Finds the row's views once, when the holder is created, so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_goods_icon;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_price_true;
        private TextView tv_goods_price_false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = itemView.findViewById(R.id.tv_goods_price_false);
        }
    }
}
