/*
 * Lists payment methods with icon, name, an optional tag and a selection mark, plus a nested list
 * of installment choices for the selected method if it has installments. The selected row is kept
 * in select_position, starting at the first row. A tap moves it, reports the new method and an
 * installment count of 3 to OnSelectPayTypeListener, then redraws every row so the mark and nested
 * list follow the selection. Picks from the nested AliPayHBSelectNumberRecyclerViewAdapter are
 * forwarded to the same listener as a stage count. The listener has to be set before any tap or
 * pick, as both call it without a null check.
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
import com.brisatix.android.bean.PaymentCheckoutBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class PayTypeRecyclerViewAdapter extends RecyclerView.Adapter<PayTypeRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<PaymentCheckoutBean.PaymentBean> paymentCheckoutBeanList;
    /**
     * Starts at 0, so the first method is marked selected before any tap, although the listener is
     * not told about it.
     */
    private int select_position = 0;//选中的位置

    public PayTypeRecyclerViewAdapter(Context context, List<PaymentCheckoutBean.PaymentBean> paymentCheckoutBeanList) {
        this.context = context;
        this.paymentCheckoutBeanList = paymentCheckoutBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_pay_type, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentCheckoutBean.PaymentBean paymentBean = paymentCheckoutBeanList.get(position);
        Glide.with(context).load(paymentBean.getPic()).into(holder.iv_pay_icon);
        holder.tv_pay_name.setText(paymentBean.getName());
        // Only a null label hides the tag; an empty label still shows it, just with no text.
        if (paymentBean.getLabel() != null) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText(paymentBean.getLabel());
        }else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        // The nested installment list is visible only on the selected row and only if that method
        // has installments; every unselected row hides it, whatever its installments.
        if (select_position == position) {
            holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
            if (paymentBean.getInstallments() != null) {
                holder.recycler_alipay_HB.setVisibility(View.VISIBLE);
            }else {
                holder.recycler_alipay_HB.setVisibility(View.GONE);
            }
        }else{
            holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
            if (paymentBean.getInstallments() != null) {
                holder.recycler_alipay_HB.setVisibility(View.GONE);
            }else{
                holder.recycler_alipay_HB.setVisibility(View.GONE);
            }
        }

        // The nested list is rebuilt from the installments with a new adapter and layout manager
        // on every bind, including the full redraw after each tap.
        if (paymentBean.getInstallments() != null) {
            List<PaymentCheckoutBean.InstallmentsBean> installmentsBeanList = paymentBean.getInstallments();
            AliPayHBSelectNumberRecyclerViewAdapter hbSelectNumberRecyclerViewAdapter = new AliPayHBSelectNumberRecyclerViewAdapter(context, installmentsBeanList);
            holder.recycler_alipay_HB.setLayoutManager(new LinearLayoutManager(context));
            hbSelectNumberRecyclerViewAdapter.setOnSelectHBStagesListener(new AliPayHBSelectNumberRecyclerViewAdapter.OnSelectHBStagesListener() {
                @Override
                public void selectHBStages(PaymentCheckoutBean.InstallmentsBean installmentsBean) {
                    // Only the installment's number is passed on, as the stage count.
                    onSelectPayTypeListener.selectHBStages(installmentsBean.getNum());

                }
            });
            holder.recycler_alipay_HB.setAdapter(hbSelectNumberRecyclerViewAdapter);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Current adapter position rather than the bound one, so the tap picks the right
                // row even if rows shifted since binding; if it is -1, the list lookup on the next
                // line throws.
                select_position = holder.getAdapterPosition();
                onSelectPayTypeListener.selectPayType(paymentCheckoutBeanList.get(holder.getAdapterPosition()));
                // Every row tap reports an installment count of 3, whether or not the chosen
                // method has installments.
                onSelectPayTypeListener.selectHBStages(3);

                // A full refresh, since both the old and the new selected rows have to change and
                // the old index is not kept for a targeted notify.
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public int getItemCount() {
        return paymentCheckoutBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_pay_icon;
        private ImageView iv_select;
        private TextView tv_pay_name;
        private TextView tv_tag;
        private RecyclerView recycler_alipay_HB;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_pay_icon = itemView.findViewById(R.id.iv_pay_icon);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_pay_name = itemView.findViewById(R.id.tv_pay_name);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            recycler_alipay_HB = itemView.findViewById(R.id.recycler_alipay_HB);
        }
    }

    private OnSelectPayTypeListener onSelectPayTypeListener;
    /**
     * selectPayType is called on row taps with the tapped method; selectHBStages is called on row
     * taps with 3 and on installment picks with the picked number.
     */
    public interface OnSelectPayTypeListener{
        void selectPayType(PaymentCheckoutBean.PaymentBean paymentBean);
        void selectHBStages(int stages);
    }
    public void setOnSelectPayTypeListener(OnSelectPayTypeListener onSelectPayTypeListener) {
        this.onSelectPayTypeListener = onSelectPayTypeListener;
    }
}
