/*
 * Lists attributes one per row, with each attribute's title above its values joined into a single
 * text.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DigitalPaymentCheckOutBean;

import java.util.List;

public class DigitalArtPayDialogNoticeRecyclerViewAdapter extends RecyclerView.Adapter<DigitalArtPayDialogNoticeRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<DigitalPaymentCheckOutBean.ProtectInterestBean.AttributesBean> attributes;

    public DigitalArtPayDialogNoticeRecyclerViewAdapter(Context context, List<DigitalPaymentCheckOutBean.ProtectInterestBean.AttributesBean> attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_digital_art_pay_dialog_notice, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        List<String> values = attributes.get(i).getValues();
        viewHolder.tv_title.setText(attributes.get(i).getTitle());
        // Each value is followed by a newline, so values "A" and "B" give "A\nB\n" with a trailing
        // break. An empty list gives an empty text, and a null list throws at size().
        String str = "";
        for (int m = 0; m < values.size(); m++) {
            str += values.get(m) + "\n";
        }
        viewHolder.tv_message.setText(str);
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_message;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_message = itemView.findViewById(R.id.tv_message);
        }
    }
}
