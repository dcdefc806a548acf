/*
 * Shows a paged, pull-to-refresh list of notifications under a fixed title. onCreate wires the
 * views and refresh listeners and then triggers a refresh. A refresh fetches page 1 into a new
 * adapter, and each load-more fetches the page held in page and appends it to notifications.
 * notifications, the adapter and page are shared by the two request paths. The screen reuses the
 * fans-list layout, so it depends on the same view ids.
 */
package com.brisatix.android.view.activity.social;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.soicalAdapter.SocialNotificationListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CommunityNotificationsListBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class SocialNotificationListActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced on each refresh and appended to by load-more; null until the first refresh
     * succeeds.
     */
    private List<CommunityNotificationsListBean.NotificationsBean> notifications;
    /**
     * Next page for load-more. Example: a refresh with items sets it to 2, a load-more with items
     * makes it 3, and an empty or failed load-more leaves it at 3.
     */
    private int page = 1;
    private SocialNotificationListRecyclerViewAdapter socialNotificationListRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the fans-list layout; initView looks up ll_back, tv_title, refreshLayout and
        // recyclerView in it.
        setContentView(R.layout.activity_social_my_fans_list);
        getData();
        initView();
        initListener();
        // autoRefresh fires onRefresh, so the listeners set in initListener must already be in
        // place; initData then runs from there.
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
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
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMoreData();
            }
        });
    }


    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // No other query parameters are sent, so the page number opens the query string here.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Notifications_List + "?page=1"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(100);
                CommunityNotificationsListBean communityNotificationsListBean = new Gson().fromJson(response, CommunityNotificationsListBean.class);
                notifications = communityNotificationsListBean.getNotifications();
                page = 1;
                // Each refresh builds a new adapter over the fresh list, dropping pages loaded
                // earlier.
                socialNotificationListRecyclerViewAdapter = new SocialNotificationListRecyclerViewAdapter(SocialNotificationListActivity.this, notifications);
                recyclerView.setAdapter(socialNotificationListRecyclerViewAdapter);
                // page was just reset to 1, so a non-empty first page points load-more at page 2,
                // while an empty one keeps it at 1.
                if (notifications.size() != 0) {
                    page++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(SocialNotificationListActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialNotificationListActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Requests the next page only when the user is logged in.
     */
    private void getMoreData() {
        if (SPCacheUtils.getIsLogin(this)) {
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            // page only moves on after a non-empty result, so this retries the same page when the
            // last load-more failed or came back empty.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Community_Notifications_List + "?page=" + page, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    refreshLayout.finishLoadMore(300);
                    CommunityNotificationsListBean communityNotificationsListBean = new Gson().fromJson(response, CommunityNotificationsListBean.class);
                    List<CommunityNotificationsListBean.NotificationsBean> notifications_temp = communityNotificationsListBean.getNotifications();
                    if (!notifications_temp.isEmpty()) {
                        // Items are appended only after a refresh has set the list and adapter;
                        // otherwise they are dropped and page stays put.
                        if (notifications != null && socialNotificationListRecyclerViewAdapter != null) {
                            notifications.addAll(notifications_temp);
                            socialNotificationListRecyclerViewAdapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshLayout.finishLoadMore(300);
                    ToastUtils.showToast(SocialNotificationListActivity.this, ErrorUtils.getErrorMessage(error));

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(SocialNotificationListActivity.this);
                }
            };
            requestQueue.add(stringRequest);
        } else {
            // Closes the footer, since no request was sent that would close it.
            refreshLayout.finishLoadMore();
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The title is a fixed string rather than an intent extra.
        tv_title.setText("通知");
    }

}
