/*
 * Fills a grid of quick-entry tiles from a block's groups, each with a cover image and a title.
 * The image is loaded at the width and height given by the group's cover display, and a tap passes
 * the group with the fragment view to MallActionUtils.GetActionToIntent, which decides where to
 * go.
 */
package com.brisatix.android.adapter.mallInsideRecyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MallQuickEntryRecyclerViewAdapter extends RecyclerView.Adapter<MallQuickEntryRecyclerViewAdapter.ViewHolder> {
    /**
     * Backs both the row count and the click lookup, so it must not be null.
     */
    private List<MallBean.BlocksBean.GroupsBean> blocks;
    private Context context;
    private HomePageFragmentView homePageFragmentView;

    public MallQuickEntryRecyclerViewAdapter(Context context, List<MallBean.BlocksBean.GroupsBean> blocks, HomePageFragmentView homePageFragmentView) {
        this.context = context;
        this.blocks = blocks;
        this.homePageFragmentView = homePageFragmentView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View childView = LayoutInflater.from(context).inflate(R.layout.item_recycler_quick_entry, parent, false);
        ViewHolder holder = new ViewHolder(childView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A tile is bound only when both dimensions are positive. Otherwise the row's image, title
        // and click handler are cleared.
        if (blocks.get(position).getCover_image_display().getWidth() > 0 && blocks.get(position).getCover_image_display().getHeight() > 0) {
            // override asks Glide for exactly the declared size and fitCenter fits the image
            // inside it; a 120 by 80 cover is decoded at 120 by 80.
            RequestOptions requestOptions = new RequestOptions()
                    .override(blocks.get(position).getCover_image_display().getWidth(), blocks.get(position).getCover_image_display().getHeight())
                    .fitCenter();
            Glide.with(context)
                    .load(blocks.get(position).getCover_image_display().getUrl())
                    .apply(requestOptions)
                    .into(holder.iv_image);
            holder.tv_title.setText(blocks.get(position).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The group is looked up by its position at tap time, so the click follows the
                    // row currently shown.
                    final int page = holder.getLayoutPosition();
                    //获取Action跳转
                    MallActionUtils.GetActionToIntent(blocks.get(page),context,homePageFragmentView);

                }
            });
        } else {
            // Clearing the Glide target cancels a load still pending from an earlier bind, so a
            // late image cannot land in this reused row.
            Glide.with(context).clear(holder.iv_image);
            holder.iv_image.setImageDrawable(null);
            holder.tv_title.setText(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_title;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }
}
