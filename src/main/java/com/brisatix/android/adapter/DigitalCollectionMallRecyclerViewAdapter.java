/*
 * Renders a digital collection mall feed made of blocks and picks a layout per block type: ad
 * blocks show one image, and series blocks show a base image with an overlay image stacked on top.
 * getItemViewType maps each block's type string to 1 or 2, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder branches on the holder class. Both kinds derive the image
 * height from the image's width-to-height ratio so the image spans the screen width minus 32dp.
 * Tapping a series block opens WebActivity in full-screen h5 mode with the block's h5 url and
 * series id.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DigitalCollectionMallBean;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.WebActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.math.BigDecimal;
import java.util.List;

public class DigitalCollectionMallRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference and read again inside click handlers, so a tap resolves its
     * block from the list's contents at tap time.
     */
    private List<DigitalCollectionMallBean.BlocksBean> blocks;

    public DigitalCollectionMallRecyclerViewAdapter(Context context, List<DigitalCollectionMallBean.BlocksBean> blocks) {
        this.context = context;
        this.blocks = blocks;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        AdViewHolder(View view) {
            super(view);
            iv_image_show = view.findViewById(R.id.iv_image_show);
        }
    }

    public class DigitalViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show_background;
        private ImageView iv_image_show;

        DigitalViewHolder(View view) {
            super(view);
            iv_image_show = view.findViewById(R.id.iv_image_show);
            iv_image_show_background = view.findViewById(R.id.iv_image_show_background);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 2 falls through to the ad layout, which matches
        // getItemViewType's fallback of 1.
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, parent, false);
                return new AdViewHolder(view1);
            case 2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.recycler_digital_collection_show, parent, false);
                return new DigitalViewHolder(view2);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A type other than "ad" or "digital_art_series_block" is shown as an ad. Because a String
        // switch calls hashCode on the value, a null type throws NullPointerException.
        switch (blocks.get(position).getType()) {
            case "ad":
                return 1;
            case "digital_art_series_block":
                return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            ViewGroup.LayoutParams lp = viewHolder.iv_image_show.getLayoutParams();
            int width = blocks.get(position).getData().getImage().getWidth();
            int height = blocks.get(position).getData().getImage().getHeight();
            BigDecimal bigDecimal_width = new BigDecimal(width);
            BigDecimal bigDecimal_height = new BigDecimal(height);
            // Non-positive sizes wrap the height and clear the image, which also keeps both
            // divisions off zero.
            if (width > 0 && height > 0) {
                // Height is the available width divided by (width / height), with the ratio
                // rounded half-down to 2 decimals first. For example, an available width of 1000
                // px and a 750 by 500 image give a ratio of 1.50 and a height of 666.67, which
                // intValue truncates to 666.
                BigDecimal windowWidth = new BigDecimal(WindowWIthAndHeightUtils.screenWidth - SmartUtil.dp2px(32));
                BigDecimal devide = windowWidth.divide(bigDecimal_width.divide(bigDecimal_height, 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN);
                lp.height = devide.intValue();
                Glide.with(context).load(blocks.get(position).getData().getImage().getUrl()).into(viewHolder.iv_image_show);
            } else {
                // Resetting the height and clearing the Glide target keeps a recycled holder from
                // showing the previous block's image at its old size.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                Glide.with(context).clear(viewHolder.iv_image_show);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.getAdapterPosition();
                }
            });
        } else if (holder instanceof DigitalViewHolder) {
            DigitalViewHolder viewHolder = (DigitalViewHolder) holder;
            ViewGroup.LayoutParams background_lp = viewHolder.iv_image_show_background.getLayoutParams();
            ViewGroup.LayoutParams lp = viewHolder.iv_image_show.getLayoutParams();
            // Sizes come from the base image only, and the overlay view gets the same height so
            // the two layers line up.
            int width = blocks.get(position).getData().getBase_image().getWidth();
            int height = blocks.get(position).getData().getBase_image().getHeight();
            BigDecimal bigDecimal_width = new BigDecimal(width);
            BigDecimal bigDecimal_height = new BigDecimal(height);
            // The heights are set and the two images are loaded only when both base sizes are
            // positive; there is no else branch here.
            if (width > 0 && height > 0) {
                BigDecimal windowWidth = new BigDecimal(WindowWIthAndHeightUtils.screenWidth - SmartUtil.dp2px(32));
                BigDecimal devide = windowWidth.divide(bigDecimal_width.divide(bigDecimal_height, 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN);
                lp.height = devide.intValue();
                background_lp.height = devide.intValue();

                // One RoundedCorners transform with a 10dp radius is shared by both loads, so the
                // base and overlay images get matching corners.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(SmartUtil.dp2px(10)));
                Glide.with(context).load(blocks.get(position).getData().getBase_image().getUrl()).apply(options).into(viewHolder.iv_image_show_background);
                Glide.with(context).load(blocks.get(position).getData().getOverlay_image().getUrl()).apply(options).into(viewHolder.iv_image_show);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The position is read at tap time through getAdapterPosition, not taken from
                    // the bind, so the url and series id come from the block this holder shows
                    // now.
                    String url = blocks.get(holder.getAdapterPosition()).getData().getH5_url();
                    intent.putExtra("url", url);
                    intent.putExtra("show_pattern", "h5_full_screen");
                    intent.putExtra("is_digital", true);
                    intent.putExtra("series_id", blocks.get(holder.getAdapterPosition()).getData().getSeries_id());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it marks a slot in the list rather than a particular
        // block.
        return position;
    }
}
