/*
 * Renders an after-sales history list with one row per trail entry, each showing a status label, a
 * formatted creation time and a stack of title and message lines. The label is first picked from
 * the entry's event code and then replaced by the entry's own event title when one is present. For
 * an apply_refund_tax entry that carries a prover URL, the row also reveals a proof image. Glide
 * loads that image behind a spinning progress drawable, and tapping it opens ShowImageActivity
 * with the URL. The adapter keeps a reference to the list it was given rather than a copy.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.FetchPartnerOrderItemRefundBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import java.util.List;

public class CustomerServiceDetailRecyclerViewAdapter extends RecyclerView.Adapter<CustomerServiceDetailRecyclerViewAdapter.ViewHolder> {

    /**
     * Used to inflate row layouts, to drive Glide and to launch the image viewer.
     */
    private Context context;
    /**
     * Trail entries in display order; getItemCount reads its size directly, so it must not be
     * null.
     */
    private List<FetchPartnerOrderItemRefundBean.CustomerServiceTrailsBean> customer_service_trails;

    public CustomerServiceDetailRecyclerViewAdapter(Context context, List<FetchPartnerOrderItemRefundBean.CustomerServiceTrailsBean> customer_service_trails) {
        this.context = context;
        this.customer_service_trails = customer_service_trails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_customer_service_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so the proof block is hidden first and shown again only for an
        // apply_refund_tax entry that has a prover; without this, a reused row could keep an
        // earlier entry's image block.
        holder.ll_apply_refund_tax.setVisibility(View.GONE);
        // The event code must be non-null, since switching on a null String throws
        // NullPointerException; a code not listed here sets no label in this switch.
        switch (customer_service_trails.get(position).getEvent()) {
            case "refund_in_request":
                holder.tv_customer_service_status.setText("售后申请中");
                break;
            case "refund_completed":
                holder.tv_customer_service_status.setText("退货完成");
                break;
            case "transfer_account_completed":
                holder.tv_customer_service_status.setText("售后已完成");
                break;
            case "refund_refused":
                holder.tv_customer_service_status.setText("售后已被拒绝");
                break;
            case "wait_return_shipped":
                holder.tv_customer_service_status.setText("等待用户寄回商品");
                break;
            case "wait_return_signed":
                holder.tv_customer_service_status.setText("用户已寄回商品");
                break;
            case "return_signed":
                holder.tv_customer_service_status.setText("仓库已签收退回商品");
                break;
            // Shares its label with apply_refund_tax but never reveals the proof image.
            case "tax_subsidies":
                holder.tv_customer_service_status.setText("申请退税");
                break;
            case "reset_refund_status":
                holder.tv_customer_service_status.setText("重置售后状态");
                break;
            case "change_size":
                holder.tv_customer_service_status.setText("改尺寸");
                break;
            case "change_product":
                holder.tv_customer_service_status.setText("改商品");
                break;
            case "change_address":
                holder.tv_customer_service_status.setText("改地址");
                break;
            case "set_to_lack_stock":
                holder.tv_customer_service_status.setText("设置为库存不足");
                break;
            case "update_lack_stock":
                holder.tv_customer_service_status.setText("更新缺货状态");
                break;
            case "refund_tax_completed":
                holder.tv_customer_service_status.setText("退税完成");
                break;
            case "apply_refund_tax":
                holder.tv_customer_service_status.setText("申请退税");
                // With no prover URL, only the label is set and the proof block stays hidden from
                // the reset above.
                if (customer_service_trails.get(position).getProver() == null) {
                    break;
                }
                holder.ll_apply_refund_tax.setVisibility(View.VISIBLE);
                // Captured as final so the click listener below opens the URL bound for this row.
                final String prover = customer_service_trails.get(position).getProver();
                // Each bind creates its own spinner, started here and stopped by the Glide target
                // once a non-null drawable arrives.
                final ProgressDrawable progressDrawable = new ProgressDrawable();
                holder.iv_progress.setVisibility(View.VISIBLE);
                holder.iv_progress.setImageDrawable(progressDrawable);
                progressDrawable.start();
                // A custom ImageViewTarget is used instead of into(ImageView) so the spinner can
                // be stopped and hidden when the image lands; a null resource only clears the
                // image and leaves the spinner showing.
                Glide.with(context).load(customer_service_trails.get(position).getProver()).into(new ImageViewTarget<Drawable>(holder.iv_image) {
                    @Override
                    protected void setResource(Drawable resource) {
                        holder.iv_image.setImageDrawable(resource);
                        if (resource != null) {
                            progressDrawable.stop();
                            holder.iv_progress.setVisibility(View.GONE);
                        }
                    }
                });
                // Replaced on each bind, so a tap always opens the prover captured for the entry
                // currently bound to this row.
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowImageActivity.class);
                        intent.putExtra("image_url", prover);
                        context.startActivity(intent);
                    }
                });
                break;
        }
        // A server-sent event title takes priority, so the label chosen from the event code is
        // only a fallback.
        if (customer_service_trails.get(position).getEvent_title() != null) {
            holder.tv_customer_service_status.setText(customer_service_trails.get(position).getEvent_title());
        }
        holder.tv_handle_time.setText(DateUtils.times(customer_service_trails.get(position).getCreated_at()));
        // Cleared first because recycled rows keep earlier children; an entry with three operate
        // records gets three status rows appended in list order, and a null operate list leaves
        // the block empty.
        holder.ll_content.removeAllViews();
        if (customer_service_trails.get(position).getOperate() != null) {
            for (int i = 0; i < customer_service_trails.get(position).getOperate().size(); i++) {
                // Inflated with a null parent, so the XML root's layout attributes are ignored and
                // ll_content applies its default layout params on addView.
                View item_view = LayoutInflater.from(context).inflate(R.layout.item_recycler_customer_service_status, null, false);
                TextView tv_title = (TextView) item_view.findViewById(R.id.tv_title);
                TextView tv_message = (TextView) item_view.findViewById(R.id.tv_message);
                tv_title.setText(customer_service_trails.get(position).getOperate().get(i).getTitle());
                tv_message.setText(customer_service_trails.get(position).getOperate().get(i).getMessage());
                holder.ll_content.addView(item_view);
            }
        }
    }

    @Override
    public int getItemCount() {
        return customer_service_trails.size();
    }

    /**
     * Looks up the row's views once per inflated row so each bind can set them without repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_customer_service_status;
        private TextView tv_handle_time;
        private LinearLayout ll_content;
        private LinearLayout ll_apply_refund_tax;
        private ImageView iv_progress;
        private ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            ll_apply_refund_tax = (LinearLayout) itemView.findViewById(R.id.ll_apply_refund_tax);
            tv_customer_service_status = (TextView) itemView.findViewById(R.id.tv_customer_service_status);
            tv_handle_time = (TextView) itemView.findViewById(R.id.tv_handle_time);
            iv_progress = (ImageView) itemView.findViewById(R.id.iv_progress);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
