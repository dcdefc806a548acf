/*
 * Shows the community posts linked to a product as a grid of covers, reusing the my-post cell
 * layout with its create-new tile always hidden. A cover tap opens SocialPostDetailActivity with
 * the post's id when SPCacheUtils reports a login, and LoginActivity otherwise.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ProductCommunityShowsBean;
import com.brisatix.android.adapter.soicalAdapter.SocialMyPostRecyclerViewAdapter.CustomInterfaceHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class SocialProductCommunityShowsRecyclerViewAdapter extends RecyclerView.Adapter<SocialProductCommunityShowsRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<ProductCommunityShowsBean.CommunityPostListBean> community_show_list;
    private CustomInterfaceHelper onCreateNewClickListener;

    public SocialProductCommunityShowsRecyclerViewAdapter(Context context, List<ProductCommunityShowsBean.CommunityPostListBean> community_show_list) {
        this.context = context;
        this.community_show_list = community_show_list;
    }

    public void setOnCreateNewClickListener(CustomInterfaceHelper onCreateNewClickListener) {
        this.onCreateNewClickListener = onCreateNewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout as SocialMyPostRecyclerViewAdapter, so ll_create_new exists in every cell
        // and must be hidden on each bind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_my_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Set on every bind, since the layout also carries the create tile used by the my-post
        // grid.
        holder.ll_create_new.setVisibility(View.INVISIBLE);
        holder.iv_image.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(community_show_list.get(position).getCover_image())
                .into(holder.iv_image);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at tap time, so a user who logs in later can open posts without
                // the list rebinding.
                if (SPCacheUtils.getIsLogin(context)) {
                    Intent intent = new Intent(context, SocialPostDetailActivity.class);
                    // The post id goes out under the "id" extra, read from the holder's current
                    // adapter position.
                    intent.putExtra("id", community_show_list.get(holder.getAdapterPosition()).getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return community_show_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused at the position they
        // were bound for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_create_new;
        private ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_create_new = itemView.findViewById(R.id.ll_create_new);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
