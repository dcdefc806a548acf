/*
 * Lists a product's sizes, each with a price in parentheses, inside a ShoppingCartBottomDialog,
 * marking the chosen row with a visible check image and bold text. The click listener is attached
 * once per holder in its constructor. It finds the row's current position through the
 * RecyclerView, records it in select, and passes the index, size id and value to the dialog.
 * onBindViewHolder reads select to decide each row's marker and text weight.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.SelectSizeBean;
import com.brisatix.android.custom.ShoppingCartBottomDialog;

import java.util.List;

public class ShoppingCartSelectSizeRecyclerViewAdapter extends RecyclerView.Adapter<ShoppingCartSelectSizeRecyclerViewAdapter.Viewholder> {
    private Context context;
    private RecyclerView recyclerView;
    private List<SelectSizeBean.SizesBean> sizes;
    /**
     * Chosen row index; -1 leaves every row unmarked.
     */
    private  int select=-1;
    private ShoppingCartBottomDialog dialogGetHeadPicture;
    public ShoppingCartSelectSizeRecyclerViewAdapter(Context context, RecyclerView recyclerView, List<SelectSizeBean.SizesBean> sizes, ShoppingCartBottomDialog dialogGetHeadPicture) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.sizes = sizes;
        this.dialogGetHeadPicture=dialogGetHeadPicture;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_recycler_select_size,null);

        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, int position) {
        viewholder.tv_size.setText(""+sizes.get(position).getValue());
        viewholder.tv_price.setText("(¥"+sizes.get(position).getPrice()/100+")");
        if(position==select){
            viewholder.tv_select.setVisibility(View.VISIBLE);
            // Fake bold is a setting on the TextView's paint, so both branches set it explicitly
            // to clear it on a reused view.
            viewholder.tv_size.getPaint().setFakeBoldText(true);
            viewholder.tv_price.getPaint().setFakeBoldText(true);
        }else {
            // INVISIBLE keeps the marker's space in the layout, so marking or unmarking a row does
            // not shift its text.
            viewholder.tv_select.setVisibility(View.INVISIBLE);
            viewholder.tv_size.getPaint().setFakeBoldText(false);
            viewholder.tv_price.getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    public class Viewholder  extends RecyclerView.ViewHolder{
        private TextView tv_size;
        private TextView tv_price;
        private ImageView tv_select;


        public Viewholder(final View itemView) {
            super(itemView);
            tv_size=(TextView)itemView.findViewById(R.id.tv_size);
            tv_price=(TextView)itemView.findViewById(R.id.tv_price);
            tv_select=(ImageView)itemView.findViewById(R.id.tv_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up when the click happens, because the listener is
                    // set once in the constructor and the holder may later be bound to a different
                    // row.
                    int reset = recyclerView.getChildPosition(itemView);
                    select = reset;
                    // The same index selects both the id and the value sent to the dialog.
                    dialogGetHeadPicture.onRecyclerViewItemOnclickListener(reset, sizes.get(reset).getId(), sizes.get(reset).getValue());

                }
            });

        }
    }
}
