/*
 * Shows a list of reply comments in a RecyclerView, one row per entry in the preview list given to
 * the constructor, with avatar, name, content and formatted time. The delete label is shown only
 * on rows whose author id equals the user_id passed in. Tapping it hands the comment id and
 * current position to a callback registered through setOnClickListener, which reuses the
 * comment-list adapter's InterfaceHelper type. Tapping the avatar opens
 * SocialContactPersonalActivity for that row's author.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CommunityPostCommentListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SocialSecondCommentListRecyclerViewAdapter extends RecyclerView.Adapter<SocialSecondCommentListRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is kept as passed, not copied, so getItemCount and every bind read the caller's
     * list directly. After removing a deleted reply, the caller must notify the adapter.
     */
    private List<CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean> preview;
    /**
     * equals is called on this value for every row, so it must be non-null.
     */
    private String user_id;
    /**
     * Stays null until setOnClickListener is called, and the delete tap calls it without a check,
     * so register it before rows can be tapped.
     */
    private SocialCommentListRecyclerViewAdapter.InterfaceHelper socialDeleteInterfaceHelper;

    public SocialSecondCommentListRecyclerViewAdapter(Context context, List<CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean> preview, String user_id) {
        this.context = context;
        this.preview = preview;
        this.user_id = user_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_second_comment_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        CommunityPostCommentListBean.CommentListBean.SubCommentsBean.PreviewBean previewBean = preview.get(i);
        Glide.with(context).load(previewBean.getProfile_image()).into(holder.iv_user_icon);
        holder.tv_content_text.setText(previewBean.getContent());
        holder.tv_user_name.setText(previewBean.getUsername());
        holder.tv_time.setText(DateUtils.timedate(previewBean.getCreated_at()));

        // Both branches set visibility because holders are reused. Without the else branch, a row
        // recycled from the user's own reply would keep its delete label.
        if (this.user_id.equals(previewBean.getUser_id())) {
            holder.tv_delete_comment.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delete_comment.setVisibility(View.GONE);
        }

        holder.tv_delete_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so the
                // comment id and index match the row shown after earlier insertions or removals.
                socialDeleteInterfaceHelper.onClick(preview.get(holder.getAdapterPosition()).getComment_id(), holder.getAdapterPosition());
            }
        });

        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SocialContactPersonalActivity.class);
                // The tapped row's author id goes into the intent under the key "user_id".
                intent.putExtra("user_id", preview.get(holder.getAdapterPosition()).getUser_id());
                context.startActivity(intent);
            }
        });
    }

    public void setOnClickListener(SocialCommentListRecyclerViewAdapter.InterfaceHelper socialDeleteInterfaceHelper) {
        this.socialDeleteInterfaceHelper = socialDeleteInterfaceHelper;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the index rather than the comment and change when
        // rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only ever
        // reused for the same index.
        return position;
    }

    @Override
    public int getItemCount() {
        return preview.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_user_icon;
        private TextView tv_user_name;
        private TextView tv_content_text;
        private TextView tv_time;
        private TextView tv_delete_comment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_icon = itemView.findViewById(R.id.iv_user_icon);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_content_text = itemView.findViewById(R.id.tv_content_text);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_delete_comment = itemView.findViewById(R.id.tv_delete_comment);
        }
    }
}
