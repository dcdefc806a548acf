/*
 * Shows the photos picked for a flaw report in FlawCommunicateActivity. Each photo has a loading
 * spinner until Glide has the compressed image, a tap that opens ShowImageActivity on that image,
 * and a delete button. The adapter reads the images list the activity passes in and calls the
 * activity's deleteImage with the row's position, so the effect of a delete is up to the activity.
 * The context is typed as that activity, not a plain Context, because deleteImage is called on it.
 */
package com.brisatix.android.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.FlawCommunicateActivity;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jph.takephoto.model.TImage;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import java.util.ArrayList;

public class TradeFlawSelectRecyclerViewAdapter extends RecyclerView.Adapter<TradeFlawSelectRecyclerViewAdapter.ViewHolder> {
    private FlawCommunicateActivity context;
    private ArrayList<TImage> images;

    public TradeFlawSelectRecyclerViewAdapter(FlawCommunicateActivity context, ArrayList<TImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_trade_flaw_submit,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind gets its own spinner, started before the load and stopped by the target below
        // only when a non-null drawable arrives.
        final ProgressDrawable progressDrawable=new ProgressDrawable();

        holder.iv_progress.setImageDrawable(progressDrawable);
        holder.iv_progress.setVisibility(View.VISIBLE);
        progressDrawable.start();
        // Loads from the picked image's compressed path, the same path the tap handler passes on.
        Glide.with(context).load(images.get(position).getCompressPath()).into(new ImageViewTarget<Drawable>(holder.iv_image) {
            @Override
            protected void setResource(Drawable drawable) {
                holder.iv_image.setImageDrawable(drawable);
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
                // The tap handler uses the position captured at bind time, so it opens the image
                // that was at that index when the row was bound.
                intent.putExtra("image_url",images.get(position).getCompressPath());
                context.startActivity(intent);
            }
        });
        holder.btn_delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete handler reads getAdapterPosition when clicked, giving the row's
                // current index, or -1 if the holder no longer has an adapter position.
                context.deleteImage(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_image;
        private ImageView iv_progress;
        private Button btn_delete_image;
        public ViewHolder(View view) {
            super(view);
            iv_image=(ImageView)view.findViewById(R.id.iv_image);
            iv_progress=(ImageView)view.findViewById(R.id.iv_progress);
            btn_delete_image=(Button)view.findViewById(R.id.btn_delete_image);
        }
    }
}
