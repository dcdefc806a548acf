/*
 * Renders one row per attribute of a presale deposit description block, with the attribute key as
 * the title and its value as the content. onBindViewHolder picks the value format from the
 * attribute's type. "integer" values are drawn in red and, when numeric, are converted through
 * MathUtils into a comma-grouped amount with a ¥ prefix. "string" values are shown as they are, in
 * black. ConfirmPayPresellDepositRecyclerViewAdapter builds one of these adapters per description
 * block to fill its nested list.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ConfirmPayPresellDepositBean;
import com.brisatix.android.utils.MathUtils;

import java.util.List;

public class ConfirmPayPresellDepositNoticeRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmPayPresellDepositNoticeRecyclerViewAdapter.ViewHolder> {

    /**
     * Attributes of a single description block; its size is the row count and it is read on every
     * bind, so it must not be null.
     */
    private List<ConfirmPayPresellDepositBean.PodDescriptionBean.AttributesBean> attributes;
    private Context context;

    public ConfirmPayPresellDepositNoticeRecyclerViewAdapter(Context context, List<ConfirmPayPresellDepositBean.PodDescriptionBean.AttributesBean> attributes) {
        this.context=context;
        this.attributes=attributes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_pay_presell_deposit_notice,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_title.setText(attributes.get(position).getKey());

        // Type strings are compared exactly; a type other than "integer" or "string" sets only the
        // title and leaves the content view untouched.
        if(attributes.get(position).getType().equals("integer")){
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.colorRed));
            // The numeric check guards Integer.parseInt below; a non-numeric "integer" value is
            // shown as raw text but keeps the red colour set above.
            if(MathUtils.isNumber(attributes.get(position).getValue())){
                String balance = MathUtils.getMoney(Integer.parseInt(attributes.get(position).getValue())).toString();
                String finalNumber = MathUtils.getMonetWithComma(balance);
                holder.tv_content.setText("¥"+finalNumber);
            }else{
                holder.tv_content.setText(attributes.get(position).getValue());
            }
        }else if(attributes.get(position).getType().equals("string")){
            holder.tv_content.setText(attributes.get(position).getValue());
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
