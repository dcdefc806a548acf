/*
 * Shows the locally picked images for a complaint being posted, each with a delete control that
 * hands removal back to OrderComplaintPushActivity. Images load through Glide from each
 * LocalMedia's real path.
 */
package com.brisatix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.productOrder.OrderComplaintPushActivity;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class OrderComplaintPostImagesRecyclerViewAdapter extends RecyclerView.Adapter<OrderComplaintPostImagesRecyclerViewAdapter.ViewHolder> {

    /**
     * Typed as the activity itself, not a plain Context, because the delete control calls its
     * deleteImage method.
     */
    private OrderComplaintPushActivity context;
    private ArrayList<LocalMedia> items;

    public OrderComplaintPostImagesRecyclerViewAdapter(OrderComplaintPushActivity context, ArrayList<LocalMedia> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public OrderComplaintPostImagesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied and the
        // LayoutManager supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_post_images, null, false);
        OrderComplaintPostImagesRecyclerViewAdapter.ViewHolder viewHolder = new OrderComplaintPostImagesRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderComplaintPostImagesRecyclerViewAdapter.ViewHolder viewHolder, int i) {

        // Every row is in delete mode: on each bind the delete control is shown and the selection
        // mark is hidden.
        viewHolder.rl_delete.setVisibility(View.VISIBLE);
        viewHolder.iv_select_submit.setVisibility(View.GONE);

        Glide.with(context).load(items.get(i).getRealPath()).into(viewHolder.iv_image);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position at click time. Removing the item from items and refreshing
                // the list are left to deleteImage.
                context.deleteImage(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and creates a new one for each index.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private ImageView iv_select_submit;
        private RelativeLayout rl_delete;

        public ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            iv_select_submit = view.findViewById(R.id.iv_select_submit);
            rl_delete = view.findViewById(R.id.rl_delete);
        }
    }
}
