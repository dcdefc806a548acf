/*
 * Shows the cover image of each community post linked to a product and opens that post's detail
 * screen on tap. Each tap first checks the cached login flag. Logged-in users get
 * SocialPostDetailActivity with the post id under the extra key "id". Everyone else is sent to
 * LoginActivity.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class ProductDetailSocialShowsRecyclerViewAdapter extends RecyclerView.Adapter<ProductDetailSocialShowsRecyclerViewAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    private Context context;

    private List<ProductDetailsBean.CommunityPostListBean> community_post_list;

    public ProductDetailSocialShowsRecyclerViewAdapter(Context context, List<ProductDetailsBean.CommunityPostListBean> community_post_list) {
        this.context = context;
        this.community_post_list = community_post_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_my_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Visibility is reset on every bind, so a recycled holder always shows its image.
        holder.iv_image.setVisibility(View.VISIBLE);
        Glide.with(context).load(community_post_list.get(position).getCover_image()).into(holder.iv_image);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the position, so a logged-out tap opens the login screen
                // even when the holder no longer has an adapter position.
                if (SPCacheUtils.getIsLogin(context)) {
                    // The position is read at tap time, because the position given to
                    // onBindViewHolder can be out of date after the list changes.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, SocialPostDetailActivity.class);
                    // The post id travels under the extra key id.
                    intent.putExtra("id", community_post_list.get(adapterPosition).getId());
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
        return community_post_list.size();
    }
}
