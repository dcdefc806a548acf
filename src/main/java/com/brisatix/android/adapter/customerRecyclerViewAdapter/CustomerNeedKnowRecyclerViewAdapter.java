/*
 * Lists FAQ entries by title and opens FaqContentActivity when one is tapped, passing that entry's
 * title, content and id as extras. The list is read again at tap time through the holder's adapter
 * position, so the launched screen gets the entry that currently sits at that position.
 */
package com.brisatix.android.adapter.customerRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.CustomerNeedKnowBean;
import com.brisatix.android.view.activity.customer.FaqContentActivity;

import java.util.List;

public class CustomerNeedKnowRecyclerViewAdapter extends RecyclerView.Adapter<CustomerNeedKnowRecyclerViewAdapter.ViewHolder> {


    private Context context;
    /**
     * Kept by reference; getItemCount and the click handler read it live, so changes need an
     * adapter notification.
     */
    private List<CustomerNeedKnowBean.ListBean> list;

    public CustomerNeedKnowRecyclerViewAdapter(Context context, List<CustomerNeedKnowBean.ListBean> list){
        this.context = context;
        this.list = list;

    }

    //创建ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);


        }
    }

    @Override
    public CustomerNeedKnowRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_customer_need_know,parent,false);
        CustomerNeedKnowRecyclerViewAdapter.ViewHolder viewHolder = new CustomerNeedKnowRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomerNeedKnowRecyclerViewAdapter.ViewHolder holder, int position) {
        //填充标题
        holder.tv_title.setText(list.get(position).getTitle());

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the whole text through extras, so it needs no further
                // lookup to show the entry.
                Intent intent = new Intent(context, FaqContentActivity.class);
                //填充FAQ标题,内容
                intent.putExtra("faq_title", list.get(holder.getAdapterPosition()).getTitle());
                intent.putExtra("faq_content", list.get(holder.getAdapterPosition()).getContent());
                // The id goes under the key "id", next to the "faq_title" and "faq_content"
                // extras.
                intent.putExtra("id", list.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });

    }

    //item数量
    @Override
    public int getItemCount() {
        return list.size();
    }


}
