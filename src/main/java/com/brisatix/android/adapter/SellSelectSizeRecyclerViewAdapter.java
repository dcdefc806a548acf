/*
 * Shows size-and-price rows as a picker inside a TradeSelectSizeBottomDialog and passes the
 * clicked row's index, size id and size value back to the dialog. Selection lives in the select
 * field. The click listener sets it, and onBindViewHolder paints that row black with white text
 * and all other rows white with black text. If the lookup or the dialog call throws, the click
 * restores the earlier selection.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.TradableProductSizesListBean;
import com.brisatix.android.custom.TradeSelectSizeBottomDialog;
import com.brisatix.android.utils.MathUtils;

import java.util.List;

public class SellSelectSizeRecyclerViewAdapter extends RecyclerView.Adapter<SellSelectSizeRecyclerViewAdapter.Viewholder> {
    private Context context;
    private RecyclerView recyclerView;
    private List<TradableProductSizesListBean.TradeProductListedSizesBean> trade_product_listed_sizes;
    private TradeSelectSizeBottomDialog tradeSelectSizeBottomDialog;
    /**
     * Highlighted row index; it starts at -1, which no row has.
     */
    private  int select=-1;
    public SellSelectSizeRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<TradableProductSizesListBean.TradeProductListedSizesBean> trade_product_listed_sizes, TradeSelectSizeBottomDialog tradeSelectSizeBottomDialog) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.trade_product_listed_sizes = trade_product_listed_sizes;
        this.tradeSelectSizeBottomDialog=tradeSelectSizeBottomDialog;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching, so layout_* attributes on the
        // item's root view are applied.
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_select_size_second,parent,false);

        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        holder.tv_size.setText(""+trade_product_listed_sizes.get(position).getSize_info().getValue());
        // Negative prices show a dash placeholder, so the money formatters only receive zero or
        // positive values.
        if(trade_product_listed_sizes.get(position).getPrice()<0){
            holder.tv_price.setText("¥ --");
        }else {

            holder.tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(trade_product_listed_sizes.get(position).getPrice())));
        }
        // Each bind resets the background and both text colours, keeping the highlight only on the
        // row whose index equals select.
        if(position==select){
            holder.rl_content.setBackgroundResource(R.color.colorBlack);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }else {
            holder.rl_content.setBackgroundResource(R.color.colorWhite);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved so select can be rolled back if anything in the try block throws.
                int reset=select;
                try{
                    select=holder.getAdapterPosition();
                    // getAdapterPosition is read at click time. If the holder has no adapter
                    // position it returns -1, the list lookup then throws, and the catch restores
                    // the old selection without the dialog being called.
                    tradeSelectSizeBottomDialog.onRecyclerViewItemOnclickListener(holder.getAdapterPosition(),trade_product_listed_sizes.get(holder.getAdapterPosition()).getSize_info().getId(),trade_product_listed_sizes.get(holder.getAdapterPosition()).getSize_info().getValue());

                }catch (Exception e){
                    select=reset;

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return trade_product_listed_sizes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the row it was
        // created for.
        return position;
    }

    class Viewholder extends RecyclerView.ViewHolder{
        private TextView tv_size;
        private TextView tv_price;
        private LinearLayout rl_content;

        private Viewholder(View view) {
            super(view);
            tv_size=(TextView)view.findViewById(R.id.tv_size);
            tv_price=(TextView)view.findViewById(R.id.tv_price);
            rl_content=(LinearLayout)view.findViewById(R.id.rl_content);
        }
    }
}
