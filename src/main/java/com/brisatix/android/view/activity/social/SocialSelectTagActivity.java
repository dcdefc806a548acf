/*
 * Shows a paged, pull-to-refresh list of community topics and returns the topic the user taps to
 * the calling screen. onCreate binds the views, sets up the refresh layout and registers
 * listeners, then starts an automatic refresh. The refresh runs initData, which fetches page 1 and
 * builds a fresh adapter. Load-more runs getMoreData, which appends the next page to the same list
 * the adapter holds. Both paths share the page field: it is reset to 1 on a successful refresh and
 * moved past each page that comes back non-empty. Tapping a topic ends the activity with result
 * code 103 and puts the topic in the "tag" extra.
 */
package com.brisatix.android.view.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialSelectTagRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SocialSelectTagBean;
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

/**
 * 社群选择标签页面
 */
public class SocialSelectTagActivity extends AppCompatActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Number of the next page to request on load-more; after a non-empty first page it is 2, and
     * each non-empty extra page raises it by one.
     */
    private int page = 1;
    private SocialSelectTagRecyclerViewAdapter socialSelectTagRecyclerViewAdapter;
    /**
     * The list the adapter displays; getMoreData appends into this same object so that
     * notifyDataSetChanged shows the new rows, and each successful refresh replaces it.
     */
    private List<SocialSelectTagBean.CommunityTopicsBean> community_topics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_select_tag);
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initListener();
        // Called last so that the refresh listener is already registered; after the 100 ms delay
        // the refresh callback runs initData.
        refreshLayout.autoRefresh(100);
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }
        });
    }

    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SocialSelectTagActivity.this);
        // A refresh always asks for page 1, no matter how many pages were loaded before.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Topic_List + "?page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh indicator is finished before parsing, so it stops even when
                        // the parsing below throws.
                        refreshLayout.finishRefresh(100);
                        try {
                            SocialSelectTagBean socialSelectTagBean = new Gson().fromJson(response, SocialSelectTagBean.class);
                            community_topics = socialSelectTagBean.getCommunity_topics();
                            // page is reset only on success, so a failed refresh keeps the old
                            // paging position. Example: page 1 returns 10 topics, page becomes 2,
                            // and the next load-more requests page 2; if page 1 is empty, page
                            // stays 1.
                            page = 1;
                            // A new adapter is built on every refresh, which drops any rows
                            // appended by earlier load-more calls.
                            socialSelectTagRecyclerViewAdapter = new SocialSelectTagRecyclerViewAdapter(SocialSelectTagActivity.this, community_topics);
                            socialSelectTagRecyclerViewAdapter.setOnClickListener(new SocialSelectTagRecyclerViewAdapter.InterfaceHelper() {
                                @Override
                                public void onClick(SocialSelectTagBean.CommunityTopicsBean communityTopicsBean) {
                                    addTag(communityTopicsBean);
                                }
                            });
                            recyclerView.setAdapter(socialSelectTagRecyclerViewAdapter);
                            if (community_topics.size() != 0) {
                                page++;
                            }
                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialSelectTagActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the headers built by VolleyHelper for this activity.
                return VolleyHelper.getHeaders(SocialSelectTagActivity.this);
            }

        };

        requestQueue.add(stringRequest);
    }

    /**
     * The caller must match result code 103 and read the chosen topic from the "tag" extra.
     */
    private void addTag(SocialSelectTagBean.CommunityTopicsBean bean) {
        Intent intent = new Intent();
        intent.putExtra("tag", bean);
        setResult(103, intent);
        finish();
    }

    /**
     * 获取更多话题
     */
    private void getMoreData() {

        // When not logged in, no request is sent and the load-more indicator is finished here.
        if (SPCacheUtils.getIsLogin(this)) {

            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);

            // Uses the current value of page, which a successful refresh left pointing past the
            // first page.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Topic_List + "?page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            refreshLayout.finishLoadMore(300);
                            SocialSelectTagBean socialSelectTagBean = new Gson().fromJson(response, SocialSelectTagBean.class);
                            List<SocialSelectTagBean.CommunityTopicsBean> community_topics_more = socialSelectTagBean.getCommunity_topics();
                            // An empty or missing page leaves page unchanged, so the next
                            // load-more asks for the same page again.
                            if (community_topics_more != null && !community_topics_more.isEmpty()) {
                                // Appending needs a completed refresh; without the list and
                                // adapter from initData, the fetched page is dropped and page does
                                // not advance.
                                if (community_topics != null && socialSelectTagRecyclerViewAdapter != null) {
                                    community_topics.addAll(community_topics_more);
                                    socialSelectTagRecyclerViewAdapter.notifyDataSetChanged();
                                    page++;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshLayout.finishLoadMore(300);
                    ToastUtils.showToast(SocialSelectTagActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(SocialSelectTagActivity.this);
                }

            };
            requestQueue.add(stringRequest);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void getData() {

    }

    /**
     * The views are looked up again by id after binding and resolve to the same layout views. The
     * settings keep content usable while loading, turn off over-scroll bounce, and start a refresh
     * once the pull reaches 0.7 of the header height.
     */
    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
