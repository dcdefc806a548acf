/*
 * Lists shipping notices as label and value rows, with the value shown in a LinkTextView. Tapping
 * a link inside the value opens WebActivity, passing the tapped link string as the "url" extra.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SelectSizeShippingNoticesBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.view.activity.WebActivity;

import java.util.List;

public class ConfirmOrderShippingNoticesRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmOrderShippingNoticesRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Each notice supplies the label text through getLable and the value text through getValue.
     * The list must be non-null for getItemCount.
     */
    private List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices;
    private boolean isBlack;

    public ConfirmOrderShippingNoticesRecyclerViewAdapter(Context context,
                                                          List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices, boolean isBlack) {
        this.context = context;
        this.shipping_notices = shipping_notices;
        this.isBlack = isBlack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_order_shipping_notices, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The label and value come straight from the notice at this position, with no formatting.
        holder.tv_title.setText(shipping_notices.get(position).getLable());
        holder.tv_value.setText(shipping_notices.get(position).getValue());

        // The listener receives the text of the tapped link and opens it in the in-app web screen.
        holder.tv_value.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String click) {
                //点击链接打开网页
                Intent intent = new Intent(context, WebActivity.class);
                // The link string is passed unchanged under the key "url".
                intent.putExtra("url",click);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // One row per notice. An empty list shows no rows.
        return shipping_notices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private LinkTextView tv_value;

        public ViewHolder(View view) {
            super(view);

            this.tv_title = view.findViewById(R.id.tv_title);
            this.tv_value = view.findViewById(R.id.tv_value);

        }
    }
}
