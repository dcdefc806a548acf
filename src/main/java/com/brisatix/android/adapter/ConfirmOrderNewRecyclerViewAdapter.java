/*
 * Draws each cart item of a promotion group on the confirm-order screen. Each row shows the image,
 * brand, name, size and quantity, the price with an optional struck-through original, promotion
 * tags active now, special notice, return-policy label, freight and tax. The remark field's
 * TextWatcher writes the user's text back into the bound item, so the carts list holds the latest
 * messages. getLeaveMessages later reads that list and turns it into request parameters keyed by
 * inventory id. Tapping the delivery and after-sale row opens ConfirmOrderNewSendNeedKnowActivity
 * with the whole item as an extra.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.GenerateTransactionBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.ConfirmOrderNewSendNeedKnowActivity;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class ConfirmOrderNewRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmOrderNewRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Items drawn by this adapter. Remark edits are written into them, and getLeaveMessages reads
     * them back.
     */
    private List<GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean> carts;

    public ConfirmOrderNewRecyclerViewAdapter(Context context, List<GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean> carts) {
        this.context = context;
        this.carts = carts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_order_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Glide loads the image asynchronously into the row's image view, tied to the lifecycle of
        // the given context.
        Glide.with(context).load(carts.get(position).getProduct_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(carts.get(position).getBrand_name());
        holder.tv_goods_name.setText(carts.get(position).getProduct_name());
        holder.tv_goods_size.setText("尺码:"+carts.get(position).getSize_value());
        holder.tv_goods_number.setText("数量:"+carts.get(position).getQuantity());
        // When the two prices are equal, only the original price is shown, and the struck-through
        // view is made INVISIBLE so it keeps its space. Otherwise, for selling 80 and origin 100,
        // the main text shows 80 through getMoneyWithComma and the second view shows 100 through
        // getMoney, struck through.
        if (carts.get(position).getSelling_price() == carts.get(position).getOrigin_price()) {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getOrigin_price()));
            holder.tv_goods_original_price.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(carts.get(position).getSelling_price()));
            holder.tv_goods_original_price.setText("¥"+ MathUtils.getMoney(carts.get(position).getOrigin_price()));
            // OR-ing keeps the paint's existing flags and adds the strike-through on top.
            holder.tv_goods_original_price.getPaint().setFlags(holder.tv_goods_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_goods_original_price.setVisibility(View.VISIBLE);
        }

        GenerateTransactionBean.ActivityCartItemListBean.CartItemsBean cartItemsBean = carts.get(position);
        // Cleared first because the tags below are appended. Without this, a rebound row would
        // extend the tags it showed before.
        holder.tv_discount_type.setText("");
        // Tags appear only while now lies in the range from start inclusive to end exclusive and
        // the tag list is non-null. An empty list leaves the label visible but blank.
        if (cartItemsBean.getActivity_start_time() <= DateUtils.getTime_Now() && cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now() && carts.get(position).getActivity_tag_list() != null) {
            holder.tv_discount_type.setVisibility(View.VISIBLE);
            //设置促销tag
            if (carts.get(position).getActivity_tag_list().size() > 0) {
                // Tags are joined with two spaces and no leading gap, so ["A","B","C"] becomes "A
                // B  C".
                for (int i = 0; i < carts.get(position).getActivity_tag_list().size(); i++) {
                    if (i == 0) {
                        holder.tv_discount_type.append(carts.get(position).getActivity_tag_list().get(0));
                    } else {
                        holder.tv_discount_type.append("  " + carts.get(position).getActivity_tag_list().get(i));
                    }
                }
            }
        } else {
            holder.tv_discount_type.setVisibility(View.GONE);
        }

        //设置商品须知
        if (cartItemsBean.getSpecial_notice() != null){
            holder.ll_product_notice.setVisibility(View.VISIBLE);
            holder.tv_product_notice_content.setText(cartItemsBean.getSpecial_notice());
        } else {
            holder.ll_product_notice.setVisibility(View.GONE);
        }

        //设置七天无理由退货
        if (cartItemsBean.isIs_seven_days_return()){
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }

        //运费
        holder.ll_freight.setVisibility(View.VISIBLE);
        if (cartItemsBean.getSubtotal_freight() != 0){
            holder.tv_freight.setText("¥ "+MathUtils.getMoney(cartItemsBean.getSubtotal_freight()).toString());
        } else {
            holder.tv_freight.setText("包邮");
        }

        //税费
        if (cartItemsBean.getSubtotal_tax() > 0) {
            holder.ll_tax.setVisibility(View.VISIBLE);
            holder.tv_tax.setText("¥ " + MathUtils.getMoney(cartItemsBean.getSubtotal_tax()).toString());
        } else {
            holder.ll_tax.setVisibility(View.GONE);
        }

        //配送与售后
        holder.ll_distribution_and_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConfirmOrderNewSendNeedKnowActivity.class);
                // The whole item travels as an Intent extra, so its bean type must be Serializable
                // or Parcelable for this putExtra overload to compile.
                intent.putExtra("cartItemsBean", cartItemsBean);
                context.startActivity(intent);
            }
        });

        //备注留言
        if (cartItemsBean.getLeave_message() != null){
            holder.et_remarks.setText(cartItemsBean.getLeave_message());
        }
        holder.et_remarks.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored on the item found through getAdapterPosition at edit
                // time, not the position captured at bind. This keeps the message on the item the
                // holder shows now.
                String editText = holder.et_remarks.getText().toString().trim();
                carts.get(holder.getAdapterPosition()).setLeave_message(editText);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_goods_image;
        private RelativeLayout rl_notice;
        private final TextView tv_goods_brand;
        private final TextView tv_goods_name;
        private final TextView tv_goods_price;
        private final TextView tv_goods_original_price;
        private final TextView tv_goods_size;
        private final TextView tv_goods_number;
        private final TextView tv_discount_type;
        private final TextView tv_is_seven_days_no_reason_to_return_good;
        private LinearLayout ll_notice;
        private LinearLayout ll_product_notice;
        private LinearLayout ll_distribution_and_service;
        private LinearLayout ll_freight;
        private LinearLayout ll_tax;
        private LinearLayout ll_remarks;
        private TextView tv_product_notice_content;
        private TextView tv_freight;
        private TextView tv_tax;
        private EditText et_remarks;

        public ViewHolder(View view) {
            super(view);

            this.iv_goods_image = view.findViewById(R.id.iv_goods_image);
            this.rl_notice = view.findViewById(R.id.rl_notice);

            this.tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            this.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            this.tv_goods_price = view.findViewById(R.id.tv_goods_price);
            this.tv_goods_original_price = view.findViewById(R.id.tv_goods_original_price);
            this.tv_goods_size = view.findViewById(R.id.tv_goods_size);
            this.tv_goods_number = view.findViewById(R.id.tv_goods_number);
            this.tv_discount_type = view.findViewById(R.id.tv_discount_type);
            this.tv_is_seven_days_no_reason_to_return_good = view.findViewById(R.id.tv_is_seven_days_no_reason_to_return_good);
            this.ll_notice = view.findViewById(R.id.ll_notice);
            this.ll_product_notice = view.findViewById(R.id.ll_product_notice);
            this.ll_distribution_and_service = view.findViewById(R.id.ll_distribution_and_service);
            this.ll_freight = view.findViewById(R.id.ll_freight);
            this.ll_tax = view.findViewById(R.id.ll_tax);
            this.ll_remarks = view.findViewById(R.id.ll_remarks);
            this.tv_product_notice_content = view.findViewById(R.id.tv_product_notice_content);
            this.tv_freight = view.findViewById(R.id.tv_freight);
            this.tv_tax = view.findViewById(R.id.tv_tax);
            this.et_remarks = view.findViewById(R.id.et_remarks);

        }
    }

    /**
     * Turns each item's remark into a form field. For example, inventory id 42 with message "hi"
     * gives the key "confirm_pay[leave_messages][42]" with the value "hi". A null or empty list
     * returns null rather than an empty map. Items sharing an inventory id collapse to the last
     * one put, and items never edited contribute whatever getLeave_message returns, null included.
     */
    public HashMap<String,String> getLeaveMessages(){
        HashMap<String,String> params = new HashMap<>();
        if (carts != null) {
            if (carts.size() == 0)
                return null;

            for (int i = 0; i < carts.size(); i++) {
                params.put("confirm_pay[leave_messages]" + "[" + carts.get(i).getInventory_id() + "]", carts.get(i).getLeave_message());
            }
            return params;
        }else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Unlike getLeaveMessages, this does not check for null, so carts must be set.
        return carts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder, together with its remark listener,
        // only serves the position it was made for.
        return position;
    }
}
