/*
 * Lists message categories, held by reference, one row each with an icon, a name, the latest
 * content and a time from DateUtils.descriptiveData1. Tapping a row opens
 * MessageNotifyCenterSecondListActivity for that category. getCategoryName picks both the text
 * shown in the row and the title passed to the next screen, so the two always agree.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MessageNotifyCenterListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.MessageNotifyCenterSecondListActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 消息中心的分类列表：每类一行（图标、分类名、最新一条消息和时间），点开进入该分类的消息列表。
 */
public class MessageNotifyCenterListRecyclerAdapter extends RecyclerView.Adapter<MessageNotifyCenterListRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<MessageNotifyCenterListBean.MessagesListBean> message_categories_list;

    public MessageNotifyCenterListRecyclerAdapter(Context context, List<MessageNotifyCenterListBean.MessagesListBean> message_categories_list) {
        this.context = context;
        this.message_categories_list = message_categories_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_message_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MessageNotifyCenterListBean.MessagesListBean bean = message_categories_list.get(position);
        Glide.with(context).load(bean.getCover_image()).into(holder.iv_icon);
        holder.tv_title.setText(getCategoryName(bean));
        holder.tv_content.setText(bean.getContent());
        // A missing or empty created_at clears the field instead of skipping it, so a recycled row
        // never shows the time of the category bound before.
        if (bean.getCreated_at() != null && !bean.getCreated_at().equals("")) {
            holder.tv_time.setText(DateUtils.descriptiveData1(bean.getCreated_at()));
        } else {
            holder.tv_time.setText("");
        }
        // The listener is replaced on every bind, and the category is looked up again by its
        // current position when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // A negative position means the holder has no current item, so nothing opens.
                if (adapterPosition < 0) {
                    return;
                }
                MessageNotifyCenterListBean.MessagesListBean category = message_categories_list.get(adapterPosition);
                Intent intent = new Intent(context, MessageNotifyCenterSecondListActivity.class);
                intent.putExtra("title", getCategoryName(category));
                // The category value travels alongside the display title; the two can differ,
                // since the title may come from display_category.
                intent.putExtra("category", category.getCategory());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 分类的显示名，没有时用标题
     */
    private String getCategoryName(MessageNotifyCenterListBean.MessagesListBean bean) {
        // Falls back to the title both when display_category is null and when it is the empty
        // string; for example, display_category "" with title "Orders" yields "Orders".
        if (bean.getDisplay_category() != null && !bean.getDisplay_category().equals("")) {
            return bean.getDisplay_category();
        }
        return bean.getTitle();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return message_categories_list == null ? 0 : message_categories_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title, tv_content, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
