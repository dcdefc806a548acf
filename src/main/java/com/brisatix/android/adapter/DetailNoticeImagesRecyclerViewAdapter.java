/*
 * Shows one ad image per row and sets each row's height so the image keeps its width-to-height
 * ratio across the full screen width. The ratio comes from the bean's width and height. The target
 * width is the static screenWidth from WindowWIthAndHeightUtils, read as it stands at bind time.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class DetailNoticeImagesRecyclerViewAdapter extends RecyclerView.Adapter<DetailNoticeImagesRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<ProductDetailsBean.DetailNoticeBean.AdImagesBean> ad_images;

    public DetailNoticeImagesRecyclerViewAdapter(Context context, List<ProductDetailsBean.DetailNoticeBean.AdImagesBean> ad_images) {
        this.context = context;
        this.ad_images = ad_images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The row's existing layout params are changed in place. Both branches set the height, so
        // a reused holder never keeps a height from another row.
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        int width = ad_images.get(i).getWidth();
        int height = ad_images.get(i).getHeight();
        // A zero or negative size wraps the height and clears the image, which also keeps the
        // ratio below from dividing by zero.
        if (width > 0 && height > 0) {
            // Rounding is BigDecimal.ROUND_HALF_DOWN, applied at two decimals. For 400x300, the
            // scale is 1.33. With a screen width of 1080, that gives 812.03, so the height is
            // 812.
            BigDecimal scale = new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN);
            BigDecimal heightB = new BigDecimal(WindowWIthAndHeightUtils.screenWidth).divide(scale, 2, BigDecimal.ROUND_HALF_DOWN);
            layoutParams.height = heightB.intValue();
            Glide.with(context).load(ad_images.get(i).getUrl()).into(viewHolder.iv_image_show);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Cancels any load still pending or shown in a reused holder, so the row does not show
            // an earlier item's image.
            Glide.with(context).clear(viewHolder.iv_image_show);
        }
    }

    @Override
    public int getItemCount() {
        return ad_images.size();
    }

    /**
     * Holds the single image view of an inflated ad row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }
}
