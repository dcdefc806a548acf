/*
 * Fills each album card in a RecyclerView from a list of album beans: cover image via Glide,
 * title, product count, reading count, an optional subtitle and a feature badge. Tapping a card
 * opens FavoriteActivity with the album id. Tapping the card's share area first shows a wait
 * dialog and fetches an app id with a Volley GET, then opens a mini program page for that album
 * through ShareUtils. The adapter reads the caller's list in place, so the item count and every
 * bind follow its current contents.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.MyAlbumsBean;
import com.brisatix.android.bean.ResponseCallBackBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.FavoriteActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

public class MyAlbumsRecyclerViewAdapter extends RecyclerView.Adapter<MyAlbumsRecyclerViewAdapter.ViewHolder> {

    private Context context;

    /**
     * Held by reference, not copied. After changing it, the owner has to notify the adapter so
     * getItemCount and the binds stay in step.
     */
    private List<MyAlbumsBean.AlbumsBean> albums;

    public MyAlbumsRecyclerViewAdapter(Context context, List<MyAlbumsBean.AlbumsBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets RecyclerView add the view itself, while
        // the row still gets the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_my_albums, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MyAlbumsBean.AlbumsBean albumsBean = albums.get(position);

        Glide.with(context).load(albumsBean.getCover_image()).into(holder.iv_image);
        holder.tv_title.setText(albumsBean.getTitle());
        // The count is wrapped in a Chinese phrase meaning "X items in total", e.g. a count of 12
        // gives 共12件商品.
        holder.tv_size.setText("共" + albumsBean.getProduct_count() + "件商品");
        // Concatenating with an empty string turns the reading count into text before it reaches
        // setText.
        holder.tv_view_size.setText("" + albumsBean.getReading_count());

        List<BrandContentBean.ProductsBean> products = albumsBean.getProducts();

        // A null or empty subtitle collapses its view with GONE. Both cases set visibility, so a
        // recycled holder never keeps the previous album's subtitle showing.
        if (albumsBean.getSubtitle() != null) {
            if (!albumsBean.getSubtitle().equals("")) {
                holder.tv_sub_title.setVisibility(View.VISIBLE);
                holder.tv_sub_title.setText(albumsBean.getSubtitle());
            } else {
                holder.tv_sub_title.setVisibility(View.GONE);
            }
        } else {
            holder.tv_sub_title.setVisibility(View.GONE);
        }

        // Visibility is set in both branches because holders are reused; without the else, a badge
        // from an earlier featured album would stay visible.
        if (albumsBean.isIs_feature()) {
            holder.iv_is_feature.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_feature.setVisibility(View.GONE);
        }

        MyAlbumsProductsRecyclerViewAdapter myAlbumsProductsRecyclerViewAdapter = new MyAlbumsProductsRecyclerViewAdapter(context, products);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FavoriteActivity.class);
                // The position is read at click time rather than captured at bind time, so the id
                // matches the row's current place after inserts or removals.
                intent.putExtra("album_id", albums.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });

        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is resolved once when tapped, so the response callback uses the tapped
                // album even if the list shifts while the request runs.
                final MyAlbumsBean.AlbumsBean sharedAlbum = albums.get(holder.getAdapterPosition());
                final WaitDialog waitDialog = new WaitDialog(context);
                waitDialog.show();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, API.CX_Skip, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog closes before parsing. The response is read as JSON holding
                        // the app id that openMiniApp needs, and the album id is appended as the
                        // query of the page path.
                        waitDialog.dismiss();
                        Gson gson = new Gson();
                        ResponseCallBackBean responseCallBackBean = gson.fromJson(response, ResponseCallBackBean.class);
                        ShareUtils.openMiniApp(responseCallBackBean.getAppid(), "albumspages/share/index?id=" + sharedAlbum.getId());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the user sees the message from ErrorUtils, and the wait
                        // dialog is closed on this path as well as on success.
                        ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                        waitDialog.dismiss();
                    }
                });
                // The request only starts once it is added to the queue from SingleRequestQueue;
                // Volley then calls one of the two listeners above.
                SingleRequestQueue.getRequestQueue(context).add(stringRequest);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Looks up the row's views once per inflated item, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private ImageView iv_is_feature;
        private TextView tv_view_size;
        private LinearLayout ll_share;
        private TextView tv_title;
        private TextView tv_size;
        private TextView tv_sub_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_image);
            iv_is_feature = itemView.findViewById(R.id.iv_is_feature);
            tv_view_size = itemView.findViewById(R.id.tv_view_size);
            ll_share = itemView.findViewById(R.id.ll_share);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
        }
    }

}
