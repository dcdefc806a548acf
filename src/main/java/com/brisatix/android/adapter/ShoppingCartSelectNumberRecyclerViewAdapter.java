/*
 * Fills a ShoppingCartNumberBottomDialog with rows numbered 1 to number and hands the chosen
 * quantity back to the dialog on click. The row count comes straight from the constructor's
 * number, so for number 3 the rows read 1, 2 and 3 and a tap on the last one passes 3.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.custom.ShoppingCartNumberBottomDialog;

public class ShoppingCartSelectNumberRecyclerViewAdapter extends RecyclerView.Adapter<ShoppingCartSelectNumberRecyclerViewAdapter.Viewholder> {
    private Context context;
    private RecyclerView recyclerView;
    private int number;

    private ShoppingCartNumberBottomDialog dialogGetHeadPicture;
    public ShoppingCartSelectNumberRecyclerViewAdapter(Context context, RecyclerView recyclerView, ShoppingCartNumberBottomDialog dialogGetHeadPicture, int number) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.dialogGetHeadPicture=dialogGetHeadPicture;
        this.number=number;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recycler_select_size,null);

        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, final int position) {
        // Rows are 1-based: the row at index 0 shows 1.
        viewholder.tv_size.setText(""+(position+1));
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, and the dialog receives that
                // index plus one, the same value the row displays.
                dialogGetHeadPicture.onRecyclerViewItemOnclickListener(position+1);

            }
        });
    }

    @Override
    public int getItemCount() {

        // Zero yields no rows.
        return number;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
  public class Viewholder  extends RecyclerView.ViewHolder{
        private TextView tv_size;

        public Viewholder(View view) {
            super(view);
            tv_size=(TextView)view.findViewById(R.id.tv_size);

        }
    }
}
