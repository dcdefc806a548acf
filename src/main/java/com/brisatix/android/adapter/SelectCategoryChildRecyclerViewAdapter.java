/*
 * Lists the child categories of one category with a check icon, sending taps to
 * SelectClassificationActivity through selectCategory and cancelCategory. Checked state lives on
 * each bean through setIs_checked, so it survives scrolling and rebinding. When is_all_check is
 * true, every row shows a third icon and its click does nothing.
 */
package com.brisatix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MainCategoriesBean;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.SelectClassificationActivity;

import java.util.List;

public class SelectCategoryChildRecyclerViewAdapter extends RecyclerView.Adapter<SelectCategoryChildRecyclerViewAdapter.ViewHolder>{

    private List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> categories;
    private SelectClassificationActivity context;
    /**
     * Set once in the constructor; true turns off picking single rows.
     */
    private boolean is_all_check;

    public SelectCategoryChildRecyclerViewAdapter(SelectClassificationActivity context,
                                                  List<MainCategoriesBean.MainCategoriesListBean.CategoriesBean> categories, boolean is_all_check){
        this.context = context;
        this.categories = categories;
        this.is_all_check = is_all_check;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_category_child,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tv_brand_name.setText(categories.get(position).getName_cn());

        // The icon follows the bean flag and is set in both branches, so a recycled holder shows
        // the current row's state.
        if (categories.get(holder.getAdapterPosition()).isIs_checked()){
            holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
        }else {
            holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In both branches the activity callback runs before the bean flag and icon are
                // updated.
                if (categories.get(holder.getAdapterPosition()).isIs_checked()){

                    context.cancelCategory(categories.get(holder.getAdapterPosition()));
                    categories.get(holder.getAdapterPosition()).setIs_checked(false);
                    holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_normal);

                }else {

                    // At most five categories: when the activity's select_categories already holds
                    // five or more, a toast is shown and the row stays unchecked; unchecking
                    // always works.
                    if (context.select_categories.size()>=5){
                        ToastUtils.showToast(context,"最多同时选择五个分类");
                    }else {
                        context.selectCategory(categories.get(holder.getAdapterPosition()));

                        categories.get(holder.getAdapterPosition()).setIs_checked(true);
                        holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_select);
                    }
                }
            }
        });

        // 全选时禁用单项选择
        if (is_all_check){
            // Set after the normal icon and listener so it replaces both; the empty listener turns
            // taps into no-ops.
            holder.iv_select.setImageResource(R.mipmap.shopping_cart_goods_none);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{



        private ImageView iv_select;
        private TextView tv_brand_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            tv_brand_name = (TextView) itemView.findViewById(R.id.tv_brand_name);
        }
    }
}
