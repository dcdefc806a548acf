/*
 * Shows community topics as tappable rows, each with a title and a cover image loaded through
 * Glide. A tap passes the whole topic bean of the tapped row to the InterfaceHelper registered
 * with setOnClickListener. The topic list is held as passed, so the row count follows the caller's
 * list once the adapter is notified.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SocialSelectTagBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class SocialSelectTagRecyclerViewAdapter extends RecyclerView.Adapter<SocialSelectTagRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<SocialSelectTagBean.CommunityTopicsBean> community_topics;
    /**
     * Null until setOnClickListener is called; the row click uses it unguarded.
     */
    private InterfaceHelper socialDeleteInterfaceHelper;

    public SocialSelectTagRecyclerViewAdapter(Context context, List<SocialSelectTagBean.CommunityTopicsBean> community_topics) {
        this.context = context;
        this.community_topics = community_topics;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_select_tag, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        holder.tv_title.setText(community_topics.get(i).getTitle());
        Glide.with(context).load(community_topics.get(i).getCover_image_display()).into(holder.iv_tag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time, so the bean handed over matches the row
                // currently displayed even after the list has shifted.
                socialDeleteInterfaceHelper.onClick(community_topics.get(holder.getAdapterPosition()));
            }
        });
    }

    public void setOnClickListener(InterfaceHelper socialDeleteInterfaceHelper) {
        this.socialDeleteInterfaceHelper = socialDeleteInterfaceHelper;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than topics.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, which limits holder reuse to the same index.
        return position;
    }

    @Override
    public int getItemCount() {
        return community_topics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageView iv_tag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }

    /**
     * The listener receives the topic bean itself rather than an index, so the receiver needs no
     * access to this adapter's list.
     */
    public interface InterfaceHelper {
        void onClick(SocialSelectTagBean.CommunityTopicsBean community_topicsBean);
    }
}
