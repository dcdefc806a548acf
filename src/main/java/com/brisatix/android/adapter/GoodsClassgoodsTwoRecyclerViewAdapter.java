/*
 * Shows a fixed menu of three cells (all goods, men, women) and opens SubdivisionActivity with
 * extras matching the tapped cell. Labels and icons come from bundled strings and resources, and
 * nothing is read from data. getItemCount and both switch statements have to stay in step if a
 * cell is added.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.SubdivisionActivity;

public class GoodsClassgoodsTwoRecyclerViewAdapter extends RecyclerView.Adapter<GoodsClassgoodsTwoRecyclerViewAdapter.GoodsClassgoodsRecyclerViewholder> {

    private Context context;

    /**
     * Used by the click handler to turn the tapped view back into an adapter position.
     */
    private RecyclerView recyclerView;

    public GoodsClassgoodsTwoRecyclerViewAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public GoodsClassgoodsRecyclerViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goodsclass_recycler, parent, false);
        return new GoodsClassgoodsRecyclerViewholder(view);
    }

    @Override
    public void onBindViewHolder(GoodsClassgoodsRecyclerViewholder holder, int position) {
        // Each case sets both the text and the image, because a recycled holder still shows
        // whatever its previous position put there.
        switch (position) {
            case 0:
                holder.tv_title.setText("全部");
                holder.iv_icon.setImageResource(R.mipmap.all);
                break;
            case 1:
                holder.tv_title.setText("男生");
                holder.iv_icon.setImageResource(R.mipmap.man);
                break;
            case 2:
                holder.tv_title.setText("女生");
                holder.iv_icon.setImageResource(R.mipmap.women);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Hard-coded to match the three cases in onBindViewHolder and onClick.
        return 3;
    }

    public class GoodsClassgoodsRecyclerViewholder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;

        public GoodsClassgoodsRecyclerViewholder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);

            // Registered once per holder. The position is looked up at tap time because the holder
            // may since have been rebound to another cell.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = recyclerView.getChildPosition(itemView);

                    Intent intent = new Intent(context, SubdivisionActivity.class);

                    // Position 0 sends from_where with no gender, while positions 1 and 2 send a
                    // gender of MALE or FEMALE instead. Any other position matches no case, so the
                    // intent is built but no activity starts.
                    switch (position) {
                        case 0:
                            intent.putExtra("title", "全部商品");
                            intent.putExtra("from_where", "all_products");
                            context.startActivity(intent);

                            break;
                        case 1:
                            intent.putExtra("gender", "MALE");
                            intent.putExtra("title", "男生");
                            context.startActivity(intent);
                            break;
                        case 2:
                            intent.putExtra("gender", "FEMALE");
                            intent.putExtra("title", "女生");
                            context.startActivity(intent);
                            break;
                    }
                }
            });
        }
    }
}
