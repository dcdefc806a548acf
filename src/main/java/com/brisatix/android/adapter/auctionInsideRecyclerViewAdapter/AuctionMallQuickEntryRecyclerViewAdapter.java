/*
 * Shows mall quick-entry groups as image-and-title tiles, and Glide loads each image at the exact
 * width and height its cover reports. A tap passes the group at the tapped layout position, the
 * context and the HomePageFragmentView to MallActionUtils.GetActionToIntent, which decides what
 * the tap does. Tiles whose cover has no positive width and height are reset instead of bound.
 */
package com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AuctionMallQuickEntryRecyclerViewAdapter extends RecyclerView.Adapter<AuctionMallQuickEntryRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<MallBean.BlocksBean.GroupsBean> blocks;
    /**
     * Not used by the adapter itself; it is only handed on to MallActionUtils on each click.
     */
    private HomePageFragmentView homePageFragmentView;

    public AuctionMallQuickEntryRecyclerViewAdapter(Context context, List<MallBean.BlocksBean.GroupsBean> blocks, HomePageFragmentView homePageFragmentView) {
        this.context = context;
        this.blocks = blocks;
        this.homePageFragmentView = homePageFragmentView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_quick_entry, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only entries whose cover reports a positive width and height are bound. For others,
        // the holder is cleared: no image, title or click listener.
        if (blocks.get(position).getCover_image_display().getWidth() > 0 && blocks.get(position).getCover_image_display().getHeight() > 0) {
            // override() takes the cover's own size, so a cover reporting 120×80 is requested at
            // 120×80 rather than at the ImageView's measured size. The guard above ensures both
            // values are positive.
            RequestOptions requestOptions = new RequestOptions().override(blocks.get(position).getCover_image_display().getWidth(), blocks.get(position).getCover_image_display().getHeight());
            //商城首页快捷入口
            Glide.with(context).load(blocks.get(position).
                    getCover_image_display().getUrl()).apply(requestOptions).into(holder.iv_image);
            //商城首页快捷入口
            holder.tv_title.setText(blocks.get(position).getTitle());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取点击条目的位置
                    int position = holder.getLayoutPosition();
                    MallBean.BlocksBean.GroupsBean groupsBean = blocks.get(position);
                    //处理事件
                    MallActionUtils.GetActionToIntent(groupsBean, context, homePageFragmentView);
                }
            });
        } else {
            // A recycled holder may still carry an earlier tile's image, title and listener.
            // Without this reset, a tile without dimensions would show stale content and a tap
            // would act on another group.
            Glide.with(context).clear(holder.iv_image);
            holder.tv_title.setText(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes tiles without valid dimensions, which appear as empty cells.
        return blocks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
