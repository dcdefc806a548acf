/*
 * Lists an order's shipment packages, each row showing a status label, the latest logistics
 * remark, the shipped time formatted through DateUtils, and the shipping code. Tapping a row opens
 * LogisticsInformationActivity with the order id and the row's current adapter position as extras,
 * so the next screen receives the package index, not the package itself. The order id is fixed at
 * construction and shared by all rows.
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
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.productOrder.LogisticsInformationActivity;

import java.util.List;

public class OrderDetailLogisticsRecyclerViewAdapter extends RecyclerView.Adapter<OrderDetailLogisticsRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<OrderDetailBean.PackagesBean> packages;
    /**
     * The same value for every row; passed unchanged in the intent of each tap.
     */
    private String order_id;

    public OrderDetailLogisticsRecyclerViewAdapter(Context context, List<OrderDetailBean.PackagesBean> packages,String order_id) {
        this.context = context;
        this.packages = packages;
        this.order_id = order_id;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_logistics, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Maps the package status string to a Chinese label; any status not listed falls back to
        // the same label as "paid". A null status throws NullPointerException, since a switch on a
        // String dereferences it.
        switch (packages.get(position).getStatus()){
            case "paid":
                holder.tv_logistics_status.setText("等待发货");
                break;
            case "shipped":
                holder.tv_logistics_status.setText("等待收货");
                break;
            case "signed":
                holder.tv_logistics_status.setText("交易完成");
                break;
            case "customer_service"://售后处理
                holder.tv_logistics_status.setText("售后处理");
                break;
             default:
                 holder.tv_logistics_status.setText("等待发货");
                 break;
        }
        // Reads the remark through getLast_logistics, so each package has to carry a
        // last-logistics entry; a null one throws here.
        holder.tv_logistics_information.setText(packages.get(position).getLast_logistics().getRemark());
        holder.tv_logistics_time.setText(DateUtils.getTimeWithMonthAndDay(packages.get(position).getShipped_at()));
        holder.tv_logistics_code.setText(packages.get(position).getShipping_code());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LogisticsInformationActivity.class);
                intent.putExtra("order_id", order_id);
                // Uses getAdapterPosition at click time instead of the bound position, so the
                // index stays right if rows shift after binding; it is RecyclerView.NO_POSITION
                // (-1) when the holder is no longer tied to a row.
                intent.putExtra("position", holder.getAdapterPosition());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    /**
     * As in the other order-detail adapters, every position has its own view type, and its own id.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_logistics_status;
        private TextView tv_logistics_information;
        private TextView tv_logistics_time;
        private TextView tv_logistics_code;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_logistics_status = itemView.findViewById(R.id.tv_logistics_status);
            tv_logistics_time = itemView.findViewById(R.id.tv_logistics_time);
            tv_logistics_information = itemView.findViewById(R.id.tv_logistics_information);
            tv_logistics_code = itemView.findViewById(R.id.tv_logistics_code);
        }
    }
}
