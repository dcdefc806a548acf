/*
 * Binds a list of work-order rows to list cards that show status, creation time, type and code,
 * and opens the detail screen for a card when it is tapped. The row list is kept as given and read
 * on every bind and count, so any change to it must be followed by a notify call on this adapter.
 */
package com.brisatix.android.adapter.customerRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.WorkOrderListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.customer.WorkOrderDetailActivity;

import java.util.List;

public class WorkOrderListRecyclerViewAdapter extends RecyclerView.Adapter<WorkOrderListRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<WorkOrderListBean.WorkOrdersBean.RowsBean> rows;

    public WorkOrderListRecyclerViewAdapter(Context context, List<WorkOrderListBean.WorkOrdersBean.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_work_order_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only the exact status "ongoing" gets the in-progress label; every other value, including
        // unknown ones, gets the completed label, and a null status would throw here.
        if (rows.get(position).getStatus().equals("ongoing")) {
            holder.tv_status.setText("处理中");
        } else {
            holder.tv_status.setText("已完成");
        }
        holder.tv_time.setText(DateUtils.getTimeFromLong(rows.get(position).getCreatedAt()));
        holder.tv_title.setText("工单标题: " + rows.get(position).getType());
        holder.tv_work_order_id.setText("工单号码: " + rows.get(position).getCode());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the bound position, because
                // the row may have moved since binding; NO_POSITION means the holder is removed or
                // awaiting layout, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                intent.putExtra("work_order_id", rows.get(pos).getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list must not be null.
        return rows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_status, tv_title, tv_work_order_id;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_work_order_id = (TextView) itemView.findViewById(R.id.tv_work_order_id);
        }
    }
}
