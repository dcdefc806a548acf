/*
 * Declares an adapter for the actions of a complaint ticket message. It stores its context and
 * list but reports zero items, so a RecyclerView using it shows nothing.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.bean.ComplaintDetailBean;

import java.util.List;

public class OrderComplaintDetailActionsRecyclerViewAdapter extends RecyclerView.Adapter<OrderComplaintDetailActionsRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<ComplaintDetailBean.TicketMessagesBean.ActionsBean> actions;

    public OrderComplaintDetailActionsRecyclerViewAdapter(Context context, List<ComplaintDetailBean.TicketMessagesBean.ActionsBean> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public OrderComplaintDetailActionsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // RecyclerView only creates holders for positions below getItemCount, which is 0 here, so
        // it never reaches this return.
        return null;
    }

    @Override
    public void onBindViewHolder(OrderComplaintDetailActionsRecyclerViewAdapter.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
