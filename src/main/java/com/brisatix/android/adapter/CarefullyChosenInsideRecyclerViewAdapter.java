/*
 * Binds a grid of tappable cover images for one explore section and sizes each image's height from
 * its cover's aspect ratio. Items marked "half" fill half of the available width and all others
 * fill the full width, which matches the spans set by CarefullyChosenRecyclerViewAdapter. Tapping
 * an item opens SubdivisionActivity with the item's filter action, filter data, optional
 * sub-filters and title.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ExploreMenuListBean;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CarefullyChosenInsideRecyclerViewAdapter extends RecyclerView.Adapter<CarefullyChosenInsideRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<ExploreMenuListBean.ListBeanX.ContentBean.ListBean> list;

    public CarefullyChosenInsideRecyclerViewAdapter(Context context, List<ExploreMenuListBean.ListBeanX.ContentBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_carefully_chosen_inside, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExploreMenuListBean.ListBeanX.ContentBean.ListBean listBean = list.get(position);
        ViewGroup.LayoutParams layoutParams = holder.iv_image_show.getLayoutParams();
        int width = listBean.getCover_image().getWidth();
        int height = listBean.getCover_image().getHeight();
        // Sizing and image loading happen only when both cover dimensions are positive; otherwise
        // the image is cleared and the layout height restored. This also keeps the height from
        // being zero in the ratio below.
        if (width > 0 && height > 0) {
            BigDecimal bigDecimal;
            if (listBean.getItem_width().equals("half")) {
                // The available width is the screen width minus 80dp. For example, a 1080px screen
                // at density 3 gives 1080 − 240 = 840, and a "half" item gets 420.
                bigDecimal = new BigDecimal(WindowWIthAndHeightUtils.screenWidth - SmartUtil.dp2px(80)).divide(new BigDecimal(2));
            } else {
                bigDecimal = new BigDecimal(WindowWIthAndHeightUtils.screenWidth - SmartUtil.dp2px(80));
            }
            // Height = width ÷ (coverWidth ÷ coverHeight), with the ratio rounded to two decimals
            // first. For example, an 800×600 cover gives a ratio of 1.33, and 420 ÷ 1.33 = 315.79,
            // which intValue truncates to 315.
            BigDecimal divide = bigDecimal.divide(new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN);
            // Only the height in the view's existing params changes; the width is left to the item
            // layout.
            layoutParams.height = divide.intValue();
            Glide.with(context)
                    .load(list.get(position).getCover_image().getUrl())
                    .into(holder.iv_image_show);
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so an earlier
            // item's image cannot appear. The height goes back to the layout value captured in the
            // holder.
            Glide.with(context).clear(holder.iv_image_show);
            layoutParams.height = holder.defaultHeight;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubdivisionActivity.class);
                intent.putExtra("filter_action", listBean.getFilter_action());
                intent.putExtra("filter_data", listBean.getFilter_data());
                // Sub-filters are added only when present. The cast requires the list to be an
                // ArrayList of Parcelable elements, and any other type throws ClassCastException
                // when tapped.
                if (listBean.getSub_filter() != null) {
                    intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) listBean.getSub_filter());
                }
                intent.putExtra("title", listBean.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image_show;
        private int defaultHeight;

        public ViewHolder(View view) {
            super(view);
            iv_image_show = view.findViewById(R.id.iv_image_show);
            // This captures the inflated layout's height before any binding changes it, so the
            // no-size branch can restore it.
            defaultHeight = iv_image_show.getLayoutParams().height;
        }
    }
}
