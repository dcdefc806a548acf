/*
 * Draws a grid of post covers from SocialMyPublishListBean.ListBean entries. When isMyPublish is
 * true, position 0 becomes a create-new tile, and later posts show a verification notice and a
 * blurred cover until they pass; otherwise every entry is a plain cover. Taps go through the
 * CustomInterfaceHelper set by setOnCreateNewClickListener: the create tile calls onClick, and a
 * cover calls onClickToPostDetail with its post id when logged in, while a logged-out tap opens
 * LoginActivity instead.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SocialMyPublishListBean;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.LoginActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SocialMyPostRecyclerViewAdapter extends RecyclerView.Adapter<SocialMyPostRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<SocialMyPublishListBean.ListBean> list;
    /**
     * True for the owner's own posts, which turns on the create tile and the verification state.
     */
    private boolean isMyPublish;
    private CustomInterfaceHelper onCreateNewClickListener;

    public SocialMyPostRecyclerViewAdapter(Context context, List<SocialMyPublishListBean.ListBean> list, boolean isMyPublish) {
        this.context = context;
        this.list = list;
        this.isMyPublish = isMyPublish;
    }

    public void setOnCreateNewClickListener(CustomInterfaceHelper onCreateNewClickListener) {
        this.onCreateNewClickListener = onCreateNewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_my_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Index 0 still counts in getItemCount, so with isMyPublish the entry stored at 0 is never
        // drawn as a post; INVISIBLE keeps the cover's space in the cell.
        if (isMyPublish && position == 0) {
            holder.ll_create_new.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.INVISIBLE);
            holder.tv_is_verify_pass.setVisibility(View.GONE);
        } else {
            holder.ll_create_new.setVisibility(View.INVISIBLE);
            holder.iv_image.setVisibility(View.VISIBLE);
            if (isMyPublish) {
                if (list.get(position).isIs_verify_pass()) {
                    holder.tv_is_verify_pass.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(list.get(position).getCover_image())
                            .into(holder.iv_image);
                } else {
                    holder.tv_is_verify_pass.setVisibility(View.VISIBLE);
                    // An unverified post's cover is decoded at 8 by 8 pixels, so once stretched to
                    // the image view it shows only as a coarse blur beside the notice.
                    RequestOptions options = new RequestOptions().override(8, 8);
                    Glide.with(context)
                            .load(list.get(position).getCover_image())
                            .apply(options)
                            .into(holder.iv_image);
                }
            } else {
                Glide.with(context)
                        .load(list.get(position).getCover_image())
                        .into(holder.iv_image);
                holder.tv_is_verify_pass.setVisibility(View.GONE);
            }
        }
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is read from SPCacheUtils at tap time, not at bind time, so logging
                // in later takes effect without a rebind.
                if (SPCacheUtils.getIsLogin(context)) {
                    onCreateNewClickListener.onClickToPostDetail(list.get(holder.getAdapterPosition()).getPost_id());
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused at the position it was
        // bound for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_create_new;
        private ImageView iv_image;
        private TextView tv_is_verify_pass;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_create_new = itemView.findViewById(R.id.ll_create_new);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_is_verify_pass = itemView.findViewById(R.id.tv_is_verify_pass);
            // Set once per holder; because ViewHolder is an inner class it reads the adapter's
            // current listener at tap time, so setOnCreateNewClickListener may be called after
            // holders exist.
            ll_create_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCreateNewClickListener.onClick();
                }
            });
        }
    }

    /**
     * Callback pair for the post grid: onClick for the create-new tile and onClickToPostDetail
     * with a post id; the product shows adapter also stores this type.
     */
    public interface CustomInterfaceHelper {
        void onClick();

        void onClickToPostDetail(String id);
    }

}
