/*
 * Shows a category's subcategories as tappable icon-and-name cells, with an extra "全部" cell fixed
 * in front of them. The adapter reads categoryListBean directly on every bind and tap, so cell n
 * maps to getCategories().get(n - 1). Tapping a cell opens SubdivisionActivity. The first cell
 * filters by the main category; any other cell filters by that subcategory together with its main
 * category id.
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
import com.brisatix.android.bean.GoodsClassBean;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;

public class GoodsClassgoodsRecyclerViewAdapter extends RecyclerView.Adapter<GoodsClassgoodsRecyclerViewAdapter.GoodsClassgoodsRecyclerViewholder> {

    private Context context;

    /**
     * 要显示的内容
     */
    private GoodsClassBean.CategoryListBean categoryListBean;

    /**
     * Used only by the click handler to find which adapter position a tapped cell holds now, so it
     * needs to be the RecyclerView this adapter is attached to.
     */
    private RecyclerView recyclerView;

    public GoodsClassgoodsRecyclerViewAdapter(Context context, GoodsClassBean.CategoryListBean categoryListBean, RecyclerView recyclerView) {
        this.context = context;
        this.categoryListBean = categoryListBean;
        this.recyclerView = recyclerView;
    }

    @Override
    public GoodsClassgoodsRecyclerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goodsclass_recycler, parent, false);
        return new GoodsClassgoodsRecyclerViewholder(view);
    }

    @Override
    public void onBindViewHolder(GoodsClassgoodsRecyclerViewholder holder, int position) {
        // Position 0 is the synthetic "all" cell with a bundled icon. Every later position is
        // shifted down by one into the category list, so with three categories position 3 shows
        // getCategories().get(2).
        if (position == 0) {
            holder.tv_title.setText("全部");
            holder.iv_icon.setImageResource(R.mipmap.all);
        } else {
            Glide.with(context).load(categoryListBean.getCategories().get(position - 1).getIcon()).into(holder.iv_icon);
            holder.tv_title.setText(categoryListBean.getCategories().get(position - 1).getName_cn());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the category count, to make room for the leading "all" cell. An empty
        // category list still yields that one cell.
        return categoryListBean.getCategories().size() + 1;
    }

    public class GoodsClassgoodsRecyclerViewholder extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_title;

        public GoodsClassgoodsRecyclerViewholder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);

            // The listener is attached once per holder, so it looks up the position at tap time
            // rather than capturing it. Holders get rebound to other positions as they are
            // recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = recyclerView.getChildPosition(itemView);

                    // The first cell filters by the main category alone, so getMain_category()
                    // must be present for it.
                    if (position == 0) {
                        GoodsClassBean.CategoryListBean.MainCategoryBean main_category = categoryListBean.getMain_category();

                        Intent intent = new Intent(context, SubdivisionActivity.class);
                        intent.putExtra("filter_action", "main_category_product");
                        intent.putExtra("filter_data", "" + main_category.getId());
                        intent.putExtra("title", main_category.getName_cn());
                        context.startActivity(intent);
                    } else {

                        // Subcategory taps carry both the main category id and the subcategory id.
                        // They use the same minus-one offset as onBindViewHolder.
                        String main_category_id = categoryListBean.getMain_category().getId();

                        GoodsClassBean.CategoryListBean.CategoriesBean categoriesBean = categoryListBean.getCategories().get(position - 1);

                        Intent intent = new Intent(context, SubdivisionActivity.class);
                        intent.putExtra("filter_action", "category_product");
                        intent.putExtra("main_category_id", main_category_id);
                        intent.putExtra("filter_data", "" + categoriesBean.getId());
                        intent.putExtra("title", categoriesBean.getName_cn());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
