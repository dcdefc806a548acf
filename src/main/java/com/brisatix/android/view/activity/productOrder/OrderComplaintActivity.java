/*
 * Lists the complaint tickets filed for one order item, with pull-to-refresh. onCreate reads the
 * item id and a serialized item bean, sets up the views and listener, and then starts a refresh
 * automatically; the refresh listener resets the page counter and requests page 1. Requests go
 * through a shared Volley queue with headers from VolleyHelper and are parsed with Gson. initData
 * replaces the list and the adapter, while initLoadMore asks for page "position" and appends to
 * that same list, so the two share tickets, the adapter and position.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import com.brisatix.android.adapter.OrderComplaintListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.OrderComplaintListBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class OrderComplaintActivity extends AppCompatActivity {

    private String partner_order_item_id;
    /**
     * Not used here except to be handed to the adapter together with the item id.
     */
    private OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean;//详细的商品信息

    /**
     * The next page for initLoadMore to request: reset to 1 on refresh and moved to 2 once a
     * non-empty first page arrives.
     */
    private int position = 1;


    private LinearLayout ll_back;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private OrderComplaintListRecyclerViewAdapter orderComplaintListRecyclerViewAdapter;
    private List<OrderComplaintListBean.TicketsBean> tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complaint);

        getData();
        initView();
        initListener();
        // autoRefresh runs the refresh listener after a 100 ms delay, so initListener must have
        // registered it before this call.
        smartRefreshLayout.autoRefresh(100);
    }

    private void getData() {
        Intent intent = getIntent();
        partner_order_item_id = intent.getStringExtra("partner_order_item_id");
        partnerOrderItemsBean = (OrderDetailBean.PartnerOrderItemsBean)
                intent.getSerializableExtra("partnerOrderItemsBean");
    }

    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The counter is reset before the request, so the refresh response can move it
                // from 1 to 2.
                position = 1;
                initData();
            }
        });

    }

    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);

        // Always asks for page 1, whatever position holds.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                API.Order_Ticket_Index + "?partner_order_item_id=" + partner_order_item_id + "&page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A delay of 0 closes the refresh header at once.
                        smartRefreshLayout.finishRefresh(0);
                        Gson gson = new Gson();
                        OrderComplaintListBean orderComplaintListBean =
                                gson.fromJson(response, OrderComplaintListBean.class);
                        // The parsed list becomes the shared list that initLoadMore appends to
                        // later.
                        tickets = orderComplaintListBean.getTickets();
                        // A new adapter on each refresh drops any pages appended before.
                        orderComplaintListRecyclerViewAdapter = new
                                OrderComplaintListRecyclerViewAdapter(OrderComplaintActivity.this,
                                tickets, partner_order_item_id, partnerOrderItemsBean);
                        recyclerView.setAdapter(orderComplaintListRecyclerViewAdapter);
                        // An empty first page leaves position at 1, and initLoadMore will not
                        // append onto an empty list.
                        if (tickets.size() > 0) {
                            position = position + 1;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the header closes after 100 ms and the error text from ErrorUtils is
                // shown as a toast.
                smartRefreshLayout.finishRefresh(100);
                ToastUtils.showToast(OrderComplaintActivity.this,
                        ErrorUtils.getErrorMessage(error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(OrderComplaintActivity.this);
            }
        };
        // The request runs in the background; Volley delivers both callbacks on the main thread,
        // so they can touch views.
        requestQueue.add(stringRequest);
    }

    private void initLoadMore() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // The page comes from position, e.g. page=2 right after a refresh that returned tickets.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                API.Order_Ticket_Index + "?partner_order_item_id=" + partner_order_item_id + "&page=" + position,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        smartRefreshLayout.finishLoadMore(100);
                        Gson gson = new Gson();
                        OrderComplaintListBean orderComplaintListBean =
                                gson.fromJson(response, OrderComplaintListBean.class);
                        List<OrderComplaintListBean.TicketsBean> moreTickets = orderComplaintListBean.getTickets();
                        // It appends only when the current list, the new page and the adapter all
                        // exist and neither list is empty; otherwise position stays, so the next
                        // load asks for the same page again.
                        if (tickets != null && tickets.size() > 0 && moreTickets != null
                                && moreTickets.size() > 0 && orderComplaintListRecyclerViewAdapter != null) {
                            tickets.addAll(moreTickets);
                            orderComplaintListRecyclerViewAdapter.notifyDataSetChanged();
                            // Advancing only after a successful append keeps position pointing at
                            // the first page not yet shown.
                            position = position + 1;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishLoadMore(100);
                ToastUtils.showToast(OrderComplaintActivity.this,
                        ErrorUtils.getErrorMessage(error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(OrderComplaintActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Over-scroll bounce is off, so the list stops hard at its ends instead of springing.
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // A pull of 70% of the header height is enough to start a refresh.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
    }

}
