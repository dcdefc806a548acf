/*
 * Lists hot auction items, each with a rounded showcase image, a cover image, brand, name and a
 * formatted current price. Tapping an item opens AuctionDetailActivity with that auction's id. The
 * list reference passed to the constructor is read on every bind and count, so changes to it show
 * only after the adapter is notified.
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
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;

public class HotAuctionsRecyclerViewAdapter extends RecyclerView.Adapter<HotAuctionsRecyclerViewAdapter.ViewHolder> {

    private Context context;

    private List<MallBean.BlocksBean.AuctionsBean> auctions;

    public HotAuctionsRecyclerViewAdapter(Context context,List<MallBean.BlocksBean.AuctionsBean> auctions) {
        this.context = context;
        this.auctions = auctions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_mall_hot_auctions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MallBean.BlocksBean.AuctionsBean auctionsBean = auctions.get(position);

        RequestOptions requestOptions=new RequestOptions();
        // Rounds the showcase image corners with a 4dp radius, converted to pixels for the current
        // screen density.
        requestOptions =  RequestOptions.bitmapTransform(new RoundedCorners(SmartUtil.dp2px(4)));

        // The showcase image loads as a bitmap so the rounded-corners bitmap transform applies.
        // The cover image loads with Glide defaults.
        Glide.with(context).asBitmap().load(auctionsBean.getShowcase_image()).apply(requestOptions).into(holder.iv_image_show);
        Glide.with(context).load(auctionsBean.getCover_image()).into(holder.iv_image_product);

        holder.tv_brand.setText(auctionsBean.getBrand());
        holder.tv_name.setText(auctionsBean.getName());
        // The status label always shows the fixed "current price" text.
        holder.tv_auction_status.setText("当前价:");

        // The raw current price passes through MathUtils.getMoney and then getMonetWithComma, and
        // the result is shown after a yuan sign.
        holder.tv_auction_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionsBean.getCurrent_price())));

        // A new listener is set on every bind, so it captures the bean bound at this moment. A
        // recycled row therefore opens the auction it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AuctionDetailActivity.class);
                intent.putExtra("auction_id",auctionsBean.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return auctions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_image_show;
        private ImageView iv_image_product;
        private TextView tv_brand;
        private TextView tv_name;
        private TextView tv_auction_status;
        private TextView tv_auction_price;

        public ViewHolder(View view) {
            super(view);

            iv_image_show = view.findViewById(R.id.iv_image_show);
            iv_image_product = view.findViewById(R.id.iv_image_product);
            tv_brand = view.findViewById(R.id.tv_brand);
            tv_name = view.findViewById(R.id.tv_name);
            tv_auction_status = view.findViewById(R.id.tv_auction_status);
            tv_auction_price = view.findViewById(R.id.tv_auction_price);

        }
    }
}
