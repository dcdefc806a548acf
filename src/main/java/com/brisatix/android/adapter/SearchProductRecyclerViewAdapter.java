/*
 * Lists products with their first image, brand name and product name, and opens DetailActivity for
 * the tapped product. getItemViewType returns each row's own position, so every row has a distinct
 * view type and RecyclerView reuses a holder only for the position it was created for.
 * onBindViewHolder loads the image through Glide only when the product has images, and the click
 * handler passes the product id found at click time.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SearchBean;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchProductRecyclerViewAdapter extends RecyclerView.Adapter<SearchProductRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<SearchBean.ProductsBean> products;


    public SearchProductRecyclerViewAdapter(Context context, List<SearchBean.ProductsBean> products) {
        this.context = context;
        this.products = products;
    }


    @Override
    public SearchProductRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_discount, null);
        return new SearchProductRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchProductRecyclerViewAdapter.ViewHolder holder, final int position) {
        SearchBean.ProductsBean product = products.get(position);
        // No image request is made when the image list is empty; since holders are only reused for
        // the same position, no other product's image is left behind.
        if (product.getProduct_images().size() > 0) {
            String url = product.getProduct_images().get(0).getUrl();
            // Loads at low priority and decodes to 400 by 400 pixels rather than to the view's
            // measured size.
            RequestOptions options = new RequestOptions().priority(Priority.LOW).override(400, 400);
            Glide.with(holder.iv_goods_icon.getContext()).load(url)
                    .apply(options)
                    .into(holder.iv_goods_icon);
        }
        // The brand must be non-null, because getBrand().getName() is called without a check.
        holder.tv_goods_brand.setText(product.getBrand().getName());
        holder.tv_goods_name.setText(product.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", products.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goods_icon;
        TextView tv_goods_brand;
        TextView tv_goods_name;
        TextView tv_goods_price_true;
        TextView tv_goods_price_false;
        TextView tv_discount_sum;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = itemView.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = itemView.findViewById(R.id.tv_discount_sum);
            // The discount count is hidden but keeps its space in the layout, since INVISIBLE,
            // unlike GONE, still takes part in measuring.
            tv_discount_sum.setVisibility(View.INVISIBLE);
        }
    }

}
