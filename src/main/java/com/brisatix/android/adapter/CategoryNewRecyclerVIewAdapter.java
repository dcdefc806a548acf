/*
 * Lists category sections, each with a title above a three-column grid of its entries drawn by
 * CategoryNewInsideRecyclerVIewAdapter. The holder sets the grid manager once when it is created,
 * and each bind attaches a fresh inner adapter for that position's section. A section with a null
 * title hides both its title and its grid.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ExploreMenuListBean;

import java.util.List;

public class CategoryNewRecyclerVIewAdapter extends RecyclerView.Adapter<CategoryNewRecyclerVIewAdapter.ViewHolder> {

    private Context context;
    private List<ExploreMenuListBean.ListBeanX.ContentBean> content;

    public CategoryNewRecyclerVIewAdapter(Context context, List<ExploreMenuListBean.ListBeanX.ContentBean> content) {
        this.context = context;
        this.content = content;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_category_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_title.setText(content.get(position).getSection_title());
        List<ExploreMenuListBean.ListBeanX.ContentBean.ListBean> list = content.get(position).getList();
        CategoryNewInsideRecyclerVIewAdapter adapter = new CategoryNewInsideRecyclerVIewAdapter(context, list);
        // A new inner adapter is attached on every bind, so a recycled holder shows the items of
        // the section it is now bound to.
        holder.recyclerView.setAdapter(adapter);
        // Both views are set back to VISIBLE when a title exists, because a recycled holder may
        // have been hidden by an earlier untitled section. The item view itself stays in the list.
        if (content.get(position).getSection_title() == null) {
            holder.tv_title.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            recyclerView = view.findViewById(R.id.recyclerView);
            // The manager is set once per holder because every section uses the same three-column
            // grid and only the adapter changes on bind. The context here is the enclosing
            // adapter's field.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }
}
