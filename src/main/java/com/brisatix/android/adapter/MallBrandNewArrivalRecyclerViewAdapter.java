/*
 * Shows a horizontal row of brand cards from a list held by reference, each card a third of the
 * screen wide. Clicking a card opens SubdivisionActivity with that brand's id and name. Data flows
 * from the list into onBindViewHolder, and the click handler reads the list again at click time
 * instead of using the bean bound earlier.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 商城“品牌上新”区块：每个品牌一张卡片（封面、品牌名、件数），点卡片打开该品牌的商品列表。
 */
public class MallBrandNewArrivalRecyclerViewAdapter extends RecyclerView.Adapter<MallBrandNewArrivalRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<MallBean.AuctionBrandSummaryBean.BrandListBean> brands;

    public MallBrandNewArrivalRecyclerViewAdapter(Context context, List<MallBean.AuctionBrandSummaryBean.BrandListBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the view RecyclerView layout params,
        // which the width override below needs; integer division drops the remainder, so a
        // 1080-pixel screen gives 360-pixel cards and a 1081-pixel one also gives 360.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_auction_brand_cart, parent, false);
        // 横向列表里一屏放三个品牌
        view.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 3;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Only reached when getItemCount is positive, so a null list never gets here.
        MallBean.AuctionBrandSummaryBean.BrandListBean brandListBean = brands.get(position);
        Glide.with(context).load(brandListBean.getCover_image()).into(holder.iv_1);
        holder.tv_brand.setText(brandListBean.getBrand_name());
        holder.tv_look_all.setText("共 " + brandListBean.getAuction_counts() + " 件");
        // Each bind replaces the listener of a recycled holder, so a card never opens the brand it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of captured during the bind, because
                // items may have moved since; a negative value means the holder has no current
                // position, and the click is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                MallBean.AuctionBrandSummaryBean.BrandListBean bean = brands.get(adapterPosition);
                Intent intent = new Intent(context, SubdivisionActivity.class);
                // Extras are read back by their key strings, so renaming one here detaches it from
                // whatever reads it.
                intent.putExtra("filter_action", "brand_product");
                intent.putExtra("filter_data", bean.getBrand_id());
                intent.putExtra("title", bean.getBrand_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty row instead of failing.
        return brands == null ? 0 : brands.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_1;
        private TextView tv_brand;
        private TextView tv_look_all;

        public ViewHolder(View view) {
            super(view);
            iv_1 = view.findViewById(R.id.iv_1);
            tv_brand = view.findViewById(R.id.tv_brand);
            tv_look_all = view.findViewById(R.id.tv_look_all);
        }
    }
}
