/*
 * Shows a paged list of order items from the order index endpoint, with pull-to-refresh and
 * load-more driven by a SmartRefreshLayout. Creating the view wires the listeners and starts an
 * automatic refresh. The refresh handler (initData) requests page 1 and builds a fresh adapter
 * over the returned list, while the load-more handler (toLoadMore) requests the page held in
 * position and appends to that same list. The adapter and item list are shared by both handlers,
 * so load-more only acts once a refresh has built the adapter. When page 1 reports a presale
 * order, a sticky EventBus string event is posted for other subscribers.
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
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AllOrderWithAuctionOrderRecyclerViewAdapter;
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

import org.greenrobot.eventbus.EventBus;

public class AllOrderFragment extends Fragment {

    private RecyclerView recyclerView;
    private AllOrderWithAuctionOrderRecyclerViewAdapter allOrderWithAuctionOrderRecyclerViewAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list handed to the adapter; load-more appends into it in place, so the adapter must
     * always be built over this exact list.
     */
    private List<OrderBean.PartnerOrderItemsBean> partner_order_items;
    /**
     * Page number the next load-more asks for: set to 2 after a refresh loads page 1, and advanced
     * only when a page returns items.
     */
    private int position = 1;
    private View view;
    private boolean hasData = false;

    public static AllOrderFragment newInstance() {
        return new AllOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);
        // initView needs the inflated view assigned above, and it is also what starts the first
        // refresh.
        initView();
        return view;
    }

    /**
     * Refresh always reloads page 1. Load-more is cut short while no adapter exists, closing the
     * footer after 300 ms, because toLoadMore appends to a list that only a refresh creates.
     */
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
                if (allOrderWithAuctionOrderRecyclerViewAdapter == null) {
                    refreshlayout.finishLoadMore(300);
                    return;
                } else {
                    toLoadMore();
                }
            }
        });
    }


    private void initData() {
        // Returns when the fragment has no context, since the request queue and the headers both
        // need one.
        if (getContext() == null) return;
        // Always asks for page 1, replacing whatever is shown; the page query is appended straight
        // onto the endpoint constant.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Order_Index + "?page=1", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh header is closed before parsing, so it closes even when parsing
                // throws and the catch below reports the exception.
                smartRefreshLayout.finishRefresh(0);
                try {
                    final Gson gson = new Gson();
                    final OrderBean orderBean = gson.fromJson(response, OrderBean.class);
                    partner_order_items = orderBean.getPartner_order_items();
                    // A new adapter over the fresh list replaces the old one, so rows added by
                    // earlier load-mores are dropped.
                    allOrderWithAuctionOrderRecyclerViewAdapter = new AllOrderWithAuctionOrderRecyclerViewAdapter(getContext(), partner_order_items);
                    // Tells RecyclerView that adapter changes do not alter its own size, so it can
                    // skip re-measuring itself.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(allOrderWithAuctionOrderRecyclerViewAdapter);
                    // Page 1 is now loaded, so the next load-more requests page 2.
                    position = 2;
                    if (orderBean.isIs_exist_presell_order()) {
                        // A sticky post keeps the event for subscribers that register after it is
                        // sent.
                        EventBus.getDefault().postSticky("containing_presell_order");
                    }

                } catch (Exception e) {
                    // Wraps the parse exception in Volley's ParseError so it goes through the same
                    // message mapping as network errors.
                    ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(new ParseError(e)));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the header closes and the current list and adapter stay as
                // they were.
                smartRefreshLayout.finishRefresh(0);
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

    private void toLoadMore() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Order_Index + "?page=" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The footer is closed before the response is examined, so it closes whether the
                // page parses or not.
                smartRefreshLayout.finishLoadMore(300);
                if (allOrderWithAuctionOrderRecyclerViewAdapter != null) {
                    final Gson gson = new Gson();
                    final OrderBean orderBean;
                    try {
                        orderBean = gson.fromJson(response, OrderBean.class);
                        // Appends into the list the adapter already holds, so notifyDataSetChanged
                        // below is enough to show the new rows.
                        partner_order_items.addAll(orderBean.getPartner_order_items());
                    } catch (Exception e) {
                        ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(new ParseError(e)));
                        // Returns before notifying or advancing position, so the same page is
                        // requested again on the next pull.
                        return;
                    }
                    allOrderWithAuctionOrderRecyclerViewAdapter.notifyDataSetChanged();
                    // Example: after a refresh position is 2; a non-empty page 2 moves it to 3,
                    // while an empty page 2 leaves it at 2.
                    if (orderBean.getPartner_order_items().size() > 0) {
                        position++;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page leaves position unchanged, so the next pull retries that page.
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
        // Bounce disabled; the trigger rate sets the fraction of the header height a pull must
        // reach to fire a refresh.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        // Listeners are set before autoRefresh so the refresh it fires reaches initData.
        initListener();
        hasData = true;
        // Shows the header after a 100 ms delay and fires onRefresh, which loads page 1.
        smartRefreshLayout.autoRefresh(100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a successful refresh; when it does, its removeTimerList is
        // called as the fragment is destroyed.
        if (allOrderWithAuctionOrderRecyclerViewAdapter != null) {
            allOrderWithAuctionOrderRecyclerViewAdapter.removeTimerList();
        }

    }
}
