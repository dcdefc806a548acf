/*
 * Lists each digital art item of a payment checkout as a card with an image, series name, name,
 * quantity and price. Every card holds a nested vertical RecyclerView whose rows come from
 * DigitalArtPayNoticeRecyclerViewAdapter, fed with that item's attribute list. The outer list is
 * kept by reference, so the item count and binding follow whatever it holds at the time they run.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DigitalPaymentCheckOutBean;
import com.brisatix.android.utils.MathUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class DigitalArtPayRecyclerViewAdapter extends RecyclerView.Adapter<DigitalArtPayRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<DigitalPaymentCheckOutBean.DigitalArtsBean> digital_arts;

    public DigitalArtPayRecyclerViewAdapter(Context context, List<DigitalPaymentCheckOutBean.DigitalArtsBean> digital_arts) {
        this.context = context;
        this.digital_arts = digital_arts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_digital_art_pay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This local shadows the field of the same name, so from here on digital_arts means the
        // single item at this position, not the list.
        DigitalPaymentCheckOutBean.DigitalArtsBean digital_arts = this.digital_arts.get(position);
        Glide.with(context).load(digital_arts.getImage()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(digital_arts.getSeries_name());
        holder.tv_goods_name.setText(digital_arts.getName());
        holder.tv_goods_size.setText("数量:"+digital_arts.getQuantity());
        holder.tv_goods_price.setText("¥"+ MathUtils.getTrueMoney(digital_arts.getPrice()));
        List<DigitalPaymentCheckOutBean.DigitalArtsBean.AttributesBeanXX> attributes = digital_arts.getAttributes();
        // A fresh notice adapter is created on every bind, so a recycled card switches fully to
        // the new item's attributes without comparing them against the old ones.
        DigitalArtPayNoticeRecyclerViewAdapter digitalArtPayNoticeRecyclerViewAdapter = new DigitalArtPayNoticeRecyclerViewAdapter(context,attributes);
        holder.recyclerView_notice.setAdapter(digitalArtPayNoticeRecyclerViewAdapter);
    }

    @Override
    public int getItemCount() {
        return digital_arts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_goods_image ;
        TextView tv_goods_brand ;
        TextView tv_goods_name ;
        TextView tv_goods_size ;
        TextView tv_goods_price;
        RecyclerView recyclerView_notice;

        public ViewHolder(@NonNull View view) {
            super(view);
            iv_goods_image = view.findViewById(R.id.iv_goods_image);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_goods_size = view.findViewById(R.id.tv_goods_size);
            tv_goods_price = view.findViewById(R.id.tv_goods_price);
            recyclerView_notice = view.findViewById(R.id.recyclerView_notice);
            // The layout manager is set once per holder and survives recycling, while the adapter
            // is swapped on each bind. The context here is the outer adapter's field, which is
            // reachable because ViewHolder is a non-static inner class.
            recyclerView_notice.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
