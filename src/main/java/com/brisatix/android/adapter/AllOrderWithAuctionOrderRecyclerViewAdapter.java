/*
 * Binds a list of partner order items into order rows that show the product image, creation time,
 * a status label, product details, price and order code. The status label comes from the item's
 * status, but whether the logistics button shows comes separately from its order status. Tapping a
 * row opens the order detail screen with the order id. Tapping the logistics button opens the
 * logistics screen with the item's id and product fields. removeTimerList cancels and clears
 * whatever the timer, task and position lists hold.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AllOrderWithAuctionOrderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list, kept by reference; its size is the row count and each row reads its item by
     * index.
     */
    private List<OrderBean.PartnerOrderItemsBean> orderWithAuctionProducts;
    /**
     * Timers and tasks are paired by index, and removeTimerList cancels entry i of both lists
     * together.
     */
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();
    private ArrayList<Integer> positionList = new ArrayList<>();
    private int now_time;

    public AllOrderWithAuctionOrderRecyclerViewAdapter(Context context, List<OrderBean.PartnerOrderItemsBean> orderWithAuctionProducts) {
        this.context = context;
        this.orderWithAuctionProducts = orderWithAuctionProducts;
        // Current time, read once when the adapter is built.
        now_time = DateUtils.getTime_Now();
    }

    /**
     * Cancels each timer and the task at the same index, then empties all three lists, so a second
     * call finds nothing to cancel. The per-entry catch swallows any exception, such as a task
     * list shorter than the timer list, and the loop moves on. The clearing below still runs.
     */
    public void removeTimerList() {
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            } catch (Exception e) {
            }
        }
        timerList.clear();
        timerTaskList.clear();
        positionList.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type argument is not read.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_all_order, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Always true here, because onCreateViewHolder only ever builds this ViewHolder.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            Glide.with(context).load(orderWithAuctionProducts.get(i).getProduct_cover_image()).into(holder.iv_goods_image);
            holder.tv_order_time.setText(DateUtils.getDateFromInt(orderWithAuctionProducts.get(i).getCreated_at()));
            // The label is chosen from getStatus; an unrecognised status falls back to the same
            // label as "paid".
            switch (orderWithAuctionProducts.get(i).getStatus()) {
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
            // The logistics button is visible only for shipped, signed and wait_evaluate. Paid,
            // customer_service and any other value hide it. This switch reads getOrder_status, not
            // getStatus, so the two switches can act on different values.
            switch (orderWithAuctionProducts.get(i).getOrder_status()) {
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

            holder.tv_goods_brand.setText(orderWithAuctionProducts.get(i).getProduct_brand());
            holder.tv_goods_name.setText(orderWithAuctionProducts.get(i).getProduct_name());
            // The size is read through getProduct_size().getValue(), so every item needs a
            // non-null size object here and in the logistics click.
            holder.tv_goods_size.setText("尺码: " + orderWithAuctionProducts.get(i).getProduct_size().getValue());
            holder.tv_goods_number.setText("数量: " + orderWithAuctionProducts.get(i).getProduct_quantity());
            // The amount is formatted with comma grouping by MathUtils and prefixed with the yuan
            // sign.
            holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(orderWithAuctionProducts.get(i).getAmount()));
            holder.tv_order_code.setText(orderWithAuctionProducts.get(i).getOrder_code());

            // The position is read at tap time through getAdapterPosition, so the intent uses the
            // item now in this row rather than the index captured at bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("order_id", orderWithAuctionProducts.get(holder.getAdapterPosition()).getOrder_id());
                    context.startActivity(intent);
                }
            });

            holder.ll_read_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LogisticsInformationActivity.class);
                    // Same tap-time lookup as the row click, so inserts or removals after binding
                    // do not send the wrong item.
                    OrderBean.PartnerOrderItemsBean bean = orderWithAuctionProducts.get(holder.getAdapterPosition());
                    intent.putExtra("partner_order_id", bean.getId());
                    intent.putExtra("product_name", bean.getProduct_name());
                    intent.putExtra("product_brand", bean.getProduct_brand());
                    intent.putExtra("product_image", bean.getProduct_cover_image());
                    intent.putExtra("product_size", bean.getProduct_size().getValue());
                    // This passes getProduct_price, while the row displays getAmount, so the price
                    // the next screen gets can differ from the one shown here.
                    intent.putExtra("product_price", bean.getProduct_price());
                    intent.putExtra("product_quantity", bean.getProduct_quantity());
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return orderWithAuctionProducts.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just row positions, so an id stays with a position and does not follow an item
        // when the list changes order.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type for all rows, matching the one layout and holder.
        return 1;
    }

    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_goods_image;
        private TextView tv_order_time;
        private TextView tv_order_status;
        private LinearLayout ll_read_logistics;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_size;
        private TextView tv_goods_number;
        private TextView tv_goods_price;
        private TextView tv_order_code;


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
