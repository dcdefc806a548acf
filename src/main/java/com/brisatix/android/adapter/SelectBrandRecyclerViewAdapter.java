/*
 * Shows brands in a list with a mark on those already chosen, and forwards taps to the hosting
 * SelectBrandActivity through selectBrand and cancelBrand. The chosen list select_brands comes
 * from the caller and is read on every bind and click. scrollToWhere jumps the list to a brand by
 * its first letter.
 */
package com.brisatix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.SelectBrandActivity;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;

public class SelectBrandRecyclerViewAdapter extends RecyclerView.Adapter<SelectBrandRecyclerViewAdapter.MyHolder> {


    private SelectBrandActivity context;
    private List<BrandListBean.BrandsBean> brands;
    private RecyclerView recyclerView;
    private List<BrandListBean.BrandsBean> select_brands;

    public SelectBrandRecyclerViewAdapter(SelectBrandActivity context, List<BrandListBean.BrandsBean> brands, RecyclerView recyclerView, List<BrandListBean.BrandsBean> select_brands){
        this.context = context;
        this.brands = brands;
        this.recyclerView = recyclerView;
        this.select_brands = select_brands;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_brand,parent,false);
        return new MyHolder(view);
    }

    /**
     * Scans in list order and scrolls the first brand whose name starts with the one-character
     * string s to the top at offset 0; with no match the list stays where it is. The cast requires
     * the layout manager to be a LinearLayoutManager.
     */
    public void scrollToWhere(String s){
        for (int i=0; i<brands.size(); i++) {
            if (brands.get(i).getName().substring(0, 1).equals(s)){
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i , 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView keeps a separate holder per row
        // instead of reusing one row's holder for another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {


        holder.tv_brand_name.setText(brands.get(position).getName());

        // Only the last row gets a 70 dp bottom margin, with new WRAP_CONTENT layout params
        // replacing its old ones, leaving blank space below the final brand.
        if (position == brands.size()-1){
            LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams0.setMargins(0,0,0, SmartUtil.dp2px(70));
            holder.itemView.setLayoutParams(layoutParams0);
        }

        // Ids are compared as strings: the brand id is turned into text with "" + id before
        // equals.
        for (int i = 0; i< select_brands.size(); i++){
            if (select_brands.get(i).getId().equals(""+ brands.get(position).getId())){
                holder.tv_select.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mark's visibility serves as the row's selection state when it is tapped.
                if (holder.tv_select.getVisibility() == View.VISIBLE){
                    context.cancelBrand(brands.get(holder.getAdapterPosition()));
                    holder.tv_select.setVisibility(View.INVISIBLE);
                }else{

                    // At most 10 brands: once select_brands holds 10 entries, a toast is shown and
                    // nothing is selected; deselecting has no limit.
                    if(select_brands.size() < 10) {
                        context.selectBrand(brands.get(holder.getAdapterPosition()));
                        holder.tv_select.setVisibility(View.VISIBLE);
                    }else{
                        ToastUtils.showToast(context,"最多只能选择10个品牌");
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return brands.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder{

        TextView tv_brand_name;
        TextView tv_select;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand_name = (TextView) itemView.findViewById(R.id.tv_brand_name);
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);
        }
    }
}
