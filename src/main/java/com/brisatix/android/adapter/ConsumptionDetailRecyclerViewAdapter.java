/*
 * Lists account balance transactions, one row per record, with signed amount, behaviour text,
 * code, total, category and creation time. The transaction's behavior value drives two StatusUtils
 * lookups. One gives the sign prefix that also decides the income/expenditure label and the amount
 * colour; the other gives the balance-status text. The total amount passes once through
 * MathUtils.getMoney and then getMonetWithComma, and the result is reused in two views.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.AccountBalancesTransactionRecordBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.StatusUtils;

import java.util.List;

public class ConsumptionDetailRecyclerViewAdapter extends RecyclerView.Adapter<ConsumptionDetailRecyclerViewAdapter.ViewHolder> {

    private List<AccountBalancesTransactionRecordBean.AccountTransactionsBean> account_transactions;
    private Context context;

    public ConsumptionDetailRecyclerViewAdapter(Context context, List<AccountBalancesTransactionRecordBean.AccountTransactionsBean> account_transactions) {
        this.context=context;
        this.account_transactions=account_transactions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_consumption_detail,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String income_or_outgo = StatusUtils.getIncomeOrExpenditure(account_transactions.get(position).getBehavior());
        // The same formatted string feeds tv_amount (with the sign) and tv_price (without it), so
        // a change to the money format affects both views.
        String price = MathUtils.getMoney(account_transactions.get(position).getTotal_amount()).toString();
        String finalPrice = MathUtils.getMonetWithComma(price);
        holder.tv_amount.setText(income_or_outgo+"¥"+finalPrice);

        String balanceStatus = StatusUtils.getBalanceStatus(account_transactions.get(position).getBehavior());
        holder.tv_behavior_display.setText(balanceStatus);
        holder.tv_code.setText(account_transactions.get(position).getCode());
        holder.tv_price.setText("¥"+finalPrice);
        // Only the first detail entry supplies the category name, so every transaction needs a
        // non-empty account_transaction_details list.
        holder.tv_category_display.setText(account_transactions.get(position).getAccount_transaction_details().get(0).getCategory_display());
        holder.tv_create_time.setText(DateUtils.times(account_transactions.get(position).getCreated_at()));

        // Recomputes the sign from behavior. Exactly "+" means income, with the label 收入 (income)
        // and a green amount. Any other result is expenditure, with 支出 (expenditure) and a red
        // amount.
        if(StatusUtils.getIncomeOrExpenditure(account_transactions.get(position).getBehavior()).equals("+")){
            holder.tv_income_or_expenditure.setText("收入");
            holder.tv_amount.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }else{
            holder.tv_income_or_expenditure.setText("支出");
            holder.tv_amount.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
    }

    @Override
    public int getItemCount() {
        return account_transactions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_amount; //金额
        private TextView tv_behavior_display; //余额使用状态
        private TextView tv_code; //交易代码
        private TextView tv_price; //交易总金额
        private TextView tv_category_display; //交易名称
        private TextView tv_create_time; //交易时间
        /**
         * Holds the income or expenditure label chosen in onBindViewHolder from the sign, not a
         * field copied from the record.
         */
        private TextView tv_income_or_expenditure;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_behavior_display = (TextView) itemView.findViewById(R.id.tv_behavior_display);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_category_display = (TextView) itemView.findViewById(R.id.tv_category_display);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            tv_income_or_expenditure = (TextView) itemView.findViewById(R.id.tv_income_or_expenditure);
        }
    }
}
