/*
 * Binds the top-level comments of a social post. Each row shows an avatar, name, text and time,
 * plus a nested list of preview replies driven by SocialSecondCommentListRecyclerViewAdapter. A
 * delete tap on a top-level comment goes to the InterfaceHelper set through setOnClickListener. A
 * delete tap on a preview reply is handled here: a confirmation dialog, local removal from the
 * preview list, a nested adapter notification, then a POST to the server through toDeleteComment.
 * Reply and see-all taps open SocialSecondCommentListActivity with the comment id and social_id,
 * and avatar taps open SocialContactPersonalActivity. The listener must be set before any delete
 * button is tapped, since it is called without a null check.
 */
package com.brisatix.android.adapter.soicalAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CommunityPostCommentListBean;
import com.brisatix.android.custom.ConfirmDeleteDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.brisatix.android.view.activity.social.SocialSecondCommentListActivity;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialCommentListRecyclerViewAdapter extends RecyclerView.Adapter<SocialCommentListRecyclerViewAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        //圆形imageView
        private CircleImageView iv_user_icon;
        //用户昵称
        private TextView tv_user_name;
        //文字内容
        private TextView tv_content_text;
        //回复
        private TextView tv_return;
        //查看全部回复
        private TextView tv_see_all_return;
        //时间
        private TextView tv_time;
        //删除
        private TextView tv_delete_comment;

        private RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_icon = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_content_text = (TextView) itemView.findViewById(R.id.tv_content_text);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_see_all_return = (TextView) itemView.findViewById(R.id.tv_see_all_return);
            tv_delete_comment = (TextView) itemView.findViewById(R.id.tv_delete_comment);
            tv_return = (TextView) itemView.findViewById(R.id.tv_return);

            //获取查看全部回复的textView，并添加下划线
            tv_see_all_return.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_see_all_return.getPaint().setAntiAlias(true);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Delete callback that carries the comment id and its index in the list holding it. This
     * adapter uses it for top-level comments and hands one to the nested adapter for replies.
     */
    public interface InterfaceHelper {
        void onClick(String comment_id, int index);
    }

    /**
     * Kept as an Activity because it starts activities, shows dialogs and toasts, and is passed to
     * the request queue.
     */
    private Activity context;

    private List<CommunityPostCommentListBean.CommentListBean> comment_list;

    /**
     * Post id, sent along to the reply screens and used to build the delete endpoint.
     */
    private String social_id;

    /**
     * Id of the logged-in user, compared with each comment's author to decide whether delete is
     * offered, and passed on to the nested adapter.
     */
    private String user_id;

    private InterfaceHelper socialDeleteInterfaceHelper;

    public SocialCommentListRecyclerViewAdapter(Activity context, List<CommunityPostCommentListBean.CommentListBean> comment_list, String social_id, String user_id) {
        this.context = context;
        this.comment_list = comment_list;
        this.social_id = social_id;
        this.user_id = user_id;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_social_comment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CommunityPostCommentListBean.CommentListBean bean = comment_list.get(position);
        //加载图片
        Glide.with(context).load(bean.getProfile_image()).into(holder.iv_user_icon);

        holder.tv_content_text.setText(bean.getContent());
        holder.tv_user_name.setText(bean.getUsername());
        holder.tv_time.setText(DateUtils.timedate(bean.getCreated_at()));

        // The reply list and see-all link stay hidden unless sub_comments exists and its total is
        // nonzero; every branch sets both views so a recycled holder keeps no old visibility.
        if (bean.getSub_comments() != null) {
            if (bean.getSub_comments().getTotal() != 0) {
                holder.recyclerView.setVisibility(View.VISIBLE);
                //子评论列表内容
                final List preview = bean.getSub_comments().getPreview();
                //创建子评论列表的适配器
                final SocialSecondCommentListRecyclerViewAdapter socialSecondCommentListRecyclerViewAdapter = new SocialSecondCommentListRecyclerViewAdapter(context, preview, user_id);
                socialSecondCommentListRecyclerViewAdapter.setOnClickListener(new InterfaceHelper() {
                    @Override
                    public void onClick(final String comment_id, final int index) {
                        new ConfirmDeleteDialog(context) {
                            @Override
                            public void confirmDelete(boolean flag) {
                                if (flag) {
                                    //从本地移除
                                    preview.remove(index);
                                    //刷新适配器
                                    socialSecondCommentListRecyclerViewAdapter.notifyItemRemoved(index);

                                    //请求服务器删除评论
                                    toDeleteComment(comment_id, index);
                                }
                                // The dialog closes whether or not the deletion was confirmed.
                                dismiss();
                            }
                        }.show();
                    }
                });
                //设置子评论列表的布局和适配器
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                holder.recyclerView.setAdapter(socialSecondCommentListRecyclerViewAdapter);
                // See-all appears only when there are more than 2 replies; a total of 5 gives the
                // text 查看全部5条评论>.
                if (bean.getSub_comments().getTotal() > 2) {
                    holder.tv_see_all_return.setVisibility(View.VISIBLE);
                    holder.tv_see_all_return.setText("查看全部" + bean.getSub_comments().getTotal() + "条评论>");
                } else {
                    holder.tv_see_all_return.setVisibility(View.GONE);
                }
            } else {
                holder.recyclerView.setVisibility(View.GONE);
                holder.tv_see_all_return.setVisibility(View.GONE);
            }
        } else {
            holder.recyclerView.setVisibility(View.GONE);
            holder.tv_see_all_return.setVisibility(View.GONE);
        }

        //判断该评论是否是当前登录的用户的，如果是，则显示删除，如果不是，则不显示删除
        if (bean.getUser_id().equals(user_id)) {
            holder.tv_delete_comment.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delete_comment.setVisibility(View.GONE);
        }

        holder.tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SocialSecondCommentListActivity.class);
                // Uses the holder's current adapter position, so the id matches the row shown at
                // tap time.
                intent.putExtra("comment_id", comment_list.get(holder.getAdapterPosition()).getComment_id());
                intent.putExtra("social_id", social_id);
                context.startActivity(intent);
            }
        });

        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SocialContactPersonalActivity.class);
                intent.putExtra("user_id", comment_list.get(holder.getAdapterPosition()).getUser_id());
                context.startActivity(intent);
            }
        });

        holder.tv_see_all_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SocialSecondCommentListActivity.class);
                intent.putExtra("comment_id", comment_list.get(holder.getAdapterPosition()).getComment_id());
                intent.putExtra("social_id", social_id);
                context.startActivity(intent);
            }
        });

        holder.tv_delete_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Top-level deletion is left to the listener; this adapter neither removes the
                // item nor calls the server for it.
                socialDeleteInterfaceHelper.onClick(comment_list.get(position).getComment_id(), position);
            }
        });
    }

    public void setOnClickListener(InterfaceHelper interfaceHelper) {
        this.socialDeleteInterfaceHelper = interfaceHelper;
    }

    @Override
    public int getItemCount() {
        return comment_list.size();
    }

    /**
     * The item id is just the position, so it changes when items are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position has its own view type, so a holder is only reused for the same position, and
     * each new position inflates a fresh row with its own nested list.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //删除评论
    private void toDeleteComment(final String comment_id, final int index) {
        // POSTs comment_id as a form field to the delete endpoint built from social_id, with
        // headers from VolleyHelper. Success shows a toast and uploads a log entry with both ids,
        // and failure shows the message from ErrorUtils.
        com.android.volley.Request stringRequest = new StringRequest(Request.Method.POST, API.Community_Post_Delete_Comment(social_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(context, "删除评论成功");
                //日志记录
                AliLogUtils.asyncUploadLog(context, "删除评论", "用户删除评论，post_id=" + social_id + ",comment_id=" + comment_id);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("comment_id", comment_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(context);
            }
        };

        // Added to the shared request queue; Volley delivers the callbacks on the main thread once
        // the request completes.
        SingleRequestQueue.getRequestQueue(context).add(stringRequest);
    }
}
