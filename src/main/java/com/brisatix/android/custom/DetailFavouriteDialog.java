/*
 * A bottom dialog that lists the user's albums fetched by GET, so that a product can be put into
 * one of them. The mode is set at construction by is_Favorite_Activity. When it is true, the
 * create row is hidden and tapping an album only hands its name and id to the listener. When it is
 * false, tapping an album POSTs product_id and album_id, then dismisses and tells the listener,
 * and the create row asks the listener to start album creation. The listener is called without
 * null checks in both modes, so it must be set before the user taps anything.
 */
package com.brisatix.android.custom;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.DetailFavouriteListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DetailFavouriteListBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailFavouriteDialog extends BottomDialog {

    private OnSizeSelectListener onSizeSelectListener;
    private RecyclerView recyclerView;
    private LinearLayout ll_create_new;
    private String product_id;
    /**
     * False by default, so the one-argument constructor gives the mode that adds the product
     * directly.
     */
    private boolean is_Favorite_Activity = false;

    public DetailFavouriteDialog(String product_id) {
        this.product_id = product_id;
    }

    public DetailFavouriteDialog(String product_id, boolean is_Favorite_Activity) {
        this.product_id = product_id;
        this.is_Favorite_Activity = is_Favorite_Activity;
    }

    @Override
    public void bindView(View view) {
        ll_create_new = view.findViewById(R.id.ll_create_new);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is set before any adapter, which is attached only when the album list
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // initListener reads is_Favorite_Activity, which the constructor has already fixed before
        // bindView runs.
        initListener();
        initData();
    }

    private void initData() {
        RequestQueue queue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                API.Albums_List, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                DetailFavouriteListBean detailFavouriteListBean = gson.fromJson(response, DetailFavouriteListBean.class);

                // The adapter is built only in this response. Until the GET succeeds the list
                // stays empty, and a failed GET leaves it empty and shows the error in a toast.
                List<DetailFavouriteListBean.AlbumsBean> albums = detailFavouriteListBean.getAlbums();

                DetailFavouriteListRecyclerViewAdapter adapter = new DetailFavouriteListRecyclerViewAdapter(getContext(),albums);
                adapter.setOnSelectSizeListener(new DetailFavouriteListRecyclerViewAdapter.OnSizeSelectListener() {
                    @Override
                    public void addAlbums(String name, String id) {
                        // With the flag set, no request is made here and the caller decides what
                        // to do with the chosen album; otherwise the product is added on the
                        // server from this dialog.
                        if (is_Favorite_Activity) {
                            onSizeSelectListener.addAlbums(name,id);
                        }else {
                            toAddAlbums(name, id);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Adds product_id to the chosen album by POST. Only a successful reply closes the dialog; an
     * error keeps it open with a toast, so the user can pick again.
     */
    private void toAddAlbums(String album_name, String album_id) {
        RequestQueue queue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Add_Albums_List, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Here the dialog is dismissed before the listener is called, the reverse of the
                // order in the create-album dialog.
                dismiss();
                onSizeSelectListener.addAlbums(album_name, album_id);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("product_id", product_id);
                map.put("album_id", album_id);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        queue.add(stringRequest);
    }

    private void initListener() {
        // Clearing the listener as well as hiding the row means the row cannot start creation in
        // this mode.
        if (is_Favorite_Activity) {
            ll_create_new.setVisibility(View.GONE);
            ll_create_new.setOnClickListener(null);
        } else {
            ll_create_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the dialog closes, so it can open album creation
                    // while this dialog goes away.
                    onSizeSelectListener.toCreateAlbums();
                    dismiss();
                }
            });
        }
    }

    public void setOnSelectSizeListener(OnSizeSelectListener onSizeSelectListener) {
        this.onSizeSelectListener = onSizeSelectListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_detail_favourite_list;
    }

    /**
     * addAlbums reports the album that was chosen or filled, and toCreateAlbums asks the owner to
     * open album creation.
     */
    public interface OnSizeSelectListener {
        void addAlbums(String album_name, String album_id);

        void toCreateAlbums();
    }
}
