/*
 * Shows auctions filtered by the status string given to the constructor in a two-column grid,
 * loaded lazily the first time the page becomes visible. That first visibility logs an event and
 * calls autoRefresh, whose listener resets the page counter i to 1 and runs initData. A non-empty
 * first page replaces both the list and the adapter and advances i, and pull-up load-more runs
 * getMoreData to append page i. Each request goes through the shared request queue with headers
 * from VolleyHelper and is parsed with Gson into AuctionFavoriteListBean. A scroll listener hides
 * or shows the home page search bar via homePageFragmentView, and onResume shows it again.
 */
package com.brisatix.android.view.fragment.auctionFilterListFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionSubdivisionRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFavoriteListBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按状态筛选的拍卖列表
 */
public class AuctionSecondFilterListFragment extends ViewPagerFragment {
    private SmartRefreshLayout refreshLayout;  //刷新控件

    private LinearLayout ll_screen_empty;
    /**
     * Current products; initData swaps in the parsed list and getMoreData appends to it.
     */
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_products = new ArrayList<>();
    /**
     * Next page to request: 1 after a refresh, then incremented once for each non-empty page
     * received.
     */
    private int i = 1;
    /**
     * Scroll pixels gathered toward the next search bar toggle; set back to 0 on each toggle and
     * in onResume.
     */
    private int distance = 0;
    private RecyclerView recyclerView;
    private AuctionSubdivisionRecyclerViewAdapter auctionSubdivisionRecyclerViewAdapter;
    /**
     * Sent as the status query parameter on every request, and must be non-null because
     * onFragmentVisibleChange calls equals on it.
     */
    private String status;
    private boolean visible = true;
    private HomePageFragmentView homePageFragmentView;

    public AuctionSecondFilterListFragment(HomePageFragmentView homePageFragmentView, String status) {
        this.status = status;
        this.homePageFragmentView = homePageFragmentView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, which uses the views it finds.
        rootView = inflater.inflate(R.layout.fragment_auction_second_list, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restart paging so every refresh begins again at page 1.
                i = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The 20-pixel threshold is tested before this call's dy is added. Example: while
                // shown, dy of 12 then 12 gives 24, and the following onScrolled hides the bar and
                // sets distance back to 0.
                if (distance > 20 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -20 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // Only scrolls toward a flip are counted (down while shown, up while hidden);
                // scrolls the other way leave distance unchanged.
                if ((visible && dy > 0) || (!visible && dy < 0)) {
                    distance += dy;
                }
            }
        });
    }

    public void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        // Always page 1 for this status; the refresh listener has already set i to 1.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Filter + "?per_page=10&status=" + status + "&page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the error path, this finishes the refresh without checking for
                        // null or the current state.
                        refreshLayout.finishRefresh(100);
                        Gson gson = new Gson();
                        AuctionFavoriteListBean auctionFavoriteListBean = gson.fromJson(response, AuctionFavoriteListBean.class);
                        // The list reference is replaced, so items appended by earlier load-more
                        // calls are discarded.
                        auction_products = auctionFavoriteListBean.getAuction_products();
                        // The old adapter gets removeList and a new one is built on the fresh
                        // list.
                        if (auctionSubdivisionRecyclerViewAdapter != null) {
                            auctionSubdivisionRecyclerViewAdapter.removeList();
                            auctionSubdivisionRecyclerViewAdapter = null;
                        }
                        auctionSubdivisionRecyclerViewAdapter = new AuctionSubdivisionRecyclerViewAdapter(getContext(), auction_products);
                        recyclerView.setAdapter(auctionSubdivisionRecyclerViewAdapter);
                        if (auction_products.size() == 0) {
                            ll_screen_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_screen_empty.setVisibility(View.GONE);
                            // After a non-empty first page i becomes 2; an empty one keeps it at
                            // 1.
                            i++;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                // On failure the existing list is kept, and the empty view follows its current
                // size.
                if (auction_products.size() == 0) {
                    ll_screen_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_screen_empty.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(stringRequest);
    }

    private void getMoreData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        // Fetches page i for the same status, for example page 2 after a non-empty refresh.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_Filter + "?per_page=10&status=" + status + "&page=" + i,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //加载完毕之后调用
                        refreshLayout.finishLoadMore(300);
                        Gson gson = new Gson();
                        AuctionFavoriteListBean auctionFavoriteListBean = gson.fromJson(response, AuctionFavoriteListBean.class);
                        List<AuctionFavoriteListBean.AuctionProductsBean> more_auction_products = auctionFavoriteListBean.getAuction_products();
                        // Nothing is appended and i stays the same when the page is empty or the
                        // list or adapter is missing, so the next load-more repeats that page.
                        if (!more_auction_products.isEmpty() && auction_products != null && auctionSubdivisionRecyclerViewAdapter != null) {
                            auction_products.addAll(more_auction_products);
                            // Redraws the whole grid after appending, not only the new range.
                            auctionSubdivisionRecyclerViewAdapter.notifyDataSetChanged();
                            i++;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishLoadMore(300);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        ll_screen_empty = (LinearLayout) rootView.findViewById(R.id.ll_screen_empty);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        // A starting adapter on the empty list, so the grid can be attached before data arrives;
        // initData later replaces it.
        auctionSubdivisionRecyclerViewAdapter = new AuctionSubdivisionRecyclerViewAdapter(getContext(), auction_products);
        recyclerView.setAdapter(auctionSubdivisionRecyclerViewAdapter);
    }

    /**
     * Limits the lazy load to one run per fragment instance.
     */
    private boolean hasData=false;
    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        //可以做懒加载
        if (!isVisibleToUser || hasData) {
            return;
        }
        // Set before the null check, so a first visibility that comes before the view exists uses
        // up the one-time load.
        hasData=true;
        if(refreshLayout!=null){
            // Any status other than "starting" is logged with the second label.
            if(status.equals("starting")){
                AliLogUtils.asyncUploadLog(getContext(),"拍卖tab","打开正在热拍");
            }else{
                AliLogUtils.asyncUploadLog(getContext(),"拍卖tab","打开即将开拍");
            }

            // autoRefresh fires the refresh listener, which resets i and calls initData.
            refreshLayout.autoRefresh(50);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resets the scroll state and shows the search bar so the flag matches the bar on return.
        visible=true;
        homePageFragmentView.setSearchVisible();
        distance = 0;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
