/*
 * Shows only banner images in a RecyclerView. Each row's height is set so the image spans the
 * screen width while keeping its own aspect ratio, using the width and height stored with each
 * image entry.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SocialTopicActivityDetailBean;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class SocialTopicActivityDetailRecyclerViewAdapter extends RecyclerView.Adapter<SocialTopicActivityDetailRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<SocialTopicActivityDetailBean.CommunityTopicBean.ImagesDisplayBean> images_display;

    public SocialTopicActivityDetailRecyclerViewAdapter(Context context, List<SocialTopicActivityDetailBean.CommunityTopicBean.ImagesDisplayBean> images_display) {
        this.context = context;
        this.images_display = images_display;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every row uses the same banner layout, so no view type logic is needed.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewGroup.LayoutParams displayLayoutParams = holder.iv_image_show.getLayoutParams();
        int image_width = images_display.get(position).getWidth();
        int image_height = images_display.get(position).getHeight();
        // Both dimensions must be positive. Otherwise the image is cleared and the height wraps it.
        if (image_width > 0 && image_height > 0) {

            BigDecimal bd = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
            BigDecimal bd1 = new BigDecimal(image_width);
            BigDecimal bd2 = new BigDecimal(image_height);
            // The image's width-to-height ratio is rounded to 2 decimals, and the screen width is
            // divided by it. For example, a 720 screen and an 800x1000 image give a ratio of 0.80,
            // then 900.00, so the row is 900 high.
            BigDecimal bd3 = bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_DOWN);
            BigDecimal bd4 = bd.divide(bd3, 2, BigDecimal.ROUND_HALF_DOWN);
            displayLayoutParams.height = bd4.intValue();

            // The image loads only after the height is set, so it fills the row already sized for
            // it.
            Glide.with(context).load(images_display.get(position).getUrl()).into(holder.iv_image_show);

        } else {
            // Clearing cancels any pending load and removes the image, so a recycled holder does
            // not keep showing the previous banner.
            Glide.with(context).clear(holder.iv_image_show);
            // Resetting the height undoes a scaled height left over from the holder's earlier
            // binding.
            displayLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the banner list.
        return images_display.size();
    }
}
