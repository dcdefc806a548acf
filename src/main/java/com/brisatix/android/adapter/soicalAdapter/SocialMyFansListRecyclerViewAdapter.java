/*
 * Shows the follower list: each row binds one CommunityUserMarkListBean.ListBean as avatar,
 * username and a follow button whose label, text colour and background follow the entry's
 * is_following flag. A tap on the button restyles it at once, reports the tap to the
 * SocialClickFollowInterfaceHelper given through SetOnClickListener, and then flips the flag in
 * the shared list so a later rebind draws the new state. A tap on the user area opens
 * SocialContactPersonalActivity for that user. The list is held by reference, so the caller owns
 * it and must notify the adapter after changing it.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CommunityUserMarkListBean;
import com.brisatix.android.interfaceHelp.SocialClickFollowInterfaceHelper;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SocialMyFansListRecyclerViewAdapter extends RecyclerView.Adapter<SocialMyFansListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<CommunityUserMarkListBean.ListBean> list;
    /**
     * Receives follow taps; it is only assigned by SetOnClickListener and the follow click calls
     * it directly, so it must be set before rows can be tapped.
     */
    private SocialClickFollowInterfaceHelper socialClickFollowInterfaceHelper;

    public SocialMyFansListRecyclerViewAdapter(Context context, List<CommunityUserMarkListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_my_fans, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CommunityUserMarkListBean.ListBean listBean = list.get(position);
        Glide.with(context)
                .load(listBean.getProfile_image())
                .into(holder.iv_user_icon);
        holder.tv_user_name.setText(listBean.getUsername());
        // Followed entries get the followed label in black on the textview_shape drawable; others
        // get the space-padded follow label in white on black.
        if (listBean.isIs_following()) {
            holder.tv_follow.setText("已关注");
            holder.tv_follow.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_follow.setBackgroundResource(R.drawable.textview_shape);
        } else {
            holder.tv_follow.setText("  关注  ");
            holder.tv_follow.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.tv_follow.setBackgroundResource(R.color.colorBlack);
        }
        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styling is chosen from the flag before it is flipped below, so it shows the
                // opposite state: a followed entry switches to the black follow look.
                if (listBean.isIs_following()) {
                    holder.tv_follow.setText("  关注  ");
                    holder.tv_follow.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.tv_follow.setBackgroundResource(R.color.colorBlack);
                } else {
                    holder.tv_follow.setText("已关注");
                    holder.tv_follow.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    holder.tv_follow.setBackgroundResource(R.drawable.textview_shape);
                }
                // The helper gets the state from before the tap, e.g. true when the user is
                // unfollowing, along with the current adapter position and user id.
                socialClickFollowInterfaceHelper.onClickFollow(holder.getAdapterPosition(), listBean.getUser_id(), listBean.isIs_following());
                // Runs after the callback, and updates the entry at the holder's current position
                // rather than the position captured at bind time.
                list.get(holder.getAdapterPosition()).setIs_following(!listBean.isIs_following());
            }
        });
        holder.ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SocialContactPersonalActivity.class);
                // The user id is read at click time from the holder's current position, so it
                // matches the row even if items moved since binding.
                intent.putExtra("user_id", list.get(holder.getAdapterPosition()).getUser_id());
                context.startActivity(intent);
            }
        });
    }

    public void SetOnClickListener(SocialClickFollowInterfaceHelper socialClickFollowInterfaceHelper) {
        this.socialClickFollowInterfaceHelper = socialClickFollowInterfaceHelper;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_user_icon;
        private TextView tv_user_name, tv_follow;
        private LinearLayout ll_user_info;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_user_info = itemView.findViewById(R.id.ll_user_info);
            iv_user_icon = itemView.findViewById(R.id.iv_user_icon);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_follow = itemView.findViewById(R.id.tv_follow);
        }
    }
}
