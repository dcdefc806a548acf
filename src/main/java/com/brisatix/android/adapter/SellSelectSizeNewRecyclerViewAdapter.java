/*
 * Binds a list of tradable sizes into rows that show the size value and a yuan price, and reports
 * row clicks to a SelectSellSizeFragment. The select field is shared by onBindViewHolder and the
 * click listener. Binding paints the row at that index black with white text and every other row
 * white with black text. A click moves select to the clicked row before calling the fragment, and
 * restores the earlier value if anything in that step throws.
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
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.fragment.selectSellSizeFragment.SelectSellSizeFragment;

import java.util.List;

public class SellSelectSizeNewRecyclerViewAdapter extends RecyclerView.Adapter<SellSelectSizeNewRecyclerViewAdapter.Viewholder> {
    private Context context;
    /**
     * Held by reference as passed in, and read on every bind and by getItemCount, so the rows only
     * match the list after the adapter is notified of changes to it.
     */
    private List<TradableProductSizesListBean.TradeProductListedSizesBean> trade_product_listed_sizes;
    private SelectSellSizeFragment selectSellSizeFragment;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until a click
     * sets it.
     */
    private  int select=-1;
    public SellSelectSizeNewRecyclerViewAdapter(Context context, List<TradableProductSizesListBean.TradeProductListedSizesBean> trade_product_listed_sizes, SelectSellSizeFragment selectSellSizeFragment) {
        this.context = context;
        this.trade_product_listed_sizes = trade_product_listed_sizes;
        this.selectSellSizeFragment=selectSellSizeFragment;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_select_size_second,parent,false);

        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        holder.tv_size.setText(""+trade_product_listed_sizes.get(position).getSize_info().getValue());
        // A negative price is shown as a dash placeholder instead of being passed to the money
        // formatters.
        if(trade_product_listed_sizes.get(position).getPrice()<0){
            holder.tv_price.setText("¥ --");
        }else {

            holder.tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(trade_product_listed_sizes.get(position).getPrice())));
        }
        // Both branches set the background and both text colours, so a reused view does not keep
        // the look of its earlier state.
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
                // The previous selection is kept so a failure in the try block leaves select where
                // it was; for example, with select at 2, a click on row 5 whose fragment callback
                // throws puts select back to 2.
                int reset=select;
                try{
                    select=holder.getAdapterPosition();
                    selectSellSizeFragment.onRecyclerViewItemOnclickListener(holder.getAdapterPosition());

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
        // Returning the position makes every row its own view type, so RecyclerView's pool only
        // hands a holder back to the row it was made for.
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
