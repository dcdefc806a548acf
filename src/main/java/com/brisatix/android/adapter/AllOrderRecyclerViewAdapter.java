/*
 * Shows one row per partner order item, with its cover image, creation time, a status label,
 * product details and amount. The item's status field picks the label, while its separate
 * order_status field decides whether the logistics button appears. Tapping a row opens
 * OrderDetailActivity with the item's order_id. Tapping the logistics button opens
 * LogisticsInformationActivity with the item's own id and its product details.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.productOrder.LogisticsInformationActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class AllOrderRecyclerViewAdapter extends RecyclerView.Adapter<AllOrderRecyclerViewAdapter.ViewHolder> {

    private List<OrderBean.PartnerOrderItemsBean> orderList;
    private Context context;

    public AllOrderRecyclerViewAdapter(Context context, List<OrderBean.PartnerOrderItemsBean> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_all_order, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // Glide loads the cover asynchronously into the reused ImageView, and starting a new load
        // into the same view replaces any pending load from an earlier binding.
        Glide.with(context).load(orderList.get(position).getProduct_cover_image()).into(holder.iv_goods_image);

        // created_at is handed as an int to DateUtils.getDateFromInt, and the text it returns is
        // shown as is.
        holder.tv_order_time.setText(DateUtils.getDateFromInt(orderList.get(position).getCreated_at()));

        // Maps status to its Chinese label, and any value not listed gets the same label as
        // "paid". Because this is a switch on a String, a null status throws a
        // NullPointerException.
        switch (orderList.get(position).getStatus()) {
            case "paid":
                holder.tv_order_status.setText("待发货");
                break;
            case "shipped":
                holder.tv_order_status.setText("待收货");
                break;
            case "signed":
                holder.tv_order_status.setText("已完成");
                break;
            case "wait_evaluate":
                holder.tv_order_status.setText("待评价");
                break;
            case "customer_service":
                holder.tv_order_status.setText("售后处理");
                break;
            default:
                holder.tv_order_status.setText("待发货");
                break;
        }


        // Reads order_status rather than status, so the label and the button follow different
        // fields. The button is visible only for "shipped", "signed" and "wait_evaluate".
        // Visibility is set in every branch so that a recycled row does not keep the previous
        // row's state.
        switch (orderList.get(position).getOrder_status()) {
            case "paid":
                holder.ll_read_logistics.setVisibility(View.GONE);
                break;
            case "shipped":
                holder.ll_read_logistics.setVisibility(View.VISIBLE);
                break;
            case "signed":
                holder.ll_read_logistics.setVisibility(View.VISIBLE);
                break;
            case "wait_evaluate":
                holder.ll_read_logistics.setVisibility(View.VISIBLE);
                break;
            case "customer_service":
                holder.ll_read_logistics.setVisibility(View.GONE);
                break;
            default:
                holder.ll_read_logistics.setVisibility(View.GONE);
                break;
        }

        holder.tv_goods_brand.setText(orderList.get(position).getProduct_brand());
        holder.tv_goods_name.setText(orderList.get(position).getProduct_name());
        holder.tv_goods_size.setText("尺码: " + orderList.get(position).getProduct_size().getValue());
        holder.tv_goods_number.setText("数量: " + orderList.get(position).getProduct_quantity());
        // The row shows the item's amount, formatted with MathUtils.getMoneyWithComma. The
        // logistics screen is given product_price instead, so the two figures come from different
        // fields.
        holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(orderList.get(position).getAmount()));


        holder.tv_order_code.setText(orderList.get(position).getOrder_code());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The position is read at tap time, so the intent uses the item that is now at
                // this row.
                intent.putExtra("order_id", orderList.get(holder.getAdapterPosition()).getOrder_id());
                context.startActivity(intent);
            }
        });

        holder.ll_read_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderBean.PartnerOrderItemsBean orderItemsBean = orderList.get(holder.getAdapterPosition());

                //跳转到物流详情界面
                Intent intent = new Intent(context, LogisticsInformationActivity.class);
                // The item's own id is sent as partner_order_id, whereas the row click above sends
                // the parent order_id. The brand, name, image, size, price and quantity of the
                // product travel along as extras.
                intent.putExtra("partner_order_id", orderItemsBean.getId());
                intent.putExtra("product_name",orderItemsBean.getProduct_name());
                intent.putExtra("product_brand",orderItemsBean.getProduct_brand());
                intent.putExtra("product_image",orderItemsBean.getProduct_cover_image());
                intent.putExtra("product_size",orderItemsBean.getProduct_size().getValue());
                intent.putExtra("product_price",orderItemsBean.getProduct_price());
                intent.putExtra("product_quantity",orderItemsBean.getProduct_quantity());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Caches the row's views once per holder, so each bind only sets text, images and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image;
        private TextView tv_order_time;
        private TextView tv_order_status;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_size;
        private TextView tv_goods_number;
        private TextView tv_goods_price;
        private TextView tv_order_code;
        private LinearLayout ll_read_logistics;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_goods_image = itemView.findViewById(R.id.iv_goods_image);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_size = itemView.findViewById(R.id.tv_goods_size);
            tv_goods_number = itemView.findViewById(R.id.tv_goods_number);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
            ll_read_logistics = itemView.findViewById(R.id.ll_read_logistics);
        }
    }
}
