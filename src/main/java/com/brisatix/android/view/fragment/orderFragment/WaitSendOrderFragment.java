/*
 * Loads a paged list of order items from the server with Volley and shows it with pull-to-refresh
 * and load-more. The status argument builds the base URL in onCreateView: "wait_pay" uses the
 * wait-pay endpoint, and any other value uses the order index filtered by that status. Loading
 * starts when the page becomes visible: setUserVisibleHint calls autoRefresh, which fires
 * onRefresh and so initData. initData fetches page 1, replaces the adapter and sets position to 2,
 * while toLoadMore fetches page position and appends to partner_order_items, the list shared with
 * the adapter.
 */
package com.brisatix.android.view.fragment.orderFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AllOrderRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.OrderBean;
import com.brisatix.android.utils.ErrorUtils;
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

/**
 * 待发货
 */
public class WaitSendOrderFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AllOrderRecyclerViewAdapter allOrderRecyclerViewAdapter;
    /**
     * Backing list of the adapter; toLoadMore appends to it in place, so it must stay the instance
     * passed to the adapter in initData.
     */
    private List<OrderBean.PartnerOrderItemsBean> partner_order_items;
    private String url;
    /**
     * Next page to request on load-more. It is 2 after a refresh and goes up by one for each
     * non-empty page; an empty page leaves it unchanged, so the next pull repeats that page.
     */
    private int position = 1;
    private String status;

    public static WaitSendOrderFragment newInstance(String status) {
        WaitSendOrderFragment fragment = new WaitSendOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);

        Bundle bundle = getArguments();
        if (null != bundle) {
            status = bundle.getString("status");
            // Each base URL ends in "?" or "&" so that "page=N" can be appended directly; for a
            // status s other than wait_pay, page 1 is Order_Index + "?status=s&page=1".
            if (status.equals("wait_pay")) {
                url = API.Order_Wait_Pay_List + "?";
            }
            else {
                url = API.Order_Index + "?status=" + status + "&";
            }
        }

        // No request is sent here; the first load comes from setUserVisibleHint once the page is
        // visible.
        initView();

        return view;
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
                // Until a refresh has succeeded there is no adapter or list to extend, so the
                // load-more spinner is closed after 300 ms.
                if (allOrderRecyclerViewAdapter == null) {
                    refreshLayout.finishLoadMore(300);
                } else {
                    toLoadMore();
                }
            }
        });
    }

    private void initData() {

        if (null == getContext()) {
            return;
        }

        RequestQueue mQueue = SingleRequestQueue.getRequestQueue(getContext());
        //通过重写getHeaders方法添加请求头
        StringRequest request = new StringRequest(Request.Method.GET, url + "page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // This runs first inside the try, so the spinner stops even if parsing
                            // fails; a null layout after the view is destroyed throws here and is
                            // caught before the list changes.
                            smartRefreshLayout.finishRefresh(0);

                            Gson gson = new Gson();

                            OrderBean orderBean = gson.fromJson(response, OrderBean.class);

                            recyclerView.setHasFixedSize(true);

                            partner_order_items = orderBean.getPartner_order_items();
                            // The adapter is given the parsed list itself, which is what lets
                            // toLoadMore append to partner_order_items and just notify.
                            allOrderRecyclerViewAdapter = new AllOrderRecyclerViewAdapter(getContext(), partner_order_items);
                            // Replacing the adapter drops any rows that earlier load-mores
                            // appended.
                            recyclerView.setAdapter(allOrderRecyclerViewAdapter);

                            // Page 1 is now shown, so the next load-more asks for page 2.
                            position = 2;
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != smartRefreshLayout) {
                    smartRefreshLayout.finishRefresh(0);
                }
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        //将创建的请求添加到请求队列当中，让这个请求去处理
        mQueue.add(request);
    }

    private void toLoadMore() {
        if (null == getContext()) {
            return;
        }

        RequestQueue mQueue = SingleRequestQueue.getRequestQueue(getContext());

        // The page number is read when the request is built, before the reply updates it.
        StringRequest request = new StringRequest(Request.Method.GET, url + "page=" + position,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (null != smartRefreshLayout) {
                            smartRefreshLayout.finishLoadMore(300);
                        }

                        // Items are appended only if a refresh already created the adapter; then
                        // the whole data set is redrawn, and position moves on only when the page
                        // had items.
                        if (allOrderRecyclerViewAdapter != null) {
                            Gson gson = new Gson();

                            OrderBean orderBean = gson.fromJson(response, OrderBean.class);
                            partner_order_items.addAll(orderBean.getPartner_order_items());
                            allOrderRecyclerViewAdapter.notifyDataSetChanged();
                            if (orderBean.getPartner_order_items().size() > 0) {
                                position = position + 1;
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != smartRefreshLayout) {
                    smartRefreshLayout.finishLoadMore(300);
                }

                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        //将创建的请求添加到请求队列当中，让这个请求去处理
        mQueue.add(request);

    }


    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        // With 0.7, the refresh is triggered after the header has been pulled to 70% of its
        // height.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);

        // initListener uses smartRefreshLayout, so it must run after the field is assigned.
        initListener();
    }

    /**
     * Becomes true when the first auto refresh is started, so the list is loaded only once per
     * view by visibility changes (onDestroyView clears it).
     */
    private boolean hasData = false;
    /**
     * Retries the first auto refresh when the page was shown before its view existed. If the view
     * is still missing when the message arrives, nothing happens and hasData stays false, so a
     * later visibility change tries again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != smartRefreshLayout) {
                hasData = true;
                // autoRefresh animates the header and calls the onRefresh listener, which runs
                // initData.
                smartRefreshLayout.autoRefresh();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the visible page starts loading; pages the pager holds off screen wait until they
        // are selected.
        if (isVisibleToUser) {
            if (!hasData) {

                if (null != smartRefreshLayout) {
                    hasData = true;
                    smartRefreshLayout.autoRefresh();
                } else {
                    // The view is not built yet, so one retry is scheduled 200 ms later through
                    // handler.
                    handler.sendEmptyMessageDelayed(1, 200);
                }

            }
        }
    }

    /**
     * The pager builds a page's view again for the same instance (OrderActivity sets its adapter
     * again when the pre-sale tab comes in), so the new view loads again once it is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasData = false;
        // A null layout lets the pending handler message and the null-checking network callbacks
        // skip a view that is gone.
        smartRefreshLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
