/*
 * Shows the community posts tied to one product in a three-column pull-to-refresh grid, loading
 * them from the server page by page. onCreate reads the product id from the launching intent, sets
 * up the grid and the listeners, then starts a refresh. A refresh requests page 1 and builds a new
 * adapter, while a load-more gesture requests the page held in i and appends to the same list. The
 * posts list, the adapter and the page counter are shared by the two request paths, so load-more
 * results are kept only after a refresh has filled them in. Load-more requests are sent only when
 * the user is logged in.
 */
package com.brisatix.android.view.activity.social;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialProductCommunityShowsRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ProductCommunityShowsBean;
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

public class SocialProductDetailShowsActivity extends AppCompatActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Taken from the "product_id" intent extra; it is null when the extra is absent.
     */
    private String product_id;
    /**
     * The list handed to the current adapter. A refresh replaces it and load-more appends to it.
     */
    private List<ProductCommunityShowsBean.CommunityPostListBean> community_post_list;
    /**
     * Next page number to request. Example: page 1 returns posts, so i becomes 2; page 2 then
     * returns posts, they are appended, and i becomes 3. An empty page leaves i unchanged, so the
     * same page is requested next time.
     */
    private int i = 1;
    private SocialProductCommunityShowsRecyclerViewAdapter socialProductCommunityShowsRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_product_detail_shows);
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData must run before the refresh below, because the request URL is built from
        // product_id.
        getData();
        initView();
        // Listeners are attached before autoRefresh, so the refresh listener already exists when
        // it fires and calls initData.
        initListener();
        //首次进入这个界面的时候首先执行下拉刷新，以得到详情帖子数据
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
        product_id = getIntent().getStringExtra("product_id");
    }

    private void initListener() {

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreData();
            }
        });
    }

    private void initData() {

        // Always asks for page 1, whatever the value of i.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Product_Community_Shows(product_id) + "?page=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stops the refresh spinner after 100 ms, and this happens before the response is
                // parsed.
                refreshLayout.finishRefresh(100);
                ProductCommunityShowsBean productCommunityShowsBean = new Gson().fromJson(s, ProductCommunityShowsBean.class);
                community_post_list = productCommunityShowsBean.getCommunity_post_list();
                // Resets paging. i stays 1 if page 1 is empty and becomes 2 otherwise, so the next
                // load-more asks for the page after the one just shown.
                i = 1;
                // Building a new adapter on each refresh discards posts appended by earlier
                // load-more requests.
                socialProductCommunityShowsRecyclerViewAdapter = new SocialProductCommunityShowsRecyclerViewAdapter(SocialProductDetailShowsActivity.this, community_post_list);
                recyclerView.setAdapter(socialProductCommunityShowsRecyclerViewAdapter);
                if (community_post_list.size() != 0) {
                    i++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list and adapter are left as they were. Only the spinner stops,
                // and the message from ErrorUtils is shown as a toast.
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialProductDetailShowsActivity.this, ErrorUtils.getErrorMessage(volleyError));
            }
        }) {
            // Headers for every request on this screen come from VolleyHelper. Volley calls
            // getHeaders when it sends the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialProductDetailShowsActivity.this);
            }
        };
        // Adds the request to the queue returned by SingleRequestQueue. The reply arrives later
        // through the listeners above.
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    //获取下一页数据
    private void getMoreData() {
        
        // Users who are not logged in get no further pages: the load-more gesture simply ends
        // without a request.
        if (SPCacheUtils.getIsLogin(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Product_Community_Shows(product_id) + "?page=" + i, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    refreshLayout.finishLoadMore(300);
                    ProductCommunityShowsBean productCommunityShowsBean = new Gson().fromJson(s, ProductCommunityShowsBean.class);
                    List<ProductCommunityShowsBean.CommunityPostListBean> communityPostList = productCommunityShowsBean.getCommunity_post_list();
                    // An empty page ends the gesture with nothing appended and i not advanced.
                    if (!communityPostList.isEmpty()) {
                        // Drops the page if no refresh has succeeded yet, since there is then no
                        // list or adapter to append to.
                        if (community_post_list != null && socialProductCommunityShowsRecyclerViewAdapter != null) {
                            community_post_list.addAll(communityPostList);
                            // Appends into the list that was given to the adapter, then tells the
                            // adapter the whole data set changed.
                            socialProductCommunityShowsRecyclerViewAdapter.notifyDataSetChanged();
                            i++;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    refreshLayout.finishLoadMore(300);
                    ToastUtils.showToast(SocialProductDetailShowsActivity.this, ErrorUtils.getErrorMessage(volleyError));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(SocialProductDetailShowsActivity.this);
                }
            };
            SingleRequestQueue.getRequestQueue(this).add(stringRequest);
        } else {
            // Ends the gesture with no delay, unlike the 300 ms used after a real reply.
            refreshLayout.finishLoadMore();
        }
    }

    private void initView() {

        // Looks both views up again by id; these are the same ids the ButterKnife bindings use.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Keeps the grid scrollable and clickable while a load-more is running.
        refreshLayout.setDisableContentWhenLoading(false);
        // A refresh triggers once the header has been pulled to 70% of its height.
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = findViewById(R.id.recyclerView);
        // Three columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
    }
}
