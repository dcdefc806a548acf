/*
 * Shows entries as titled items and hands a tapped entry, with its current position, to a
 * registered OnCheckListener, then signals that the item at that position was removed. The adapter
 * never edits screenListBeans itself, so that removal only agrees with the data if the listener
 * took the entry out of the same list. Each bind also sets margins that give only the last item a
 * right margin.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ScreenListBean;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;

public class ScreenListRecyclerViewAdapter extends RecyclerView.Adapter<ScreenListRecyclerViewAdapter.ViewHolder>{

    private Context context;
    private List<ScreenListBean> screenListBeans;
    private OnCheckListener onCheckListener;

    public ScreenListRecyclerViewAdapter(Context context, List<ScreenListBean> screenListBeans) {
        this.context = context;
        this.screenListBeans = screenListBeans;
    }

    @Override
    public ScreenListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_screen_list, parent, false);
        return new ScreenListRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScreenListRecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.tv_text.setText(screenListBeans.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, or a position of -1 during a layout change, the call
                // throws and the catch turns the click into a no-op.
                try {
                    onCheckListener.onCheck(holder.getAdapterPosition(), screenListBeans.get(holder.getAdapterPosition()));
                    notifyItemRemoved(holder.getAdapterPosition());
                } catch (Exception e) {
                    // exceptions here are deliberately ignored
                }
            }
        });

        // The last item gets 12dp left, 6dp top and 12dp right; all others get 12dp left and 6dp
        // top only. For three items, only position 2 gets the right margin. Both branches set new
        // params because a holder can move between last and non-last positions.
        if (position == screenListBeans.size() - 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SmartUtil.dp2px(12), SmartUtil.dp2px(6), SmartUtil.dp2px(12), 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SmartUtil.dp2px(12), SmartUtil.dp2px(6), 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public int getItemCount() {
        return screenListBeans.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }


    /**
     * Must be set before any click for a tap to reach a listener.
     */
    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onCheck(int position, ScreenListBean screenListBean);
    }
}
