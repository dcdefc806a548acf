/*
 * Fills a grid for one main category. The grid has a leading "all" cell followed by one cell per
 * child category, so child indices are shifted by one. Tapping a cell puts category_id and
 * category_name_cn into a result Intent on the host activity and finishes that activity.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.GoodsClassBean;
import com.bumptech.glide.Glide;

public class SelectGoodsClassInsideRecyclerViewAdapter extends RecyclerView.Adapter<SelectGoodsClassInsideRecyclerViewAdapter.GoodsClassgoodsRecyclerViewholder> {
    private GoodsClassBean.CategoryListBean categoryListBean;
    private Activity context;
    private RecyclerView recyclerView;

    public SelectGoodsClassInsideRecyclerViewAdapter(Activity context, GoodsClassBean.CategoryListBean categoryListBean, RecyclerView recyclerView) {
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
    public void onBindViewHolder(GoodsClassgoodsRecyclerViewholder viewholder, final int position) {
        // Position 0 is the extra "all" cell with a fixed icon. Any other position maps to child
        // index position - 1. For example, position 3 shows child 2.
        if (position == 0) {
            viewholder.tv_title.setText("全部");
            viewholder.iv_icon.setImageResource(R.mipmap.all);

        } else {
            // Glide loads the child's icon into the cell.
            Glide.with(context).load(categoryListBean.getCategories().get(position - 1).getIcon()).into(viewholder.iv_icon);
            viewholder.tv_title.setText(categoryListBean.getCategories().get(position - 1).getName_cn());
        }
    }

    @Override
    public int getItemCount() {
        // The +1 accounts for the "all" cell, so an empty child list still yields one cell.
        return categoryListBean.getCategories().size() + 1;
    }

    public class GoodsClassgoodsRecyclerViewholder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;

        public GoodsClassgoodsRecyclerViewholder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is asked of the RecyclerView the item sits in at click time,
                    // which is why the constructor stores that RecyclerView.
                    int position = recyclerView.getChildPosition(itemView);
                    if (position == 0) {//全部

                        // The "all" cell returns the main category's id and name under
                        // RESULT_CANCELED. A child cell returns its own id and name under result
                        // code 1, so the two branches differ in both source bean and result code.
                        GoodsClassBean.CategoryListBean.MainCategoryBean bean = categoryListBean.getMain_category();
                        Intent intent = new Intent();
                        intent.putExtra("category_id", bean.getId());
                        intent.putExtra("category_name_cn", bean.getName_cn());
                        context.setResult(Activity.RESULT_CANCELED, intent);

                        // setResult is called before finish so the result is delivered when the
                        // activity closes.
                        context.finish();

                    } else {
                        GoodsClassBean.CategoryListBean.CategoriesBean bean = categoryListBean.getCategories().get(position - 1);
                        Intent intent = new Intent();
                        intent.putExtra("category_id", bean.getId());
                        intent.putExtra("category_name_cn", bean.getName_cn());
                        context.setResult(1, intent);

                        context.finish();
                    }

                }
            });
        }
    }
}
