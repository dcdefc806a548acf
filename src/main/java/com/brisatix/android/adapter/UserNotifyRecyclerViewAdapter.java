/*
 * Binds notification records, held by reference, into the shared title-content row; each row gets
 * the title, the content and a time formatted by DateUtils.timedate1, and rows have no click
 * handling.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.UserNotifyListBean;
import com.brisatix.android.utils.DateUtils;

import java.util.List;

/**
 * 通知设置页下方的通知记录：标题、内容和时间。
 */
public class UserNotifyRecyclerViewAdapter extends RecyclerView.Adapter<UserNotifyRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<UserNotifyListBean.ListBean> beanList;

    public UserNotifyRecyclerViewAdapter(Context context, List<UserNotifyListBean.ListBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same layout as the rule list and the system message list; here all three text fields are
        // filled, so nothing is hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_title_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserNotifyListBean.ListBean bean = beanList.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        // Same time formatter as the system message list, so both show created_at the same way.
        holder.tv_time.setText(DateUtils.timedate1(bean.getCreated_at()));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return beanList == null ? 0 : beanList.size();
    }

    /**
     * Looks each TextView up once, when the row view is created, so binding only sets text.
     */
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
