/*
 * Lists an order's shipments, each showing carrier, tracking code and status above a nested list
 * of tracking events drawn by LogisticsInsideRecyclerViewAdapter. Tapping a shipment's info block
 * copies its tracking code to the clipboard and shows a toast. Every bind creates a fresh inner
 * adapter over that shipment's logistics list.
 */
package com.brisatix.android.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderLogisticsInfoBean;

import java.util.List;

public class LogisticsRecyclerViewAdapter extends RecyclerView.Adapter<LogisticsRecyclerViewAdapter.ViewHolder> {

    private Context context;

    private List<OrderLogisticsInfoBean.ShippmentsBean> shippments;

    public LogisticsRecyclerViewAdapter(Context context, List<OrderLogisticsInfoBean.ShippmentsBean> shippments) {
        this.context = context;
        this.shippments = shippments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_logistics_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_logistics_company.setText(shippments.get(position).getPackage_info().getShip_type());
        holder.tv_logistics_code.setText(shippments.get(position).getPackage_info().getShipping_code());
        holder.tv_logistics_status.setText(shippments.get(position).getPackage_info().getStatus_cn());

        List<OrderLogisticsInfoBean.ShippmentsBean.LogisticsBean> logistics = shippments.get(position).getLogistics();
        // Creating a new inner adapter per bind means the nested list always shows the events of
        // the shipment bound now.
        LogisticsInsideRecyclerViewAdapter adapter = new LogisticsInsideRecyclerViewAdapter(context, logistics);
        holder.recyclerView.setAdapter(adapter);

        holder.ll_logistics_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the copied code belongs to the
                // shipment the row currently shows.
                copyOrderCode(shippments.get(holder.getAdapterPosition()).getPackage_info().getShipping_code());
            }
        });
    }

    /**
     * Copies only when both the code and the clipboard service are non-null. Otherwise it does
     * nothing and shows no toast.
     */
    private void copyOrderCode(String shipping_code) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (shipping_code != null && cmb != null) {
            cmb.setText(shipping_code);
            Toast.makeText(context, "物流单号已复制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return shippments.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder from one position at another. Each shipment keeps its own holder and nested list.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_logistics_info;
        private TextView tv_logistics_company;
        private TextView tv_logistics_code;
        private TextView tv_logistics_status;
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            ll_logistics_info = view.findViewById(R.id.ll_logistics_info);
            tv_logistics_company = view.findViewById(R.id.tv_logistics_company);
            tv_logistics_code = view.findViewById(R.id.tv_logistics_code);
            tv_logistics_status = view.findViewById(R.id.tv_logistics_status);
            recyclerView = view.findViewById(R.id.recyclerView);
            // The layout manager is set once per holder, before onBindViewHolder attaches any
            // adapter to the nested list.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
