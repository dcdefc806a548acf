/*
 * Lists message categories from a GET through the shared Volley queue, and offers a mark-all-read
 * action. onCreate binds the views and then registers the listeners. The last listener step calls
 * autoRefresh, which fires the refresh listener and so the first initData. Each successful load
 * stores the category list, sets the empty-state view and installs a new adapter through setData.
 * Mark-all-read POSTs a JSON flag with the common headers and, on success, triggers another
 * auto-refresh so the list is fetched again; both requests report failures with a toast.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MessageNotifyCenterListRecyclerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MessageNotifyCenterListBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotifyCenterActivity extends AppCompatActivity {
    private LinearLayout ll_back, ll_all_read;
    private RecyclerView recyclerView;
    private RelativeLayout rl_empty_message;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the categories from the last successful load; a failed load leaves it as it was, so
     * the empty view keeps reflecting the previous data.
     */
    private List<MessageNotifyCenterListBean.MessagesListBean> message_categories_list;
    /**
     * Created only by toAllRead, so it stays null until the first mark-all-read tap.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_center);
        initView();
        // initView must run first because the listeners and the auto-refresh use the views it
        // looks up.
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_all_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAllRead();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // Must follow setOnRefreshListener, since the auto-refresh reports through that listener
        // and so triggers the first initData; the argument is a 100 ms delay.
        refreshLayout.autoRefresh(100);
    }

    private void toAllRead() {
        // A new dialog is made on each tap; the field keeps only the latest one, and that is the
        // one the callbacks dismiss.
        waitDialog = new WaitDialog(MessageNotifyCenterActivity.this);
        waitDialog.show();

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Message_Confirm_read_Message
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Skips UI work when the response arrives after the screen has started closing.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                //WaitDialog
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                // Reloads the list through the refresh listener once the server has accepted the
                // POST.
                refreshLayout.autoRefresh(100);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                //WaitDialog
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                // The error text comes from ErrorUtils; the list is left as it was.
                ToastUtils.showToast(MessageNotifyCenterActivity.this, ErrorUtils.getErrorMessage(volleyError));
                return;
            }
        }) {
            //添加Headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // VolleyHelper builds the headers each time Volley asks for them; the list request
                // below uses the same source.
                return VolleyHelper.getHeaders(MessageNotifyCenterActivity.this);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, Object> param = new HashMap<>();
                // The body is the JSON object {"confirm_all":true}, and no message ids are sent.
                param.put("confirm_all", true);
                String json = new Gson().toJson(param);
                // String.getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the declared content type.
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Replaces the form-encoded type that Volley uses by default, so the body is sent
                // as JSON.
                return "application/json; charset=utf-8";
            }
        });
    }

    private void initData() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Message_Notify_Center_List
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Closes the refresh header after 100 ms; the error path below does the same, so
                // the header never stays open.
                refreshLayout.finishRefresh(100);
                MessageNotifyCenterListBean bean = new Gson().fromJson(s, MessageNotifyCenterListBean.class);
                message_categories_list = bean.getMessage_categories_list();
                // A missing field (null) and an empty array both show the empty-state view, and at
                // least one item hides it.
                if (message_categories_list == null) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else if (message_categories_list.size() == 0) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_message.setVisibility(View.GONE);
                }

                // Runs even for a null or empty list, so the adapter is replaced on every
                // successful load.
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.finishRefresh(100);
                // Checks the list from the previous successful load, so a failed refresh over
                // existing data keeps the empty view hidden.
                if (message_categories_list == null) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else if (message_categories_list.size() == 0) {
                    rl_empty_message.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_message.setVisibility(View.GONE);
                }

                ToastUtils.showToast(MessageNotifyCenterActivity.this, ErrorUtils.getErrorMessage(volleyError));
                return;
            }
        }) {
            //添加Headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(MessageNotifyCenterActivity.this);
            }
        });
    }

    private void setData() {
        MessageNotifyCenterListRecyclerAdapter messageNotifyCenterListRecyclerAdapter =
                new MessageNotifyCenterListRecyclerAdapter(MessageNotifyCenterActivity.this, message_categories_list);

        // Installs a fresh adapter each time instead of notifying the old one.
        recyclerView.setAdapter(messageNotifyCenterListRecyclerAdapter);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_all_read = (LinearLayout) findViewById(R.id.ll_all_read);
        rl_empty_message = (RelativeLayout) findViewById(R.id.rl_empty_message);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Keeps the list content usable while the layout is loading.
        refreshLayout.setDisableContentWhenLoading(false);
        // The user must release past 70% of the header height to trigger a refresh.
        refreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
