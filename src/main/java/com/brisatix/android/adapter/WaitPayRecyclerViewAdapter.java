/*
 * Lists unpaid or cancelled orders, one row per order, with each row summarising only the first
 * cart item. The is_discard_list flag, fixed at construction, picks both the status text and the
 * detail screen a row click opens. Both detail screens receive the order's transaction_id as their
 * only extra.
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

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.WaitPayBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.WaitPayOrderDetailActivity;
import com.brisatix.android.view.activity.productOrder.WaitPayCancelOrderDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class WaitPayRecyclerViewAdapter extends RecyclerView.Adapter<WaitPayRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<WaitPayBean.ListBean> orderList;
    /**
     * When true, rows are labelled "已取消" and clicks open WaitPayCancelOrderDetailActivity.
     * Otherwise rows say "待支付" and clicks open WaitPayOrderDetailActivity.
     */
    private boolean is_discard_list;

    public WaitPayRecyclerViewAdapter(Context context, List<WaitPayBean.ListBean> orderList, boolean is_discard_list) {
        this.context = context;
        this.orderList = orderList;
        this.is_discard_list = is_discard_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout attributes on the row's root element are not
        // applied and RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_all_order, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Image, brand, name, size, quantity and price all come from cart item 0, so every order
        // needs at least one cart item or get(0) throws.
        Glide.with(context).load(orderList.get(position).getCart_items().get(0).getProduct_image()).into(holder.iv_goods_image);
        holder.tv_order_time.setText(DateUtils.getDateFromInt(orderList.get(position).getCreated_at()));
        if (is_discard_list) {
            holder.tv_order_status.setText("已取消");
        } else {
            holder.tv_order_status.setText("待支付");
        }
        // The logistics entry is hidden on every row of this list.
        holder.ll_read_logistics.setVisibility(View.GONE);
        holder.tv_goods_brand.setText(orderList.get(position).getCart_items().get(0).getBrand_name());
        holder.tv_goods_name.setText(orderList.get(position).getCart_items().get(0).getProduct_name());
        holder.tv_goods_size.setText("尺码: " + orderList.get(position).getCart_items().get(0).getSize_value());
        holder.tv_goods_number.setText("数量: " + orderList.get(position).getCart_items().get(0).getQuantity());
        // The selling price is passed to MathUtils.getMoneyWithComma and shown behind a "¥"
        // prefix.
        holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(orderList.get(position).getCart_items().get(0).getSelling_price()));
        holder.tv_order_code.setText(orderList.get(position).getCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the click happens, and the position is taken from the
                // holder then as well, so the transaction_id matches the row's current item.
                if (is_discard_list) {
                    Intent intent = new Intent(context, WaitPayCancelOrderDetailActivity.class);
                    intent.putExtra("transaction_id", orderList.get(holder.getAdapterPosition()).getTransaction_id());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WaitPayOrderDetailActivity.class);
                    intent.putExtra("transaction_id", orderList.get(holder.getAdapterPosition()).getTransaction_id());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Caches the row's views once, when the holder is created, so binds only set their text and
     * visibility.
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

        public ViewHolder(View view) {
            super(view);
            iv_goods_image = view.findViewById(R.id.iv_goods_image);
            tv_order_time = view.findViewById(R.id.tv_order_time);
            tv_order_status = view.findViewById(R.id.tv_order_status);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_goods_size = view.findViewById(R.id.tv_goods_size);
            tv_goods_number = view.findViewById(R.id.tv_goods_number);
            tv_goods_price = view.findViewById(R.id.tv_goods_price);
            tv_order_code = view.findViewById(R.id.tv_order_code);
            ll_read_logistics = view.findViewById(R.id.ll_read_logistics);
        }
    }
}
