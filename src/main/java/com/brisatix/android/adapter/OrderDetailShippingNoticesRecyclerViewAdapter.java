/*
 * Lists label and value pairs of shipping notices, where each value sits in a LinkTextView whose
 * link taps open WebActivity with the tapped URL. Each bind sets the title from getLable and then
 * either sets the value with a link listener or clears both.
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
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.view.activity.WebActivity;

import java.util.List;

public class OrderDetailShippingNoticesRecyclerViewAdapter extends RecyclerView.Adapter<OrderDetailShippingNoticesRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<OrderDetailBean.ShippingNoticeBean> shipping_notices;
    private boolean isBlack;

    public OrderDetailShippingNoticesRecyclerViewAdapter(Context context, List<OrderDetailBean.ShippingNoticeBean> shipping_notices, boolean isBlack) {
        this.context = context;
        this.shipping_notices = shipping_notices;
        this.isBlack = isBlack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_order_shipping_notices, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while binding is swallowed, which leaves the row updated only up to the
        // step that failed, or holding whatever a recycled holder showed before.
        try {
            holder.tv_title.setText(shipping_notices.get(position).getLable());
            // When the value is null, the text and the link listener are cleared.
            if (shipping_notices.get(position).getValue()!=null) {
                holder.tv_value.setText(shipping_notices.get(position).getValue());
                // Set again on every bind so a recycled holder always has a listener; the URL
                // comes from the LinkTextView itself, so the listener needs no reference to the
                // notice.
                holder.tv_value.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                    @Override
                    public void onClick(String url) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.tv_value.setText("");
                holder.tv_value.setOnLinkClickListener(null);
            }

        }catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        return shipping_notices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private LinkTextView tv_value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }


}
