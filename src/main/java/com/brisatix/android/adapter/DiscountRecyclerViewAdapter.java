/*
 * Shows discounted products in a list; each row has a cover image, brand, name, price, tag and
 * activity price line, and a tap opens DetailActivity with the product id. onBindViewHolder sets
 * each row in three passes: first the discount or regular price, then the product tag, then a
 * restyle driven by the activity time window compared with DateUtils.getTime_Now(). Later passes
 * overwrite what earlier ones set on the same views, so their order decides what is finally shown.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DiscountBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class DiscountRecyclerViewAdapter extends RecyclerView.Adapter<DiscountRecyclerViewAdapter.DiscountRecyclerViewHolder> {
    private Context context;
    /**
     * The list is held by reference, and a click looks its product up again at tap time, so the
     * list must still hold an item at that position.
     */
    private List<DiscountBean.ProductsBean> products;

    public DiscountRecyclerViewAdapter(Context context, List<DiscountBean.ProductsBean> products) {
        this.context = context;
        this.products = products;
    }

    public class DiscountRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goods_icon;
        TextView tv_goods_brand;
        TextView tv_goods_name;
        TextView tv_goods_price_true;
        TextView tv_goods_price_false;
        TextView tv_discount_sum;
        TextView tv_activity_price;//活动价格

        public DiscountRecyclerViewHolder(@NonNull View view) {
            super(view);
            iv_goods_icon = view.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = view.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = view.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = view.findViewById(R.id.tv_discount_sum);
            tv_activity_price = view.findViewById(R.id.tv_activity_price);
        }
    }

    @NonNull
    @Override
    public DiscountRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, parent, false);
        return new DiscountRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountRecyclerViewHolder holder, int position) {
        DiscountBean.ProductsBean productsBean = products.get(position);
        Glide.with(context).load(productsBean.getCover_image()).into(holder.iv_goods_icon);
        holder.tv_goods_brand.setText(productsBean.getBrand());
        holder.tv_goods_name.setText(productsBean.getName());
        // A discount price of zero means there is no discount, so the regular price is shown
        // instead.
        if (productsBean.getDiscount_price() != 0) {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
            holder.tv_goods_price_false.getPaint().setFlags(holder.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_goods_price_false.setText("¥"+ MathUtils.getRoundIntNoComma(productsBean.getPrice()));
            // Both branches leave the original price GONE, so the strike-through and text set just
            // above are prepared but not displayed.
            holder.tv_goods_price_false.setVisibility(View.GONE);
        } else {
            holder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
            holder.tv_goods_price_false.setVisibility(View.GONE);
            // This GONE does not last, because the tag check below always sets tv_discount_sum to
            // either VISIBLE or INVISIBLE.
            holder.tv_discount_sum.setVisibility(View.GONE);
        }
        if ( productsBean.getProduct_tag() != null) {
            holder.tv_discount_sum.setText(productsBean.getProduct_tag());
            holder.tv_discount_sum.setVisibility(View.VISIBLE);
        }else {
            holder.tv_discount_sum.setVisibility(View.INVISIBLE);
        }
        // There are three windows: active when start < now < end, upcoming when start > now, and
        // the default otherwise, which covers an ended activity or now falling exactly on a
        // boundary. For example, with start 50 and end 200, a now of 100 picks the active branch,
        // 20 picks upcoming, and 200 falls to the last branch. Every branch sets the price colour,
        // the typeface and the activity line's visibility, so a recycled row never keeps another
        // product's styling.
        if (productsBean.getActivity_end_time()> DateUtils.getTime_Now() && productsBean.getActivity_start_time() < DateUtils.getTime_Now()){
            // A non-zero display price replaces the price set above. With zero, the earlier
            // discount or regular price stays but turns red and bold.
            if (productsBean.getActivity_price_display()!= 0) {
                holder.tv_activity_price.setVisibility(View.INVISIBLE);
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tv_goods_price_true.setText("¥"+ MathUtils.getRoundIntNoComma(productsBean.getActivity_price_display()));
            }else {
                holder.tv_activity_price.setText("");
                holder.tv_activity_price.setVisibility(View.INVISIBLE);
                holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }else if (productsBean.getActivity_start_time() > DateUtils.getTime_Now()){
            // Before the activity starts, its price appears on a separate line, and the current
            // price stays black at normal weight.
            holder.tv_activity_price.setVisibility(View.VISIBLE);
            holder.tv_activity_price.setText("活动价格: ¥"+ MathUtils.getRoundIntNoComma(productsBean.getActivity_price_display()));
            holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }else {
            holder.tv_activity_price.setText("");
            holder.tv_activity_price.setVisibility(View.INVISIBLE);
            holder.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Each bind sets a new listener, which replaces the previous one on the recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // RecyclerView.NO_POSITION is given when the holder no longer maps to an item;
                // returning here avoids products.get(-1).
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                String product_id = products.get(adapterPosition).getId();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", product_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they mark slots in the list rather than particular products.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position; onCreateViewHolder ignores the type and always inflates the same
        // layout.
        return position;
    }
}
