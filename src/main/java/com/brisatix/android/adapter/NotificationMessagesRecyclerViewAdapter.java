/*
 * Renders notification messages as list rows and routes taps by the message type string.
 * onBindViewHolder fills the HTML title, the content and the optional product block. It then uses
 * the type ("kefu", "order" or "auction") to pick the button label, the visible block and the type
 * icon, and to choose which activity a row tap opens, passing the bean as "notify_data". The close
 * icon calls notifyMessages, which queues a POST marking the message read, and then posts the same
 * bean as a sticky EventBus event. The adapter holds the caller's list by reference, so row count
 * and content follow that list.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.NotificationMessagesBean;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.AuctionOrderDetailActivity;
import com.brisatix.android.view.activity.customer.CustomerActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NotificationMessagesRecyclerViewAdapter extends RecyclerView.Adapter<NotificationMessagesRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy. After changing it, the caller must call a notify
     * method so that getItemCount and the bound rows stay in step.
     */
    private List<NotificationMessagesBean.DataBean.ListBean> data;

    public NotificationMessagesRecyclerViewAdapter(Context context, List<NotificationMessagesBean.DataBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public NotificationMessagesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_notification_messages, viewGroup, false);
        NotificationMessagesRecyclerViewAdapter.ViewHolder viewHolder = new NotificationMessagesRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(NotificationMessagesRecyclerViewAdapter.ViewHolder viewHolder, int i) {
        // Final so the click listeners below capture this row's bean. Each rebind installs new
        // listeners, so a recycled holder never acts on its previous item.
        final NotificationMessagesBean.DataBean.ListBean dataBean_index = data.get(i);
        viewHolder.tv_title.setHtml(dataBean_index.getTitle());
        viewHolder.tv_content.setText(dataBean_index.getContent());
        // Without a product, the brand, name and cover views are cleared.
        if (dataBean_index.getProduct() != null) {
            String cover_image = dataBean_index.getProduct().getCover_image();
            Glide.with(context).load(cover_image).into(viewHolder.iv_img);
            viewHolder.tv_brand.setText(dataBean_index.getProduct().getProduct_brand());
            viewHolder.tv_name.setText(dataBean_index.getProduct().getProduct_name());
        } else {
            // The cast selects Glide's load(String) overload, because a bare null would be
            // ambiguous. Loading null clears whatever image the recycled holder last showed.
            Glide.with(context).load((String) null).into(viewHolder.iv_img);
            viewHolder.tv_brand.setText("");
            viewHolder.tv_name.setText("");
        }

        // A switch on a String throws NullPointerException when the value is null, so getType must
        // be non-null. Unknown types hit the default case and change nothing here, so the button
        // text, visibilities and type icon keep whatever a previous row set on this holder.
        switch (dataBean_index.getType()) {
            case "kefu":
                viewHolder.tv_btn.setText("点击查看");
                viewHolder.ll_product.setVisibility(View.GONE);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.mipmap.notification_kefu).into(viewHolder.iv_type);
                break;
            case "order":
                viewHolder.tv_btn.setText("点击查看");
                viewHolder.ll_product.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.notification_order).into(viewHolder.iv_type);
                break;
            case "auction":
                // For auctions the button says pay-now only when status is "wait_pay". With a null
                // status the button says view.
                if (dataBean_index.getStatus() != null) {
                    if (dataBean_index.getStatus().equals("wait_pay")) {
                        viewHolder.tv_btn.setText("立即支付");
                    } else {
                        viewHolder.tv_btn.setText("点击查看");
                    }
                } else {
                    viewHolder.tv_btn.setText("点击查看");
                }
                viewHolder.ll_product.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.notification_auction).into(viewHolder.iv_type);
                break;
            default:
                break;
        }

        // Tap dispatch repeats the type switch. Each known type opens its detail activity with the
        // whole bean; "order" adds order_id and "auction" adds auction_id. Any other type does
        // nothing on tap.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (dataBean_index.getType()) {
                    case "kefu":
                        Intent intent_kefu = new Intent(context, CustomerActivity.class);
                        intent_kefu.putExtra("notify_data", dataBean_index);
                        context.startActivity(intent_kefu);
                        break;
                    case "order":
                        Intent intent_order = new Intent(context, OrderDetailActivity.class);
                        intent_order.putExtra("notify_data", dataBean_index);
                        intent_order.putExtra("order_id", dataBean_index.getOrder_id());
                        context.startActivity(intent_order);
                        break;
                    case "auction":
                        Intent intent_auction = new Intent(context, AuctionOrderDetailActivity.class);
                        intent_auction.putExtra("notify_data", dataBean_index);
                        intent_auction.putExtra("auction_id", dataBean_index.getAuction_id());
                        context.startActivity(intent_auction);
                        break;
                }
            }
        });

        // notifyMessages only queues the request, so the sticky event is posted before the server
        // answers. It is also posted when the bean has no ukey and no request is sent.
        viewHolder.iv_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyMessages(dataBean_index);
                EventBus.getDefault().postSticky(dataBean_index);
            }
        });
    }

    /**
     * 通知消息已读
     */
    private void notifyMessages(final NotificationMessagesBean.DataBean.ListBean dataBean_index) {

        // A message without a ukey cannot be identified to the server, so nothing is sent.
        final String notify_id = dataBean_index.getUkey();
        if (notify_id == null) {
            return;
        }

        // Shared queue from SingleRequestQueue. Adding to it sends the request asynchronously, and
        // Volley delivers the callbacks on the main thread.
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Notification_Confirm_Messages, new Response.Listener<String>() {
            // Both the success body and any error are ignored, so the row is not changed either
            // way.
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built by VolleyHelper each time Volley asks for them.
                return VolleyHelper.getHeaders(context);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these as the POST body: the ukey checked above and the type
                // string of the same bean.
                Map<String, String> params = new HashMap<>();
                params.put("msg_ukey", notify_id);
                params.put("msg_type", dataBean_index.getType());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so the list passed to the constructor must not be null.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_btn;
        private HtmlTextView tv_title;
        private TextView tv_content;
        private TextView tv_brand;
        private TextView tv_name;
        private LinearLayout ll_product;
        private ImageView iv_img;
        private ImageView iv_type;
        private ImageView iv_shutdown;

        /**
         * Looks up each child view once per inflated row, so onBindViewHolder can reuse the
         * references on every rebind.
         */
        public ViewHolder(View view) {
            super(view);
            tv_btn = view.findViewById(R.id.tv_btn);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_brand = view.findViewById(R.id.tv_brand);
            tv_name = view.findViewById(R.id.tv_name);
            ll_product = view.findViewById(R.id.ll_product);
            iv_img = view.findViewById(R.id.iv_img);
            iv_type = view.findViewById(R.id.iv_type);
            iv_shutdown = view.findViewById(R.id.iv_shutdown);
        }
    }
}
