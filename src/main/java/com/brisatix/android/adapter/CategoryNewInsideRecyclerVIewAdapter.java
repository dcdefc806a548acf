/*
 * Shows one section's category entries as cells with an image and a title. Tapping a cell opens
 * SubdivisionActivity with that entry's filter action, filter data, optional sub-filter list and
 * title. This adapter sets no layout manager; the holder in CategoryNewRecyclerVIewAdapter
 * supplies the three-column grid.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ExploreMenuListBean;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryNewInsideRecyclerVIewAdapter extends RecyclerView.Adapter<CategoryNewInsideRecyclerVIewAdapter.ViewHolder> {

    private Context context;
    private List<ExploreMenuListBean.ListBeanX.ContentBean.ListBean> content;

    public CategoryNewInsideRecyclerVIewAdapter(Context context, List<ExploreMenuListBean.ListBeanX.ContentBean.ListBean> content) {
        this.context = context;
        this.content = content;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_category_new_inside, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExploreMenuListBean.ListBeanX.ContentBean.ListBean listBean = content.get(position);
        // Loading into iv_show replaces any earlier Glide request on that view, so a recycled cell
        // does not keep the previous entry's image.
        Glide.with(context).load(listBean.getCover_image().getUrl()).into(holder.iv_show);
        holder.tv_title.setText(listBean.getTitle());
        // The listener captures the entry bound at this time, and each rebind replaces it with one
        // for the new entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubdivisionActivity.class);
                intent.putExtra("filter_action", listBean.getFilter_action());
                intent.putExtra("filter_data", listBean.getFilter_data());
                // Sub-filters are added only when present. The cast requires an ArrayList of
                // Parcelable elements, and any other list type throws ClassCastException on tap.
                if (listBean.getSub_filter() != null) {
                    intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) listBean.getSub_filter());
                }
                intent.putExtra("title", listBean.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageView iv_show;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            iv_show = view.findViewById(R.id.iv_show);
        }
    }
}
