/*
 * Shows recommended products as rows with a fit-centered cover image, brand, name and price. When
 * a product has a nonzero discount price, that becomes the main price and the regular price
 * appears struck through in parentheses; otherwise only the regular price shows and the struck
 * view is hidden. Tapping a row opens DetailActivity with that product's id, started from the
 * supplied context.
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
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ProductDetailRecyclerVIewAdapter extends RecyclerView.Adapter<ProductDetailRecyclerVIewAdapter.ViewHolder> {

    private Context context;
    /**
     * Read on every bind and count, so the adapter reflects this list's current contents.
     */
    private List<ProductDetailsBean.RecommendProductsBean> recommend_products;
    private RecyclerView recyclerView;

    public ProductDetailRecyclerVIewAdapter(Context context, RecyclerView recyclerView, List<ProductDetailsBean.RecommendProductsBean> recommend_products) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.recommend_products = recommend_products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // fitCenter scales the whole cover image to fit the icon view without cropping.
        RequestOptions options = new RequestOptions().fitCenter();
        Glide.with(context).load(recommend_products.get(position).getCover_image_display()).apply(options).into(holder.iv_goods_icon);
        holder.tv_goods_brand.setText(recommend_products.get(position).getBrand_name());
        holder.tv_goods_name.setText(recommend_products.get(position).getName());
        // A discount price of 0 is treated as meaning no discount, so that case falls through to
        // the regular price branch.
        if (recommend_products.get(position).getDiscount_price() != 0) {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(recommend_products.get(position).getDiscount_price()));
            // The strike-through is added to the paint's existing flags.
            holder.tv_goods_price_false.setVisibility(View.VISIBLE);
            holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间线
            holder.tv_goods_price_false.setText("(¥" + MathUtils.getRoundIntNoComma(recommend_products.get(position).getPrice()) + ")");
        } else {
            // The struck view is hidden here, so a strike-through flag left on its paint from an
            // earlier bind of this recycled holder never shows.
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(recommend_products.get(position).getPrice()));
            holder.tv_goods_price_false.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens; NO_POSITION means the holder is no
                // longer tied to a row, such as during removal, and then the tap is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                String product_id = recommend_products.get(adapterPosition).getId();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", product_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommend_products.size();
    }

    /**
     * Holds the views of one product row, looked up once when the row is created and reused on
     * every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_goods_icon;
        TextView tv_goods_brand;
        TextView tv_goods_name;
        TextView tv_goods_price_true;
        TextView tv_goods_price_false;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_goods_icon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = (TextView) itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = (TextView) itemView.findViewById(R.id.tv_goods_price_false);
        }
    }
}
