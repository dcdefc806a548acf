/*
 * Shows the images picked for a new post plus, while fewer than four are chosen, a trailing add
 * cell. The adapter works against SocialPostImagesActivity itself: the add cell calls its
 * selectImages, a delete tap calls its deleteImage with the row position, and a tap on an image
 * opens PreviewImagesActivity with the whole list and the tapped index. The activity owns the
 * ImageItem list and must notify the adapter after changing it.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.PreviewImagesActivity;
import com.brisatix.android.view.activity.social.SocialPostImagesActivity;
import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class SocialPostImagesRecyclerViewAdapter extends RecyclerView.Adapter<SocialPostImagesRecyclerViewAdapter.ViewHolder> {

    /**
     * Typed as the concrete activity, not Context, so the click handlers can call its selectImages
     * and deleteImage.
     */
    private SocialPostImagesActivity context;
    private ArrayList<ImageItem> items;

    public SocialPostImagesRecyclerViewAdapter(SocialPostImagesActivity context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_post_images, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The add cell sits right after the last image: with 2 images getItemCount is 3 and
        // position 2 is the add cell; with 4 the size check fails and every cell is an image.
        if (items.size() < 4 && position == items.size()) {
            holder.rl_delete.setVisibility(View.GONE);
            holder.iv_select_submit.setVisibility(View.VISIBLE);
            holder.iv_select_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.selectImages();
                }
            });
        } else {
            holder.rl_delete.setVisibility(View.VISIBLE);
            holder.iv_select_submit.setVisibility(View.GONE);
            Glide.with(context).load(items.get(position).getPath()).into(holder.iv_image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreviewImagesActivity.class);
                    // The preview gets the full list and the tapped index, read at click time, so
                    // it can open on that image.
                    intent.putExtra("images", items);
                    intent.putExtra("current_item", holder.getAdapterPosition());
                    context.startActivity(intent);
                }
            });
            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.deleteImage(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Four is the limit: below it one extra cell is counted for adding, at or above it only
        // the images are counted.
        if (items.size() < 4) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image, iv_select_submit;
        private RelativeLayout rl_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_select_submit = itemView.findViewById(R.id.iv_select_submit);
            rl_delete = itemView.findViewById(R.id.rl_delete);
        }
    }
}
