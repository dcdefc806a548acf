/*
 * Binds each item of an order's partner item list to a card: product data, item and refund status,
 * logistics, freight, leave message, star rating, flaw notice and a set of action rows whose
 * visibility depends on the item's state. The item list is taken once from the OrderDetailBean in
 * the constructor, and onBindViewHolder reads it by position to fill the card. Each click listener
 * reads the item again at click time through holder.getAdapterPosition(). Listeners then either
 * start another activity, some with request codes 101 or 102 that come back to the hosting
 * Activity, or send a POST through Volley and then call OnDataChangedListener so the host can
 * reload. That listener must be set with setOnDataChangedListener before a confirm or extend
 * request can succeed.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionFlawImageRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionConfirmPayDepositBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.CustomerServiceActivity;
import com.brisatix.android.view.activity.CustomerServiceDetailActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.ScoreActivity;
import com.brisatix.android.view.activity.productOrder.LogisticsInformationActivity;
import com.brisatix.android.view.activity.productOrder.OrderComplaintActivity;
import com.brisatix.android.view.activity.productOrder.OrderComplaintPushActivity;
import com.brisatix.android.view.activity.productOrder.OrderNeedKnowActivity;
import com.brisatix.android.view.activity.social.SocialPostImagesActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter with one card per partner order item; the host Activity both supplies the
 * data and receives the activity results started from the cards.
 */
public class OrderDetailProductRecyclerViewAdapter
        extends RecyclerView.Adapter<OrderDetailProductRecyclerViewAdapter.ViewHolder> {

    /**
     * An Activity rather than a plain Context, because the click handlers call
     * startActivityForResult and build AlertDialogs on it.
     */
    private Activity context;
    /**
     * Whole order; click listeners read items through its getPartner_order_items() instead of the
     * cached list field.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Called with no null check after a successful confirm or extend request, so it must be set
     * before those actions run.
     */
    private OnDataChangedListener onDataChangedListener;
    /**
     * List reference captured once in the constructor; getItemCount and several listeners read it,
     * so a new list set on the bean later is not seen here.
     */
    private List<OrderDetailBean.PartnerOrderItemsBean> partner_order_items;

    /**
     * orderDetailBean and its partner item list must be non-null, since getItemCount calls size()
     * on the list with no check.
     */
    public OrderDetailProductRecyclerViewAdapter(Activity context, OrderDetailBean orderDetailBean) {
        this.context = context;
        this.orderDetailBean = orderDetailBean;
        this.partner_order_items = orderDetailBean.getPartner_order_items();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; passing parent
        // still lets the root's layout params be resolved.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recycler_order_detail_product, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Every visibility set here is set on both branches where possible, because a holder keeps
     * whatever state an earlier bind left on it.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // These three action rows start hidden so the status switch below can reveal only the ones
        // the item's status needs.
        holder.rl_evaluate.setVisibility(View.GONE);
        holder.rl_post_social.setVisibility(View.GONE);
        holder.rl_extended_receipt.setVisibility(View.GONE);
        final OrderDetailBean.PartnerOrderItemsBean bean = partner_order_items.get(position);
        // The white spacer under a card is hidden only on the last item, so cards are separated
        // but the list has no trailing gap.
        if (position == partner_order_items.size() - 1) {
            holder.tv_bottom_white.setVisibility(View.GONE);
        } else {
            holder.tv_bottom_white.setVisibility(View.VISIBLE);
        }
        // Glide.with(context) ties the load to the Activity's lifecycle, so the request stops when
        // the Activity is destroyed.
        Glide.with(context).load(bean.getProduct_cover_image()).into(holder.iv_goods_image);
        holder.tv_goods_brand.setText(bean.getProduct_brand());
        holder.tv_goods_name.setText(bean.getProduct_name());
        // getProduct_size() is dereferenced directly, so every item is expected to carry a size
        // object.
        holder.tv_goods_size.setText("尺码: " + bean.getProduct_size().getValue());
        holder.tv_goods_number.setText("数量: " + bean.getProduct_quantity());
        holder.tv_goods_price.setText("¥" + MathUtils.getMoney(bean.getProduct_price()));
        if (bean.isIs_seven_days_no_reason_to_return_good()) {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }
        // After-sale apply is shown by default and only the "closed" case below hides it again.
        holder.rl_alter_sale_apply.setVisibility(View.VISIBLE);
        // Status strings from the server pick the label and the action rows: "shipped" shows
        // confirm and extend receipt, "wait_evaluate" shows evaluate and post social, "signed"
        // shows only post social, and any unlisted status gets an empty label.
        switch (bean.getStatus()) {
            case "paid":
                holder.tv_order_item_status.setText("已付款");
                break;
            case "shipped":
                holder.tv_order_item_status.setText("待收货");
                holder.rl_confirm_receipt.setVisibility(View.VISIBLE);
                holder.rl_extended_receipt.setVisibility(View.VISIBLE);
                break;
            case "wait_evaluate":
                holder.tv_order_item_status.setText("待评价");
                holder.rl_evaluate.setVisibility(View.VISIBLE);
                holder.rl_post_social.setVisibility(View.VISIBLE);
                break;
            case "signed":
                holder.tv_order_item_status.setText("交易完成");
                holder.rl_post_social.setVisibility(View.VISIBLE);
                break;
            case "closed":
                holder.tv_order_item_status.setText("交易关闭");
                holder.rl_alter_sale_apply.setVisibility(View.GONE);
                break;
            default:
                holder.tv_order_item_status.setText("");
                break;
        }
        // The refund row and its listener are only touched when a refund status exists.
        if (bean.getRefund_status() != null) {
            holder.ll_refund_detail.setVisibility(View.VISIBLE);
            // The listener reads the item at click time through getAdapterPosition, so it follows
            // the item even if positions have shifted since this bind.
            holder.ll_refund_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open_customs_payment chooses the screen: the complaint screen gets both the
                    // id and the whole item as a Serializable extra, while customer service detail
                    // gets only the id.
                    if (orderDetailBean.getPartner_order_items().get(holder.getAdapterPosition()).isOpen_customs_payment()) {
                        Intent intent = new Intent(context, OrderComplaintActivity.class);
                        intent.putExtra("partner_order_item_id", orderDetailBean.getPartner_order_items()
                                .get(holder.getAdapterPosition()).getId());
                        intent.putExtra("partnerOrderItemsBean", (Serializable) orderDetailBean.getPartner_order_items()
                                .get(holder.getAdapterPosition()));
                        // Request code 102 is used for both refund destinations, so the host
                        // cannot tell them apart by code alone.
                        context.startActivityForResult(intent, 102);
                    } else {
                        Intent intent = new Intent(context, CustomerServiceDetailActivity.class);
                        intent.putExtra("partner_order_item_id",orderDetailBean.getPartner_order_items()
                                .get(holder.getAdapterPosition()).getId());
                        context.startActivityForResult(intent, 102);
                    }
                }
            });
            String status = bean.getRefund_status();
            // A refund status not listed here leaves tv_refund_status with the text it already
            // had.
            switch (status) {
                case "refund_in_request":
                    holder.tv_refund_status.setText("售后处理中");
                    break;
                case "refund_refused":
                    holder.tv_refund_status.setText("售后申请已被拒绝");
                    break;
                case "wait_return_shipped":
                    holder.tv_refund_status.setText("售后进行中-等待用户寄回商品");
                    break;
                case "wait_return_signed":
                    holder.tv_refund_status.setText("售后进行中-等待仓库签收");
                    break;
                case "return_signed":
                    holder.tv_refund_status.setText("仓库已签收");
                    break;
                case "refund_completed":
                    holder.tv_refund_status.setText("退款完成");
                    break;
                case "transfer_account_completed":
                    holder.tv_refund_status.setText("售后已完成");
                    break;
            }
        }
        if (bean == null) {
            return;
        }
        // Only the evaluation block and the stars below need an evaluate object. Logistics,
        // freight, leave message, the flaw notice and the click listeners are set for every item.
        // A written evaluation hides confirm and extend receipt, even when the status switch
        // showed them for "shipped".
        if (bean.getEvaluate() != null && bean.getEvaluate().getDescription() != null) {
            holder.ll_my_score.setVisibility(View.VISIBLE);
            holder.rl_confirm_receipt.setVisibility(View.GONE);
            holder.rl_extended_receipt.setVisibility(View.GONE);
            holder.tv_score_content.setText(bean.getEvaluate().getDescription());
            OrderDetailScoreImagesRecyclerViewAdapter adapter = new OrderDetailScoreImagesRecyclerViewAdapter(
                    context, bean.getEvaluate().getImages(), false);
            holder.recycler_score_images.setAdapter(adapter);
        } else {
            holder.ll_my_score.setVisibility(View.GONE);
        }
        // The logistics row needs both package_info and last_logistics; each inner field is
        // written only when present, so a null remark, a zero accept time or a null shipping code
        // leaves that TextView unchanged.
        if (bean.getPackage_info() != null) {
            if (bean.getPackage_info().getLast_logistics() != null) {
                holder.ll_logistics_information.setVisibility(View.VISIBLE);
                if (bean.getPackage_info().getLast_logistics().getRemark() != null) {
                    holder.tv_logistics_information.setText(bean.getPackage_info().getLast_logistics().getRemark());
                }
                // An acceptTime of 0 is treated as no time and skipped, rather than formatted as a
                // date.
                if (bean.getPackage_info().getLast_logistics().getAcceptTime() != 0) {
                    holder.tv_logistics_time.setText(DateUtils.getTimeWithMonthAndDay(bean.getPackage_info()
                            .getLast_logistics().getAcceptTime()));
                }
                if (bean.getPackage_info().getShipping_code() != null) {
                    holder.tv_logistics_code.setText(bean.getPackage_info().getShipping_code());
                }
            }else {
                holder.ll_logistics_information.setVisibility(View.GONE);
            }
        }else {
            holder.ll_logistics_information.setVisibility(View.GONE);
        }
        // Two checks apply: a value above 0 means an auto-confirm time is set, and a value above
        // now means it is still in the future. For example, at = now + 100 gives a difference of
        // 100, which DateUtils.change2 turns into the remaining-time text; a time at or before now
        // leaves the label alone.
        if(bean.getAuto_confirm_receipt_at() > 0){
            if(bean.getAuto_confirm_receipt_at() > DateUtils.getTime_Now()){
                holder.tv_auto_confirm_receipt.setText("还剩" + DateUtils.
                        change2(bean.getAuto_confirm_receipt_at()-DateUtils.getTime_Now())+"自动确认收货");
                holder.tv_auto_confirm_receipt.setVisibility(View.VISIBLE);
            }
        }
        // A receipt that was already extended cannot be extended again, so this hides the row even
        // after the "shipped" case showed it.
        if (bean.isIs_delayed_receipt()){
            holder.rl_extended_receipt.setVisibility(View.GONE);
        }
        // Stars are only redrawn when an evaluate object exists; without one the five images keep
        // their previous resources.
        if (bean.getEvaluate() != null) {
        // Fraction maps to five stars in steps of 20, so each star lights at 20, 40, 60, 80 and
        // 100. For example, a fraction of 70 lights stars 0, 1 and 2 and leaves 3 and 4 unlit.
        if (bean.getEvaluate().getFraction() >= 20) {
            holder.iv_score_0.setImageResource(R.mipmap.score_select);
        } else {
            holder.iv_score_0.setImageResource(R.mipmap.score_normal);
        }
        if (bean.getEvaluate().getFraction() >= 40) {
            holder.iv_score_1.setImageResource(R.mipmap.score_select);
        } else {
            holder.iv_score_1.setImageResource(R.mipmap.score_normal);
        }
        if (bean.getEvaluate().getFraction() >= 60) {
            holder.iv_score_2.setImageResource(R.mipmap.score_select);
        } else {
            holder.iv_score_2.setImageResource(R.mipmap.score_normal);
        }
        if (bean.getEvaluate().getFraction() >= 80) {
            holder.iv_score_3.setImageResource(R.mipmap.score_select);
        } else {
            holder.iv_score_3.setImageResource(R.mipmap.score_normal);
        }
        // The last star needs exactly 100, not at least 100, so any value above 100 leaves it
        // unlit.
        if (bean.getEvaluate().getFraction() == 100) {
            holder.iv_score_4.setImageResource(R.mipmap.score_select);
        } else {
            holder.iv_score_4.setImageResource(R.mipmap.score_normal);
        }
        }
        // Delivery and service notes are shown only for a non-empty shipping_notice list; null and
        // empty both hide the row.
        if (bean.getShipping_notice() != null){
            if (bean.getShipping_notice().size() == 0){
                holder.ll_distribution_and_service.setVisibility(View.GONE);
            }else {
                holder.ll_distribution_and_service.setVisibility(View.VISIBLE);
            }
        }else {
            holder.ll_distribution_and_service.setVisibility(View.GONE);
        }
        // This overrides the seven-day tag set from is_seven_days_no_reason_to_return_good above.
        if (bean.isIs_seven_days_return()){
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        }else {
            holder.tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }
        // Freight is always shown. A numeric string is parsed as an int, passed through
        // MathUtils.getMoney, then comma-formatted with a currency sign; any other text is shown
        // as it is.
        holder.ll_freight.setVisibility(View.VISIBLE);
        if(MathUtils.isNumber(bean.getFreight())){
            holder.tv_freight.setText("¥"+MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(bean.getFreight()))));
        }else {
            holder.tv_freight.setText(bean.getFreight());
        }
        // The leave message row shows only for a non-null, non-empty string; null and "" both hide
        // it.
        if (bean.getLeave_message() != null){
            if (!bean.getLeave_message().equals("")){
                holder.ll_leave_message.setVisibility(View.VISIBLE);
                holder.tv_leave_message.setText(bean.getLeave_message());
            }else {
                holder.ll_leave_message.setVisibility(View.GONE);
            }
        }else {
            holder.ll_leave_message.setVisibility(View.GONE);
        }
        // The whole item is passed as a Serializable extra, so the cast needs the runtime bean to
        // implement Serializable or it throws ClassCastException on click.
        holder.ll_distribution_and_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderNeedKnowActivity.class);
                intent.putExtra("partner_order_items_info", (Serializable) orderDetailBean.getPartner_order_items()
                        .get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
        // The logistics screen gets the item id plus product fields as separate extras, so it can
        // show the product header without loading it again.
        holder.ll_logistics_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailBean.PartnerOrderItemsBean bean =
                        orderDetailBean.getPartner_order_items().get(holder.getAdapterPosition());
                Intent intent = new Intent(context,LogisticsInformationActivity.class);
                intent.putExtra("partner_order_id",bean.getId());
                intent.putExtra("product_name",bean.getProduct_name());
                intent.putExtra("product_brand",bean.getProduct_brand());
                intent.putExtra("product_image",bean.getProduct_cover_image());
                // product_size is dereferenced here too, so a missing size fails on this click as
                // well as at bind time.
                intent.putExtra("product_size",bean.getProduct_size().getValue());
                intent.putExtra("product_price",bean.getProduct_price());
                intent.putExtra("product_quantity",bean.getProduct_quantity());
                context.startActivity(intent);
            }
        });
        // Extending receipt asks for confirmation first; only the positive button sends the
        // request.
        holder.rl_extended_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("您是否确认需要延长确认收货时间？");
                // The dialog is dismissed before the request starts, so the wait dialog alone
                // covers the request time.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The wait dialog stays up until the success or error callback dismisses
                        // it.
                        final WaitDialog waitDialog = new WaitDialog(context);
                        waitDialog.show();
                        // The request goes on the shared queue from SingleRequestQueue. The URL is
                        // built from the item id at the moment the confirm button is pressed, not
                        // when the row was bound.
                        SingleRequestQueue.getRequestQueue(context)
                                .add(new StringRequest(Request.Method.POST,
                                        API.Order_Delayed_Receipt(partner_order_items
                                                .get(holder.getAdapterPosition())
                                                .getId()), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        waitDialog.dismiss();
                                        ToastUtils.showToast(context, "延长收货成功");
                                        // Success only shows a toast and tells the host; the
                                        // adapter does not change its own data, so the card
                                        // updates once the host reloads.
                                        onDataChangedListener.onDataChanged();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        waitDialog.dismiss();
                                        ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                                    }
                                }) {
                                    // Every POST here gets its headers from
                                    // VolleyHelper.getHeaders, which supplies whatever the API
                                    // needs to identify the user.
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        return VolleyHelper.getHeaders(context);
                                    }
                                });
                    }
                });
                // Cancel is a neutral button that only closes the dialog, with no request and no
                // state change.
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // After-sale apply sends customs-payment items to the complaint form and all others to
        // customer service, both with request code 101.
        holder.rl_alter_sale_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailBean.getPartner_order_items().get(holder.getAdapterPosition()).isOpen_customs_payment()) {
                    Intent intent = new Intent(context, OrderComplaintPushActivity.class);
                    intent.putExtra("partner_order_item_id", orderDetailBean.getPartner_order_items()
                            .get(holder.getAdapterPosition()).getId());
                    // isShowTax is passed as true on both branches, so the destination screens
                    // always get the flag.
                    intent.putExtra("isShowTax", true);
                    intent.putExtra("partnerOrderItemsBean", (Serializable) orderDetailBean.getPartner_order_items()
                            .get(holder.getAdapterPosition()));
                    context.startActivityForResult(intent, 101);
                } else {
                    // Any exception from building the intent, serializing with Gson or starting
                    // the activity is caught and ignored, so the click then does nothing.
                    try {
                        Intent intent = new Intent(context, CustomerServiceActivity.class);
                        intent.putExtra("order_id", orderDetailBean.getPartner_order_items()
                                .get(holder.getAdapterPosition()).getId());
                        intent.putExtra("isShowTax", true);
                        // This branch sends the item as a Gson JSON string, unlike the complaint
                        // branch, which sends the Serializable object.
                        intent.putExtra("PartnerOrderItemBeanJson",
                                new Gson().toJson(orderDetailBean.getPartner_order_items()
                                        .get(holder.getAdapterPosition())));
                        context.startActivityForResult(intent, 101);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Posting to social wraps the item in a minimal ProductDetailsBean: one image, the cover,
        // plus brand, name and price.
        holder.rl_post_social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailBean.PartnerOrderItemsBean bean =
                        orderDetailBean.getPartner_order_items().get(holder.getAdapterPosition());
                ProductDetailsBean productDetailsBean = new ProductDetailsBean();
                List<ProductDetailsBean.ProductImagesBean> list = new ArrayList<>();
                ProductDetailsBean.ProductImagesBean productImagesBean = new ProductDetailsBean.ProductImagesBean();
                productImagesBean.setImage_url(bean.getProduct_cover_image());
                list.add(productImagesBean);

                // The id set here is the order item id from getId, not getProduct_id.
                productDetailsBean.setId(bean.getId());
                productDetailsBean.setBrand(bean.getProduct_brand());
                productDetailsBean.setName(bean.getProduct_name());
                productDetailsBean.setProduct_images(list);
                productDetailsBean.setPrice(bean.getProduct_price());

                Intent intent = new Intent(context,SocialPostImagesActivity.class);
                intent.putExtra("productBean",productDetailsBean);
                context.startActivity(intent);
            }
        });
        // Confirming receipt follows the same dialog, wait dialog, POST and callback steps as
        // extending receipt, but uses the confirm-receipt endpoint.
        holder.rl_confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("您是否确认已收到商品？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final WaitDialog waitDialog = new WaitDialog(context);
                        waitDialog.show();
                        SingleRequestQueue.getRequestQueue(context)
                                .add(new StringRequest(Request.Method.POST,
                                        API.Order_Confirm_Receipt(partner_order_items
                                                .get(holder.getAdapterPosition())
                                                .getId()), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        waitDialog.dismiss();
                                        ToastUtils.showToast(context, "确认收货成功");
                                        // The host reloads after confirmation, which is how the
                                        // card can move to another status with a different set of
                                        // action rows.
                                        onDataChangedListener.onDataChanged();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        waitDialog.dismiss();
                                        ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        return VolleyHelper.getHeaders(context);
                                    }
                                });
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Evaluate opens the score screen with the item id and cover image, using request code
        // 101, the same code as after-sale apply.
        holder.rl_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScoreActivity.class);
                intent.putExtra("partner_order_id", partner_order_items.get(holder.getAdapterPosition()).getId());
                intent.putExtra("image_url", partner_order_items.get(holder.getAdapterPosition()).getProduct_cover_image());
                context.startActivityForResult(intent, 101);
            }
        });
        // Tapping the product block opens product details by product_id, not by the order item id.
        holder.ll_product_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", partner_order_items.get(holder.getAdapterPosition()).getProduct_id());
                context.startActivity(intent);
            }
        });
        // Cleared first because append adds to the existing text, so a rebind would otherwise
        // repeat earlier lines. For example, flaw_desc ["a", "b"] gives "a\nb\n", with a trailing
        // newline.
        holder.tv_flaw_content.setText("");
        if (bean.getFlaw_desc() != null){
            if (bean.getFlaw_desc().size() > 0){
                holder.ll_notice.setVisibility(View.VISIBLE);
                List<String> flawDesc_list = bean.getFlaw_desc();
                // This repeats the outer null and size check, so at this point it always passes.
                if (flawDesc_list != null && flawDesc_list.size() > 0) {
                    for (int i = 0; i < flawDesc_list.size(); i++) {
                        holder.tv_flaw_content.append(flawDesc_list.get(i) + "\n");
                    }
                }
                // Flaw images come from the item as a list of
                // AuctionConfirmPayDepositBean.FlawImagesBean and are given to the auction flaw
                // adapter as they are; a new adapter is created on each bind.
                List<AuctionConfirmPayDepositBean.FlawImagesBean> flawlist = bean.getFlaw_images();
                AuctionFlawImageRecyclerViewAdapter flawImageRecyclerViewAdapter =
                        new AuctionFlawImageRecyclerViewAdapter(flawlist, context);
                holder.recyclerView_flaw_images.setAdapter(flawImageRecyclerViewAdapter);
            }else {
                holder.ll_notice.setVisibility(View.GONE);
            }
        }else {
            holder.ll_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Returning the position as the view type gives each position its own type, so RecyclerView
     * only reuses a holder for the same position it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Counts the list cached in the constructor, not the bean's current list.
     */
    @Override
    public int getItemCount() {
        return partner_order_items.size();
    }

    /**
     * Non-static inner class so its constructor can use the adapter's context for the nested
     * layout managers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image;//商品图片
        private TextView tv_goods_brand;//品牌
        private TextView tv_goods_name;//商品名称
        private TextView tv_goods_size;//商品尺寸
        private TextView tv_goods_number;//商品数量
        private TextView tv_goods_price;//商品价格
        private TextView tv_order_item_status;//商品订单状态
        private TextView tv_bottom_white;//底部白色 间隔
        private LinearLayout ll_logistics_information;//物流信息
        private TextView tv_logistics_information;//物流详细
        private TextView tv_logistics_time;//物流时间
        private TextView tv_logistics_code;//物流编号
        private TextView tv_auto_confirm_receipt;//自动收货
        private RelativeLayout rl_confirm_receipt;//确认收货
        private RelativeLayout rl_alter_sale_apply;//申请售后
        private RelativeLayout rl_extended_receipt;//延长收货
        private RelativeLayout rl_evaluate;//评价
        private RelativeLayout rl_post_social;//发社区
        private LinearLayout ll_distribution_and_service;
        private LinearLayout ll_leave_message;//留言板
        private TextView tv_leave_message;

        private LinearLayout ll_refund_detail;
        private TextView tv_refund_status;//退款状态

        private LinearLayout ll_freight;//运费
        private TextView tv_freight;

        private LinearLayout ll_my_score;
        private LinearLayout ll_product_info;
        private ImageView iv_score_0;
        private ImageView iv_score_1;
        private ImageView iv_score_2;
        private ImageView iv_score_3;
        private ImageView iv_score_4;
        private TextView tv_score_content;
        private TextView tv_is_seven_days_no_reason_to_return_good;
        private RecyclerView recycler_score_images;

        private LinearLayout ll_notice;
        private TextView tv_flaw_content;
        private RecyclerView recyclerView_flaw_images;

        /**
         * All views are looked up once here, so binding only reads fields.
         */
        public ViewHolder(View view) {
            super(view);
            ll_distribution_and_service = view.findViewById(R.id.ll_distribution_and_service);
            ll_freight = view.findViewById(R.id.ll_freight);
            tv_freight = view.findViewById(R.id.tv_freight);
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
            // The score image and flaw image lists both scroll horizontally. Their layout managers
            // are set once here, so each bind only swaps in a new adapter.
            recycler_score_images.setLayoutManager(new LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false));
            ll_notice = view.findViewById(R.id.ll_notice);
            tv_flaw_content = view.findViewById(R.id.tv_flaw_content);
            recyclerView_flaw_images = view.findViewById(R.id.recyclerView_flaw_images);
            recyclerView_flaw_images.setLayoutManager(new LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Must be called before a confirm or extend request finishes, because the success callbacks
     * call the listener directly.
     */
    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    /**
     * Callback to the host after a successful confirm or extend receipt request, so it can fetch
     * the order again and rebuild the adapter.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
