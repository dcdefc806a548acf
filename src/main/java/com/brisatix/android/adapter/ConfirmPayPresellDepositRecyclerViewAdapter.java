/*
 * Shows presale deposit description blocks as a vertical timeline, each row carrying a title, a
 * sub-title and a nested list of key/value attributes. Each bind chooses the timeline marker and
 * connector line by position. It then hands the block's attribute list to a new
 * ConfirmPayPresellDepositNoticeRecyclerViewAdapter set on the row's inner RecyclerView. The inner
 * list's vertical LinearLayoutManager is attached once when the holder is created, so a bind only
 * needs to swap adapters.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ConfirmPayPresellDepositBean;

import java.util.List;

public class ConfirmPayPresellDepositRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmPayPresellDepositRecyclerViewAdapter.ViewHolder> {

    private List<ConfirmPayPresellDepositBean.PodDescriptionBean> pod_description;
    private Context context;

    public ConfirmPayPresellDepositRecyclerViewAdapter(Context context, List<ConfirmPayPresellDepositBean.PodDescriptionBean> pod_description) {
        this.context=context;
        this.pod_description=pod_description;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_confirm_pay_presell_deposit,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first row gets the start marker, and the last row hides its connector line so
        // nothing trails below it. For 4 blocks: row 0 gets start with line, rows 1 and 2 get next
        // with line, and row 3 gets next without line. With a single block, position 0 is also the
        // last, but the first branch wins and the line stays visible.
        if(position==0){
            holder.tv_left_line.setVisibility(View.VISIBLE);
            holder.iv_image.setImageResource(R.mipmap.ticket_start);
        }else if(position == pod_description.size()-1){
            holder.tv_left_line.setVisibility(View.INVISIBLE);
            holder.iv_image.setImageResource(R.mipmap.ticket_next);
        }else{
            holder.tv_left_line.setVisibility(View.VISIBLE);
            holder.iv_image.setImageResource(R.mipmap.ticket_next);
        }

        holder.tv_title.setText(pod_description.get(position).getTitle());
        holder.tv_notice.setText(pod_description.get(position).getSub_title());

        List<ConfirmPayPresellDepositBean.PodDescriptionBean.AttributesBean> attributes = pod_description.get(position).getAttributes();
        // A fresh inner adapter is made on each bind, so the inner list always reflects the block
        // now bound to this recycled holder.
        ConfirmPayPresellDepositNoticeRecyclerViewAdapter adapter = new ConfirmPayPresellDepositNoticeRecyclerViewAdapter(context,attributes);
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return pod_description.size();
    }

    /**
     * Non-static so the constructor can reach the outer adapter's context when it builds the inner
     * layout manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_left_line;
        private TextView tv_title;
        private TextView tv_notice;
        private RecyclerView recyclerView;
        private ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_left_line = (TextView) itemView.findViewById(R.id.tv_left_line);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_notice = (TextView) itemView.findViewById(R.id.tv_notice);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(linearLayoutManager);

            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
