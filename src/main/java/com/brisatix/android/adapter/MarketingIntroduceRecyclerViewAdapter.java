/*
 * Binds a list of rules, held by reference, into the title-content row layout; each row shows the
 * title and content, hides the time line and does not respond to clicks.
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
import com.brisatix.android.bean.AffiliateRuleBean;

import java.util.List;

/**
 * 推广介绍页的规则列表：每条规则一个标题和说明。
 */
public class MarketingIntroduceRecyclerViewAdapter extends RecyclerView.Adapter<MarketingIntroduceRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<AffiliateRuleBean> ruleBeans;

    public MarketingIntroduceRecyclerViewAdapter(Context context, List<AffiliateRuleBean> ruleBeans) {
        this.context = context;
        this.ruleBeans = ruleBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row layout as the system message and notification record lists; of the three, only
        // this list hides the time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_title_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AffiliateRuleBean bean = ruleBeans.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        // GONE rather than INVISIBLE, so the empty time line takes no space; setting it on every
        // bind keeps each recycled holder consistent.
        holder.tv_time.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return ruleBeans == null ? 0 : ruleBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_content, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
