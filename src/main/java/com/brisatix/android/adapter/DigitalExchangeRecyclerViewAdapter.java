/*
 * Lists the digital art items granted by a redeem code, one row per item with a cover image,
 * series name, name and amount. The list is held by reference, and each bind reads the item at its
 * position, so the row count is the list's current size.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DigitalExchangeBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class DigitalExchangeRecyclerViewAdapter extends RecyclerView.Adapter<DigitalExchangeRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<DigitalExchangeBean.RedeemCodeBean.DigitalArtsBean> digital_arts;

    public DigitalExchangeRecyclerViewAdapter(Context context, List<DigitalExchangeBean.RedeemCodeBean.DigitalArtsBean> digital_arts) {
        this.context = context;
        this.digital_arts = digital_arts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_digital_exchange, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This local shadows the list field, so from here on digital_arts means the single item at
        // this position.
        DigitalExchangeBean.RedeemCodeBean.DigitalArtsBean digital_arts = this.digital_arts.get(position);
        Glide.with(context).load(digital_arts.getCover()).into(holder.iv_image_show);
        holder.tv_title.setText(digital_arts.getSeries_name());
        holder.tv_name.setText(digital_arts.getName());
        // The amount is joined to a counting suffix by string concatenation, so an amount of 3
        // shows as 3 followed by 份.
        holder.tv_number.setText(digital_arts.getAmount()+"份");
    }

    @Override
    public int getItemCount() {
        return digital_arts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_number;

        public ViewHolder(@NonNull View view) {
            super(view);
            iv_image_show = view.findViewById(R.id.iv_image_show);
            tv_title = view.findViewById(R.id.tv_title);
            tv_name = view.findViewById(R.id.tv_name);
            tv_number = view.findViewById(R.id.tv_number);
        }
    }
}
