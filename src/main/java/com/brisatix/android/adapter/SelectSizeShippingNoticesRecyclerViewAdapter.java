/*
 * Lists shipping notices as label and value rows. The value view is a LinkTextView, and a tap on a
 * link inside it opens WebActivity with that link passed as the "url" extra.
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

public class SelectSizeShippingNoticesRecyclerViewAdapter extends RecyclerView.Adapter<SelectSizeShippingNoticesRecyclerViewAdapter.ViewHolder> {


    private Context context;
    private List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices;
    private boolean isBlack;

    public SelectSizeShippingNoticesRecyclerViewAdapter(Context context, List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices, boolean isBlack) {
        this.context = context;
        this.shipping_notices = shipping_notices;
        this.isBlack = isBlack;
    }

    @Override
    public SelectSizeShippingNoticesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_shipping_notices, viewGroup, false);
        return new SelectSizeShippingNoticesRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectSizeShippingNoticesRecyclerViewAdapter.ViewHolder holder, int position) {
        // The label comes from getLable and the value text from getValue, and links are detected
        // by LinkTextView within the value text.
        holder.tv_title.setText(shipping_notices.get(position).getLable());
        holder.tv_value.setText(shipping_notices.get(position).getValue());


        // A new listener is set on each bind, so a recycled holder replaces the previous row's
        // listener.
        holder.tv_value.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String url) {
                // Each link click starts a new WebActivity, passing the clicked url under the
                // "url" key.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row is shown per notice.
        return shipping_notices.size();
    }


    /**
     * Holds the title view and the link-aware value view for one notice row, found once when the
     * holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private LinkTextView tv_value;


        public ViewHolder(View view) {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_value = view.findViewById(R.id.tv_value);
        }
    }
}
