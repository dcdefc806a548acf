/*
 * Shows one card for each promotion group of the order being confirmed. Each card holds a nested
 * vertical list of that group's cart items, drawn by ConfirmOrderNewRecyclerViewAdapter, along
 * with the promotion name and the discount explanation. Tapping "see all" opens
 * SubdivisionActivity with the group's name and filter values. Tapping the rules link opens a
 * rules panel, and tapping the panel hides it again. The ViewHolder sets the nested list's layout
 * manager once, while every bind builds a fresh inner adapter for that group's items.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.view.activity.SubdivisionActivity;

import java.util.List;

public class ConfirmOrderActivityRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmOrderActivityRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Each element is one promotion group, indexed by adapter position. Its getCart_items() list
     * feeds the nested list of the card at that position.
     */
    private List<GenerateTransactionBean.ActivityCartItemListBean> cartItemList;
    private boolean is_europe;

    public ConfirmOrderActivityRecyclerViewAdapter(Context context, List<GenerateTransactionBean.ActivityCartItemListBean> cartItemList, boolean is_europe) {
        this.context = context;
        this.cartItemList = cartItemList;
        this.is_europe = is_europe;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself once the
        // holder is placed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_order_activity, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        //设置商品列表
        ConfirmOrderNewRecyclerViewAdapter confirmOrderNewRecyclerViewAdapter = new ConfirmOrderNewRecyclerViewAdapter(context,cartItemList.get(position).getCart_items());
        // A new inner adapter is built on every bind from this group's items, so the nested list
        // always matches the group now bound to the holder.
        holder.recyclerView.setAdapter(confirmOrderNewRecyclerViewAdapter);
        //设置促销类型和优惠金额
        holder.tv_discount_type.setText(cartItemList.get(position).getActivity_name());
        // A worth of zero means no discount amount is shown, so the text is cleared to empty
        // instead of keeping the explanation.
        if (cartItemList.get(position).getActivity_worth() != 0){
            holder.tv_discount_amount.setText(cartItemList.get(position).getActivity_explain());
        } else {
            holder.tv_discount_amount.setText("");
        }

        //查看所有促销商品
        GenerateTransactionBean.ActivityCartItemListBean activityCartItemListBean = cartItemList.get(position);
        holder.tv_see_all_activity_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opened screen receives the group's name as "title" and its filter action and
                // filter data unchanged.
                Intent intent2 = new Intent(context, SubdivisionActivity.class);
                intent2.putExtra("title", activityCartItemListBean.getActivity_name());
                intent2.putExtra("filter_action",activityCartItemListBean.getFilter_action());
                intent2.putExtra("filter_data",activityCartItemListBean.getFilter_data());
                context.startActivity(intent2);
            }
        });

        //默认活动不显示活动规则区域
        if (cartItemList.get(position).getActivity_type().equals("default")){
            holder.rl_see_activity_rules.setVisibility(View.GONE);
        } else {
            holder.rl_see_activity_rules.setVisibility(View.VISIBLE);
        }

        //查看活动规则
        if (cartItemList.get(position).getRule_description() != null){
            if (!cartItemList.get(position).getRule_description().equals("")){
                holder.tv_see_activity_rules.setVisibility(View.VISIBLE);
            } else {
                holder.tv_see_activity_rules.setVisibility(View.GONE);
            }
        } else {
            holder.tv_see_activity_rules.setVisibility(View.GONE);
        }

        holder.tv_see_activity_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel text is read from the list at tap time, using the position captured at
                // bind.
                holder.ll_activity_rules.setVisibility(View.VISIBLE);
                holder.tv_activity_rules.setText(cartItemList.get(position).getRule_description());
            }
        });

        holder.ll_activity_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the open panel closes it. Its text stays set until the next
                // tap on the rules link writes it again.
                holder.ll_activity_rules.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per promotion group. The list must be non-null.
        return cartItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        private RelativeLayout rl_see_activity_rules;
        private TextView tv_discount_type;
        private TextView tv_discount_amount;
        private TextView tv_see_all_activity_products;
        private TextView tv_see_activity_rules;
        private TextView tv_activity_rules;
        private LinearLayout ll_activity_rules;

        public ViewHolder(View view) {
            super(view);

            this.recyclerView = view.findViewById(R.id.recyclerView);
            // The layout manager is set once for each holder, and onBindViewHolder only swaps the
            // adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            this.rl_see_activity_rules = view.findViewById(R.id.rl_see_activity_rules);
            this.tv_discount_type = view.findViewById(R.id.tv_discount_type);
            this.tv_discount_amount = view.findViewById(R.id.tv_discount_amount);
            this.tv_see_all_activity_products = view.findViewById(R.id.tv_see_all_activity_products);
            this.tv_see_activity_rules = view.findViewById(R.id.tv_see_activity_rules);
            this.tv_activity_rules = view.findViewById(R.id.tv_activity_rules);
            this.ll_activity_rules = view.findViewById(R.id.ll_activity_rules);
        }
    }
}
