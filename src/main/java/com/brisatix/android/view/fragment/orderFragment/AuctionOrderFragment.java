/*
 * Shows a paged list of auction products from the auction index endpoint, optionally filtered by a
 * status passed through the fragment arguments. onCreateView builds a base URL with a page size of
 * 10 and the filter, which the refresh handler (page 1) and load-more handler (page held in
 * position) extend with a page parameter. A refresh builds a new adapter over the returned list;
 * load-more appends to that list and notifies the adapter. The first load starts when the view is
 * created if status is null, and otherwise the first time setUserVisibleHint reports the fragment
 * visible; hasData stops a second automatic refresh.
 */
package com.brisatix.android.view.fragment.orderFragment;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionOrderRecyclerViewAdapter;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionOrderFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Built by each refresh; load-more responses are dropped while it is null.
     */
    private AuctionOrderRecyclerViewAdapter allOrderRecyclerViewAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * List backing the adapter; load-more appends into it in place.
     */
    private List<OrderBean.AuctionProductsBean> auction_products;
    /**
     * Next page for load-more; reset to 2 by a refresh and advanced only on a non-empty page.
     */
    private int position = 1;
    private View view;
    /**
     * Null means unfiltered, which also moves the first load from visibility to view creation.
     */
    private String status;
    /**
     * Base URL whose query string is already started, so page parameters are added with '&'. Stays
     * empty when there are no arguments.
     */
    private String API_AUCTION_ORDER_LIST = "";
    /**
     * Set once the automatic first refresh has been fired, by whichever of initView or
     * setUserVisibleHint reaches it first.
     */
    private boolean hasData = false;

    public static AuctionOrderFragment newInstance(String status) {
        AuctionOrderFragment fragment = new AuctionOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getString("status");
            // Without a status the URL is the endpoint plus ?per_page=10; with one, &status= and
            // its value follow, and the refresh then adds &page=1.
            if (status == null) {
                API_AUCTION_ORDER_LIST = API.Auction_Index_New + "?per_page=10";
            } else {
                API_AUCTION_ORDER_LIST = API.Auction_Index_New + "?per_page=10&status=" + status;
            }
        }
        // Runs after status and the URL are set, because initView reads status to decide whether
        // to load now.
        initView();
        return view;
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Unlike refresh, this sends a request even before any adapter exists; the
                // response handler then discards the result.
                toLoadMore();
            }
        });
    }


    private void initData() {
        // Example: unfiltered, this asks for the base URL plus ?per_page=10&page=1.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API_AUCTION_ORDER_LIST + "&page=1", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smartRefreshLayout.finishRefresh(0);
                final Gson gson = new Gson();
                final OrderBean orderBean = gson.fromJson(response, OrderBean.class);
                auction_products = orderBean.getAuction_products();
                // Replaces the list and adapter, discarding any pages loaded earlier.
                allOrderRecyclerViewAdapter = new AuctionOrderRecyclerViewAdapter(getContext(), auction_products);
                recyclerView.setAdapter(allOrderRecyclerViewAdapter);
                // Page 1 is loaded, so the next load-more asks for page 2.
                position = 2;

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the header on failure and keeps the current list.
                smartRefreshLayout.finishRefresh(0);
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }

            // Supplies no request parameters; everything the server gets is carried in the URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }


        };
        SingleRequestQueue.getRequestQueue(getContext()).add(stringRequest);
    }

    private void toLoadMore() {
        // Page comes from position, which a refresh resets to 2.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API_AUCTION_ORDER_LIST + "&page=" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smartRefreshLayout.finishLoadMore(300);
                if (allOrderRecyclerViewAdapter != null) {
                    final Gson gson = new Gson();
                    final OrderBean orderBean = gson.fromJson(response, OrderBean.class);
                    // Appends into the adapter's own list, so notifyDataSetChanged is enough to
                    // show the new rows.
                    auction_products.addAll(orderBean.getAuction_products());
                    allOrderRecyclerViewAdapter.notifyDataSetChanged();
                    // An empty page leaves position unchanged, so the same page is asked for again
                    // on the next pull.
                    if (orderBean.getAuction_products().size() > 0) {
                        position++;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page keeps position, so the next pull retries it.
                smartRefreshLayout.finishLoadMore(300);
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        SingleRequestQueue.getRequestQueue(getContext()).add(stringRequest);
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        // Content ignores touches while refreshing, so the list is not scrolled or tapped while
        // its adapter is being replaced.
        smartRefreshLayout.setDisableContentWhenRefresh(true);
        initListener();
        // The fragment's fields can outlive its view, so an adapter from an earlier view is
        // reattached to the new RecyclerView.
        if (allOrderRecyclerViewAdapter != null) {
            recyclerView.setAdapter(allOrderRecyclerViewAdapter);
        }
        // The unfiltered list loads as soon as its view exists; filtered lists wait for
        // setUserVisibleHint.
        if (status == null && !hasData) {
            hasData = true;
            smartRefreshLayout.autoRefresh(100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only filtered instances load here, and only on their first visible hint, since the
        // unfiltered case loads from initView.
        if (status != null) {
            if (isVisibleToUser) {
                if (!hasData) {
                    hasData = true;
                    smartRefreshLayout.autoRefresh(100);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
