/*
 * Builds the category screen as a vertical list of sections, each holding a four-column grid. Row
 * 0 is a fixed all-categories section backed by GoodsClassgoodsTwoRecyclerViewAdapter. Row n shows
 * category_list[n-1] through GoodsClassgoodsRecyclerViewAdapter, so the row count is one more than
 * the list size. The last row gets extra bottom space.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.GoodsClassBean;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;

/**
 * 分类
 */
public class GoodsClassRecyclerViewAdapter extends RecyclerView.Adapter<GoodsClassRecyclerViewAdapter.GoodsClassRecyclerViewHolder> {
    private List<GoodsClassBean.CategoryListBean> category_list;
    private Context context;
    public GoodsClassRecyclerViewAdapter(Context context,List<GoodsClassBean.CategoryListBean> category_list) {
        this.category_list = category_list;
        this.context = context;
    }
    @Override

    public GoodsClassRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)

                .inflate(R.layout.item_goods_time, parent, false);
        return new GoodsClassRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsClassRecyclerViewHolder holder, int position) {
        // Row 0 has no bean, and its title is the fixed text 全部分类. Every other row reads
        // category_list one place back.
        if (position == 0){
            holder.tv_time.setText("全部分类");
            holder.SetGoods(position);
        }else {
            holder.tv_time.setText(category_list.get(position - 1).getMain_category().getName_cn());
            holder.SetGoods(position);
        }
        // Because getItemCount is size + 1, position size is the last row. With 3 categories the
        // rows are 0 to 3, and row 3 gets a 70dp bottom margin. With an empty list, row 0 is also
        // the last row and takes the margin.
        if (position==category_list.size()){
            // The new params set both width and height to wrap_content, replacing the row's own
            // sizes while the margin applies.
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,SmartUtil.dp2px(70));
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder.itemView.getLayoutParams() != holder.defaultLayoutParams) {
            holder.itemView.setLayoutParams(holder.defaultLayoutParams);
        }
    }
    @Override
    public int getItemCount() {
        return category_list.size() + 1;
    }
    public class GoodsClassRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        RecyclerView goods_msg_recyclerView;
        ViewGroup.LayoutParams defaultLayoutParams;

        public GoodsClassRecyclerViewHolder(View view) {
            super(view);
            // Captured right after inflation, when the params come from the parent passed to
            // inflate, so they can be restored later.
            defaultLayoutParams = view.getLayoutParams();
            tv_time = view.findViewById(R.id.tv_time);
            goods_msg_recyclerView = view.findViewById(R.id.goods_msg_recyclerView);
            // The grid layout is set once per holder; SetGoods only swaps adapters.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
            goods_msg_recyclerView.setLayoutManager(layoutManager);
        }
        /**
         * Attaches a new grid adapter on each bind: the all-categories adapter for row 0 and the
         * category's own adapter for the other rows. Both adapters also receive the grid
         * RecyclerView itself.
         */
        public void SetGoods(int position) {
            if (position == 0) {
                GoodsClassgoodsTwoRecyclerViewAdapter goodsRecyclerViewAdapters = new GoodsClassgoodsTwoRecyclerViewAdapter(context,goods_msg_recyclerView);
                goods_msg_recyclerView.setAdapter(goodsRecyclerViewAdapters);
            } else {
                GoodsClassBean.CategoryListBean items = category_list.get(position-1);
                GoodsClassgoodsRecyclerViewAdapter goodsRecyclerViewAdapter = new GoodsClassgoodsRecyclerViewAdapter(context,items,goods_msg_recyclerView);
                goods_msg_recyclerView.setAdapter(goodsRecyclerViewAdapter);
            }
        }
    }
}
