/*
 * Shows a trade order's images in a list, with a spinning progress indicator over each one until
 * Glide delivers the picture. A tap on a row opens ShowImageActivity with that image's URL. A new
 * ProgressDrawable is made on every bind and started before the Glide request. The custom
 * ImageViewTarget stops it and hides the indicator once a non-null drawable arrives.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.TradeOrderDetailBean;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import java.util.List;

public class TradeFlawImageRecyclerViewAdapter extends RecyclerView.Adapter<TradeFlawImageRecyclerViewAdapter.ViewHoler> {
    private Context context;
    private List<TradeOrderDetailBean.TradeProductImagesBean> trade_product_images;

    public TradeFlawImageRecyclerViewAdapter(Context context, List<TradeOrderDetailBean.TradeProductImagesBean> trade_product_images) {
        this.context = context;
        this.trade_product_images = trade_product_images;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_trade_flaw,parent,false);
        return new ViewHoler(view);
    }

    @Override
    public void onBindViewHolder(final ViewHoler holder, int position) {
        // A new drawable per bind ties each spinner to this bind's own load callback.
        final ProgressDrawable progressDrawable=new ProgressDrawable();

        holder.iv_progress.setImageDrawable(progressDrawable);
        holder.iv_progress.setVisibility(View.VISIBLE);

        progressDrawable.start();
        Glide.with(context).load(trade_product_images.get(position).getUrl()).into(new ImageViewTarget<Drawable>(holder.iv_image) {
            @Override
            protected void setResource(Drawable drawable) {
                holder.iv_image.setImageDrawable(drawable);
                // Glide can call setResource with null, for example when the target is cleared; in
                // that case the spinner stays running and visible.
                if (drawable != null) {
                    progressDrawable.stop();
                    holder.iv_progress.setVisibility(View.GONE);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ShowImageActivity.class);
                // The URL is taken from the holder's adapter position at click time and passed
                // under the image_url key.
                intent.putExtra("image_url",trade_product_images.get(holder.getAdapterPosition()).getUrl());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return trade_product_images.size();
    }

   public class ViewHoler extends RecyclerView.ViewHolder{
       private ImageView iv_image;
       private ImageView iv_progress;
        public ViewHoler(View view) {
            super(view);
            iv_image=(ImageView)view.findViewById(R.id.iv_image);
            iv_progress=(ImageView)view.findViewById(R.id.iv_progress);
        }
    }
}
