/*
 * Shows the avatars of users in a post's follow preview, loaded with Glide from each item's
 * profile image, and opens SocialContactPersonalActivity with that user's user_id on tap.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CommunityPostDetailBean;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SocialFollowUsersListRecyclerViewAdapter extends RecyclerView.Adapter<SocialFollowUsersListRecyclerViewAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        //圆形imageView
        private CircleImageView iv_user_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_icon = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
        }
    }

    private Context context;

    private List<CommunityPostDetailBean.FollowListBean.PreviewBean> preview;

    public SocialFollowUsersListRecyclerViewAdapter(Context context, List<CommunityPostDetailBean.FollowListBean.PreviewBean> preview) {
        this.context = context;
        this.preview = preview;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_follow_users_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        //加载图片
        Glide.with(context).load(preview.get(position).getProfile_image()).into(holder.iv_user_icon);

        // The handler reads the item at the position passed to this bind, not the holder's live
        // adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SocialContactPersonalActivity.class);
                intent.putExtra("user_id", preview.get(position).getUser_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return preview.size();
    }

    /**
     * The item id equals the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view type equals the position, so holders are pooled per position and never shared
     * between different positions, which keeps the captured bind position tied to the holder's own
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
