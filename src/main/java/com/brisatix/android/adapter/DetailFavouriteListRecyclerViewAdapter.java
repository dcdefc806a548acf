/*
 * Lists albums, each with its title and a product count, and reports a tapped album's title and id
 * to a listener installed through setOnSelectSizeListener. The first row hides its top line view,
 * and every later row shows it. Until a listener is set, taps reach no one and are absorbed by the
 * click handler's catch.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.DetailFavouriteListBean;

import java.util.List;

public class DetailFavouriteListRecyclerViewAdapter extends RecyclerView.Adapter<DetailFavouriteListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<DetailFavouriteListBean.AlbumsBean> albums;
    /**
     * Stays null until setOnSelectSizeListener is called, and holds only one listener at a time.
     */
    private OnSizeSelectListener onSizeSelectListener;

    public interface OnSizeSelectListener {
        void addAlbums(String title, String id);
    }

    public DetailFavouriteListRecyclerViewAdapter(Context context, List<DetailFavouriteListBean.AlbumsBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_detail_favourite_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_album_title.setText(albums.get(position).getTitle());
        // The count is placed inside a fixed phrase, so a product count of 5 shows as 共5件商品.
        holder.tv_album_size.setText("共" + albums.get(position).getProduct_count() + "件商品");
        // Set both ways on each bind, because a row recycled away from position 0 would otherwise
        // keep its line hidden.
        if (position == 0) {
            holder.tv_top_line.setVisibility(View.GONE);
        } else {
            holder.tv_top_line.setVisibility(View.VISIBLE);
        }
        // Reattached on every bind; it reads holder.getAdapterPosition at tap time rather than the
        // bound position, so the reported album matches what the row shows after list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onSizeSelectListener.addAlbums(albums.get(holder.getAdapterPosition()).getTitle(), albums.get(holder.getAdapterPosition()).getId());
                } catch (Exception ex) {
                    // no listener set or the item is no longer in the list
                }

            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setOnSelectSizeListener(OnSizeSelectListener onSizeSelectListener) {
        this.onSizeSelectListener = onSizeSelectListener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_top_line;
        private TextView tv_album_title;
        private TextView tv_album_size;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_top_line = (TextView) itemView.findViewById(R.id.tv_top_line);
            tv_album_title = (TextView) itemView.findViewById(R.id.tv_album_title);
            tv_album_size = (TextView) itemView.findViewById(R.id.tv_album_size);
        }
    }
}
