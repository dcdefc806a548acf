/*
 * Renders a list of size inventories as selectable rows, each showing a size value and a yuan
 * price, and passes taps to an OnSizeSelectListener. The row whose position equals select_position
 * is drawn inverted, with a black background and white text, and every other row gets the light
 * background and black text. select_position is set only in the constructor. The price shown is
 * the activity display price while a promotion window is open and that price is nonzero; otherwise
 * it is the base price. setOnSelectSizeListener has to be called before any row is tapped, because
 * the click handler calls the listener without a null check.
 */
package com.brisatix.android.adapter.selectSizeFullAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;

import java.util.List;

public class SelectSizeWithPartnerSizeRecyclerViewAdapter extends RecyclerView.Adapter<SelectSizeWithPartnerSizeRecyclerViewAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_price;
        private TextView tv_size;

        public ViewHolder(View view) {
            super(view);

            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
        }
    }

    public interface OnSizeSelectListener {
        void selectSize(int index, SelectSizeNewBean.InventoriesBeanX.InventoriesBean bean);

        void moveToTop(int position);
    }

    private Context context;

    private List<SelectSizeNewBean.InventoriesBeanX.InventoriesBean> sizes;

    private OnSizeSelectListener onSizeSelectListener;

    /**
     * Position of the highlighted row; -1 matches no position, so by default no row is
     * highlighted.
     */
    private int select_position = -1;

    public SelectSizeWithPartnerSizeRecyclerViewAdapter(Context context, List<SelectSizeNewBean.InventoriesBeanX.InventoriesBean> sizes, int select_position) {
        this.context = context;
        this.sizes = sizes;
        this.select_position = select_position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_size_with_partner_size, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Both branches set the background and both text colors, so a recycled holder never keeps
        // the highlight of the row it showed before.
        if (select_position != position) {
            holder.itemView.setBackgroundResource(R.color.colorBlack1);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            holder.itemView.setBackgroundResource(R.color.colorBlack);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }

        holder.tv_size.setText(sizes.get(position).getSize_value());
        // The base price is written first, so it stays when a promotion is active but its display
        // price is 0.
        holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getPrice()));
        // The promotion window includes its start and excludes its end: with start 100, end 200
        // and now 150, a display price of 88 is shown as ¥ plus the rounded 88, while at now 200
        // the base price is shown again.
        if (sizes.get(position).getActivity_end_time() > DateUtils.getTime_Now() && sizes.get(position).getActivity_start_time() <= DateUtils.getTime_Now()) {
            if (sizes.get(position).getActivity_price_display() != 0) {
                holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getActivity_price_display()));
            }
        } else {
            holder.tv_price.setText("¥" + MathUtils.getRoundInt(sizes.get(position).getPrice()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item may have been removed or the holder detached since binding, so the live
                // adapter position is checked and used instead of the bound one.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                onSizeSelectListener.selectSize(holder.getAdapterPosition(), sizes.get(holder.getAdapterPosition()));
            }
        });
    }

    public void setOnSelectSizeListener(OnSizeSelectListener onSizeSelectListener) {
        this.onSizeSelectListener = onSizeSelectListener;
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

}
