/*
 * Lists the instalment options of a checkout and lets the user pick one. select_position marks the
 * highlighted row and starts at the first one. A tap moves the highlight, reports the chosen
 * InstallmentsBean to the registered listener, and redraws every row so that only one stays
 * highlighted.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.PaymentCheckoutBean;
import com.brisatix.android.utils.MathUtils;

import java.util.List;

public class AliPayHBSelectNumberRecyclerViewAdapter extends RecyclerView.Adapter<AliPayHBSelectNumberRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<PaymentCheckoutBean.InstallmentsBean> installments;
    private OnSelectHBStagesListener onSelectHBStagesListener;
    /**
     * Index of the highlighted row. With 0, the first option shows as chosen before any tap, but
     * the listener is called only when a row is tapped.
     */
    private int select_position = 0;

    public AliPayHBSelectNumberRecyclerViewAdapter(Context context, List<PaymentCheckoutBean.InstallmentsBean> installments) {
        this.context = context;
        this.installments = installments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_recycler_alipay_hb_number, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Colours are set in both branches because holders are reused. The selected row is white
        // text on black, and every other row is black text on white.
        if (select_position == position) {
            holder.tv_hb_stages.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.ll_hb_stages.setBackgroundResource(R.color.colorBlack);
        } else {
            holder.tv_hb_stages.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.ll_hb_stages.setBackgroundResource(R.color.colorWhite);
        }

        PaymentCheckoutBean.InstallmentsBean installmentsBean = installments.get(position);
        // The label is the price per period followed by "×" and the period count, so num 6 gives a
        // text ending in "×6期". The fee line below shows the service charge per period, and both
        // amounts are formatted by MathUtils.getMonetTakeWithComma.
        holder.tv_hb_stages.setText("¥" + MathUtils.getMonetTakeWithComma(installmentsBean.getInstallment_price()) + "×" + installmentsBean.getNum() + "期");
        holder.tv_hb_stages_fee.setText("(含服务费 ¥" + MathUtils.getMonetTakeWithComma(installmentsBean.getFee()) + "/每期)");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. The notifyDataSetChanged call afterwards
                // rebinds all rows, which clears the previous highlight.
                select_position = holder.getAdapterPosition();
                // The listener is called with no null check, so setOnSelectHBStagesListener must
                // run before the user can tap a row.
                onSelectHBStagesListener.selectHBStages(installments.get(holder.getAdapterPosition()));
                notifyDataSetChanged();
            }
        });
    }

    public void setOnSelectHBStagesListener(OnSelectHBStagesListener onSelectHBStagesListener) {
        this.onSelectHBStagesListener = onSelectHBStagesListener;
    }


    @Override
    public int getItemCount() {
        return installments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hb_stages;
        private TextView tv_hb_stages_fee;
        private LinearLayout ll_hb_stages;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_hb_stages = itemView.findViewById(R.id.ll_hb_stages);
            tv_hb_stages = itemView.findViewById(R.id.tv_hb_stages);
            tv_hb_stages_fee = itemView.findViewById(R.id.tv_hb_stages_fee);
        }
    }

    public interface OnSelectHBStagesListener {
        void selectHBStages(PaymentCheckoutBean.InstallmentsBean installmentsBean);
    }
}
