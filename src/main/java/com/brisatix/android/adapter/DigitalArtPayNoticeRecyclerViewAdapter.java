/*
 * Shows one row per attribute of a purchased digital art item, with the attribute name as title
 * and its value as message. DigitalArtPayRecyclerViewAdapter builds one of these for each item it
 * binds and passes in that item's attribute list, which this adapter keeps by reference and reads
 * directly on every bind and size call. Rows with a url show an indicator image and open
 * WebLinkActivity with the url as the "url" extra. Rows with a level name instead call openDialog
 * on the hosting DigitalPayActivity.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DigitalPaymentCheckOutBean;
import com.brisatix.android.view.activity.WebLinkActivity;
import com.brisatix.android.view.activity.digital.DigitalPayActivity;

import java.util.List;

public class DigitalArtPayNoticeRecyclerViewAdapter extends RecyclerView.Adapter<DigitalArtPayNoticeRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<DigitalPaymentCheckOutBean.DigitalArtsBean.AttributesBeanXX> attributes;

    public DigitalArtPayNoticeRecyclerViewAdapter(Context context, List<DigitalPaymentCheckOutBean.DigitalArtsBean.AttributesBeanXX> attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_digital_art_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DigitalPaymentCheckOutBean.DigitalArtsBean.AttributesBeanXX attributesBeanXX = attributes.get(position);
        holder.tv_title.setText(attributesBeanXX.getName());
        holder.tv_message.setText(attributesBeanXX.getValue());
        // Both branches set the image visibility and the click listener, so a recycled row never
        // keeps the indicator or tap action of the attribute it showed before.
        if (attributesBeanXX.getUrl() != null) {
            holder.iv_image_show.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebLinkActivity.class);
                    intent.putExtra("url", attributesBeanXX.getUrl());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.iv_image_show.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
        // This check runs after the url branch, so when an attribute has both a url and a level
        // name, this listener replaces the web one and a tap opens the dialog. Context must be a
        // DigitalPayActivity here, or the cast throws ClassCastException on tap.
        if (attributesBeanXX.getLevel_name() != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DigitalPayActivity)context).openDialog(attributesBeanXX.getLevel_name());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_message;
        ImageView iv_image_show;

        public ViewHolder(@NonNull View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_message = view.findViewById(R.id.tv_message);
            iv_image_show = view.findViewById(R.id.iv_image_show);
        }
    }
}
