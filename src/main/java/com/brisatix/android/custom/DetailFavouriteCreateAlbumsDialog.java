/*
 * A bottom dialog that creates a new album from a title and a subtitle and then adds the product
 * given to the constructor to it. Tapping create with a non-empty title starts a POST of the two
 * text fields. On success the reply is parsed, and a second POST adds product_id to the new
 * album's id. Only when that second request succeeds is the listener told and the dialog
 * dismissed. A failure at either step shows the error in a toast and leaves the dialog open, and
 * setOnSelectSizeListener must be called before the chain can complete.
 */
package com.brisatix.android.custom;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CreateAlbumsBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DetailFavouriteCreateAlbumsDialog extends BottomDialog {

    private OnSizeSelectListener onSizeSelectListener;
    private TextView tv_cancel;
    private TextView tv_create_and_join_albums;
    private EditText et_title;
    private EditText et_sub_title;
    private String product_id;

    public DetailFavouriteCreateAlbumsDialog(String product_id) {
        this.product_id = product_id;
    }

    @Override
    public void bindView(View view) {
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_create_and_join_albums = view.findViewById(R.id.tv_create_and_join_albums);
        et_title = view.findViewById(R.id.et_title);
        et_sub_title = view.findViewById(R.id.et_sub_title);

        initListener();
        initData();
    }

    /**
     * Second step of the chain, run only after an album is created: it sends product_id and
     * album_id, while album_name is only handed on to the listener.
     */
    private void toAddAlbums(String album_name, String album_id) {
        RequestQueue queue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Add_Albums_List, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listener is called before dismiss and without a null check, so it must
                // already be set when this reply arrives.
                onSizeSelectListener.addAlbums(album_name, album_id);
                dismiss();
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
                // Each request takes its headers from VolleyHelper, built from the dialog's
                // context at send time.
                return VolleyHelper.getHeaders(getContext());
            }
        };
        queue.add(stringRequest);
    }


    private void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_create_and_join_albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty title is rejected; a title of spaces passes and is sent as
                // it stands. The subtitle may be empty.
                if (et_title.getText().toString().equals("")) {
                    ToastUtils.showToast(getContext(),"请输入标题");
                    return;
                }
                toCreateAlbums();
            }
        });
    }

    private void toCreateAlbums() {
        RequestQueue queue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Add_Create_Albums, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The created album's title and id from this reply feed the add step, so the
                // product goes into the album the server has just made.
                CreateAlbumsBean createAlbumsBean = new Gson().fromJson(response, CreateAlbumsBean.class);
                toAddAlbums(createAlbumsBean.getAlbum().getTitle(), createAlbumsBean.getAlbum().getId());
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
                // The text fields are read when Volley builds the body, which happens after the
                // user taps create.
                map.put("title", et_title.getText().toString());
                map.put("subtitle", et_sub_title.getText().toString());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        queue.add(stringRequest);
    }

    public void setOnSelectSizeListener(OnSizeSelectListener onSizeSelectListener) {
        this.onSizeSelectListener = onSizeSelectListener;
    }

    private void initData() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_detail_create_albums;
    }

    /**
     * Implemented by the owner of the dialog to learn which album the product was added to.
     */
    public interface OnSizeSelectListener {
        void addAlbums(String album_name, String album_id);
    }
}
