/*
 * Loads one album with a GET and shows its products in a two-column grid, with the title, an
 * optional subtitle and the product count above it. A manage toggle flips each product's tick
 * visibility and shows the remove bar. The adapter calls selectProduct and selectCancelProduct,
 * which keep select_list and the count on the remove button in step. Removing sends one POST per
 * ticked id and waits for all of them through a shared counter, then leaves manage mode and
 * reloads the album. A 101 result from the album editor also reloads it.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.FavoriteRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AlbumDetailBean;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.MyAlbumsBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收藏专辑: the favourite products of one album (extra "album_id"). The album's title and cover
 * are edited on AlbumSetUpActivity. In manage mode products are ticked (the adapter reports them
 * through selectProduct / selectCancelProduct) and the ticked ones are removed from the favourites.
 */
public class FavoriteActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_bottom;
    private TextView tv_title, tv_sub_title, tv_size, tv_edit_album, tv_manage, tv_delete;
    private RecyclerView recyclerView;
    private String album_id;
    /**
     * Null until the first load answers; the edit button does nothing before then.
     */
    private MyAlbumsBean.AlbumsBean album;
    /**
     * The list the adapter shows; its items carry the tick flags that initData and setManage
     * reset.
     */
    private List<BrandContentBean.ProductsBean> products;
    private FavoriteRecyclerViewAdapter favoriteRecyclerViewAdapter;
    /**
     * Kept across reloads: initData applies it to the fresh products, so tick visibility matches
     * the toolbar label.
     */
    private boolean isManage = false;
    /**
     * Ids of the ticked products, in the order they were ticked.
     */
    private ArrayList<String> select_list = new ArrayList<>();
    private WaitDialog waitDialog;
    /**
     * Request code for the album editor, matched in onActivityResult.
     */
    private int ToEditAlbum = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        album_id = getIntent().getStringExtra("album_id");
        initView();
        initListener();
        // The load is asynchronous; until it answers, album and products stay null, which both the
        // edit button and setManage check.
        initData();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        tv_size = findViewById(R.id.tv_size);
        tv_edit_album = findViewById(R.id.tv_edit_album);
        tv_manage = findViewById(R.id.tv_manage);
        tv_delete = findViewById(R.id.tv_delete);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        // The remove bar shows only in manage mode; setManage toggles it.
        ll_bottom.setVisibility(View.GONE);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_edit_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards taps that come before the first load has answered.
                if (album == null) {
                    return;
                }
                // With album_id AlbumSetUpActivity edits the album and answers 101 when saved.
                Intent intent = new Intent(FavoriteActivity.this, AlbumSetUpActivity.class);
                intent.putExtra("album_id", album_id);
                intent.putExtra("cover_image", album.getCover_image());
                intent.putExtra("title", album.getTitle());
                intent.putExtra("sub_title", album.getSubtitle());
                startActivityForResult(intent, ToEditAlbum);
            }
        });
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setManage(!isManage);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRemoveFavourite();
            }
        });
    }

    /**
     * Album detail: GET on the album's own address (the one AlbumSetUpActivity PUTs to), answered
     * as {"album": {...}} with its products.
     */
    private void initData() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Add_Edit_Albums(album_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // Gson maps the body onto AlbumDetailBean; the album's products come in the same
                // response, so no second request is needed.
                AlbumDetailBean albumDetailBean = new Gson().fromJson(response, AlbumDetailBean.class);
                album = albumDetailBean.getAlbum();
                tv_title.setText(album.getTitle());
                if (album.getSubtitle() != null && !album.getSubtitle().equals("")) {
                    tv_sub_title.setVisibility(View.VISIBLE);
                    tv_sub_title.setText(album.getSubtitle());
                } else {
                    tv_sub_title.setVisibility(View.GONE);
                }
                tv_size.setText("共" + album.getProduct_count() + "件商品");
                products = album.getProducts();
                // A reload brings new product objects, so old ticks are dropped together with
                // their ids, while the current manage mode is kept.
                select_list.clear();
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).setIs_show_select(isManage);
                    products.get(i).setIs_select(false);
                }
                // Resets the count on the remove button to match the cleared selection.
                tv_delete.setText("取消收藏");
                // A new adapter on each load rather than notifying the old one, because products
                // is now a different list.
                favoriteRecyclerViewAdapter = new FavoriteRecyclerViewAdapter(FavoriteActivity.this, products, album);
                recyclerView.setAdapter(favoriteRecyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // On failure the previously loaded contents stay on screen.
                ToastUtils.showToast(FavoriteActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(FavoriteActivity.this);
            }
        });
    }

    /**
     * Manage mode shows a tick on every product and the remove bar; leaving it clears the ticks.
     */
    private void setManage(boolean manage) {
        isManage = manage;
        tv_manage.setText(manage ? "完成" : "管理");
        ll_bottom.setVisibility(manage ? View.VISIBLE : View.GONE);
        // Both entering and leaving manage mode start with no ticks, so a count never carries over
        // between sessions.
        select_list.clear();
        tv_delete.setText("取消收藏");
        // Before the first load there are no rows to update; only the bar and the labels change.
        if (products == null) {
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            products.get(i).setIs_show_select(manage);
            products.get(i).setIs_select(false);
        }
        // The adapter is set whenever products is, because initData assigns both in the same
        // callback.
        favoriteRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void selectProduct(String product_id) {
        // Example: after two ticks the button shows its base label followed by (2).
        select_list.add(product_id);
        tv_delete.setText("取消收藏(" + select_list.size() + ")");
    }

    public void selectCancelProduct(String product_id) {
        // The String argument picks remove(Object), which removes the first equal id; at zero the
        // label falls back to the plain text.
        select_list.remove(product_id);
        tv_delete.setText(select_list.isEmpty() ? "取消收藏" : "取消收藏(" + select_list.size() + ")");
    }

    /**
     * Removes each ticked product from the favourites, one request each; the album is reloaded
     * once every request has answered.
     */
    private void toRemoveFavourite() {
        // With nothing ticked, a hint is shown instead of sending requests.
        if (select_list.isEmpty()) {
            ToastUtils.showToast(this, "请选择商品");
            return;
        }
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // answered[0]: requests answered, answered[1]: of those, failed
        final int[] answered = {0, 0};
        // Fixed before the loop, so every callback compares against the same count.
        final int total = select_list.size();
        for (int i = 0; i < total; i++) {
            // Each id is a separate token-carrying POST; the callbacks can answer in any order.
            OkHttpUtilHelper.postOkHttpNeedToken(this, API.GOODS_REMOVEFAVORITE).addParams("favourite[product_id]", select_list.get(i)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    answered[0]++;
                    answered[1]++;
                    // Only the callback that brings the count up to total finishes the batch; e.g.
                    // with 3 ids and one error, the third answer calls removeFinished(1).
                    if (answered[0] == total) {
                        removeFinished(answered[1]);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    // Any response counts as a success, whatever its body says.
                    answered[0]++;
                    if (answered[0] == total) {
                        removeFinished(answered[1]);
                    }
                }
            });
        }
    }

    /**
     * Runs once per removal batch, after the last request has answered.
     */
    private void removeFinished(int failed) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        // One toast however many failed; removals that succeeded still disappear after the reload.
        if (failed > 0) {
            ToastUtils.showToast(this, "取消收藏失败");
        }
        // Leaving manage mode clears the ticks before the reload replaces the list.
        setManage(false);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the editor's result after a save; any other result leaves the page as it is.
        if (requestCode == ToEditAlbum && resultCode == 101) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics SDK tracks sessions through paired onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
