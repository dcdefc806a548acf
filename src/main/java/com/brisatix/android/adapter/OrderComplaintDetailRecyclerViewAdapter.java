/*
 * Lays out a complaint ticket's messages as a vertical timeline, one row per message. Each row
 * shows the label, the time, a horizontal strip of images through a nested
 * OrderComplaintImagesRecyclerViewAdapter, who replied, and the message's action labels. The row's
 * position decides the marker icon and whether the connecting line is drawn. The ticket's status,
 * passed in once, decides whether the last marker is the end icon.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ComplaintDetailBean;
import com.brisatix.android.utils.DateUtils;

import java.util.List;

public class OrderComplaintDetailRecyclerViewAdapter extends RecyclerView.Adapter<OrderComplaintDetailRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ComplaintDetailBean.TicketBean ticketBean;
    /**
     * Row count follows this list. The ticket bean is read only for the last row's status.
     */
    private List<ComplaintDetailBean.TicketMessagesBean> ticket_messages;

    public OrderComplaintDetailRecyclerViewAdapter(Context context, ComplaintDetailBean.TicketBean ticketBean, List<ComplaintDetailBean.TicketMessagesBean> ticket_messages) {
        this.context = context;
        this.ticketBean = ticketBean;
        this.ticket_messages = ticket_messages;
    }

    @Override
    public OrderComplaintDetailRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_order_complaint_detail, viewGroup, false);
        OrderComplaintDetailRecyclerViewAdapter.ViewHolder viewHolder = new OrderComplaintDetailRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderComplaintDetailRecyclerViewAdapter.ViewHolder viewHolder, int i) {

        viewHolder.tv_content.setText(ticket_messages.get(i).getLabel());
        // A null or empty label hides the content view, and any other label is shown. The setText
        // above has already put the same label in place.
        if (ticket_messages.get(i).getLabel() != null) {
            if (ticket_messages.get(i).getLabel().equals("")) {
                viewHolder.tv_content.setVisibility(View.GONE);
            } else {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setText(ticket_messages.get(i).getLabel());
            }
        } else {
            viewHolder.tv_content.setVisibility(View.GONE);
        }

        // DateUtils.timedate1 formats the message's created_at value.
        viewHolder.tv_time.setText(DateUtils.timedate1(ticket_messages.get(i).getCreated_at()));

        List<String> images = ticket_messages.get(i).getImages();
        // getImages must not be null. A new nested adapter is built on every bind. With no images
        // the strip is hidden, so a recycled holder shows no stale images.
        if (images.size() > 0) {
            OrderComplaintImagesRecyclerViewAdapter adapter = new OrderComplaintImagesRecyclerViewAdapter(context, images);
            viewHolder.recyclerView.setAdapter(adapter);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }

        // Only the exact value "from_user" counts as the user's reply. Any other value is labeled
        // as a support reply, and a null value throws.
        if (ticket_messages.get(i).getFrom().equals("from_user")) {
            viewHolder.tv_kefu_return.setText("【您的回复】");
        } else {
            viewHolder.tv_kefu_return.setText("【客服回复】");
        }

        // With 3 messages, position 0 gets the start icon and the line, and position 1 gets the
        // next icon and the line. Position 2 gets the next icon with the line hidden, or the end
        // icon if the ticket is finished. With a single message, position 0 takes this first
        // branch, so it shows the start icon and the line even when the ticket is finished.
        if (i == 0) {
            viewHolder.tv_left_line.setVisibility(View.VISIBLE);
            viewHolder.iv_image.setImageResource(R.mipmap.ticket_start);
        } else if (i == ticket_messages.size() - 1) {
            viewHolder.tv_left_line.setVisibility(View.INVISIBLE);
            viewHolder.iv_image.setImageResource(R.mipmap.ticket_next);

            // In this branch i is already the last index and above 0, so only the ticket status
            // decides. getStatus must be non-null here.
            if (ticketBean.getStatus().equals("finished") && ticket_messages.size() > 1 && i == ticket_messages.size() - 1) {
                viewHolder.iv_image.setImageResource(R.mipmap.ticket_end);
                viewHolder.tv_left_line.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.tv_left_line.setVisibility(View.VISIBLE);
            viewHolder.iv_image.setImageResource(R.mipmap.ticket_next);
        }

        if (ticket_messages.get(i).getActions() != null) {
            if (ticket_messages.get(i).getActions().size() > 0) {
                viewHolder.ll_actions.setVisibility(View.VISIBLE);
                // append adds to the existing text, so the field is reset first; otherwise a
                // recycled holder would keep a previous row's labels.
                viewHolder.tv_actions_content.setText("");
                List<ComplaintDetailBean.TicketMessagesBean.ActionsBean> actions = ticket_messages.get(i).getActions();
                for (int j = 0; j < actions.size(); j++) {

                    // Labels are joined with a newline, with none after the last, so labels A, B
                    // and C appear on three lines with no trailing break.
                    if (j == actions.size() - 1) {
                        viewHolder.tv_actions_content.append(actions.get(j).getLabel());
                    } else {
                        viewHolder.tv_actions_content.append(actions.get(j).getLabel() + "" + "\n");
                    }
                }
            } else {
                viewHolder.ll_actions.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_actions.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ticket_messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_left_line;
        private TextView tv_kefu_return;
        private TextView tv_actions_title;
        private TextView tv_actions_content;
        private LinearLayout ll_actions;
        private RecyclerView recyclerView;
        private ImageView iv_image;
        private ImageView iv_image_show;

        public ViewHolder(View view) {
            super(view);

            tv_content = view.findViewById(R.id.tv_content);
            tv_time = view.findViewById(R.id.tv_time);
            tv_left_line = view.findViewById(R.id.tv_left_line);
            tv_kefu_return = view.findViewById(R.id.tv_kefu_return);
            tv_actions_title = view.findViewById(R.id.tv_actions_title);
            tv_actions_content = view.findViewById(R.id.tv_actions_content);
            ll_actions = view.findViewById(R.id.ll_actions);
            recyclerView = view.findViewById(R.id.recyclerView);
            // The layout manager is set once per holder here, while the nested adapter is replaced
            // on each bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            iv_image = view.findViewById(R.id.iv_image);
            iv_image_show = view.findViewById(R.id.iv_image_show);
        }
    }
}
