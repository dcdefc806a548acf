/*
 * Draws the tracking history of one shipment as a vertical timeline. Each row shows a formatted
 * accept time, the remark text and a connecting line to the next row. The outer logistics adapter
 * builds one instance per shipment and passes it that shipment's list.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderLogisticsInfoBean;
import com.brisatix.android.utils.DateUtils;

import java.util.List;

public class LogisticsInsideRecyclerViewAdapter extends RecyclerView.Adapter<LogisticsInsideRecyclerViewAdapter.ViewHolder> {

    private Context context;

    private List<OrderLogisticsInfoBean.ShippmentsBean.LogisticsBean> logistics;

    public LogisticsInsideRecyclerViewAdapter(Context context, List<OrderLogisticsInfoBean.ShippmentsBean.LogisticsBean> logistics) {
        this.context = context;
        this.logistics = logistics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_logistics_information, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // DateUtils.times formats the raw accept time before display.
        holder.tv_logistics_time.setText(DateUtils.times(logistics.get(position).getAcceptTime()));
        holder.tv_logistics_content.setText(logistics.get(position).getRemark());

        // Only the last entry hides its line, since nothing follows it. With three entries,
        // position 2 gives 3 == 2 + 1. INVISIBLE rather than GONE keeps the row's spacing.
        if (logistics.size() == (position + 1)) {
            holder.tv_left_line.setVisibility(View.INVISIBLE);
        } else {
            // A recycled holder may come from the last row, so the line is made visible again
            // explicitly.
            holder.tv_left_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return logistics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_logistics_time;
        private TextView tv_logistics_content;
        private TextView tv_left_line;

        public ViewHolder(View view) {
            super(view);
            tv_logistics_time = view.findViewById(R.id.tv_logistics_time);
            tv_logistics_content = view.findViewById(R.id.tv_logistics_content);
            tv_left_line = view.findViewById(R.id.tv_left_line);
        }
    }
}
