/*
 * Binds a RecyclerView of digital collection orders. Each row shows the item's image, its series
 * name and name, its index within the published count as "index" plus "/count", and a shortened,
 * underlined NFT id. Tapping a row opens MyDigitalDetailActivity with that order's id, read from
 * the list at the row's current position.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MyDigitalCollectionBean;
import com.brisatix.android.view.activity.digital.MyDigitalDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyDigitalCollectionOrderRecyclerViewAdapter extends RecyclerView.Adapter<MyDigitalCollectionOrderRecyclerViewAdapter.ViewHolder> {

    private Context context;

    /**
     * Used in place rather than copied, so changes need an adapter notify to keep the rows and
     * getItemCount consistent.
     */
    private List<MyDigitalCollectionBean.DigitalArtOrdersBean> digital_art_orders;

    public MyDigitalCollectionOrderRecyclerViewAdapter(Context context, List<MyDigitalCollectionBean.DigitalArtOrdersBean> digital_art_orders) {
        this.context = context;
        this.digital_art_orders = digital_art_orders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_my_digital_collection_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDigitalCollectionOrderRecyclerViewAdapter.ViewHolder holder, int position) {
        MyDigitalCollectionBean.DigitalArtOrdersBean digitalArtOrdersBean = digital_art_orders.get(position);

        Glide.with(context).load(digitalArtOrdersBean.getImage()).into(holder.iv_image_show);
        holder.tv_brand.setText(digitalArtOrdersBean.getSeries_name());
        holder.tv_name.setText(digitalArtOrdersBean.getName());
        // Index and total go into two views; e.g. index 3 with a publish count of 100 shows "3"
        // and "/100".
        holder.tv_code_index.setText("" + digitalArtOrdersBean.getInventory_index());
        holder.tv_code_number.setText("/" + digitalArtOrdersBean.getPublish_count());

        String nft_id = digitalArtOrdersBean.getNft_id();
        // Keeps the first and last five characters around an ellipsis; e.g. "abcdefghijkl" (length
        // 12) gives substring(0, 5) "abcde" and substring(7, 12) "hijkl", shown as
        // "abcde...hijkl".
        holder.tv_nft_id.setText(nft_id.substring(0, 5) + "..." + nft_id.substring(nft_id.length() - 5, nft_id.length()));
        // setFlags replaces all of the paint's flags with the underline flag alone, which is why
        // antialiasing is switched back on in the next line.
        holder.tv_nft_id.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_nft_id.getPaint().setAntiAlias(true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDigitalDetailActivity.class);
                // The adapter position is read when tapped, so the id follows the row after list
                // changes.
                intent.putExtra("id", digital_art_orders.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return digital_art_orders.size();
    }

    /**
     * Holds the six row views, found once per inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image_show;
        TextView tv_brand;
        TextView tv_name;
        TextView tv_code_index;
        TextView tv_code_number;
        TextView tv_nft_id;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image_show = itemView.findViewById(R.id.iv_image_show);
            tv_brand = itemView.findViewById(R.id.tv_brand);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_code_index = itemView.findViewById(R.id.tv_code_index);
            tv_code_number = itemView.findViewById(R.id.tv_code_number);
            tv_nft_id = itemView.findViewById(R.id.tv_nft_id);
        }
    }
}
