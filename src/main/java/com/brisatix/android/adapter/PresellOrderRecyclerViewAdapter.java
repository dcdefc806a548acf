/*
 * Binds a list of order entries to rows of an order layout, hiding the layout's order-code and
 * logistics sections, and opens PresellOrderDetailActivity when a row is tapped. The constructor
 * keeps the caller's list reference rather than a copy, so getItemCount and every bind read that
 * same list, and a caller that changes it must notify the adapter. onBindViewHolder fills each
 * recycled ViewHolder from the entry at its position. The click listener looks the entry up again
 * at click time and passes its id as order_id.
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
import com.brisatix.android.bean.PresellOrdersBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.presell.PresellOrderDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class PresellOrderRecyclerViewAdapter extends RecyclerView.Adapter<PresellOrderRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<PresellOrdersBean.PreordersBean> preorders;

    public PresellOrderRecyclerViewAdapter(Context context, List<PresellOrdersBean.PreordersBean> preorders) {
        this.context = context;
        this.preorders = preorders;
    }

    @Override
    public PresellOrderRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout_ attributes from the XML are not
        // turned into layout params; RecyclerView supplies default ones when it adds the view.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_all_order, null);
        return new PresellOrderRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PresellOrderRecyclerViewAdapter.ViewHolder holder, final int position) {

        // Hidden on every bind rather than once, so every holder this adapter binds shows neither
        // the order-code nor the logistics section, whatever state it was recycled in.
        holder.ll_order_code.setVisibility(View.GONE);

        Glide.with(context).load(preorders.get(position).getProduct_cover_image()).into(holder.iv_goods_image);
        holder.tv_order_time.setText(DateUtils.getDateFromInt(preorders.get(position).getCreated_at()));
        holder.ll_read_logistics.setVisibility(View.GONE);
        holder.tv_goods_brand.setText(preorders.get(position).getProduct_brand());
        holder.tv_goods_name.setText(preorders.get(position).getProduct_name());
        holder.tv_goods_size.setText("尺码: " + preorders.get(position).getProduct_size());
        holder.tv_goods_number.setText("数量: " + preorders.get(position).getQuantity());
        holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(preorders.get(position).getProduct_price()));
        // Final price text: deposit and product price on one line, each passed through
        // MathUtils.getMoney and then comma-formatted after a ¥ sign.
        holder.tv_goods_price.setText("定金金额：" + "¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(preorders.get(position).getDeposit()))+ "        "
                + "商品金额：" + "¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(preorders.get(position).getProduct_price())));

        // A fresh listener is attached on each bind, replacing the one left from the holder's
        // previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, PresellOrderDetailActivity.class);
                // Reads the position at click time so moved rows open the right order. It is -1 if
                // the row was removed before layout, and such a click is ignored.
                intent.putExtra("order_id", preorders.get(adapterPosition).getId());
                context.startActivity(intent);
            }
        });

        // The raw status string is shown first, so a status that matches none of the cases below
        // stays visible exactly as received.
        holder.tv_order_status.setText(preorders.get(position).getStatus());

        // Switching on a String requires a non-null status, and a null one throws
        // NullPointerException here. Each of the four known statuses replaces the raw text with
        // its Chinese label.
        switch (preorders.get(position).getStatus()){
            case "paid":
                holder.tv_order_status.setText("已支付定金-等待出货");
                break;
            case "arrival":
                holder.tv_order_status.setText("商品即将出货-请支付尾款");
                break;
            case "complete":
                holder.tv_order_status.setText("订单已完成");
                break;
            case "cancel":
                holder.tv_order_status.setText("预定已取消");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return preorders.size();
    }


    /**
     * Looks up each child view once when the row is inflated, so binds only set values on cached
     * references.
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
        private LinearLayout ll_order_code;

        public ViewHolder(View itemView) {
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
            ll_order_code = itemView.findViewById(R.id.ll_order_code);
        }
    }

}
