/*
 * Binds system messages, held by reference, into the shared title-content row with a formatted
 * time. A click looks the message up again by its current position. Only when that message has a
 * non-empty URL does it open WebActivity with the URL and title.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SystemMessageIndexBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.WebActivity;

import java.util.List;

/**
 * 系统消息列表：标题、内容和时间；带链接的消息点开在 WebActivity 里打开链接。
 */
public class MessageCenterRecyclerViewAdapter extends RecyclerView.Adapter<MessageCenterRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<SystemMessageIndexBean.SystemMessagesBean> system_messages;

    public MessageCenterRecyclerViewAdapter(Context context, List<SystemMessageIndexBean.SystemMessagesBean> system_messages) {
        this.context = context;
        this.system_messages = system_messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_title_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SystemMessageIndexBean.SystemMessagesBean bean = system_messages.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        // The time text comes from DateUtils.timedate1 applied to created_at; the notification
        // record list uses the same helper.
        holder.tv_time.setText(DateUtils.timedate1(bean.getCreated_at()));
        // Set on every bind, so a recycled row never keeps the previous message's listener; rows
        // without a link still get a listener, which simply returns.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means the holder is no longer tied to an item, so the click
                // is ignored instead of indexing the list with it.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                // Read from the list at click time, not from the bound bean, so a list changed
                // since binding still opens the right message.
                SystemMessageIndexBean.SystemMessagesBean message = system_messages.get(adapterPosition);
                // 没有链接的消息只展示内容
                if (message.getUrl() == null || message.getUrl().equals("")) {
                    return;
                }
                // Only reached with a URL that is neither null nor empty.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", message.getUrl());
                intent.putExtra("title", message.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return system_messages == null ? 0 : system_messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_content, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
