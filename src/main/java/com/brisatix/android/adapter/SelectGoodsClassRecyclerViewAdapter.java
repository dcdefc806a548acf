/*
 * Builds the outer vertical list of main categories. Each row shows the category's name and a
 * four-column grid of its children, supplied by SelectGoodsClassInsideRecyclerViewAdapter. The
 * last row gets a 70dp bottom margin, and every other row is given back the layout params its
 * holder captured when it was created.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.GoodsClassBean;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;

public class SelectGoodsClassRecyclerViewAdapter extends RecyclerView.Adapter<SelectGoodsClassRecyclerViewAdapter.GoodsClassRecyclerViewHolder> {


    private List<GoodsClassBean.CategoryListBean> category_list;
    private Activity context;

    public SelectGoodsClassRecyclerViewAdapter(Activity context, List<GoodsClassBean.CategoryListBean> category_list) {
        this.category_list = category_list;
        this.context = context;
    }

    @Override
    public GoodsClassRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_time, parent, false);
        return new GoodsClassRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsClassRecyclerViewHolder holder, int position) {

        // The main category's Chinese name goes into tv_time.
        holder.tv_time.setText(category_list.get(position).getMain_category().getName_cn());

        // setGoods attaches a fresh inner adapter on every bind.
        holder.setGoods(position);

        // Example: with 10 categories only position 9 matches, and it gets wrap-content params
        // with a 70dp bottom margin.
        if (position == category_list.size() - 1) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 0, 0, SmartUtil.dp2px(70));
            holder.itemView.setLayoutParams(linearParams);
        } else if (holder.itemView.getLayoutParams() != holder.defaultLayoutParams) {
            holder.itemView.setLayoutParams(holder.defaultLayoutParams);
        }


    }

    @Override
    public int getItemCount() {
        return category_list.size();
    }

    public class GoodsClassRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        RecyclerView goods_msg_recyclerView;
        ViewGroup.LayoutParams defaultLayoutParams;


        public GoodsClassRecyclerViewHolder(View view) {
            super(view);
            // The view was inflated against its parent without being attached, so it already
            // carries parent-generated layout params, and these are kept for restoring later.
            defaultLayoutParams = view.getLayoutParams();
            tv_time = view.findViewById(R.id.tv_time);
            goods_msg_recyclerView = view.findViewById(R.id.goods_msg_recyclerView);
            // The grid uses four columns and scrolls vertically.
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false);
            goods_msg_recyclerView.setLayoutManager(gridLayoutManager1);

        }


        /**
         * Wraps the category at this position in a new inner adapter that is handed this grid,
         * which the inner adapter uses to locate clicked cells.
         */
        public void setGoods(int position) {
            GoodsClassBean.CategoryListBean selectGoodsLists = category_list.get(position);
            SelectGoodsClassInsideRecyclerViewAdapter goodsClassInsideRecyclerViewAdapter = new SelectGoodsClassInsideRecyclerViewAdapter(context, selectGoodsLists, goods_msg_recyclerView);
            goods_msg_recyclerView.setAdapter(goodsClassInsideRecyclerViewAdapter);
        }
    }


}
