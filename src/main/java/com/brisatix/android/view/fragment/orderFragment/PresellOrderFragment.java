/*
 * Shows a paged list of presale orders from the presell orders endpoint, filtered by a status
 * argument in which "all" means no filter. onCreateView builds a base URL with a page size of 10,
 * to which the refresh handler (initData, page 1) and load-more handler (toLoadMore, page held in
 * position) add a page parameter. A refresh replaces the adapter with one over the returned
 * preorders list, and load-more appends to that same list and notifies the adapter. The first
 * automatic refresh comes from initView for the "all" list or one already marked visible, or else
 * from setUserVisibleHint once the view exists; hasData keeps it to one.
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
import com.brisatix.android.adapter.PresellOrderRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.PresellOrdersBean;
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

public class PresellOrderFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Built by each refresh; load-more is skipped while it is null.
     */
    private PresellOrderRecyclerViewAdapter allOrderRecyclerViewAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * List backing the adapter; load-more appends into it in place.
     */
    private List<PresellOrdersBean.PreordersBean> preorders;
    /**
     * Next page for load-more; set to 2 by a refresh and advanced only when a page returns items.
     */
    private int position = 1;
    private View view;
    /**
     * "all" drops the status parameter from the URL; any other value is sent as the filter.
     */
    private String status;
    private boolean hasData = false;
    /**
     * Base URL whose query string is already started, so page numbers are added with '&'.
     */
    private String url;

    public static PresellOrderFragment newInstance(String status) {
        PresellOrderFragment fragment = new PresellOrderFragment();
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
        }
        // Example: "all" gives the endpoint plus ?perpage=10; any other status adds &status= with
        // that value, and a refresh then appends &page=1.
        if (status.equals("all")) {
            url = API.Presell_Orders + "?perpage=10";
        } else {
            url = API.Presell_Orders + "?perpage=10&status=" + status;
        }
        // initView reads status and the visibility hint, so status and url must be set before it
        // runs.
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
                // With no adapter yet, the footer closes after 300 ms with no request, because
                // toLoadMore appends to a list only a refresh creates.
                if (allOrderRecyclerViewAdapter == null) {
                    refreshlayout.finishLoadMore(300);
                    return;
                } else {
                    toLoadMore();
                }
            }
        });
    }


    private void initData() {
        // Skips when there is no context, which the request queue and headers both need.
        if (getContext() == null) return;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + "&page=1", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smartRefreshLayout.finishRefresh(0);
                final Gson gson = new Gson();
                final PresellOrdersBean orderBean = gson.fromJson(response, PresellOrdersBean.class);
                recyclerView.setHasFixedSize(true);
                preorders = orderBean.getPreorders();
                // A new adapter over the fresh list replaces the old one, discarding pages loaded
                // earlier.
                allOrderRecyclerViewAdapter = new PresellOrderRecyclerViewAdapter(getContext(), preorders);

                recyclerView.setAdapter(allOrderRecyclerViewAdapter);
                // Page 1 is loaded, so the next load-more asks for page 2.
                position = 2;


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishRefresh(0);
                // Closes the header on failure and keeps the current list.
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
        // Same context guard as initData.
        if (getContext() == null) return;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + "&page=" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smartRefreshLayout.finishLoadMore(300);
                if (allOrderRecyclerViewAdapter != null) {
                    final Gson gson = new Gson();
                    final PresellOrdersBean orderBean = gson.fromJson(response, PresellOrdersBean.class);
                    // Appends into the adapter's own list, so notifyDataSetChanged is enough to
                    // show the new rows.
                    preorders.addAll(orderBean.getPreorders());
                    allOrderRecyclerViewAdapter.notifyDataSetChanged();
                    // Example: position 2 becomes 3 after a non-empty page 2, but stays 2 after an
                    // empty one, so that page is asked for again.
                    if (orderBean.getPreorders().size() > 0) {
                        position++;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smartRefreshLayout.finishLoadMore(300);
                // A failed page keeps position, so the next pull retries it.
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
        initListener();
        // the "all" tab, or a tab already visible, refreshes automatically when its view is first created
        if (!hasData && (status.equals("all") || getUserVisibleHint())) {
            // Marked before the refresh fires so a later visible hint does not start a second one.
            hasData = true;

            smartRefreshLayout.autoRefresh(100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // load data the first time this fragment becomes visible
        if (isVisibleToUser && !hasData && smartRefreshLayout != null) {
            // The null check covers a hint that arrives before onCreateView; initView then picks
            // that hint up through getUserVisibleHint.
            hasData = true;
            smartRefreshLayout.autoRefresh(100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
