/*
 * Draws a fixed number of checkboxes and checks only the one at select_number. Both values are set
 * at construction and have no setter, so a new adapter is needed to change them.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;

public class DetailSignRecyclerVIewAdapter extends RecyclerView.Adapter<DetailSignRecyclerVIewAdapter.ViewHolder> {
    private Context context;
    private int number;
    private int select_number;

    public DetailSignRecyclerVIewAdapter(Context context, int number, int select_number) {
        this.context = context;
        this.number = number;
        this.select_number = select_number;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so the layout_ attributes on the XML root are
        // ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_sign, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Both states are set because holders are reused. A select_number outside 0 to number
        // minus 1 leaves every box unchecked.
        if (i == select_number) {
            viewHolder.cb_sign.setChecked(true);
        } else {
            viewHolder.cb_sign.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return number;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_sign;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_sign = itemView.findViewById(R.id.cb_sign);
        }
    }
}
