/*
 * Displays category entries as icon-and-name items and, on tap, opens SubdivisionActivity filtered
 * to that category. The click handler reads the holder's position when the tap happens and sends
 * that entry's id as filter_data, its name_cn value as title, and a fixed filter_action of
 * category_product.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SearchBean;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchCategoryRecyclerViewAdapter extends RecyclerView.Adapter<SearchCategoryRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private List<SearchBean.CategoriesBean> categories;


    public SearchCategoryRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<SearchBean.CategoriesBean> categories) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.categories = categories;
    }

    @Override
    public SearchCategoryRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView assigns the row's layout params when it adds
        // the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goodsclass_recycler, null);
        return new SearchCategoryRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchCategoryRecyclerViewAdapter.ViewHolder holder, final int position) {
        Glide.with(context).load(categories.get(position).getIcon()).into(holder.iv_icon); //显示图像
        holder.tv_title.setText(categories.get(position).getName_cn());

        // The listener is rebuilt on every bind; id and title are both read from the entry at the
        // click-time position, so they describe the same category.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubdivisionActivity.class);
                intent.putExtra("filter_action", "category_product");
                intent.putExtra("filter_data", categories.get(holder.getAdapterPosition()).getId());
                intent.putExtra("title", categories.get(holder.getAdapterPosition()).getName_cn());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly; the adapter keeps no copy.
        return categories.size();
    }

    /**
     * Caches the icon and title views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
