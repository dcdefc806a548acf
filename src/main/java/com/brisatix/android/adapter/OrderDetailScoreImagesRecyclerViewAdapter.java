/*
 * Shows a list of image URLs, each with a spinning progress drawable while Glide loads it, a tap
 * that opens ShowImageActivity for that URL, and an optional delete button. Whether the delete
 * button shows is decided once per holder from the flag passed to the constructor. A delete tap
 * only reports the holder's current adapter position to OnItemRemoveListener; removing the entry
 * from the list and notifying the adapter is up to the listener.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import java.util.List;

public class OrderDetailScoreImagesRecyclerViewAdapter extends RecyclerView.Adapter<OrderDetailScoreImagesRecyclerViewAdapter.ViewHoler> {
    private Context context;
    private List<String> images;
    /**
     * Read in each holder's constructor, so it sets the delete button's visibility for every row
     * at creation time.
     */
    private boolean isShowDelete;

    public OrderDetailScoreImagesRecyclerViewAdapter(Context context, List<String> images, boolean isShowDelete) {
        this.context = context;
        this.images = images;
        this.isShowDelete = isShowDelete;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_order_detail_score_images, parent, false);
        ViewHoler holder = new ViewHoler(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {
        //加载进度
        ProgressDrawable progressDrawable = new ProgressDrawable();
        // A new ProgressDrawable is made on every bind, so a recycled holder gets a fresh spinner
        // rather than the previous row's.
        holder.iv_progress.setImageDrawable(progressDrawable);
        holder.iv_progress.setVisibility(View.VISIBLE);
        progressDrawable.start();

        // A custom ImageViewTarget lets the spinner stop and hide once a drawable arrives; when
        // setResource receives null, the image is cleared but the spinner stays visible and
        // running.
        Glide.with(context).load(images.get(position)).into(new ImageViewTarget<Drawable>(holder.iv_image) {
            @Override
            protected void setResource(Drawable resource) {
                holder.iv_image.setImageDrawable(resource);
                if (resource != null) {
                    progressDrawable.stop();
                    holder.iv_progress.setVisibility(View.GONE);
                }

            }
        });
        holder.btn_delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setOnItemRemoveListener has to be called before
                // any delete tap; the position is -1 if the holder is detached from the adapter.
                onItemRemoveListener.onRemoved(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // Reads the URL at the current adapter position, so the tapped image is shown even
                // after earlier items were removed.
                intent.putExtra("image_url", images.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
    }
    //回调
    private OnItemRemoveListener onItemRemoveListener;
    /**
     * Gets the adapter position of the row whose delete button was tapped.
     */
    public interface OnItemRemoveListener{

        void onRemoved(int position);
    }
    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder{
        private ImageView iv_image;
        private ImageView iv_progress;
        private Button btn_delete_image;

        public ViewHoler(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_image);
            iv_progress = itemView.findViewById(R.id.iv_progress);
            btn_delete_image = itemView.findViewById(R.id.btn_delete_image);

            if (isShowDelete) {
                btn_delete_image.setVisibility(View.VISIBLE);
            }else {
                btn_delete_image.setVisibility(View.GONE);
            }
        }
    }

}
