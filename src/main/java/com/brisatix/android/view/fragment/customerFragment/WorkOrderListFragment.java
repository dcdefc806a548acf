/*
 * Shows one status's work orders as a list that loads page by page from the server, sending the
 * customer's token with each request. The first time the tab is reported visible, an auto-refresh
 * runs initData, which loads page 1 and builds a new adapter. Pulling up runs initLoadMore, which
 * asks for page position and appends the result to the same rows list. Both requests read the
 * token from the stored session JSON just before queuing. position, rows and the adapter are the
 * state the two paths share.
 */
package com.brisatix.android.view.fragment.customerFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.customerRecyclerViewAdapter.WorkOrderListRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SessionExchangeBean;
import com.brisatix.android.bean.WorkOrderListBean;
import com.brisatix.android.custom.ViewPagerFragment;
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

public class WorkOrderListFragment extends ViewPagerFragment {


    /**
     * Sent as the status query parameter on every request; onCreateView reads it back from the
     * arguments.
     */
    private String status;
    RecyclerView recyclerWorkList;
    SmartRefreshLayout smartRefreshLayout;

    //请求参数
    private boolean hasData = false;
    /**
     * Next page number to ask for on load-more. A successful refresh resets it to 1, and each
     * non-empty page adds 1. For example, after page 1 and two non-empty load-mores it is 4.
     */
    private int position = 1;
    /**
     * The same list object the adapter displays, so rows appended by load-more show up after
     * notifyDataSetChanged; each successful refresh replaces it.
     */
    private List<WorkOrderListBean.WorkOrdersBean.RowsBean> rows;
    /**
     * Null until the first successful refresh; load-more answers are dropped while it is null.
     */
    private WorkOrderListRecyclerViewAdapter workListRecyclerViewAdapter;
    /**
     * Assigned just before each request is queued, and read by getHeaders when Volley builds that
     * request.
     */
    private String customer_token;

    /**
     * The system re-creates a restored tab with this; its status comes back from the arguments.
     */
    public WorkOrderListFragment() {
    }

    /**
     * Storing status in the arguments lets the no-argument constructor's restored instance recover
     * it in onCreateView.
     */
    public WorkOrderListFragment(String status) {
        this.status = status;
        Bundle arguments = new Bundle();
        arguments.putString("status", status);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        status = getArguments().getString("status");
        rootView = inflater.inflate(R.layout.fragment_work_order_list, container, false);
        // initView must run first, because initListener attaches listeners to the
        // smartRefreshLayout that initView looks up.
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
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
    }

    private void initData() {
        try {
            // Any exception while reading the session or building the request is swallowed by the
            // catch below, so no request is queued.
            String session_exchange_bean = SPCacheUtils.getString(getActivity(), "SessionExchangeBean", "");
            SessionExchangeBean sessionExchangeBean = new Gson().fromJson(session_exchange_bean, SessionExchangeBean.class);
            customer_token = sessionExchangeBean.getToken();


            RequestQueue queue = SingleRequestQueue.getRequestQueue(getActivity());
            // A refresh always asks for page 1, whatever position holds.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Work_Order_List + "?status=" + status + "&page=1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Stops the refresh animation before parsing, so it ends even if the
                            // parsing below throws.
                            smartRefreshLayout.finishRefresh(0);
                            WorkOrderListBean workOrderListBean = new Gson().fromJson(response, WorkOrderListBean.class);
                            WorkOrderListBean.WorkOrdersBean workOrders = workOrderListBean.getWork_orders();
                            rows = workOrders.getRows();
                            // A new adapter over only the fresh page replaces the old one, so
                            // pages appended earlier are dropped.
                            workListRecyclerViewAdapter = new WorkOrderListRecyclerViewAdapter(getContext(), rows);
                            recyclerWorkList.setAdapter(workListRecyclerViewAdapter);
                            // Example: page 1 holds 10 rows, so position becomes 2 and the next
                            // load-more asks for page 2; an empty page 1 leaves it at 1.
                            position = 1;
                            if (rows.size() != 0) {
                                position++;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure rows, adapter and position stay as they were and the error text
                    // is shown.
                    smartRefreshLayout.finishRefresh(0);
                    ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The shared headers plus the customer token.
                    Map<String, String> headers = VolleyHelper.getHeaders(getActivity());
                    headers.put("x-access-token", customer_token);
                    return headers;
                }
            };
            queue.add(stringRequest);
        } catch (Exception e) {
        }
    }

    private void initLoadMore() {
        try {
            String session_exchange_bean = SPCacheUtils.getString(getActivity(), "SessionExchangeBean", "");
            SessionExchangeBean sessionExchangeBean = new Gson().fromJson(session_exchange_bean, SessionExchangeBean.class);
            customer_token = sessionExchangeBean.getToken();

            RequestQueue queue = SingleRequestQueue.getRequestQueue(getActivity());
            // Asks for the page that position points at, as set by the last refresh or load-more.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Work_Order_List + "?status=" + status + "&page=" + position,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            smartRefreshLayout.finishLoadMore(100);
                            WorkOrderListBean newData = new Gson().fromJson(response, WorkOrderListBean.class);
                            List<WorkOrderListBean.WorkOrdersBean.RowsBean> rows = newData.getWork_orders().getRows();
                            // An empty page leaves position unchanged, so the next pull asks for
                            // the same page again.
                            if (rows.isEmpty() || WorkOrderListFragment.this.rows == null || workListRecyclerViewAdapter == null) {
                                return;
                            }
                            // Appends in place to the list the adapter already holds.
                            WorkOrderListFragment.this.rows.addAll(rows);
                            workListRecyclerViewAdapter.notifyDataSetChanged();
                            position++;

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load-more does not advance position, so pulling again retries the
                    // same page.
                    smartRefreshLayout.finishLoadMore(100);
                    ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = VolleyHelper.getHeaders(getActivity());
                    headers.put("x-access-token", customer_token);
                    return headers;
                }
            };
            queue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    private void initView() {
        smartRefreshLayout = rootView.findViewById(R.id.smartRefresh);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // A pull of 0.7 of the header height is enough to trigger a refresh.
        smartRefreshLayout.setHeaderTriggerRate(0.7F);

        recyclerWorkList = rootView.findViewById(R.id.recycler_work_list);
        recyclerWorkList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Acts only on the first visible report; later visits keep the list that is already
        // loaded.
        if (!isVisible || hasData) {
            return;
        }
        hasData = true;
        // hasData is already true here, so if the view does not exist yet this path does not start
        // a refresh again.
        if (smartRefreshLayout == null) return;
        // Fires the refresh listener after 50 ms, which calls initData; its answer resets position.
        smartRefreshLayout.autoRefresh(50);
    }


}
