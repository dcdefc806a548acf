/*
 * Shows every trade order as a paged list: Volley GET requests fetch pages of the trade order
 * endpoint, Gson parses each into a TradeOrderListBean, and a TradeOrderRecyclerViewAdapter shows
 * the orders. Pull-to-refresh calls initData, which loads page 1 and replaces the adapter and
 * list. Load-more calls toLoadMore, which requests page `position` and appends to that same list,
 * so it only has an effect after a refresh has succeeded. initView must run after inflation,
 * because it looks up the views and then wires the listeners before it starts the first refresh.
 */
package com.brisatix.android.view.fragment.TradeOrderFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brisatix.android.adapter.TradeOrderRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.TradeOrderListBean;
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

public class AllSaleFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private TradeOrderRecyclerViewAdapter tradeOrderRecyclerViewAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list owned by the current adapter; load-more appends to it in place, and each
     * refresh swaps in a new list.
     */
    private List<TradeOrderListBean.TradeOrdersBean> trade_orders;
    /**
     * Next page number to request; set to 2 once page 1 arrives, then incremented only when a
     * load-more page holds at least one order, so an empty page is asked for again on the next
     * load-more.
     */
    private int position=1;
    /**
     * Set the first time the view is built so the automatic refresh runs once per fragment
     * instance, even if the view is later recreated.
     */
    private boolean hasData=false;
    public static AllSaleFragment newInstance(){
        AllSaleFragment fragment = new AllSaleFragment();
        return fragment;
    }
   @Nullable
   @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout used by the other trade order fragments, which supplies the
        // recyclerView and smartRefreshLayout ids.
        view = inflater.inflate(R.layout.fragment_auction_order, container, false);
        initView();
        return view;
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                toLoadMore();
            }
        });
    }

    private void initData() {
        // Without an attached context neither the request queue nor the adapter can be created, so
        // a refresh fired after detaching does nothing.
        if(getContext() == null) {
            return;
        }
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest request = new StringRequest(
                Request.Method.GET,
                API.Trade_Order_List+"?page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A delay of 0 closes the refresh header as soon as the reply arrives,
                        // before parsing.
                        smartRefreshLayout.finishRefresh(0);
                        TradeOrderListBean bean=new Gson().fromJson(response,TradeOrderListBean.class);
                        trade_orders = bean.getTrade_orders();
                        // A fresh adapter per refresh drops any pages appended earlier, so the
                        // list restarts at page 1.
                        tradeOrderRecyclerViewAdapter = new TradeOrderRecyclerViewAdapter(getContext(),trade_orders);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(tradeOrderRecyclerViewAdapter);
                        // Page 1 is now shown, so the next load-more asks for page 2; for example,
                        // if page 2 then returns 10 orders, position becomes 3.
                        position= 2;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishRefresh(0);
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request takes its headers from VolleyHelper at send time rather than when
                // the request object is built.
                return VolleyHelper.getHeaders(getContext());
            }
        };
        if(requestQueue != null) {
            requestQueue.add(request);
        }
    }
    private void toLoadMore() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest request = new StringRequest(
                Request.Method.GET,
                API.Trade_Order_List+"?page="+position,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The load-more footer is closed 300 ms later whether or not the reply is
                        // used.
                        smartRefreshLayout.finishLoadMore(300);
                        // Before any successful refresh there is no adapter or list, so a
                        // load-more reply is dropped.
                        if(tradeOrderRecyclerViewAdapter != null) {
                            TradeOrderListBean bean=new Gson().fromJson(response,TradeOrderListBean.class);
                            trade_orders.addAll(bean.getTrade_orders());
                            // Rebinds the whole list, not just the appended range.
                            tradeOrderRecyclerViewAdapter.notifyDataSetChanged();
                            if(bean.getTrade_orders().size() > 0){
                                position++;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishLoadMore(300);
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        if(requestQueue != null) {
            requestQueue.add(request);
        }
    }
    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // The header must be pulled to 0.7 of its height before release starts a refresh.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        initListener();
        if(!hasData) {
            hasData = true;
            // Starts the refresh after 100 ms, which fires the listener set just above and so
            // calls initData.
            smartRefreshLayout.autoRefresh(100);
        } else if(tradeOrderRecyclerViewAdapter != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(tradeOrderRecyclerViewAdapter);
        }

    }
}
