/*
 * Shows a ledger with one row per entry whose source is refund, commission or payment. The source
 * picks the row title, whether the channel and order-code rows appear, and the amount's sign and
 * colour. Refund and commission entries show a plus sign in green, while payments show a minus
 * sign in red and hide the order-code row. Amounts pass through MathUtils.getMoney and then
 * MathUtils.getMonetWithComma before the sign and ¥ are prefixed. A product thumbnail block
 * appears only when the entry carries a cover image URL.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DeductDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class DeductDetailRecyclerViewAdapter extends RecyclerView.Adapter<DeductDetailRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Ledger entries bound by position; getItemCount returns this list's size.
     */
    private List<DeductDetailBean.ListBean> list;

    public DeductDetailRecyclerViewAdapter(Context context, List<DeductDetailBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_deduct_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Read once so every field below comes from the same entry.
        DeductDetailBean.ListBean data = list.get(position);
        // The source must be non-null, since switching on a null String throws
        // NullPointerException.
        switch (data.getSource()) {
            case "refund":
                holder.tv_title.setText("退款金额");
                // Both rows are set visible explicitly because rows are recycled, and a row that
                // last showed a payment would still have its order-code row hidden.
                holder.rl_channel.setVisibility(View.VISIBLE);
                holder.rl_order_code.setVisibility(View.VISIBLE);
                // A plus sign and green colour mark this entry as money coming in; the amount is
                // converted by getMoney before it is comma-formatted.
                holder.tv_price.setText("+¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(data.getAmount())));
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.tv_code.setText(data.getCode());
                holder.tv_order_code.setText(data.getOrder_code());
                holder.tv_channel_content.setText(data.getSource_display());
                holder.tv_create_time.setText(DateUtils.times(data.getCreated_at()));
                break;
            case "commission":
                // Handled the same way as a refund, differing only in its title.
                holder.tv_title.setText("返佣金额");
                holder.rl_channel.setVisibility(View.VISIBLE);
                holder.rl_order_code.setVisibility(View.VISIBLE);
                holder.tv_price.setText("+¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(data.getAmount())));
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.tv_code.setText(data.getCode());
                holder.tv_channel_content.setText(data.getSource_display());
                holder.tv_order_code.setText(data.getOrder_code());
                holder.tv_create_time.setText(DateUtils.times(data.getCreated_at()));
                break;
            case "payment":
                holder.tv_title.setText("支付金额");
                holder.rl_channel.setVisibility(View.VISIBLE);
                // Payments hide the order-code row, although the order code is still written into
                // its now hidden text view.
                holder.rl_order_code.setVisibility(View.GONE);
                // A minus sign and red colour mark the amount as money going out.
                holder.tv_price.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(data.getAmount())));
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_code.setText(data.getCode());
                holder.tv_order_code.setText(data.getOrder_code());
                holder.tv_channel_content.setText(data.getSource_display());
                holder.tv_create_time.setText(DateUtils.times(data.getCreated_at()));
                break;
        }
        // The thumbnail block is toggled both ways on every bind, so a recycled row never keeps
        // another entry's product image visible.
        if (data.getProduct_cover_image() != null) {
            holder.rl_product.setVisibility(View.VISIBLE);
            Glide.with(context).load(data.getProduct_cover_image()).into(holder.iv_product_image);
        } else {
            holder.rl_product.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_code;
        private TextView tv_channel_content;
        private TextView tv_order_code;
        private TextView tv_create_time;
        private RelativeLayout rl_channel;
        private RelativeLayout rl_product;
        private RelativeLayout rl_order_code;
        private ImageView iv_product_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tv_channel_content = (TextView) itemView.findViewById(R.id.tv_channel_content);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            rl_channel = (RelativeLayout) itemView.findViewById(R.id.rl_channel);
            rl_order_code = (RelativeLayout) itemView.findViewById(R.id.rl_order_code);
            rl_product = (RelativeLayout) itemView.findViewById(R.id.rl_product);
            iv_product_image = (ImageView) itemView.findViewById(R.id.iv_product_image);
        }
    }
}
