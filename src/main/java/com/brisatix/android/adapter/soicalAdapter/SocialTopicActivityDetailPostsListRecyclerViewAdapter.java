/*
 * Combines two lists in one RecyclerView: the first images_display.size() positions are banner
 * images, and the remaining positions are post covers from community_posts. getItemViewType
 * returns 0 or 1 from that boundary, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder branches on the holder's class. Post rows subtract the banner count from the
 * position to index community_posts. Banner heights are scaled to the screen width from each
 * image's width-to-height ratio. Tapping a post cover opens the post detail page for a logged-in
 * user and the login page otherwise.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SocialTopicActivityDetailBean;
import com.brisatix.android.bean.SocialTopicActivityDetailPostsListBean;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

public class SocialTopicActivityDetailPostsListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SocialTopicActivityDetailBean.CommunityTopicBean.ImagesDisplayBean> images_display;
    private List<SocialTopicActivityDetailPostsListBean.CommunityPostsBean> community_posts;

    public SocialTopicActivityDetailPostsListRecyclerViewAdapter(Context context, List<SocialTopicActivityDetailBean.CommunityTopicBean.ImagesDisplayBean> images_display, List<SocialTopicActivityDetailPostsListBean.CommunityPostsBean> community_posts) {
        this.context = context;
        this.images_display = images_display;
        this.community_posts = community_posts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 means the position is a banner; every other value gets the post-cover layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, viewGroup, false);
            return new DisplayViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_my_post, viewGroup, false);
            return new ImagesViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImagesViewHolder) {
            final ImagesViewHolder viewHolder = (ImagesViewHolder) holder;

            // The post layout also holds a "create new" block, which is hidden here so that only
            // the cover image shows.
            viewHolder.ll_create_new.setVisibility(View.INVISIBLE);
            viewHolder.iv_image.setVisibility(View.VISIBLE);
            // Positions past the banners are shifted back by the banner count. For example, with 2
            // banners, position 2 maps to post 0 and position 5 maps to post 3.
            Glide.with(context).load(community_posts.get(position - images_display.size()).getCover_image()).into(viewHolder.iv_image);

            viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login state is checked at tap time, not bind time, so a login that
                    // happens after the row was drawn still leads to the detail page.
                    if (SPCacheUtils.getIsLogin(context)) {
                        Intent intent = new Intent(context, SocialPostDetailActivity.class);
                        // Uses the position at tap time with the same banner offset as the bind,
                        // so the post id matches the cover currently shown.
                        intent.putExtra("id", community_posts.get(holder.getAdapterPosition() - images_display.size()).getId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof DisplayViewHolder) {
            DisplayViewHolder displayViewHolder = (DisplayViewHolder) holder;
            ViewGroup.LayoutParams displayLayoutParams = displayViewHolder.iv_image_show.getLayoutParams();
            int image_width = images_display.get(position).getWidth();
            int image_height = images_display.get(position).getHeight();
            // Requiring both dimensions to be positive keeps the height divisor, and the ratio
            // built from it, away from zero. Otherwise BigDecimal.divide would throw
            // ArithmeticException.
            if (image_width > 0 && image_height > 0) {

                BigDecimal bd = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal bd1 = new BigDecimal(image_width);
                BigDecimal bd2 = new BigDecimal(image_height);
                // The ratio is width over height, rounded to 2 decimals; the screen width is then
                // divided by it to get the height. For example, a 1080 screen and a 1000x300 image
                // give a ratio of 3.33, then 324.32, and a height of 324.
                BigDecimal bd3 = bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal bd4 = bd.divide(bd3, 2, BigDecimal.ROUND_HALF_DOWN);
                displayLayoutParams.height = bd4.intValue();

                Glide.with(context).load(images_display.get(position).getUrl()).into(displayViewHolder.iv_image_show);

            }
        }

    }

    public class ImagesViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_create_new;
        private ImageView iv_image;

        public ImagesViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_create_new = itemView.findViewById(R.id.ll_create_new);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    public class DisplayViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        public DisplayViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the banner count are banners (type 0); every position from the banner
        // count up is a post (type 1).
        if (position < images_display.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The banner count comes first and then the post count, matching the offset used when
        // binding posts.
        return images_display.size() + community_posts.size();
    }
}
