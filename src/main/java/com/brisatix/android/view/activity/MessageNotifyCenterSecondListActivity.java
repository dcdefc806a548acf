/*
 * Shows the messages of one category, named by the "category" and "title" extras, with
 * pull-to-refresh and load-more. initData fetches the first page and replaces both messages_list
 * and the adapter. initLoadMore requests the messages after the id of the last loaded item and
 * appends them to messages_list. onCreate reads the extras before binding the views, because the
 * title text comes from them. It starts an auto-refresh only after the listeners are set, so the
 * first page loads through the refresh listener; every response path then updates the empty-state
 * view from the current list.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MessageNotifyCenterSecondRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MessageNotifyCenterListBean;
import com.brisatix.android.utils.ErrorUtils;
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

public class MessageNotifyCenterSecondListActivity extends AppCompatActivity {
    private TextView tv_title;
    private LinearLayout ll_back;
    private String title;
    /**
     * Appended as-is as the category query parameter on both list requests.
     */
    private String category;

    private RecyclerView recyclerView;
    private RelativeLayout rl_empty_message;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the messages now shown: initData sets the whole list and initLoadMore extends it. It
     * stays null until the first successful load.
     */
    private List<MessageNotifyCenterListBean.MessagesListBean> messages_list;
    /**
     * Built by initData; load-more appends only while this adapter exists.
     */
    private MessageNotifyCenterSecondRecyclerViewAdapter messageNotifyCenterSecondRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_center_second_list);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Must run before initView, which writes title into tv_title.
        getData();
        initView();
        initListener();
        // Runs after initListener so the refresh listener is in place to call initData; 100 ms is
        // the delay before the refresh starts.
        refreshLayout.autoRefresh(100);
    }

    private void getData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        category = intent.getStringExtra("category");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * 刷新监听
         */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        /**
         * 加载更多监听
         */
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initLoadMore();
            }
        });
    }

    private void initLoadMore() {
        // With nothing loaded there is no last id to page from, so the footer closes after 300 ms
        // and no request is sent.
        if (messages_list == null) {
            refreshLayout.finishLoadMore(300);
            return;
        }
        if (messages_list.size() == 0) {
            refreshLayout.finishLoadMore(300);
            return;
        }

        // Pages by cursor: with category "x" and a last loaded item whose id is 42, the URL ends
        // in ?category=x&last_message_id=42.
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Message_Notify_Center_Content_History_List + "?category=" + category +
                "&last_message_id=" + messages_list.get(messages_list.size() - 1).getId()
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                refreshLayout.finishLoadMore(300);
                // The history response is parsed into the same bean, and only its messages list is
                // read.
                List<MessageNotifyCenterListBean.MessagesListBean> item = new Gson().fromJson(s, MessageNotifyCenterListBean.class).getMessages_list();
                // A missing or empty page appends nothing, so the list stays as it was.
                if (item != null && !item.isEmpty()) {
                    if (messages_list != null) {
                        // Appending needs both the list and the adapter from an earlier initData;
                        // notifyDataSetChanged then redraws every row.
                        if (messageNotifyCenterSecondRecyclerViewAdapter != null) {
                            messages_list.addAll(item);
                            messageNotifyCenterSecondRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (messages_list == null) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else if (messages_list.size() == 0) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_message.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.finishLoadMore(300);

                ToastUtils.showToast(MessageNotifyCenterSecondListActivity.this, ErrorUtils.getErrorMessage(volleyError));
                // On failure the messages already loaded stay, so the empty view depends only on
                // what was shown before.
                if (messages_list == null) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else if (messages_list.size() == 0) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_message.setVisibility(View.GONE);
                }

                return;
            }
        }) {
            //添加Headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(MessageNotifyCenterSecondListActivity.this);
            }
        });
    }

    private void initData() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Message_Notify_Center_Content_List + "?category=" + category
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                refreshLayout.finishRefresh(100);

                MessageNotifyCenterListBean bean = new Gson().fromJson(s, MessageNotifyCenterListBean.class);
                // Replaces the list instead of merging, so a refresh drops the pages added earlier
                // by load-more.
                messages_list = bean.getMessages_list();

                // A new adapter is built on each refresh, and later load-more calls notify this
                // one.
                messageNotifyCenterSecondRecyclerViewAdapter = new MessageNotifyCenterSecondRecyclerViewAdapter(MessageNotifyCenterSecondListActivity.this, messages_list);
                recyclerView.setAdapter(messageNotifyCenterSecondRecyclerViewAdapter);

                // A null list and an empty list both show the empty-state view, and at least one
                // message hides it.
                if (messages_list == null) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else if (messages_list.size() == 0) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_message.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.finishRefresh(100);

                ToastUtils.showToast(MessageNotifyCenterSecondListActivity.this, ErrorUtils.getErrorMessage(volleyError));

                // Checks the list left by the last successful load, so existing messages stay
                // visible after a failed refresh.
                if (messages_list == null) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else if (messages_list.size() == 0) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_message.setVisibility(View.GONE);
                }

                return;
            }
        }) {
            //添加Headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(MessageNotifyCenterSecondListActivity.this);
            }
        });
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_empty_message = (RelativeLayout) findViewById(R.id.rl_empty_message);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // When the "title" extra is absent, title is null and the TextView shows no text.
        tv_title.setText(title);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
