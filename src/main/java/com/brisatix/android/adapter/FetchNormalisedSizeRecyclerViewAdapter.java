/*
 * Lists normalised size strings as tappable rows and hands the tapped string back to the hosting
 * SelectSizeActivity through selectSize.
 */
package com.brisatix.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.SelectSizeActivity;

import java.util.List;

public class FetchNormalisedSizeRecyclerViewAdapter extends RecyclerView.Adapter<FetchNormalisedSizeRecyclerViewAdapter.ViewHolder> {

    /**
     * Serves both as the inflater context and as the receiver of size selections; its specific
     * type lets the callback be made without a cast.
     */
    private SelectSizeActivity context;
    private List<String> normalised_sizes;

    public FetchNormalisedSizeRecyclerViewAdapter(SelectSizeActivity context, List<String> normalised_sizes) {
        this.context = context;
        this.normalised_sizes = normalised_sizes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recycler_fetch_normal_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_size.setText(normalised_sizes.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so the
                // reported size matches the row's current place in normalised_sizes.
                context.selectSize(normalised_sizes.get(holder.getAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return normalised_sizes.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_size;

        public ViewHolder(View view) {
            super(view);
            tv_size = view.findViewById(R.id.tv_size);
        }
    }
}
