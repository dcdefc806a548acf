/*
 * Backs the coupon screen with one list that holds usable tickets first and unusable tickets after
 * them. getItemCount adds the two list sizes, treating a null list as empty. onBindViewHolder maps
 * each position to one of the lists by comparing it with the usable count. Tapping a usable row
 * passes its ticket to CouponActivity.selectCoupon. Unusable rows show a grey status label whose
 * text depends on whether the screen was opened from order confirmation, and every row can fold
 * and unfold its rule text through the rules header.
 */
package com.brisatix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CouponBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.CouponActivity;

import java.util.List;

public class CouponRecyclerViewAdapter extends RecyclerView.Adapter<CouponRecyclerViewAdapter.ViewHolder> {

    private List<CouponBean.AvailablePromoTicketsBean> available_promo_tickets;
    private List<CouponBean.AvailablePromoTicketsBean> unavailable_promo_tickets;
    /**
     * Typed as CouponActivity rather than a plain Context because the row click handler calls
     * selectCoupon on it.
     */
    private CouponActivity context;
    /**
     * When true, every unusable ticket is labelled simply as not usable (不可使用) instead of used,
     * not yet active or expired.
     */
    private boolean is_from_confirm_order;

    public CouponRecyclerViewAdapter(CouponActivity context, List<CouponBean.AvailablePromoTicketsBean> available_promo_tickets, List<CouponBean.AvailablePromoTicketsBean> unavailable_promo_tickets,boolean is_from_confirm_order) {
        this.context=context;
        this.available_promo_tickets=available_promo_tickets;
        this.unavailable_promo_tickets=unavailable_promo_tickets;
        this.is_from_confirm_order=is_from_confirm_order;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_coupon,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions below the usable count map straight into available_promo_tickets. For example,
        // with 3 usable and 2 unusable tickets, positions 0 to 2 are usable and positions 3 to 4
        // read unusable indices 0 to 1. This reads available_promo_tickets.size(), so unlike
        // getItemCount it needs a non-null usable list.
        if(position<available_promo_tickets.size()){
            holder.tv_worth_price.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_category_display.setTextColor(context.getResources().getColor(R.color.colorBlack));

            holder.tv_use.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_use.setText("立即使用");

            // Rules are appended, so the text is cleared first; otherwise a rebind would pile one
            // ticket's rules onto the ones already shown.
            holder.tv_rules.setText("");
            List<String> rules = available_promo_tickets.get(position).getRules();

            // The rules header is shown only for a non-null, non-empty list, and each rule is
            // written on its own line.
            if(rules!=null){
                if(rules.size()>0){
                    holder.ll_rules_open.setVisibility(View.VISIBLE);
                    for(int k=0;k<rules.size();k++){
                        holder.tv_rules.append(rules.get(k)+"\n");
                    }
                }else{
                    holder.ll_rules_open.setVisibility(View.GONE);
                }
            }else{
                holder.ll_rules_open.setVisibility(View.GONE);
            }

            String price = MathUtils.getMoneyWithComma(available_promo_tickets.get(position).getWorth());
            holder.tv_worth_price.setText("¥"+price);
            holder.tv_category_display.setText(available_promo_tickets.get(position).getCategory_display());
            holder.tv_description.setText(available_promo_tickets.get(position).getDescription());
            String created_at = DateUtils.timedate(available_promo_tickets.get(position).getCreated_at());
            String expiry_date = DateUtils.timedate(available_promo_tickets.get(position).getExpiry_date());
            holder.tv_effective_date.setText("生效时间："+created_at+"\n失效时间："+expiry_date);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time; it is a valid usable index because usable
                    // tickets occupy the first positions.
                    context.selectCoupon(available_promo_tickets.get(holder.getAdapterPosition() ));
                }
            });
        }else{
            // Subtracting the usable count turns the adapter position into an index in the
            // unusable list, for example position 4 with 3 usable tickets gives index 1.
            CouponBean.AvailablePromoTicketsBean bean = unavailable_promo_tickets.get(position-available_promo_tickets.size());
            holder.tv_use.setBackgroundColor(context.getResources().getColor(R.color.colorBlack2));
            // Removes any listener from the use label, so tapping it on an unusable row does
            // nothing.
            holder.tv_use.setOnClickListener(null);

            if(is_from_confirm_order){
                holder.tv_use.setText("不可使用");
            }else{
                if(bean.isIs_disabled()==true){  //已使用的优惠券
                    holder.tv_use.setText("已使用");
                }else{ //过期的优惠券
                    // For a ticket that is not disabled, an expiry later than
                    // DateUtils.getTime_Now() is shown as not yet active (即将生效). An expiry at or
                    // before now is shown as expired (已过期).
                    if(bean.getExpiry_date()>DateUtils.getTime_Now()){ //未来时间
                        holder.tv_use.setText("即将生效");
                    }else{ //过去时间
                        holder.tv_use.setText("已过期");
                    }
                }
            }

            holder.tv_rules.setText("");
            List<String> rules = bean.getRules();
            if(rules!=null){
                if(rules.size()>0){
                    holder.ll_rules_open.setVisibility(View.VISIBLE);
                    for(int k=0;k<rules.size();k++){
                        holder.tv_rules.append(rules.get(k)+"\n");
                    }
                }else{
                    holder.ll_rules_open.setVisibility(View.GONE);
                }
            }else{
                holder.ll_rules_open.setVisibility(View.GONE);
            }

            String price = MathUtils.getMoneyWithComma(bean.getWorth());
            holder.tv_worth_price.setText("¥"+price);
            holder.tv_category_display.setText(bean.getCategory_display());
            holder.tv_description.setText(bean.getDescription());
            String created_at = DateUtils.timedate(bean.getCreated_at());
            String expiry_date = DateUtils.timedate(bean.getExpiry_date());
            holder.tv_effective_date.setText("生效时间："+created_at+"\n失效时间："+expiry_date);
        }

        // The expanded state is read from tv_rules' own visibility and is not reset on bind; each
        // tap flips it and swaps the arrow icon to match.
        holder.ll_rules_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.tv_rules.getVisibility() == View.VISIBLE){
                    holder.tv_rules.setVisibility(View.GONE);
                    holder.iv_rules_open.setImageResource(R.mipmap.open_up_1);
                }else{
                    holder.tv_rules.setVisibility(View.VISIBLE);
                    holder.iv_rules_open.setImageResource(R.mipmap.open_down_1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items; for example, a null usable list with 2 unusable
        // tickets gives a count of 2.
        if(available_promo_tickets==null){
            if(unavailable_promo_tickets!=null){
                return unavailable_promo_tickets.size();
            }else{
                return 0;
            }
        }

        if(unavailable_promo_tickets!=null){
            return available_promo_tickets.size()+unavailable_promo_tickets.size();
        }else{
            return available_promo_tickets.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_worth_price;
        private TextView tv_category_display;
        private TextView tv_description;
        private TextView tv_effective_date;
        private TextView tv_use;
        private ImageView iv_rules_open;
        private LinearLayout ll_rules_open;
        private TextView tv_rules;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_worth_price = (TextView) itemView.findViewById(R.id.tv_worth_price);
            tv_category_display = (TextView) itemView.findViewById(R.id.tv_category_display);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_effective_date = (TextView) itemView.findViewById(R.id.tv_effective_date);
            tv_use = (TextView) itemView.findViewById(R.id.tv_use);
            tv_rules = (TextView) itemView.findViewById(R.id.tv_rules);
            iv_rules_open = (ImageView) itemView.findViewById(R.id.iv_rules_open);
            ll_rules_open = (LinearLayout) itemView.findViewById(R.id.ll_rules_open);
        }
    }
}
