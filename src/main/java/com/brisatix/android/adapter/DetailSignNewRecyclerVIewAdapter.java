/*
 * Shows a row of thumbnails with one position marked as selected, and a "more" icon for entries
 * that are null or have no image URL. select_number holds the selected position. Tapping an image
 * row stores its position and reports it through OnItemClickListener. setCurrentIndex sets it from
 * outside and rebinds every row with the UPDATE_STATE payload. The payload overload repeats the
 * full bind for an Integer payload and hands off to the plain overload when there is no payload.
 * The listener has to be set before an image row is tapped, because the tap handler calls it
 * without a null check.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DetailMoreDataBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class DetailSignNewRecyclerVIewAdapter extends RecyclerView.Adapter<DetailSignNewRecyclerVIewAdapter.ViewHolder> {
    /**
     * setCurrentIndex passes this as the payload. The payload overload only checks that the first
     * payload is an Integer, so any Integer value takes the same path.
     */
    public static final int UPDATE_STATE = 101;
    public static final int UPDATE_NAME = 102;
    private Context context;
    private List<DetailMoreDataBean> imagesBeans;
    /**
     * The position marked as selected; the constructor's value replaces this default.
     */
    private int select_number = 0;
    private OnItemClickListener onItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DetailSignNewRecyclerVIewAdapter(Context context, List<DetailMoreDataBean> imagesBeans, int select_number) {
        this.context = context;
        this.imagesBeans = imagesBeans;
        this.select_number = select_number;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused at the position it was
        // created for.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so the layout_ attributes on the XML root are
        // ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_detail_sign, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DetailMoreDataBean imagesBean = imagesBeans.get(position);
        Integer more = R.mipmap.more;
        if (imagesBean != null) {
            if (imagesBeans.get(position).getImage_url() != null) {
                // Unselected rows use INVISIBLE rather than GONE, so the marker keeps its space
                // either way.
                if (select_number == position) {
                    holder.tv_select.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_select.setVisibility(View.INVISIBLE);
                }
                Glide.with(context).load(imagesBeans.get(position).getImage_url()).into(holder.iv_image);
                holder.rl_image_bg.setBackgroundResource(R.drawable.textview_shape_detail_sign);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection is stored, but no row is refreshed here, so the marker
                        // moves only when rows are rebound, for example through setCurrentIndex.
                        // The position is read at tap time rather than captured at bind, so it
                        // follows later moves.
                        select_number = holder.getAdapterPosition();
                        onItemClickListener.toClickItem(holder.getAdapterPosition());
                    }
                });
            } else {
                Glide.with(context).load(more).into(holder.iv_image);
                // Clears a listener that a reused holder may carry, so placeholder rows do nothing
                // when tapped.
                holder.itemView.setOnClickListener(null);
                holder.rl_image_bg.setBackgroundDrawable(null);
                holder.tv_select.setVisibility(View.INVISIBLE);
            }
        } else {
            Glide.with(context).load(more).into(holder.iv_image);
            holder.itemView.setOnClickListener(null);
            holder.rl_image_bg.setBackgroundDrawable(null);
            holder.tv_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For setCurrentIndex(2) with five items, all five positions are notified with UPDATE_STATE,
     * and after rebinding only position 2 shows tv_select.
     */
    public void setCurrentIndex(int index) {
        select_number = index;
        notifyItemRangeChanged(0, imagesBeans.size(), UPDATE_STATE);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i, @NonNull List<Object> payloads) {
        // No payload means a full rebind was requested, so the plain overload does the work.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, i);
        } else {
            // Only the first payload is examined. A payload of any other type leaves the row as it
            // is.
            if (payloads.get(0) instanceof Integer) {
                if (imagesBeans.get(i) != null) {
                    if (imagesBeans.get(i).getImage_url() != null) {
                        if (select_number == i) {
                            viewHolder.tv_select.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tv_select.setVisibility(View.INVISIBLE);
                        }
                        Glide.with(context).load(imagesBeans.get(i).getImage_url()).into(viewHolder.iv_image);
                        viewHolder.rl_image_bg.setBackgroundResource(R.drawable.textview_shape_detail_sign);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                select_number = viewHolder.getAdapterPosition();
                                onItemClickListener.toClickItem(viewHolder.getAdapterPosition());
                            }
                        });
                    } else {
                        Glide.with(context).load(R.mipmap.more).into(viewHolder.iv_image);
                        viewHolder.itemView.setOnClickListener(null);
                        viewHolder.rl_image_bg.setBackgroundDrawable(null);
                        viewHolder.tv_select.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Glide.with(context).load(R.mipmap.more).into(viewHolder.iv_image);
                    viewHolder.itemView.setOnClickListener(null);
                    viewHolder.rl_image_bg.setBackgroundDrawable(null);
                    viewHolder.tv_select.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return imagesBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_content, rl_image_bg;
        private ImageView iv_image;
        private TextView tv_select;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.rl_content);
            rl_image_bg = itemView.findViewById(R.id.rl_image_bg);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_select = itemView.findViewById(R.id.tv_select);
        }
    }

    //接口回调监听
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped image row, read when the tap happens.
         */
        void toClickItem(int position);
    }
}
