/*
 * Lists areas with a single-choice checkmark and reports clicks through an OnClickListener
 * callback. A click goes to toClick with the position when the area has a next level, otherwise to
 * toEnd, and then moves the checkmark by rebinding the previously selected and newly selected
 * rows. select_position and pre_select_position persist across binds, so recycled rows show the
 * right mark.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.AreaListBean;

import java.util.List;

public class SelectAreasListRecyclerViewAdapter extends RecyclerView.Adapter<SelectAreasListRecyclerViewAdapter.ViewHolder> {


    private Context context;
    private List<AreaListBean.AreasBean> areas;
    /**
     * -1 means no row is selected; both indices start there.
     */
    private int select_position = -1;
    private int pre_select_position = -1;

    /**
     * Must be set through setOnClickListener before any row is clicked, since onClick calls it
     * directly.
     */
    private OnClickListener shareClickListener;

    public SelectAreasListRecyclerViewAdapter(Context context, List<AreaListBean.AreasBean> areas){
        this.context = context;

        this.areas = areas;
    }

    @NonNull
    @Override
    public SelectAreasListRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_areas,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (select_position == position){
            holder.iv_select.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so the area text does not shift
            // when the selection moves.
            holder.iv_select.setVisibility(View.INVISIBLE);
        }

        holder.tv_area.setText(areas.get(position).getName());

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (areas.get(holder.getAdapterPosition()).isIs_exist_next_level()){

                    shareClickListener.toClick(holder.getAdapterPosition(),areas.get(holder.getAdapterPosition()));

                }else {

                    shareClickListener.toEnd(areas.get(holder.getAdapterPosition()));
                }

                // Rows are rebound only when the selection changes: selecting row 2 after row 5
                // notifies row 5, which hides its mark, then row 2, which shows it.
                if (select_position != holder.getAdapterPosition()){
                    select_position = holder.getAdapterPosition();

                    notifyItemChanged(pre_select_position);

                    notifyItemChanged(select_position);

                    pre_select_position = select_position;
                }


            }
        });

    }

    /**
     * 设置点击事件
     * @param shareClickListener
     */
    public void setOnClickListener(OnClickListener shareClickListener){
        this.shareClickListener = shareClickListener;
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_select;
        private TextView tv_area;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_area = (TextView) itemView.findViewById(R.id.tv_area);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * 点击事件监听
     */
    public interface OnClickListener{
        /**
         * 点击列表
         * @param position
         * @param bean
         */
        void toClick(int position, AreaListBean.AreasBean bean);

        /**
         * 点击终点列表
         * @param bean
         */
        void toEnd(AreaListBean.AreasBean bean);

    }

}
