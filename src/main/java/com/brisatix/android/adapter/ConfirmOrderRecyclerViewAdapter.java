/*
 * Draws each ShoppingCartNewBean cart item in a confirm-order list. Each row shows the image,
 * brand, name, size, total quantity, prices, active promotion tags and a return-policy label. The
 * price is set in two passes: a comparison of selling and original price, then a check of the
 * activity time window that may overwrite the main price. When the item carries a dispatch notice,
 * the notice row is shown and tapping the whole row opens SendNeedKnowActivity with the item as an
 * extra.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.SendNeedKnowActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class ConfirmOrderRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmOrderRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Items drawn by this adapter. They are only read here and never changed.
     */
    private List<ShoppingCartNewBean.CartItemsBean> carts;

    public ConfirmOrderRecyclerViewAdapter(Context context,
                                           List<ShoppingCartNewBean.CartItemsBean> carts) {
        this.context = context;
        this.carts = carts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Glide.with(context).load(carts.get(position).getCover_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(carts.get(position).getBrand());
        holder.tv_goods_name.setText(carts.get(position).getName());
        holder.tv_goods_size.setText("尺码:"+carts.get(position).getSize_value());
        holder.tv_goods_number.setText("数量:"+carts.get(position).getTotal_quantity());
        // Equal prices hide the struck-through original. Different prices show the selling price
        // and strike through the original. Either result may be overwritten by the time-window
        // pass further down.
        if (carts.get(position).getSelling_price() == carts.get(position).getOrigin_price()) {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getOrigin_price()));
            holder.tv_goods_original_price.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getSelling_price()));
            holder.tv_goods_original_price.setText("¥"+ MathUtils.getMoney(carts.get(position).getOrigin_price()));
            // OR-ing keeps the paint's existing flags and adds the strike-through.
            holder.tv_goods_original_price.getPaint().setFlags(holder.tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_goods_original_price.setVisibility(View.VISIBLE);
        }

        ShoppingCartNewBean.CartItemsBean cartItemsBean = carts.get(position);
        // Cleared before the tags are appended, so a rebind does not add onto the tags shown
        // before.
        holder.tv_discount_type.setText("");
        // Tags appear only while now lies in the range from start inclusive to end exclusive and
        // the price tag list is non-null. Tags are joined with two spaces, so ["A","B"] becomes "A
        // B".
        if (cartItemsBean.getActivity_start_time() <= DateUtils.getTime_Now() && cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now() && carts.get(position).getPrice_tag() != null) {
            holder.tv_discount_type.setVisibility(View.VISIBLE);
            //设置促销tag
            if (carts.get(position).getPrice_tag().size() > 0) {
                for (int i = 0; i < carts.get(position).getPrice_tag().size(); i++) {
                    if (i == 0) {
                        holder.tv_discount_type.append(carts.get(position).getPrice_tag().get(0));
                    } else {
                        holder.tv_discount_type.append("  " + carts.get(position).getPrice_tag().get(i));
                    }
                }
            }
        } else {
            holder.tv_discount_type.setVisibility(View.GONE);
        }

        // The row click listener is installed only when the flag is set. When it is unset, this
        // code only hides the notice row.
        if (carts.get(position).isIs_dispatch_notice()) {
            holder.rl_notice.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SendNeedKnowActivity.class);
                    // The item is passed as an Intent extra, so its bean type must be Serializable
                    // or Parcelable for putExtra to accept it.
                    intent.putExtra("cartItemsBean", cartItemsBean);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.rl_notice.setVisibility(View.GONE);
        }

        // Second price pass, driven by the activity window. With start 100 and end 200, a now of
        // 50 shows the selling price and a now of 150 shows the activity selling price. A now of
        // 250 fails this test, so the price from the first pass stays.
        if (cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
            if (cartItemsBean.getActivity_start_time() > DateUtils.getTime_Now()) {
                holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getSelling_price()));
            } else {
                if (cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
                    holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getActivity_selling_price()));
                } else {
                    holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getSelling_price()));
                }
            }
        }

        //设置七天无理由退货
        if (cartItemsBean.isIs_seven_days_no_reason_to_return_good()){
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_goods_image;
        private RelativeLayout rl_notice;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private TextView tv_goods_original_price;
        private TextView tv_goods_size;
        private TextView tv_goods_number;
        private TextView tv_discount_type;
        private TextView tv_is_seven_days_no_reason_to_return_good;
        private LinearLayout ll_notice;
        private TextView tv_flaw_notice;

        public ViewHolder(View view) {
            super(view);

            this.iv_goods_image = view.findViewById(R.id.iv_goods_image);
            this.rl_notice = view.findViewById(R.id.rl_notice);

            this.tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            this.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            this.tv_goods_price = view.findViewById(R.id.tv_goods_price);
            this.tv_goods_original_price = view.findViewById(R.id.tv_goods_original_price);
            this.tv_goods_size = view.findViewById(R.id.tv_goods_size);
            this.tv_goods_number = view.findViewById(R.id.tv_goods_number);
            this.tv_discount_type = view.findViewById(R.id.tv_discount_type);
            this.tv_is_seven_days_no_reason_to_return_good = view.findViewById(R.id.tv_is_seven_days_no_reason_to_return_good);
            this.ll_notice = view.findViewById(R.id.ll_notice);
            this.tv_flaw_notice = view.findViewById(R.id.tv_flaw_notice);

        }
    }


    @Override
    public int getItemCount() {
        // One row per item. carts must be non-null.
        return carts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the position it was
        // created for.
        return position;
    }

}
