/*
 * Draws a work order's log entries as a vertical timeline. Each row shows a title, optional
 * content, formatted time, a thumbnail of the entry's first image and a support badge when the
 * entry has a partner id. The row also shows a node icon and a connecting line to the next row.
 * The order status passed to the constructor decides only whether the last node gets the finished
 * icon. Because holders are recycled, every bind resets the node icon and the visibility of the
 * content, thumbnail, badge and line views.
 */
package com.brisatix.android.adapter.customerRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.WorkOrderDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.bumptech.glide.Glide;

import java.util.List;

//工单Detail列表
public class WorkOrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<WorkOrderDetailRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<WorkOrderDetailBean.WorkorderDetailBean.WorkOrderLogsBean> workOrderLogs;

    /**
     * Compared with "resolved" in every bind through equals, so it must not be null.
     */
    private String status;

    public WorkOrderDetailRecyclerViewAdapter(Context context, List<WorkOrderDetailBean.WorkorderDetailBean.WorkOrderLogsBean> workOrderLogs, String status){
        this.context = context;
        this.workOrderLogs = workOrderLogs;
        this.status = status;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;

        private TextView tv_left_line;

        private TextView tv_kefu_return;

        private ImageView iv_image;
        private ImageView iv_image_show;

        /**
         * Captures the node drawable set in the layout before any setImageResource call, so a
         * recycled holder can be reset to the plain node.
         */
        private Drawable defaultNode;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_content = (TextView)itemView.findViewById(R.id.tv_content);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);

            tv_left_line = (TextView)itemView.findViewById(R.id.tv_left_line);
            tv_kefu_return = (TextView)itemView.findViewById(R.id.tv_kefu_return);

            iv_image = (ImageView)itemView.findViewById(R.id.iv_image);
            defaultNode = iv_image.getDrawable();
            iv_image_show = (ImageView)itemView.findViewById(R.id.iv_image_show);


        }
    }

    @Override
    public WorkOrderDetailRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_work_order_detail,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_title.setText(workOrderLogs.get(position).getTitle());

        //内容为空时隐藏
        if(workOrderLogs.get(position).getContent().equals("")){
            // An empty content string hides the view. The other branch makes it visible again for
            // holders that last showed an empty entry.
            holder.tv_content.setVisibility(View.GONE);
        }else{
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(workOrderLogs.get(position).getContent());
        }

        holder.tv_time.setText(DateUtils.getTimeFromLong(workOrderLogs.get(position).getCreatedAt()));

        List<WorkOrderDetailBean.WorkorderDetailBean.WorkOrderLogsBean.ImagesBean> images
                =workOrderLogs.get(position).getImages();

        //显示图片
        if(images.size()>0){
            // Only the first image of the entry is shown and opened; any further images in the
            // list are not displayed.
            holder.iv_image_show.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(images.get(0).getUrl())
                    .into(holder.iv_image_show);

            //查看展示图片
            holder.iv_image_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    // The URL is read again by adapter position at tap time, so it matches the row
                    // the holder currently shows.
                    intent.putExtra("image_url",workOrderLogs.get(holder.getAdapterPosition()).getImages().get(0).getUrl());
                    context.startActivity(intent);
                }
            });
        }else{
            // Hidden so a recycled holder doesn't keep the previous entry's thumbnail on screen.
            holder.iv_image_show.setVisibility(View.GONE);
        }

        //存在partnerId时显示客服标识
        if(workOrderLogs.get(position).getPartnerId()!=null){
            // A non-null partner id marks an entry written by support, shown with the badge view.
            holder.tv_kefu_return.setVisibility(View.VISIBLE);
        }else{
            holder.tv_kefu_return.setVisibility(View.GONE);
        }


        //初始节点图片
        holder.iv_image.setImageDrawable(holder.defaultNode);
        // The default node is restored first, so a holder that once sat at position 0 or at a
        // finished last node loses that icon. Then only the first entry gets the start icon.
        if(position==0){
            holder.iv_image.setImageResource(R.mipmap.work_order_start);
        }

        //最后一个item隐藏左侧连线
        if(workOrderLogs.size()==position+1){
            // INVISIBLE keeps the line's space in the layout while ending the timeline at the last
            // entry. For example, with 3 logs, position 2 hides its line.
            holder.tv_left_line.setVisibility(View.INVISIBLE);
        }else{
            holder.tv_left_line.setVisibility(View.VISIBLE);
        }

        //工单完成,最后轨迹节点
        if(status.equals("resolved")&&workOrderLogs.size()>1&&position==workOrderLogs.size()-1){
            // With status "resolved" and 3 logs, position 2 gets the finished icon. With a single
            // log, size > 1 fails, so that entry keeps the start icon.
            holder.iv_image.setImageResource(R.mipmap.work_order_done);
            holder.tv_left_line.setVisibility(View.INVISIBLE);
        }

    }

    //item数量
    @Override
    public int getItemCount() {
        // One timeline row per log entry.
        return workOrderLogs.size();
    }
}
