/*
 * Shows a user's past coupons using the same row layout as the active coupon list, but with grey
 * text and a stamp over each card. Each bind first sets the grey text colour and makes the stamp
 * visible. It then picks the used or expired stamp from the ticket's disabled flag and fills in
 * worth, category, description and the effective/expiry dates. This adapter attaches no click
 * handler, so the rows are display-only.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CouponHistoryBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;

import java.util.List;

public class CouponHistoryRecyclerViewAdapter extends RecyclerView.Adapter<CouponHistoryRecyclerViewAdapter.ViewHolder> {

    private List<CouponHistoryBean.HistoryPromoTicketsBean> history_promo_tickets;
    private Context context;

    public CouponHistoryRecyclerViewAdapter(Context context, List<CouponHistoryBean.HistoryPromoTicketsBean> history_promo_tickets) {
        this.context=context;
        this.history_promo_tickets=history_promo_tickets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_coupon,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Colours and stamp visibility are set on every bind instead of relying on the shared
        // coupon layout's defaults, so each recycled holder gets the history styling.
        holder.tv_worth_price.setTextColor(Color.parseColor("#676767"));
        holder.tv_category_display.setTextColor(Color.parseColor("#676767"));
        holder.iv_image_show.setVisibility(View.VISIBLE);

        boolean is_disabled = history_promo_tickets.get(position).isIs_disabled();

        // A disabled ticket is treated as used; every other history ticket is stamped as expired,
        // and its dates are not checked.
        if(is_disabled==true){  //已使用的优惠券
            holder.iv_image_show.setImageResource(R.mipmap.stamp_used);
        }else{ //过期的优惠券
            holder.iv_image_show.setImageResource(R.mipmap.stamp_expired);
        }

        // Worth goes through MathUtils.getMoneyWithComma, the same formatter the active coupon
        // list uses, so both lists show amounts alike.
        String price = MathUtils.getMoneyWithComma(history_promo_tickets.get(position).getWorth());
        holder.tv_worth_price.setText("¥"+price);
        holder.tv_category_display.setText(history_promo_tickets.get(position).getCategory_display());
        holder.tv_description.setText(history_promo_tickets.get(position).getDescription());
        String created_at = DateUtils.timedate(history_promo_tickets.get(position).getCreated_at());
        String expiry_date = DateUtils.timedate(history_promo_tickets.get(position).getExpiry_date());
        // Both timestamps pass through DateUtils.timedate and are shown on two lines, labelled
        // effective time and expiry time.
        holder.tv_effective_date.setText("生效时间："+created_at+"\n失效时间："+expiry_date);
    }

    @Override
    public int getItemCount() {
        return history_promo_tickets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;
        private TextView tv_worth_price;
        private TextView tv_category_display;
        private TextView tv_description;
        private TextView tv_effective_date;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image_show = (ImageView) itemView.findViewById(R.id.iv_image_show);
            tv_worth_price = (TextView) itemView.findViewById(R.id.tv_worth_price);
            tv_category_display = (TextView) itemView.findViewById(R.id.tv_category_display);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_effective_date = (TextView) itemView.findViewById(R.id.tv_effective_date);
        }
    }
}
