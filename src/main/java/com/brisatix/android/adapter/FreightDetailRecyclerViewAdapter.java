/*
 * Shows one card per warehouse freight group: the dispatch address with a warehouse suffix, the
 * group's total freight, and a nested list built by FreightDetailInsideRecyclerViewAdapter. Before
 * the nested adapter is created, the group's items are reordered so separately charged ones come
 * last. The nested adapter relies on that order to place its subtotal footer.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.FreightDetailBean;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FreightDetailRecyclerViewAdapter extends RecyclerView.Adapter<FreightDetailRecyclerViewAdapter.ViewHolder> {

    private List<FreightDetailBean.FreightsBean> freights;
    private Context context;

    public FreightDetailRecyclerViewAdapter(Context context, List<FreightDetailBean.FreightsBean> freights) {
        this.context = context;
        this.freights = freights;
    }

    /**
     * One view type per position, so each card's holder is only rebound at its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recycler_freight_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_warehouse.setText(freights.get(position).getDispatch_address() + "仓库");
        List<FreightDetailBean.FreightsBean.ItemsBean> itemsBeans = freights.get(position).getItems();
        // This header total adds every item, including separately charged ones, then divides by
        // 100. For example, ordinary 1000 plus separate 500 shows ¥15 here, while the nested
        // footer shows ¥10.
        BigDecimal all_freight = new BigDecimal(0);
        for (int x = 0; x < itemsBeans.size(); x++) {
                all_freight = all_freight.add(new BigDecimal(itemsBeans.get(x).getFreight()));
        }
        holder.tv_price.setText("¥" + all_freight.divide(new BigDecimal(100)));
        //对itemsBeans进行排序，单独收取运费的排在后面
        Collections.sort(itemsBeans, new Comparator<FreightDetailBean.FreightsBean.ItemsBean>() {
            @Override
            public int compare(FreightDetailBean.FreightsBean.ItemsBean freights1, FreightDetailBean.FreightsBean.ItemsBean t1) {
                boolean is_alone_freight1 = freights1.isIs_alone_freight();
                boolean is_alone_freight2 = t1.isIs_alone_freight();
                if ((is_alone_freight1 ^ is_alone_freight2)) {
                    return is_alone_freight1 ? 1 : - 1;
                } else {
                    return 0;
                }
            }

        });
        // A new nested adapter is created on every bind, so the inner list reflects the group
        // currently bound.
        FreightDetailInsideRecyclerViewAdapter mAdapter = new FreightDetailInsideRecyclerViewAdapter(context, itemsBeans);
        holder.recyclerView_freight_detail_Inside.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount() {
        return freights.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_warehouse,tv_price;
        private RecyclerView recyclerView_freight_detail_Inside;


        public ViewHolder(View view) {
            super(view);
            tv_warehouse = view.findViewById(R.id.tv_warehouse);
            tv_price = view.findViewById(R.id.tv_price);
            recyclerView_freight_detail_Inside = view.findViewById(R.id.recyclerView_freight_detail_Inside);
            // The inner list's vertical layout manager is set once, when the holder is created;
            // each bind only swaps the adapter.
            recyclerView_freight_detail_Inside.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        }
    }
}
