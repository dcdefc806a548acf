/*
 * Shows a vertical tab strip of main category titles. At most one row, the one at select_position,
 * is drawn as selected with an indicator, a bold title and a white background. Tapping another row
 * moves the selection, reports the new position through OnItemCheckListener and redraws every row.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.ExploreMenuListBean;

import java.util.List;

public class MainCategoryTabRecyclerVIewAdapter extends RecyclerView.Adapter<MainCategoryTabRecyclerVIewAdapter.ViewHolder> {

    private Context context;

    private List<ExploreMenuListBean.ListBeanX> list;

    /**
     * Index of the selected row, set by the constructor and changed only by taps. A value outside
     * 0 to size - 1 leaves no row marked.
     */
    private int select_position;

    private OnItemCheckListener onItemCheckListener;

    public MainCategoryTabRecyclerVIewAdapter(Context context, List<ExploreMenuListBean.ListBeanX> list, int select_position) {
        this.context = context;
        this.list = list;
        this.select_position = select_position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_main_category_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_title.setText(list.get(position).getMain_title());

        if (select_position == position) {
            holder.v_tab.setVisibility(View.VISIBLE);
            holder.tv_title.setTypeface(null, Typeface.BOLD);
            holder.itemView.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.v_tab.setVisibility(View.GONE);
            holder.tv_title.setTypeface(null, Typeface.NORMAL);
            holder.itemView.setBackground(null);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected returns early, so the listener is not
                // fired again.
                if (select_position == position) {
                    return;
                }
                select_position = position;
                // A listener must be set through setOnItemCheckListener before the first tap on an
                // unselected row, since it is called here directly.
                onItemCheckListener.onChecked(position);

                // notifyDataSetChanged rebinds every row, which clears the old highlight and draws
                // the new one.
                notifyDataSetChanged();

            }
        });
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View v_tab;
        private TextView tv_title;

        public ViewHolder(View view) {
            super(view);

            v_tab = view.findViewById(R.id.v_tab);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemCheckListener {
        void onChecked(int position);
    }
}
