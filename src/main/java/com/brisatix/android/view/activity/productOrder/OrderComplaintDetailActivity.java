/*
 * Shows one return-order work ticket and its message thread, fetched by the ticket ID passed in
 * the launching Intent, and offers follow-up actions based on the server response. Pulling down
 * reloads the header and message list from the detail endpoint, and pulling up appends further
 * message pages using the position counter. Depending on ticket status and response flags, the
 * bottom button either starts Alipay binding or opens the send-back screen, and a separate submit
 * button opens a new return request. Alipay binding runs in three steps: fetch auth info from the
 * server, run the SDK auth on a worker thread, then post the returned auth code back through the
 * handler.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.OrderComplaintDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ComplaintDetailBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 工单详情界面(退货单的工单)
 * </pre>
 */
public class OrderComplaintDetailActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills fields annotated with BindView, so they must not be
     * private and none is usable before that call.
     */
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_work_order_id)
    TextView tvWorkOrderId;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.recycler_work_order_detail)
    RecyclerView recyclerWorkOrderDetail;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Ticket ID from the complaint_id Intent extra. Every detail and load-more URL is built from
     * it, so it must be set before the first refresh fires.
     */
    private String complaint_id;
    private OrderComplaintDetailRecyclerViewAdapter complaintDetailRecyclerViewAdapter;
    /**
     * Message list from the latest refresh, and load-more appends pages onto this same list. It
     * stays null until a refresh succeeds, and while null, load-more does nothing.
     */
    private List<ComplaintDetailBean.TicketMessagesBean> ticket_messages;
    /**
     * Parsed body of the latest refresh. The submit, bind and send-back actions all read from it,
     * so each needs one successful refresh first.
     */
    private ComplaintDetailBean complaintDetailBean;
    private LinearLayout ll_bottom_btn;
    private TextView tv_send_back; //寄回退货商品 / 绑定支付宝
    /**
     * Passed on unchanged to the submit and send-back screens, together with the bean below.
     */
    private String partner_order_item_id;
    private OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complaint_detail);
        // Must run right after setContentView so the annotated fields are non-null for the setup
        // that follows.
        ButterKnife.bind(this);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        recyclerWorkOrderDetail.setLayoutManager(new LinearLayoutManager(this));
        // Order matters here: extras must be read, the bottom views looked up and the refresh
        // listener set before the refresh started below runs initData, whose response uses all of
        // them.
        getData();
        initView();
        initListener();
        // The 100 ms argument delays the first refresh, which loads the data through the listener
        // set in initListener.
        smartRefreshLayout.autoRefresh(100);
    }

    private void initView() {
        // These two views are looked up directly rather than bound, and both the refresh and auth
        // callbacks change them.
        tv_send_back = findViewById(R.id.tv_send_back);
        ll_bottom_btn = findViewById(R.id.ll_bottom_btn);
    }

    private void getData() {
        complaint_id = getIntent().getStringExtra("complaint_id");
        partner_order_item_id = getIntent().getStringExtra("partner_order_item_id");
        partnerOrderItemsBean = (OrderDetailBean.PartnerOrderItemsBean) getIntent().getSerializableExtra("partnerOrderItemsBean");
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each pull-down reloads the ticket from scratch; each pull-up asks for the next page.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initLoadMore();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() { //提交新的退货审核
            @Override
            public void onClick(View v) {
                // Reads complaintDetailBean, so a tap needs a prior successful refresh. Request
                // code 101 is matched in onActivityResult, where result 102 triggers a reload.
                Intent intent = new Intent(OrderComplaintDetailActivity.this, OrderComplaintPushActivity.class);
                intent.putExtra("ticket_id", complaintDetailBean.getTicket().getId());
                intent.putExtra("partner_order_item_id", partner_order_item_id);
                intent.putExtra("partnerOrderItemsBean", partnerOrderItemsBean);
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * 处理支付宝授权结果, 从中取出授权码
     */
    private Handler handler = new Handler() {
        // The handler is created while the activity is built on the main thread, so messages sent
        // from the auth thread are handled there, where the dialog, toasts and views can be
        // touched.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    // Continues only when resultStatus parses to 9000; for any other status
                    // nothing happens.
                    if(Integer.parseInt(payResult.get("resultStatus")) == 9000){
                        String authResult = payResult.get("result");
                        // Extracts the auth code: for example "x=1&auth_code=AB12&y=2" is cut to
                        // "auth_code=AB12&y=2", then the characters from index 10 (just past the
                        // 10-character "auth_code=") up to the first "&" give "AB12". The code
                        // value needs an "&" after it.
                        String substring = authResult.substring(authResult.indexOf("auth_code="), authResult.length());
                        String auth_code = substring.substring(10, substring.indexOf("&"));
                        postAlipayAuthToService(auth_code);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取支付宝授权信息并发起授权
     */
    private void bindAliPay() {
        // Uses the ID of the last action on the last message in the thread, so both lists must be
        // non-empty. postAlipayAuthToService picks its ID the same way.
        List<ComplaintDetailBean.TicketMessagesBean.ActionsBean> actions = complaintDetailBean.getTicket_messages().get(complaintDetailBean.getTicket_messages().size() - 1).getActions();
        String id = actions.get(actions.size() - 1).getId();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                API.Ticket_Action_Alipay_Auth(id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The data field holds the auth info string, which is handed unchanged
                            // to the SDK. A missing field or bad JSON only prints a stack trace.
                            String alipay_sdk_auth_info = jsonObject.getString("data");
                            toAliPayToken(alipay_sdk_auth_info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(OrderComplaintDetailActivity.this, ErrorUtils.getErrorMessage(error));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(OrderComplaintDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 将授权码发送到自己的服务器验证
     * @param auth_code 待验证的授权码
     */
    private void postAlipayAuthToService(String auth_code) {
        // The wait dialog is dismissed in both the success and the error callback.
        WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        List<ComplaintDetailBean.TicketMessagesBean.ActionsBean> actions = complaintDetailBean.getTicket_messages().get(complaintDetailBean.getTicket_messages().size() - 1).getActions();
        String id = actions.get(actions.size() - 1).getId();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Ticket_Action_Alipay_Auth_Callback(id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        waitDialog.dismiss();
                        ToastUtils.showToast(OrderComplaintDetailActivity.this, "授权成功");
                        // Hides the bind button once the server accepts the code; the next refresh
                        // sets its state again from the response.
                        tv_send_back.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        waitDialog.dismiss();
                        ToastUtils.showToast(OrderComplaintDetailActivity.this, ErrorUtils.getErrorMessage(error));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(OrderComplaintDetailActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form body of the POST.
                Map<String, String> map = new HashMap<>();
                map.put("auth_code", auth_code);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 在子线程中调用支付宝授权
     * @param alipay_sdk_auth_info alipay_sdk_auth_info
     */
    private void toAliPayToken(final String alipay_sdk_auth_info) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // authV2 waits for the user to finish in the SDK, which is why it runs on its own
                // thread instead of the main thread.
                AuthTask authTask = new AuthTask(OrderComplaintDetailActivity.this);
                Map<String, String> authResult = authTask.authV2(alipay_sdk_auth_info, true);
                Message message = new Message();
                // Case 1 is the only case handleMessage acts on.
                message.what = 1;
                message.obj = authResult;
                handler.sendMessage(message);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 加载(刷新)工单详情数据
     */
    private void initData() {
        // The try covers only building and queuing the request; the callbacks run later, outside
        // it.
        try {
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    API.Order_Ticket_Detail(complaint_id),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            smartRefreshLayout.finishRefresh(0);
                            // Resets paging, so after a refresh the next load-more asks for page
                            // 2.
                            position = 2;
                            scrollView.setVisibility(View.VISIBLE);
                            ll_bottom_btn.setVisibility(View.VISIBLE);
                            complaintDetailBean = new Gson().fromJson(response, ComplaintDetailBean.class);
                            ComplaintDetailBean.TicketBean ticket = complaintDetailBean.getTicket();
                            tvWorkOrderId.setText("工单号码：" + ticket.getCode());
                            tvCreateTime.setText("创建时间：" + DateUtils.timeslashData(ticket.getCreated_at()));
                            ticket_messages = complaintDetailBean.getTicket_messages();
                            // A new adapter is built on each refresh from this ticket and message
                            // list, which drops pages appended by earlier load-more calls.
                            complaintDetailRecyclerViewAdapter = new OrderComplaintDetailRecyclerViewAdapter(OrderComplaintDetailActivity.this, ticket, ticket_messages);
                            recyclerWorkOrderDetail.setAdapter(complaintDetailRecyclerViewAdapter);
                            // Branches are checked in order. A finished ticket hides submit and
                            // skips both bottom-button cases; otherwise the bind flag wins over
                            // the wait_return_shipped refund state, and any other case hides the
                            // bottom button.
                            if (ticket.getStatus().equals("finished")){ //已完结
                                tvSubmit.setVisibility(View.GONE); //提交新退货申请按钮隐藏
                            } else if (complaintDetailBean.isIs_show_bind_alipay_button()) { //显示绑定支付宝
                                tv_send_back.setText("绑定支付宝");
                                tv_send_back.setVisibility(View.VISIBLE);
                                tv_send_back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bindAliPay();
                                    }
                                });
                            } else if (complaintDetailBean.getPoi().getRefund_status().equals("wait_return_shipped")){ //等待寄回货物(需要寄回货物)
                                tv_send_back.setText("寄回退货商品");
                                tv_send_back.setVisibility(View.VISIBLE);
                                tv_send_back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toSendBack();
                                    }
                                });
                            } else { //其他情况
                                tv_send_back.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    smartRefreshLayout.finishRefresh(0);
                    ToastUtils.showToast(OrderComplaintDetailActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(OrderComplaintDetailActivity.this);
                }
            };
            requestQueue.add(stringRequest);
        } catch (Exception ignored) {}
    }

    /**
     * 寄回商品
     */
    private void toSendBack() {
        // Besides the extras the submit screen gets, this passes the poi object from the latest
        // response. Request code 201 pairs with result 202 in onActivityResult.
        Intent intent = new Intent(this, SendBackActivity.class);
        intent.putExtra("ticket_id", complaintDetailBean.getTicket().getId());
        intent.putExtra("partner_order_item_id", partner_order_item_id);
        intent.putExtra("partnerOrderItemsBean", partnerOrderItemsBean);
        intent.putExtra("poiBean", complaintDetailBean.getPoi());
        startActivityForResult(intent, 201);
    }

    /**
     * Next page number for load-more; it stays at 1 until the first successful refresh sets it to
     * 2.
     */
    private int position = 1;
    /**
     * 加载更多工单信息
     */
    private void initLoadMore() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                API.Order_Ticket_Detail(complaint_id) + "?page=" + position,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smartRefreshLayout.finishLoadMore(100);
                        List<ComplaintDetailBean.TicketMessagesBean> ticket_messages1 = new Gson().fromJson(response, ComplaintDetailBean.class).getTicket_messages();
                        // An empty page or the lack of a prior refresh leaves position unchanged,
                        // so the next pull-up asks for the same page again.
                        if (ticket_messages == null || ticket_messages1 == null || ticket_messages1.isEmpty()){
                            return;
                        }
                        // Appends to the list handed to the adapter on the last refresh, then
                        // tells the adapter to redraw.
                        ticket_messages.addAll(ticket_messages1);
                        complaintDetailRecyclerViewAdapter.notifyDataSetChanged();
                        position += 1;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishLoadMore(100);
                ToastUtils.showToast(OrderComplaintDetailActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(OrderComplaintDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes started from this class are handled, and each reloads only on
        // its matching code: 102 after a new submission, 202 after an item is sent back.
        if (requestCode == 101){ //提交新的退货审核后刷新数据
            if (resultCode == 102){
                smartRefreshLayout.autoRefresh(200);
            }
        } else if (requestCode == 201){ //寄回商品成功后的刷新
            if (resultCode == 202){
                smartRefreshLayout.autoRefresh(200);
                // Hidden at once, so the button does not show while the reload is still running.
                tv_send_back.setVisibility(View.GONE); //隐藏寄回退货商品
            }
        }
    }
}
