/*
 * Lists a product order item's complaint tickets and opens a ticket's detail screen on tap. Each
 * row shows a status label, the creation time, the title and the ticket code. The tap passes the
 * ticket id together with the order item id and bean given to the constructor, which are the same
 * for every row.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderComplaintListBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.productOrder.OrderComplaintDetailActivity;

import java.util.List;

public class OrderComplaintListRecyclerViewAdapter extends RecyclerView.Adapter<OrderComplaintListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<OrderComplaintListBean.TicketsBean> tickets;
    private String partner_order_item_id;
    private OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean;

    public OrderComplaintListRecyclerViewAdapter(Context context, List<OrderComplaintListBean.TicketsBean> tickets, String partner_order_item_id, OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean) {
        this.context = context;
        this.tickets = tickets;
        this.partner_order_item_id = partner_order_item_id;
        this.partnerOrderItemsBean = partnerOrderItemsBean;
    }

    @Override
    public OrderComplaintListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_work_order_list, viewGroup, false);
        OrderComplaintListRecyclerViewAdapter.ViewHolder viewHolder = new OrderComplaintListRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderComplaintListRecyclerViewAdapter.ViewHolder viewHolder, int i) {

        // Only the exact status "processing" gets the in-progress label, and every other value
        // gets the finished label. A null status throws.
        if (tickets.get(i).getStatus().equals("processing")) {
            viewHolder.tv_status.setText("处理中");
        } else {
            viewHolder.tv_status.setText("已完成");
        }

        // Formatted by DateUtils.times, not by the timedate1 used on the detail screen.
        viewHolder.tv_time.setText(DateUtils.times(tickets.get(i).getCreated_at()));
        viewHolder.tv_title.setText("工单标题: " + tickets.get(i).getTitle());
        viewHolder.tv_work_order_id.setText("工单号码: " + tickets.get(i).getCode());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, OrderComplaintDetailActivity.class);
                // Uses the holder's position at click time rather than the bound i, so the right
                // ticket opens even if rows moved after binding without a rebind.
                intent.putExtra("complaint_id", tickets.get(viewHolder.getAdapterPosition()).getId());

                intent.putExtra("partner_order_item_id", partner_order_item_id);
                intent.putExtra("partnerOrderItemsBean", partnerOrderItemsBean);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_time;
        private TextView tv_status;
        private TextView tv_title;
        private TextView tv_work_order_id;

        public ViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_status = view.findViewById(R.id.tv_status);
            tv_title = view.findViewById(R.id.tv_title);
            tv_work_order_id = view.findViewById(R.id.tv_work_order_id);
        }
    }
}
