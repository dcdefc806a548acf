/*
 * Renders the items of one warehouse's freight group. Items charged freight on their own show
 * their own freight and quantity. The other items show only a quantity, and one of them carries a
 * subtotal footer covering all of them. The footer placement assumes every separately charged item
 * comes after the ordinary ones, which FreightDetailRecyclerViewAdapter ensures by sorting the
 * list before passing it in.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.FreightDetailBean;
import com.brisatix.android.utils.MathUtils;

import java.math.BigDecimal;
import java.util.List;

public class FreightDetailInsideRecyclerViewAdapter extends RecyclerView.Adapter<FreightDetailInsideRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<FreightDetailBean.FreightsBean.ItemsBean> items;

    public FreightDetailInsideRecyclerViewAdapter(Context context, List<FreightDetailBean.FreightsBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recycler_freight_detail_inside, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Separately charged items show their freight formatted by MathUtils.getMoney followed by
        // (共N件), meaning N pieces, and always hide the footer.
        if (items.get(position).isIs_alone_freight()){
            //单独的运费
            //此商品单独收取运费
            holder.tv_product_name.setText(items.get(position).getBrand_name()+" "+items.get(position).getProduct_name());
            holder.tv_product_number.setText("¥"+ MathUtils.getMoney(items.get(position).getFreight())+" (共"+items.get(position).getQuantity()+"件)");
            holder.rl_bottom.setVisibility(View.GONE);
        }else {
            //普通的运费
            holder.tv_product_name.setText(items.get(position).getBrand_name()+" "+items.get(position).getProduct_name());
            holder.tv_product_number.setText("×"+items.get(position).getQuantity());

            // The footer goes on the last ordinary item: either the list's final row, or the row
            // whose next row is separately charged. For example [normal A, normal B, alone C] puts
            // it on B. With no alone items it lands on the last row, and if every item is alone no
            // row shows it.
            if (position==items.size()-1){
                //显示底部合计
                //如果这是所有的item的最后一个item
                BigDecimal all_freight = new BigDecimal(0);
                int count = 0;
                for (int x = 0; x < items.size(); x++) {
                    //先判断是否是单独的运费
                    if (!items.get(x).isIs_alone_freight()) {
                        //先统计总计数量
                        count += items.get(x).getQuantity();
                        all_freight = all_freight.add(new BigDecimal(items.get(x).getFreight()));
                    }
                }
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.tv_total.setText("¥" + all_freight.divide(new BigDecimal(100)) + " (共" + count + "件)");
            }else {
                //如果不是所有item的最后一个item
                if (items.get(position + 1).isIs_alone_freight()) {
                    BigDecimal all_freight = new BigDecimal(0);
                    int count = 0;
                    for (int x = 0; x < items.size(); x++) {
                        //先判断是否是单独的运费
                        if (!items.get(x).isIs_alone_freight()) {
                            //先统计总计数量
                            count += items.get(x).getQuantity();
                            all_freight = all_freight.add(new BigDecimal(items.get(x).getFreight()));
                        }
                    }
                    holder.rl_bottom.setVisibility(View.VISIBLE);
                    holder.tv_total.setText("¥" + all_freight.divide(new BigDecimal(100)) + " (共" + count + "件)");
                } else {
                    // Hidden explicitly so that a recycled holder that once showed a footer does
                    // not keep it.
                    holder.rl_bottom.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_product_name, tv_product_number, tv_total;
        private RelativeLayout rl_bottom;

        public ViewHolder(View view) {
            super(view);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_product_number = view.findViewById(R.id.tv_product_number);
            tv_total = view.findViewById(R.id.tv_total);
            rl_bottom = view.findViewById(R.id.rl_bottom);
        }
    }
}
