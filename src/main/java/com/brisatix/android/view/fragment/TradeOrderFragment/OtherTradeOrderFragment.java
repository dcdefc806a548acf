/*
 * Shows trade orders filtered by one status value as a paged list, with the status placed in every
 * query string next to the page number. The status arrives through the fragment arguments. The
 * first refresh waits until the page is both visible and laid out: whichever of initView or
 * setUserVisibleHint sees both conditions first calls autoRefresh, and the hasData flag stops the
 * other from repeating it. Refresh loads page 1 into a new adapter, while load-more appends later
 * pages to that adapter's list and only runs once an adapter exists.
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

public class OtherTradeOrderFragment extends Fragment {
    private View view;
    /**
     * Status filter sent with every request; for example, a status of "2" gives the query
     * "?status=2&page=1" on refresh.
     */
    private String status;
    private RecyclerView recyclerView;
    private TradeOrderRecyclerViewAdapter tradeOrderRecyclerViewAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list held by the current adapter; load-more appends to it and a refresh replaces it.
     */
    private List<TradeOrderListBean.TradeOrdersBean> trade_orders;
    /**
     * Next page to request; set to 2 after page 1 loads and incremented only after a page that
     * returned at least one order.
     */
    private int position=1;
    /**
     * Marks that the one automatic refresh has been started; it is set before the request
     * completes, so a failed first load waits for a manual pull.
     */
    private boolean hasData=false;

    public static OtherTradeOrderFragment newInstance(String status){
        OtherTradeOrderFragment fragment = new OtherTradeOrderFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in onCreateView.
        bundle.putString("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_auction_order,container,false);
        Bundle args = getArguments();
        if (args != null)
            status = args.getString("status");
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
                // Before the first successful refresh there is no list to append to, so the footer
                // is closed without sending a request.
                if(tradeOrderRecyclerViewAdapter == null) {
                    refreshLayout.finishLoadMore(300);
                } else {
                    toLoadMore();
                }
            }
        });
    }

    /**
     * Reloads page 1 for this status and swaps in a new adapter, discarding any pages appended
     * before.
     */
    private void initData() {
        if(getContext() == null) {
            return;
        }
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest request = new StringRequest(
                Request.Method.GET,
                API.Trade_Order_List+"?status="+status+"&page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the header at once, before the reply is parsed.
                        smartRefreshLayout.finishRefresh(0);
                        TradeOrderListBean bean=new Gson().fromJson(response,TradeOrderListBean.class);
                        trade_orders = bean.getTrade_orders();
                        tradeOrderRecyclerViewAdapter = new TradeOrderRecyclerViewAdapter(getContext(),trade_orders);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(tradeOrderRecyclerViewAdapter);
                        // Page 1 is now on screen, so the next load-more asks for page 2.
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
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(request);
    }
    /**
     * Requests the page held in position and appends its orders; position only advances when the
     * page was not empty, so an empty page is requested again next time.
     */
    private void toLoadMore() {
        if(getContext() == null) {
            return;
        }
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest request = new StringRequest(
                Request.Method.GET,
                API.Trade_Order_List+"?status="+status+"&page="+position,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the footer after 300 ms on every reply, even when the data is not
                        // used.
                        smartRefreshLayout.finishLoadMore(300);
                        if(tradeOrderRecyclerViewAdapter != null) {
                            TradeOrderListBean bean=new Gson().fromJson(response,TradeOrderListBean.class);
                            trade_orders.addAll(bean.getTrade_orders());
                            // Rebinds the whole list rather than only the appended orders.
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
        requestQueue.add(request);
    }
    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        // If the page was already marked visible before its view existed, the first refresh
        // starts here; otherwise setUserVisibleHint starts it.
        initListener();
        // Triggers the refresh listener, which calls initData, only when the page is visible now;
        // otherwise setUserVisibleHint starts it later.
        if(getUserVisibleHint() && !hasData) {
            hasData = true;
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(!hasData && smartRefreshLayout != null) {
                // Set before autoRefresh so that later visibility changes do not start a second
                // automatic refresh.
                hasData = true;
                smartRefreshLayout.autoRefresh();
            }
        }
    }
}
