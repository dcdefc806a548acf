/*
 * Lists community notifications: each row shows the sender's avatar, the related post's cover, the
 * notification text and a formatted time from one NotificationsBean. Tapping the avatar opens
 * SocialContactPersonalActivity for the sender, and tapping elsewhere on the row opens
 * SocialPostDetailActivity for the post; each is skipped when the needed id is null. The follow
 * button in the row layout is always hidden and the cover always shown.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CommunityNotificationsListBean;
import com.brisatix.android.interfaceHelp.SocialClickFollowInterfaceHelper;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SocialNotificationListRecyclerViewAdapter extends RecyclerView.Adapter<SocialNotificationListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<CommunityNotificationsListBean.NotificationsBean> notifications;
    private SocialClickFollowInterfaceHelper socialClickFollowInterfaceHelper;

    public SocialNotificationListRecyclerViewAdapter(Context context, List<CommunityNotificationsListBean.NotificationsBean> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_notifications, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CommunityNotificationsListBean.NotificationsBean notificationsBean = notifications.get(position);
        // The black fallback applies only to the avatar; a failed cover load uses Glide's
        // defaults.
        RequestOptions options = new RequestOptions().error(R.color.colorBlack1);
        Glide.with(context).load(notificationsBean.getProfile_image()).apply(options).into(holder.iv_user_icon);
        Glide.with(context).load(notificationsBean.getCommunity_post_cover_image()).into(holder.iv_show);
        holder.tv_content.setText(notificationsBean.getContent());
        // created_at is passed to DateUtils.timedate and its result is shown as-is.
        holder.tv_time.setText(DateUtils.timedate(notificationsBean.getCreated_at()));
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null sender id makes the avatar tap do nothing rather than open a profile with
                // no id.
                if (notifications.get(holder.getAdapterPosition()).getUser_id() == null) {
                    return;
                }
                Intent intent = new Intent(context, SocialContactPersonalActivity.class);
                // The id is read again at the holder's current adapter position, so it matches the
                // row even after the list changed since binding.
                intent.putExtra("user_id", notifications.get(holder.getAdapterPosition()).getUser_id());
                context.startActivity(intent);
            }
        });
        // The avatar has its own listener above, so tapping it opens the profile instead of
        // reaching this row handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a post id there is nothing to open, so the row tap is ignored; otherwise
                // the id goes out under the "id" extra.
                if (notifications.get(holder.getAdapterPosition()).getCommunity_post_id() == null) {
                    return;
                }
                Intent intent = new Intent(context, SocialPostDetailActivity.class);
                intent.putExtra("id", notifications.get(holder.getAdapterPosition()).getCommunity_post_id());
                context.startActivity(intent);
            }
        });
        // Set on every bind so each row looks the same whatever the layout's defaults: no follow
        // button, cover visible.
        holder.tv_follow.setVisibility(View.INVISIBLE);
        holder.iv_show.setVisibility(View.VISIBLE);
    }

    public void SetOnClickListener(SocialClickFollowInterfaceHelper socialClickFollowInterfaceHelper) {
        this.socialClickFollowInterfaceHelper = socialClickFollowInterfaceHelper;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only reused at the same
        // position.
        return position;
    }

    /**
     * Caches the row's views found once at creation; tv_follow is kept only so binding can hide
     * it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_user_icon;
        private TextView tv_content, tv_follow, tv_time;
        private ImageView iv_show;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_user_icon = itemView.findViewById(R.id.iv_user_icon);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_follow = itemView.findViewById(R.id.tv_follow);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_show = itemView.findViewById(R.id.iv_show);
        }
    }
}
