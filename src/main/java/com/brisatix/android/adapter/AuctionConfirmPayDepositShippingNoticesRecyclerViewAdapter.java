/*
 * Lists shipping notices as label and value pairs, with the value shown in a LinkTextView. Tapping
 * a link inside a value opens WebActivity with that link's URL in the "url" extra.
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
import com.brisatix.android.bean.SelectSizeShippingNoticesBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.view.activity.WebActivity;

import java.util.List;

public class AuctionConfirmPayDepositShippingNoticesRecyclerViewAdapter extends RecyclerView.Adapter<AuctionConfirmPayDepositShippingNoticesRecyclerViewAdapter.ViewHolder> {


    private Context context;
    /**
     * Kept by reference; its size is the row count.
     */
    private List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices;

    public AuctionConfirmPayDepositShippingNoticesRecyclerViewAdapter(Context context, List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices) {
        this.context = context;
        this.shipping_notices = shipping_notices;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the item's layout params apply
        // and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_deposit_shipping_notices, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        holder.tv_title.setText(shipping_notices.get(i).getLable());
        holder.tv_value.setText(shipping_notices.get(i).getValue());

        // Set on every bind, replacing the listener left by a previous row when the holder is
        // recycled.
        holder.tv_value.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String url) {

                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return shipping_notices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        /**
         * Declared as LinkTextView rather than TextView because binding needs its
         * setOnLinkClickListener.
         */
        private LinkTextView tv_value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);

        }
    }

}
