/*
 * Shows each explore section as its own nested two-column grid. On every bind it builds a new
 * GridLayoutManager whose span lookup gives "half" items one column and all other items both
 * columns. It then attaches a new CarefullyChosenInsideRecyclerViewAdapter over that section's
 * items, which sizes its images to match those spans.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ExploreMenuListBean;

import java.util.List;

public class CarefullyChosenRecyclerViewAdapter extends RecyclerView.Adapter<CarefullyChosenRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<ExploreMenuListBean.ListBeanX.ContentBean> content;

    public CarefullyChosenRecyclerViewAdapter(Context context, List<ExploreMenuListBean.ListBeanX.ContentBean> content) {
        this.context = context;
        this.content = content;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_carefully_chosen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        List<ExploreMenuListBean.ListBeanX.ContentBean.ListBean> list = content.get(position).getList();
        // The manager and adapter are built on every bind because a recycled holder may now show a
        // section with a different item list and different spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // This position indexes the inner grid's items and shadows the outer section position.
            @Override
            public int getSpanSize(int position) {
                String item_width = list.get(position).getItem_width();
                if (item_width.equals("half")) {
                    return 1;
                } else if ("full".equals(item_width)) {
                    return 2;
                }
                return 2;
            }
        });
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        CarefullyChosenInsideRecyclerViewAdapter adapter = new CarefullyChosenInsideRecyclerViewAdapter(context, list);
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }
}
