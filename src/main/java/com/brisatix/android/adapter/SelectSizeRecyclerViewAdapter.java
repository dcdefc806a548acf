/*
 * Lists sizes, each showing its value and a formatted price. A single selected index, select,
 * decides which row is drawn black with white text. Tapping a row updates select and forwards the
 * row's position, size id and value to the SelectSizeBottomDialog.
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
import com.brisatix.android.bean.SelectSizeBean;
import com.brisatix.android.custom.SelectSizeBottomDialog;
import com.brisatix.android.utils.MathUtils;

import java.util.List;

/**
 * 选择 size
 */

public class SelectSizeRecyclerViewAdapter extends RecyclerView.Adapter<SelectSizeRecyclerViewAdapter.Viewholder> {

    private Context context;
    private RecyclerView recyclerView;
    private List<SelectSizeBean.SizesBean> sizes;
    private SelectSizeBottomDialog dialogGetHeadPicture;
    /**
     * -1 matches no position, so no row starts highlighted.
     */
    private int select = -1;

    public SelectSizeRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<SelectSizeBean.SizesBean> sizes, SelectSizeBottomDialog dialogGetHeadPicture) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.sizes = sizes;
        this.dialogGetHeadPicture = dialogGetHeadPicture;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_size_second, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        // Concatenating with "" turns the value into text whatever its type.
        holder.tv_size.setText("" + sizes.get(position).getValue());
        // The price passes through MathUtils.getMoney, then getMonetWithComma, and is prefixed
        // with the yuan sign.
        holder.tv_price.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(sizes.get(position).getPrice())));

        // The highlight is decided here at bind time. The click handler only changes select, so
        // new colours appear once rows are bound again.
        if (position == select) {
            holder.rl_content.setBackgroundResource(R.color.colorBlack);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.rl_content.setBackgroundResource(R.color.colorWhite);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old index is kept so that if the list lookup or the dialog callback throws,
                // select is put back. Example: select is 2, row 4 is tapped and the callback
                // throws, so select returns to 2.
                int previous_select = select;
                try {
                    select = holder.getAdapterPosition();
                    dialogGetHeadPicture.onRecyclerViewItemOnclickListener(holder.getAdapterPosition(), sizes.get(holder.getAdapterPosition()).getId(), sizes.get(holder.getAdapterPosition()).getValue());
                } catch (Exception e) {
                    select = previous_select;
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are not shared
        // between rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }


    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class Viewholder extends RecyclerView.ViewHolder {
        private TextView tv_size;
        private TextView tv_price;
        private LinearLayout rl_content;

        private Viewholder(View view) {
            super(view);
            tv_size = view.findViewById(R.id.tv_size);
            tv_price = view.findViewById(R.id.tv_price);
            rl_content = view.findViewById(R.id.rl_content);
        }
    }

}
