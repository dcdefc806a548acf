/*
 * Shows the logged-in user's albums, ten per page, in a RecyclerView inside a SmartRefreshLayout.
 * A pull, or the automatic refresh shortly after creation, runs initData, which fetches page 1,
 * replaces the adapter and sets the page counter. Pulling up runs toLoadMore, which fetches the
 * page the counter names and appends it to the same list. Both requests share page, the next page
 * to ask for, and albums, the list handed to the adapter. Every network callback returns early
 * once the activity is finishing or destroyed.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MyAlbumsRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MyAlbumsBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class MyAlbumsActivity extends AppCompatActivity {
    private LinearLayout ll_back, ll_none;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the next page for load-more to request. It is set to 2 after a non-empty first page
     * and raised by one for each non-empty page appended.
     */
    private int page = 1;
    private MyAlbumsRecyclerViewAdapter myAlbumsRecyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful refresh, and load-more results are dropped while it is
     * null.
     */
    private List<MyAlbumsBean.AlbumsBean> albums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_albums);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        initListener();
        // Starts the refresh animation after 100 ms, which fires the refresh listener and so the
        // first fetch. onCreate makes no request directly.
        refreshLayout.autoRefresh(100);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts paging over once its first page returns.
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                toLoadMore();
            }
        });


    }

    private void initData() {

        // Logged-out users get no request: the refresh ends at once and the empty view is shown.
        if (!SPCacheUtils.getIsLogin(this)) {
            refreshLayout.finishRefresh(0);
            ll_none.setVisibility(View.VISIBLE);
        } else {

            String url = API.My_Albums + "?per_page=10&page=1";
            SingleRequestQueue.getRequestQueue(MyAlbumsActivity.this).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    refreshLayout.finishRefresh(100);
                    MyAlbumsBean myAlbumsBean = new Gson().fromJson(s, MyAlbumsBean.class);
                    albums = myAlbumsBean.getAlbums();
                    // For example, a first page of 10 albums leaves page at 2. An empty first page
                    // leaves it at 1 and shows the empty view, so load-more asks for page 1 again.
                    page = 1;
                    if (albums.size() > 0) {
                        ll_none.setVisibility(View.GONE);
                        page++;
                    } else {
                        ll_none.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on each refresh, so any appended pages are replaced
                    // by the fresh first page.
                    myAlbumsRecyclerViewAdapter = new MyAlbumsRecyclerViewAdapter(MyAlbumsActivity.this, albums);
                    recyclerView.setAdapter(myAlbumsRecyclerViewAdapter);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    refreshLayout.finishRefresh(0);
                    // On error the empty view is hidden, and whatever adapter is already set stays
                    // on screen.
                    ll_none.setVisibility(View.GONE);
                    ToastUtils.showToast(MyAlbumsActivity.this, ErrorUtils.getErrorMessage(volleyError));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(MyAlbumsActivity.this);
                }
            });
        }
    }

    private void toLoadMore() {
        // Unlike initData, this method makes no login check before sending.
        String url = API.My_Albums + "?per_page=10&page=" + page;
        SingleRequestQueue.getRequestQueue(MyAlbumsActivity.this).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        refreshLayout.finishLoadMore(300);
                        MyAlbumsBean myAlbumsBean = new Gson().fromJson(s, MyAlbumsBean.class);
                        List<MyAlbumsBean.AlbumsBean> albumsBeanList = myAlbumsBean.getAlbums();
                        // For example, after a 10-album first page, page is 2. A load-more
                        // returning 4 makes 14 items and sets page to 3, and a later empty page
                        // leaves page at 3, so the next pull asks for page 3 again. Appending to
                        // albums and then notifying the adapter relies on that list being the one
                        // the adapter was built with.
                        if (!albumsBeanList.isEmpty()) {
                            if (albums != null) {
                                if (myAlbumsRecyclerViewAdapter != null) {
                                    albums.addAll(albumsBeanList);
                                    myAlbumsRecyclerViewAdapter.notifyDataSetChanged();
                                    page++;
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // A failed load ends the animation and leaves page unchanged, so the next
                        // pull retries the same page.
                        refreshLayout.finishLoadMore(300);
                        ToastUtils.showToast(MyAlbumsActivity.this, ErrorUtils.getErrorMessage(volleyError));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(MyAlbumsActivity.this);
                    }
                }
        );
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ll_none = findViewById(R.id.ll_none);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Over-scroll bounce is turned off, and a pull of 70% of the header height is enough to
        // trigger a refresh.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
    }
}
