/*
 * Binds a list of trade orders, held by reference, into item_recycler_trade_order rows showing the
 * code, a status label from getStatusText, the product block, the price and the creation time. A
 * missing product_info clears the product block, so recycled rows carry nothing over. Clicking a
 * row reads the order at its current position again and opens TradeOrderDetailActivity with its
 * id.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.TradeOrderListBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.TradeOrderDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 交易所出售订单列表：订单号、状态、商品（图、品牌、名称、尺码）、售价和下单时间，点开进订单详情。
 */
public class TradeOrderRecyclerViewAdapter extends RecyclerView.Adapter<TradeOrderRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<TradeOrderListBean.TradeOrdersBean> trade_orders;

    public TradeOrderRecyclerViewAdapter(Context context, List<TradeOrderListBean.TradeOrdersBean> trade_orders) {
        this.context = context;
        this.trade_orders = trade_orders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_trade_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TradeOrderListBean.TradeOrdersBean bean = trade_orders.get(position);
        holder.tv_order_code.setText("订单号: " + bean.getCode());
        // Raw app_status values are mapped here; several map to the same label, so the label alone
        // does not identify the status.
        holder.tv_order_status.setText(getStatusText(bean.getApp_status()));
        TradeOrderListBean.TradeOrdersBean.ProductInfoBean product_info = bean.getProduct_info();
        // A null product_info clears the image and texts instead of leaving them, because the
        // holder may still hold the previous order's product; Glide's clear also cancels any load
        // still pending for that view.
        if (product_info != null) {
            Glide.with(context).load(product_info.getCover_image()).into(holder.iv_goods_image);
            holder.tv_goods_brand.setText(product_info.getBrand());
            holder.tv_goods_name.setText(product_info.getName());
            holder.tv_goods_size.setText("尺码: " + product_info.getSize_value());
        } else {
            Glide.with(context).clear(holder.iv_goods_image);
            holder.tv_goods_brand.setText("");
            holder.tv_goods_name.setText("");
            holder.tv_goods_size.setText("");
        }
        // The selling price passes through MathUtils.getMoneyWithComma, and the ¥ sign is put in
        // front.
        holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(bean.getSelling_price()));
        // The creation time is formatted by DateUtils.getTimeWithyMdHm, a different helper from
        // the one the message lists use.
        holder.tv_time.setText(DateUtils.getTimeWithyMdHm(bean.getCreated_at()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means the holder is detached from any item, so the click is
                // dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                Intent intent = new Intent(context, TradeOrderDetailActivity.class);
                // The id is taken from the list at click time, so it matches the row even after
                // the list has changed.
                intent.putExtra("order_id", trade_orders.get(adapterPosition).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return trade_orders == null ? 0 : trade_orders.size();
    }

    /**
     * The app_status as the order tabs name it (TradeOrderActivity groups settled orders with the
     * successful ones and returned ones with the failed ones); an unknown status shows as it is.
     */
    private static String getStatusText(String app_status) {
        // Null yields an empty label instead of reaching the switch, where a null String would
        // throw NullPointerException.
        if (app_status == null) {
            return "";
        }
        // Matching is exact and case-sensitive, since a String switch compares with equals:
        // "already_settlement" shows 交易成功 like "trade_success", "failed_verification_and_shipped"
        // shows 交易失败, and an unlisted value such as "Trade_success" appears exactly as given.
        switch (app_status) {
            case "in_the_sale":
                return "正在出售";
            case "wait_for_send":
                return "待发货";
            case "already_send":
                return "已发货";
            case "trade_success":
            case "already_settlement":
                return "交易成功";
            case "trade_fail":
            case "failed_verification_and_shipped":
                return "交易失败";
            case "trade_closed":
                return "交易关闭";
            default:
                return app_status;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image;
        private TextView tv_order_code, tv_order_status, tv_goods_brand, tv_goods_name, tv_goods_size, tv_goods_price, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_goods_image = itemView.findViewById(R.id.iv_goods_image);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_size = itemView.findViewById(R.id.tv_goods_size);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
