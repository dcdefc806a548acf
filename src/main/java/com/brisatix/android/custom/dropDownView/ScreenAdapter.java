/*
 * Adapts one of two lists to single-row item views. The row whose id equals selectedId gets black
 * text and a visible check icon; every other row gets grey text and a hidden icon. The first
 * constructor fills brandsList with DropdownItemObject entries, and the second fills
 * brandsBeanList, and getCount and getView check brandsList first. Calling setSelectedId changes
 * the highlight only once rows are rebound, for example after notifyDataSetChanged.
 */
package com.brisatix.android.custom.dropDownView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SubdivisionFilterDataBean;

import java.util.List;

public class ScreenAdapter extends BaseAdapter {
    private Context context;
    private List<com.brisatix.android.bean.SubdivisionFilterDataBean.BrandsBean> brandsBeanList;
    private List<DropdownItemObject> brandsList;
    /**
     * Compared with each item's getId(); a value that matches no item leaves every row
     * unhighlighted.
     */
    private int selectedId;

    //设置当前选中的id
    public void setSelectedId(int selectedId){
        this.selectedId=selectedId;
    }

    public ScreenAdapter(Context context, List<DropdownItemObject> brandsList, int selectedId) {
        this.brandsList = brandsList;
        this.selectedId=selectedId;
        this.context = context;
    }

    /**
     * The flag argument is never read; both list parameters erase to List, so it gives this
     * overload a signature distinct from the one above.
     */
    public ScreenAdapter(Context context, List<SubdivisionFilterDataBean.BrandsBean> brandsList, int selectedId,boolean flag) {
        this.brandsBeanList = brandsList;
        this.selectedId=selectedId;
        this.context = context;
    }

    @Override
    public int getCount() {
        // brandsList wins when both are set; with neither set the count is 0, so getView is never
        // asked for a row.
        if (brandsList!=null)
            return brandsList.size();
        else if (brandsBeanList!=null)
            return brandsBeanList.size();
        else return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the list element; callers needing the item must index
        // the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Recycled views already carry a ViewHolder tag, so inflation and findViewById run only
        // for new rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_single_row, viewGroup, false);
            holder = new ViewHolder();
            holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.ivSelect.setImageResource(R.mipmap.size_select);
        if (brandsList!=null){
            holder.tvTitle.setText(brandsList.get(position).getText());
            // Colour and visibility are set in both branches because a recycled row still shows
            // the previous row's state.
            if (selectedId==brandsList.get(position).getId()){
                holder.tvTitle.setTextColor(Color.parseColor("#000000"));
                holder.ivSelect.setVisibility(View.VISIBLE);
            }else {
                holder.tvTitle.setTextColor(Color.parseColor("#676767"));
                holder.ivSelect.setVisibility(View.GONE);
            }
        }else {
            // Reached when brandsList is null, so the second constructor must have supplied a
            // non-null brandsBeanList.
            holder.tvTitle.setText(brandsBeanList.get(position).getName());
            if (selectedId==brandsBeanList.get(position).getId()){
                holder.tvTitle.setTextColor(Color.parseColor("#000000"));
                holder.ivSelect.setVisibility(View.VISIBLE);
            }else {
                holder.tvTitle.setTextColor(Color.parseColor("#676767"));
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
        return view;
    }

     private class ViewHolder {
        LinearLayout llItem;
        TextView tvTitle;
        ImageView ivSelect;
    }
}
