/*
 * Shows a list of image URLs as thumbnails, each with a spinning progress drawable until Glide
 * delivers a drawable; tapping an item opens ShowImageActivity with that URL. The adapter is built
 * from either plain URL strings or FlawImagesBean items. The URL list wins whenever it is
 * non-null, and the item count is 0 when neither list is set.
 */
package com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.AuctionConfirmPayDepositBean;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import java.util.List;

public class AuctionFlawImageRecyclerViewAdapter extends RecyclerView.Adapter<AuctionFlawImageRecyclerViewAdapter.ViewHoler> {

    private Context context;
    /**
     * Each constructor sets only one of these two lists, so the other stays null and decides which
     * source onBindViewHolder and getItemCount read.
     */
    private List<String> defect_images;
    private List<AuctionConfirmPayDepositBean.FlawImagesBean> flaw_images;

    /**
     * Puts the adapter in URL-string mode, because defect_images becomes non-null.
     */
    public AuctionFlawImageRecyclerViewAdapter(Context context, List<String> defect_images) {
        this.context = context;
        this.defect_images = defect_images;
    }


    public AuctionFlawImageRecyclerViewAdapter(List<AuctionConfirmPayDepositBean.FlawImagesBean> dataList, Context context) {
        this.context = context;
        this.flaw_images = dataList;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_flaw, parent, false);
        return new ViewHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {
        // A fresh ProgressDrawable is made for each bind and started before the load. The Glide
        // callback below captures and stops this same instance, so a recycled holder never stops
        // another bind's spinner.
        ProgressDrawable progressDrawable=new ProgressDrawable();
        holder.iv_progress.setImageDrawable(progressDrawable);
        holder.iv_progress.setVisibility(View.VISIBLE);
        progressDrawable.start();
        String url;
        // When defect_images is null the adapter was built from beans, and the URL comes from each
        // bean's display value.
        if (defect_images == null) {
            url = flaw_images.get(position).getDisplay();
        } else {
            url = defect_images.get(position);
        }
        // ImageViewTarget is used instead of a plain into(ImageView) so the spinner can be hidden
        // once a drawable arrives. If the drawable is null, as when a load is cleared, the image
        // is emptied and the spinner keeps running.
        Glide.with(context).load(url).into(new ImageViewTarget<Drawable>(holder.iv_image) {
            @Override
            protected void setResource(@Nullable Drawable resource) {
                holder.iv_image.setImageDrawable(resource);
                //加载结束
                if (resource != null) {
                    progressDrawable.stop();
                    holder.iv_progress.setVisibility(View.GONE);
                }
            }
        });
        // The click reuses the URL resolved at bind time and passes it under the "image_url"
        // extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("image_url", url);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The URL-string list is checked first, matching the order used in onBindViewHolder.
        if (defect_images != null) {
            return defect_images.size();
        } else if (flaw_images != null) {
            return flaw_images.size();
        } else {
            return 0;
        }
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        private ImageView iv_image;

        private ImageView iv_progress;

        public ViewHoler(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_progress = itemView.findViewById(R.id.iv_progress);
        }
    }
}
