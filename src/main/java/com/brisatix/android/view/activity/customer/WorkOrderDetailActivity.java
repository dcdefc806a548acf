/*
 * Shows one work order's code, creation time and log entries, fetched by the id from the starting
 * Intent, and opens the return and complaint screen for it. onCreate binds the views, reads the
 * id, sets the listeners and triggers a refresh whose listener runs initData. initData builds the
 * token header from the stored session, sends a GET, and on success fills the views and keeps the
 * parsed response in workOrderDetailBean. The submit button reads that field, so it does nothing
 * until a response arrives. When the opened screen returns with result code 102, the refresh runs
 * again.
 */
package com.brisatix.android.view.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.customerRecyclerViewAdapter.WorkOrderDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SessionExchangeBean;
import com.brisatix.android.bean.WorkOrderDetailBean;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class WorkOrderDetailActivity extends AppCompatActivity {
    @BindView(R.id.tv_work_order_id)TextView tvWorkOrderId;
    @BindView(R.id.tv_create_time)TextView tvCreateTime;
    @BindView(R.id.recycler_work_order_detail)RecyclerView recyclerWorkOrderDetail;
    @BindView(R.id.tv_submit)TextView tvSubmit;
    @BindView(R.id.ll_back)LinearLayout llBack;
    @BindView(R.id.smartRefreshLayout)SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.scrollView)ScrollView scrollView;

    /**
     * Set on every initData call and read later inside getHeaders, when Volley builds the request.
     */
    private String customer_token;
    /**
     * This is -1 when the extra is missing, and the value is still appended to the request URL.
     */
    private int work_order_id;//上个页面传过来的

    /**
     * This stays null until the first successful response and is replaced on each refresh.
     */
    private WorkOrderDetailBean workOrderDetailBean;//用于给发起退单的页面传值--需要code和create_time

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detail);
        ButterKnife.bind(this);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // A refresh fires once the header is pulled to 0.7 of its height.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        // getData must run before the refresh starts so the URL carries the real id. autoRefresh
        // fires the listener registered in initListener after 100 ms, which is why the listener is
        // set first.
        getData();
        initListener();
        smartRefreshLayout.autoRefresh(100);
    }

    private void getData() {
        work_order_id = getIntent().getIntExtra("work_order_id",-1);
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到新增退单页面--UserReturnComplaintActivity，跳转的时候新增退单要从这个页面传工单id、编号，创建时间过去
                if (workOrderDetailBean == null){
                    return;//如果从接口请求到的工单详情列表为空，那么就也返回-----控制：在数据没请求回来的时候，提交按钮不可点击
                }
                Intent intent = new Intent(WorkOrderDetailActivity.this, UserReturnComplaintActivity.class);
                intent.putExtra("work_order_id", work_order_id);
                intent.putExtra("work_order_code",workOrderDetailBean.getWorkorder_detail().getCode());
                intent.putExtra("work_order_create_time",workOrderDetailBean.getWorkorder_detail().getCreatedAt());
                startActivityForResult(intent,101);//在请求退单的页面点击保存，在这个页面收到请求成功后，将该页面的下拉刷新请求一次
            }
        });
    }

    private void initData() {
        try {
            // Any exception here, such as a missing or unparsable session, is caught below. It
            // ends the refresh and shows a failure toast instead of sending the request.
            String token = SPCacheUtils.getString(this, "SessionExchangeBean","");
            SessionExchangeBean sessionExchangeBean = new Gson().fromJson(token, SessionExchangeBean.class);
            customer_token = sessionExchangeBean.getToken();
            StringRequest workOrderDetailRequest = new StringRequest(
                    Request.Method.GET,
                    API.Work_Order_Detail+work_order_id,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Ends the refresh animation without delay and reveals the content
                            // before parsing.
                            smartRefreshLayout.finishRefresh(0);
                            scrollView.setVisibility(View.VISIBLE);
                            workOrderDetailBean = new Gson().fromJson(response, WorkOrderDetailBean.class);
                            WorkOrderDetailBean.WorkorderDetailBean workorderDetailBean = workOrderDetailBean.getWorkorder_detail();
                            tvWorkOrderId.setText("工单号码：" + workorderDetailBean.getCode());
                            tvCreateTime.setText("创建时间：" + DateUtils.getTimeFromLong(workorderDetailBean.getCreatedAt()));
                            List<WorkOrderDetailBean.WorkorderDetailBean.WorkOrderLogsBean> workOrderLogs = workorderDetailBean.getWorkOrderLogs();
                            // A new layout manager and adapter are created on every response, so
                            // each refresh replaces the list instead of appending to it. The
                            // adapter also receives the status.
                            recyclerWorkOrderDetail.setLayoutManager(new LinearLayoutManager(WorkOrderDetailActivity.this));
                            WorkOrderDetailRecyclerViewAdapter workOrderDetailRecyclerViewAdapter = new WorkOrderDetailRecyclerViewAdapter(WorkOrderDetailActivity.this, workOrderLogs, workorderDetailBean.getStatus());
                            recyclerWorkOrderDetail.setAdapter(workOrderDetailRecyclerViewAdapter);
                            //已经完成的工单，点击去只能看，不能点提交
                            if (workorderDetailBean.getStatus().equals("resolved")){
                                tvSubmit.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP error the previous content stays on screen, and
                            // the message from ErrorUtils is shown as a toast.
                            smartRefreshLayout.finishRefresh(0);
                            ToastUtils.showToast(WorkOrderDetailActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built fresh for each request by the shared helper, then the
                    // session token is added under x-access-token.
                    Map<String, String> map = VolleyHelper.getHeaders(WorkOrderDetailActivity.this);
                    map.put("x-access-token",customer_token);
                    return map;
                }
            };
            // Every request goes through the one queue returned by SingleRequestQueue.
            SingleRequestQueue.getRequestQueue(this).add(workOrderDetailRequest);
        }catch (Exception e){
            smartRefreshLayout.finishRefresh(0);
            ToastUtils.showToast(WorkOrderDetailActivity.this, "加载失败");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request code 101, used when opening the return screen, and result code
        // 102 reloads the detail. Any other result, such as a back press giving RESULT_CANCELED,
        // leaves the screen unchanged.
        if (requestCode == 101 && resultCode == 102){
            smartRefreshLayout.autoRefresh(200);//刷新工单详情
        }
    }
}
