/*
 * Shows the user's followed auction products in a two-column grid, loaded lazily the first time
 * the page becomes visible. That first visibility calls autoRefresh, whose refresh listener resets
 * the page counter i to 1 and runs initData. A successful first page replaces both the list and
 * the adapter and advances i, while getMoreData fetches page i and appends it. Each request goes
 * through the shared request queue with headers from VolleyHelper, and the body is parsed with
 * Gson into AuctionFavoriteListBean. A scroll listener hides or shows the home page search bar
 * through homePageFragmentView, and onResume shows it again.
 */
package com.brisatix.android.view.fragment.auctionFilterListFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 拍卖关注
 */
public class AuctionSecondFilterListFollowFragment extends ViewPagerFragment  {
    private SmartRefreshLayout refreshLayout;  //刷新控件
    private TextView tv_empty;
    private LinearLayout ll_screen_empty;
    /**
     * Current products; initData replaces this reference with the parsed list and getMoreData
     * appends to it.
     */
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_products=new ArrayList<>();
    /**
     * Next page number to request: refresh sets it to 1 and each non-empty page received
     * increments it, so after a non-empty first page it is 2.
     */
    private int i=1;
    /**
     * Scroll pixels gathered toward the next toggle of the search bar; reset to 0 on every toggle
     * and in onResume.
     */
    private int distance = 0;
    private RecyclerView recyclerView;
    private AuctionSubdivisionRecyclerViewAdapter auctionSubdivisionRecyclerViewAdapter;
    /**
     * Whether the search bar is currently shown, as last set by this fragment.
     */
    private boolean visible=true;
    private HomePageFragmentView homePageFragmentView;
    /**
     * homePageFragmentView must be non-null, since the scroll listener and onResume call it
     * without a check.
     */
    public  AuctionSecondFilterListFollowFragment(HomePageFragmentView homePageFragmentView){
        this.homePageFragmentView=homePageFragmentView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up in initView before initListener attaches listeners to
        // refreshLayout and recyclerView.
        rootView = inflater.inflate(R.layout.fragment_auction_second_list, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restart paging so a pull-to-refresh always loads page 1 again.
                i=1;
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
                // The threshold is checked before this call's dy is added, so the toggle happens
                // on the call after the total passes 20. Example: while shown, dy of 15 then 10
                // makes distance 25, and the next onScrolled hides the bar and sets distance back
                // to 0.
                if(distance>20&&visible){
                    visible=false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                }else if(distance<-20&&!visible){
                    visible=true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // Only scrolls in the direction that would flip the bar are counted: down (dy > 0)
                // while shown, up (dy < 0) while hidden. Scrolls the other way are ignored, not
                // subtracted.
                if((visible&&dy>0)||(!visible&&dy<0)){
                    distance +=dy;
                }
            }
        });
    }

    public void initData(){
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        // Always requests page 1 whatever i holds; the refresh listener sets i to 1 first so the
        // increment below leaves it at 2.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_My_Favorite + "?per_page=10&page=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // finishRefresh runs only while a refresh is in progress, so a call not
                        // started by the refresh listener leaves the header alone.
                        if(refreshLayout!=null&&refreshLayout.getState()== RefreshState.Refreshing){
                            refreshLayout.finishRefresh(100);
                        }
                        Gson gson = new Gson();
                        AuctionFavoriteListBean auctionFavoriteListBean = gson.fromJson(response, AuctionFavoriteListBean.class);
                        // Replaces the list reference rather than clearing it, so items from
                        // earlier pages are dropped.
                        auction_products = auctionFavoriteListBean.getAuction_products();
                        // The old adapter gets removeList and is discarded, and a new adapter is
                        // built on the fresh list instead of notifying the old one.
                        if (auctionSubdivisionRecyclerViewAdapter != null) {
                            auctionSubdivisionRecyclerViewAdapter.removeList();
                            auctionSubdivisionRecyclerViewAdapter=null;
                        }
                        auctionSubdivisionRecyclerViewAdapter = new AuctionSubdivisionRecyclerViewAdapter(getContext(), auction_products);
                        recyclerView.setAdapter(auctionSubdivisionRecyclerViewAdapter);
                        if (auction_products.size() == 0) {
                            ll_screen_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_screen_empty.setVisibility(View.GONE);
                            // Advance only when the page had items, so an empty first page leaves
                            // the next request at page 1.
                            i++;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(refreshLayout!=null&&refreshLayout.getState()== RefreshState.Refreshing){
                    refreshLayout.finishRefresh(100);
                }
                // On failure the current list is kept, and the empty view reflects whatever it
                // already holds.
                if (auction_products.size() == 0) {
                    ll_screen_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_screen_empty.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class sends the headers VolleyHelper builds for the
                // current context.
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(stringRequest);
    }

    private void getMoreData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        // Requests the page held in i, which is 2 for the first load-more after a non-empty
        // refresh.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Auction_My_Favorite + "?per_page=10&page=" + i,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //加载完毕之后调用
                        refreshLayout.finishLoadMore(300);
                        Gson gson = new Gson();
                        AuctionFavoriteListBean auctionFavoriteListBean = gson.fromJson(response, AuctionFavoriteListBean.class);
                        List<AuctionFavoriteListBean.AuctionProductsBean> more_auction_products = auctionFavoriteListBean.getAuction_products();
                        // An empty page, or a missing list or adapter, appends nothing and leaves
                        // i unchanged, so the next load-more asks for the same page again.
                        if (!more_auction_products.isEmpty() && auction_products != null&&auctionSubdivisionRecyclerViewAdapter!=null) {
                            auction_products.addAll(more_auction_products);
                            // The insert position is the old size: with 10 items shown and 10
                            // received, the list grows to 20 and positions 10 to 19 are announced.
                            auctionSubdivisionRecyclerViewAdapter.notifyItemRangeInserted(auction_products.size() - more_auction_products.size(), more_auction_products.size());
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
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        tv_empty.setText("您还没有关注中的拍卖商品");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        // Load-more is switched off for this list, which leaves pull-to-refresh as the way to
        // reload it.
        refreshLayout.setEnableLoadMore(false);
        ll_screen_empty = (LinearLayout) rootView.findViewById(R.id.ll_screen_empty);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        // An adapter on the empty list lets the grid be attached before any data arrives; initData
        // later replaces it.
        auctionSubdivisionRecyclerViewAdapter = new AuctionSubdivisionRecyclerViewAdapter(getContext(), auction_products);
        recyclerView.setAdapter(auctionSubdivisionRecyclerViewAdapter);
    }

    @Override
    public void onDestroy() {
        // Relies on initView having run, because the adapter field is read here without a null
        // check.
        auctionSubdivisionRecyclerViewAdapter.removeList();
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resets the scroll state and shows the search bar, so the flag and the bar agree when the
        // user returns to this page.
        visible=true;
        homePageFragmentView.setSearchVisible();
        distance = 0;
    }
    /**
     * Makes the lazy load happen at most once per fragment instance.
     */
    private boolean hasData=false;
    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        //可以做懒加载
        if (!isVisibleToUser || hasData) {
            return;
        }
        // The flag is set before the null check, so a first visibility that arrives before the
        // view exists uses up the one-time load.
        hasData=true;
        if(refreshLayout!=null){
            AliLogUtils.asyncUploadLog(getContext(),"拍卖tab","打开我的关注");
            // autoRefresh fires the refresh listener, which resets i and calls initData.
            refreshLayout.autoRefresh(50);
        }
    }
}
