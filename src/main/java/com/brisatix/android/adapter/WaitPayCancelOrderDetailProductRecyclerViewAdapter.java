/*
 * Binds each product of a cancelled unpaid order into a detail row, one row per entry of the list
 * given to the constructor. onCreateViewHolder inflates the row, and the ViewHolder finds its
 * views once and gives the two image lists horizontal layout managers. onBindViewHolder then fills
 * product text, price and freight, attaches the two click handlers and toggles the optional
 * blocks. Several blocks are set more than once during a bind, so the last assignment decides what
 * shows. When a bind completes, the cancelled label and the after-sale row are shown, and the
 * logistics, confirm-receipt, extended-receipt and evaluate blocks are hidden.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionFlawImageRecyclerViewAdapter;
import com.brisatix.android.bean.AuctionConfirmPayDepositBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.productOrder.OrderNeedKnowActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class WaitPayCancelOrderDetailProductRecyclerViewAdapter extends RecyclerView.Adapter<WaitPayCancelOrderDetailProductRecyclerViewAdapter.ViewHolder> {

    /**
     * Activity used to inflate rows, as the Glide request scope and to start the detail screens
     * from the click handlers.
     */
    private Activity context;
    /**
     * Held as the caller's list reference, so a change to it reaches the screen only after the
     * caller notifies the adapter.
     */
    private List<OrderDetailBean.PartnerOrderItemsBean> partner_order_items;

    public WaitPayCancelOrderDetailProductRecyclerViewAdapter(Activity context, List<OrderDetailBean.PartnerOrderItemsBean> partner_order_items) {
        this.context = context;
        this.partner_order_items = partner_order_items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets RecyclerView add the row itself
        // while the root's layout attributes still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_order_detail_product, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each call rewrites every visibility it touches, so a holder reused from another binding does
     * not keep that row's blocks. The price text and the seven-day notice are each written twice,
     * and the second write wins.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bottom action blocks start hidden on every bind. Of these, only rl_extended_receipt and
        // rl_evaluate are touched again below, and they are hidden again there too.
        holder.rl_bottom.setVisibility(View.GONE);
        holder.rl_evaluate.setVisibility(View.GONE);
        holder.rl_post_social.setVisibility(View.GONE);
        holder.rl_extended_receipt.setVisibility(View.GONE);

        OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean = partner_order_items.get(position);
        // Only the last row drops the white spacer under it. With three items, positions 0 and 1
        // show it and position 2 hides it.
        if (position == partner_order_items.size() - 1) {
            holder.tv_bottom_white.setVisibility(View.GONE);
        } else {
            holder.tv_bottom_white.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(partnerOrderItemsBean.getProduct_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(partnerOrderItemsBean.getBrand_name());
        holder.tv_goods_name.setText(partnerOrderItemsBean.getProduct_name());
        holder.tv_goods_size.setText("尺码: " + partnerOrderItemsBean.getSize_value());
        holder.tv_goods_number.setText("数量: " + partnerOrderItemsBean.getQuantity());
        // Price choice: a nonzero discount price beats the original price, and a nonzero selling
        // price then overrides both. For example, discount 0, origin 12900 and selling 9900 ends
        // with the selling price formatted by MathUtils.getMoney.
        if (partnerOrderItemsBean.getDiscount_price() != 0) {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoney(partnerOrderItemsBean.getDiscount_price()));
        } else {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoney(partnerOrderItemsBean.getOrigin_price()));
        }

        if (partnerOrderItemsBean.getSelling_price() != 0) {
            holder.tv_goods_price.setText("¥" + MathUtils.getMoney(partnerOrderItemsBean.getSelling_price()));
        }

        // Starts hidden and is shown further down only when a non-empty leave message exists.
        holder.ll_leave_message.setVisibility(View.GONE);
        // First pass at the seven-day notice, which shows when the flag is false. The
        // isIs_seven_days_return check further down overwrites this, so that later flag is the one
        // that decides.
        if (partnerOrderItemsBean.isIs_seven_days_no_reason_to_return_good()) {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }

        // Fixed for every row of this adapter, because all items belong to a cancelled order.
        holder.rl_alter_sale_apply.setVisibility(View.VISIBLE);
        holder.tv_order_item_status.setText("已取消");

        holder.ll_distribution_and_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderNeedKnowActivity.class);
                // Sends the bean captured at bind time, so OrderNeedKnowActivity receives this
                // row's item together with a flag marking the cancelled unpaid case.
                intent.putExtra("partner_order_items_info", partnerOrderItemsBean);
                intent.putExtra("is_wait_pay_cancel_order", true);
                context.startActivity(intent);
            }
        });
        holder.ll_product_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                // The position is read when the click happens rather than captured at bind time,
                // so the product id follows the item if rows have shifted since binding.
                intent.putExtra("product_id", partner_order_items.get(holder.getAdapterPosition()).getProduct_id());
                context.startActivity(intent);
            }
        });

        // A numeric freight string is parsed to an int, formatted by getMoney and then
        // comma-grouped, behind a "¥" prefix. Any other string is shown as it is.
        if (MathUtils.isNumber(partnerOrderItemsBean.getSubtotal_freight())) {
            holder.tv_freight.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(partnerOrderItemsBean.getSubtotal_freight()))));
        } else {
            holder.tv_freight.setText(partnerOrderItemsBean.getSubtotal_freight());
        }
        // A null item skips every section below. With no evaluate object, the score block is
        // hidden and the sections below still run.
        if (partnerOrderItemsBean == null) return;
        // The score block needs both an evaluate object and a non-null description. When both are
        // present, it shows the text and a fresh image adapter, and it hides the confirm-receipt
        // and extended-receipt rows.
        if (partnerOrderItemsBean.getEvaluate() != null && partnerOrderItemsBean.getEvaluate().getDescription() != null) {
            holder.ll_my_score.setVisibility(View.VISIBLE);
            holder.rl_confirm_receipt.setVisibility(View.GONE);
            holder.rl_extended_receipt.setVisibility(View.GONE);
            holder.tv_score_content.setText(partnerOrderItemsBean.getEvaluate().getDescription());
            OrderDetailScoreImagesRecyclerViewAdapter mOrderDetailScoreImagesRecyclerViewAdapter = new OrderDetailScoreImagesRecyclerViewAdapter(context, partnerOrderItemsBean.getEvaluate().getImages(), false);
            holder.recycler_score_images.setAdapter(mOrderDetailScoreImagesRecyclerViewAdapter);
        } else {
            holder.ll_my_score.setVisibility(View.GONE);
        }
        if (partnerOrderItemsBean.getPackage_info() != null) {
            if (partnerOrderItemsBean.getPackage_info().getLast_logistics() != null) {
                holder.ll_logistics_information.setVisibility(View.VISIBLE);
                if (partnerOrderItemsBean.getPackage_info().getLast_logistics().getRemark() != null) {
                    holder.tv_logistics_information.setText(partnerOrderItemsBean.getPackage_info().getLast_logistics().getRemark());
                }
                if (partnerOrderItemsBean.getPackage_info().getLast_logistics().getAcceptTime() != 0) {
                    holder.tv_logistics_time.setText(DateUtils.getTimeWithMonthAndDay(partnerOrderItemsBean.getPackage_info().getLast_logistics().getAcceptTime()));
                }
                if (partnerOrderItemsBean.getPackage_info().getShipping_code() != null) {
                    holder.tv_logistics_code.setText(partnerOrderItemsBean.getPackage_info().getShipping_code());
                }
            } else {
                holder.ll_logistics_information.setVisibility(View.GONE);
            }
        } else {
            holder.ll_logistics_information.setVisibility(View.GONE);
        }
        //自动确认收货时间未到时显示剩余时间
        if (partnerOrderItemsBean.getAuto_confirm_receipt_at() > 0 && partnerOrderItemsBean.getAuto_confirm_receipt_at() > DateUtils.getTime_Now()) {
            holder.tv_auto_confirm_receipt.setText("还剩" + DateUtils.change2(partnerOrderItemsBean.getAuto_confirm_receipt_at() - DateUtils.getTime_Now()) + "自动确认收货");
            holder.tv_auto_confirm_receipt.setVisibility(View.VISIBLE);
        }
        if (partnerOrderItemsBean.isIs_delayed_receipt()) {
            holder.rl_extended_receipt.setVisibility(View.GONE);
        }
        // The distribution-and-service row, whose click opens OrderNeedKnowActivity, shows only
        // for a non-empty shipping_notice list. A null list or an empty one hides it.
        if (partnerOrderItemsBean.getShipping_notice() != null) {
            if (partnerOrderItemsBean.getShipping_notice().size() == 0) {
                holder.ll_distribution_and_service.setVisibility(View.GONE);
            } else {
                holder.ll_distribution_and_service.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_distribution_and_service.setVisibility(View.GONE);
        }

        if (partnerOrderItemsBean.isIs_seven_days_return()) {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }

        //显示运费
        holder.ll_freight.setVisibility(View.VISIBLE);
        if (MathUtils.isNumber(partnerOrderItemsBean.getSubtotal_freight())) {
            holder.tv_freight.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(partnerOrderItemsBean.getSubtotal_freight()))));
        } else {
            holder.tv_freight.setText(partnerOrderItemsBean.getSubtotal_freight());
        }
        // A null or empty leave message hides the block. Any other text shows it.
        if (partnerOrderItemsBean.getLeave_message() != null) {
            if (!partnerOrderItemsBean.getLeave_message().equals("")) {
                holder.ll_leave_message.setVisibility(View.VISIBLE);
                holder.tv_leave_message.setText(partnerOrderItemsBean.getLeave_message());
            } else {
                holder.ll_leave_message.setVisibility(View.GONE);
            }
        } else {
            holder.ll_leave_message.setVisibility(View.GONE);
        }
        // These four blocks end hidden regardless of what the steps above set, so for this adapter
        // they never appear after a bind.
        holder.ll_logistics_information.setVisibility(View.GONE);
        holder.rl_extended_receipt.setVisibility(View.GONE);
        holder.rl_confirm_receipt.setVisibility(View.GONE);
        holder.rl_evaluate.setVisibility(View.GONE);
        // Cleared before the loop below, because append would otherwise add to text left by an
        // earlier bind of this holder.
        holder.tv_flaw_content.setText("");
        if (partnerOrderItemsBean.getFlaw_desc() != null) {
            if (partnerOrderItemsBean.getFlaw_desc().size() > 0) {
                holder.ll_notice.setVisibility(View.VISIBLE);
                List<String> flawDescs = partnerOrderItemsBean.getFlaw_desc();
                if (flawDescs != null && flawDescs.size() > 0) {
                    // Each description is followed by a newline. The list ["a","b"] yields
                    // "a\nb\n", so the text ends with an empty line.
                    for (int i = 0; i < flawDescs.size(); i++) {
                        holder.tv_flaw_content.append(flawDescs.get(i) + "\n");
                    }
                }
                // The flaw images list goes to AuctionFlawImageRecyclerViewAdapter as returned,
                // and the adapter is set only when at least one flaw description exists.
                List<AuctionConfirmPayDepositBean.FlawImagesBean> flawImagesBeans = partnerOrderItemsBean.getFlaw_images();
                holder.recyclerView_flaw_images.setAdapter(new AuctionFlawImageRecyclerViewAdapter(flawImagesBeans, context));
            } else {
                holder.ll_notice.setVisibility(View.GONE);
            }
        } else {
            holder.ll_notice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return partner_order_items.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView recycles a holder
     * only for that same position, and each row gets a freshly created holder the first time it
     * binds.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner (non-static) class, so it can reach the adapter's context when setting up the image
     * lists.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_distribution_and_service;
        private LinearLayout ll_freight;
        private TextView tv_freight;
        private RelativeLayout rl_bottom;
        private ImageView iv_goods_image;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_size;
        private TextView tv_goods_number;
        private TextView tv_goods_price;
        private TextView tv_order_item_status;
        private TextView tv_bottom_white;
        private TextView tv_refund_status;
        private LinearLayout ll_leave_message;
        private TextView tv_leave_message;

        private TextView tv_logistics_information;
        private TextView tv_logistics_time;
        private TextView tv_logistics_code;
        private TextView tv_auto_confirm_receipt;
        private LinearLayout ll_refund_detail;
        private LinearLayout ll_logistics_information;

        private LinearLayout ll_my_score;
        private LinearLayout ll_product_info;
        private ImageView iv_score_0;
        private ImageView iv_score_1;
        private ImageView iv_score_2;
        private ImageView iv_score_3;
        private ImageView iv_score_4;

        private RelativeLayout rl_alter_sale_apply;
        private RelativeLayout rl_extended_receipt;
        private RelativeLayout rl_confirm_receipt;
        private RelativeLayout rl_evaluate;
        private RelativeLayout rl_post_social;
        private TextView tv_score_content;
        private TextView tv_is_seven_days_no_reason_to_return_good;
        private RecyclerView recycler_score_images;

        private LinearLayout ll_notice;
        private TextView tv_flaw_content;
        private RecyclerView recyclerView_flaw_images;


        /**
         * Looks each view up once per holder, so binds only read the cached fields.
         */
        public ViewHolder(View view) {
            super(view);
            ll_distribution_and_service = view.findViewById(R.id.ll_distribution_and_service);
            ll_freight = view.findViewById(R.id.ll_freight);
            tv_freight = view.findViewById(R.id.tv_freight);
            rl_bottom = view.findViewById(R.id.rl_bottom);
            iv_goods_image = view.findViewById(R.id.iv_goods_image);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_goods_size = view.findViewById(R.id.tv_goods_size);
            tv_goods_number = view.findViewById(R.id.tv_goods_number);
            tv_goods_price = view.findViewById(R.id.tv_goods_price);
            tv_order_item_status = view.findViewById(R.id.tv_order_item_status);
            tv_bottom_white = view.findViewById(R.id.tv_bottom_white);
            tv_refund_status = view.findViewById(R.id.tv_refund_status);
            ll_leave_message = view.findViewById(R.id.ll_leave_message);
            tv_leave_message = view.findViewById(R.id.tv_leave_message);

            tv_logistics_information = view.findViewById(R.id.tv_logistics_information);
            tv_logistics_time = view.findViewById(R.id.tv_logistics_time);
            tv_logistics_code = view.findViewById(R.id.tv_logistics_code);

            tv_auto_confirm_receipt = view.findViewById(R.id.tv_auto_confirm_receipt);
            ll_refund_detail = view.findViewById(R.id.ll_refund_detail);
            ll_logistics_information = view.findViewById(R.id.ll_logistics_information);


            ll_my_score = view.findViewById(R.id.ll_my_score);
            ll_product_info = view.findViewById(R.id.ll_product_info);
            iv_score_0 = view.findViewById(R.id.iv_score_0);
            iv_score_1 = view.findViewById(R.id.iv_score_1);
            iv_score_2 = view.findViewById(R.id.iv_score_2);
            iv_score_3 = view.findViewById(R.id.iv_score_3);
            iv_score_4 = view.findViewById(R.id.iv_score_4);

            rl_alter_sale_apply = view.findViewById(R.id.rl_alter_sale_apply);
            rl_extended_receipt = view.findViewById(R.id.rl_extended_receipt);
            rl_confirm_receipt = view.findViewById(R.id.rl_confirm_receipt);
            rl_evaluate = view.findViewById(R.id.rl_evaluate);
            rl_post_social = view.findViewById(R.id.rl_post_social);
            tv_score_content = view.findViewById(R.id.tv_score_content);
            tv_is_seven_days_no_reason_to_return_good = view.findViewById(R.id.tv_is_seven_days_no_reason_to_return_good);
            recycler_score_images = view.findViewById(R.id.recycler_score_images);
            // The score and flaw image lists scroll horizontally, and their layout managers are
            // set here once, so binds only need to swap adapters.
            recycler_score_images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            ll_notice = view.findViewById(R.id.ll_notice);
            tv_flaw_content = view.findViewById(R.id.tv_flaw_content);
            recyclerView_flaw_images = view.findViewById(R.id.recyclerView_flaw_images);
            recyclerView_flaw_images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        }
    }


}
