/*
 * Shows an auction mall screen in one RecyclerView: mall blocks first, then a two-column grid of
 * auction products, with pull-to-refresh and load-more. A refresh fetches the mall blocks, filters
 * them and appends an "auction_filter" block, then fetches page 1 of products and builds a new
 * adapter from both lists. Load-more appends later pages to the fragment's product list, which
 * that adapter was built with, and notifies the adapter. The first time the fragment becomes
 * visible for a given view, it starts the refresh on its own. Scrolling more than 10 pixels one
 * way hides or shows the host's search bar.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionMallRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFavoriteListBean;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class AuctionFilterListFragment extends ViewPagerFragment {

    /**
     * Holds both the blocks and the products; initView gives it a linear layout, and each page-1
     * response replaces that with a two-column grid.
     */
    private RecyclerView recycler_top;

    /**
     * Products from the last page-1 response; getMoreData appends to this same list.
     */
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_products;
    /**
     * Next page number for load-more. A successful refresh resets it to 1. It becomes 2 once page 1 arrives,
     * and goes up by one for each non-empty page appended.
     */
    private int position = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filtered mall blocks from the last mall response, always ending with the added
     * "auction_filter" block.
     */
    private List<MallBean.BlocksBean> blocks;
    private AuctionMallRecyclerViewAdapter auctionMallRecyclerViewAdapter;
    /**
     * Vertical scroll counted since the search bar last toggled; it only grows in the direction
     * that would toggle the bar next.
     */
    private int distance = 0;
    /**
     * Whether this fragment last told the host to show the search bar.
     */
    private boolean visible = true;
    /**
     * Set on the first change to visible and cleared in onDestroyView, so the automatic refresh
     * runs once per view.
     */
    private boolean hasData = false;
    private HomePageFragmentView homePageFragmentView;

    public AuctionFilterListFragment(HomePageFragmentView homePageFragmentView) {
        this.homePageFragmentView = homePageFragmentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited from ViewPagerFragment; initView reads it, and initView must run
        // before initListener, which attaches to the views it finds.
        rootView = inflater.inflate(R.layout.fragment_auction_filter_list, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Runs the whole chain: mall blocks first, then page 1 of products.
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }
        });

        recycler_top.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The check runs before this call's dy is added, so the toggle fires one callback
                // after the threshold is crossed; e.g. while visible, dy 6 then 6 gives 12, and
                // the third callback hides the bar and resets to 0.
                if (distance > 10 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }

                // Scrolling against the next toggle direction is not subtracted, so small moves
                // back and forth still add up.
                if ((visible && dy > 0) || (!visible && dy < 0)) {
                    distance += dy;
                }
            }
        });
    }

    private void initData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(API.Auction_Mall + "?mall_version=a3", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                MallBean mallBean = gson.fromJson(response, MallBean.class);
                blocks = mallBean.getBlocks();
                // Walks backwards so that remove(i) only shifts indexes already visited.
                for (int i = blocks.size() - 1; i >= 0; i--) {
                    String category = blocks.get(i).getCategory();
                    int categoryType = -1;
                    // An unlisted category leaves categoryType at -1, which the next switch
                    // removes.
                    switch (category) {
                        case "ad":
                            categoryType = 0;
                            break;
                        case "feature_group":
                            categoryType = 1;
                            break;
                        case "carousel_group":
                            categoryType = 2;
                            break;
                        case "auctions":
                            categoryType = 3;
                            break;
                        case "icon_group":
                            categoryType = 4;
                            break;
                        case "auction_brand_summary_category":
                            categoryType = 5;
                            break;
                    }
                    // Keeps ad, feature_group, carousel_group, icon_group and
                    // auction_brand_summary_category blocks, and auctions blocks only when
                    // non-empty; e.g. [ad, banner, auctions with none] becomes [ad].
                    switch (categoryType) {
                        case 0:
                        case 1:
                        case 2:
                            break;
                        case 3:
                            if (blocks.get(i).getAuctions().size() == 0) {
                                blocks.remove(i);
                            }
                            break;
                        case 4:
                        case 5:
                            break;
                        default:
                            blocks.remove(i);
                            break;
                    }
                }

                // Added after filtering, so the loop never removes it; it is always the last
                // block.
                MallBean.BlocksBean blocksBean = new MallBean.BlocksBean();
                blocksBean.setCategory("auction_filter");
                blocks.add(blocksBean);

                // The product request starts only after the mall response; its callbacks end the
                // refresh animation.
                toLoadListData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no product request is made and the previous adapter stays in place.
                refreshLayout.finishRefresh(0);
                ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(stringRequest);
    }

    private void toLoadListData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest stringRequestList = new StringRequest(API.Auction_Filter + "?per_page=10&page=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The view may be gone by the time the response arrives; then nothing is touched.
                if (getView() == null || getContext() == null) {
                    return;
                }
                refreshLayout.finishRefresh(100);

                position = 1;
                // From the 1 set just above to 2, so the first load-more asks for page 2.
                position = ++position;

                Gson gson = new Gson();
                AuctionFavoriteListBean popularityBean = gson.fromJson(response, AuctionFavoriteListBean.class);
                auction_products = popularityBean.getAuction_products();

                // Two columns: items of view type 100 take one span (two per row) and every other
                // type takes the full width.
                recycler_top.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Called during layout, when the adapter set below is already attached.
                        int itemViewType = recycler_top.getAdapter().getItemViewType(position);
                        if (itemViewType == 100) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                });
                recycler_top.setLayoutManager(gridLayoutManager);

                // The previous adapter gets removeList before a new adapter is built from the
                // fresh blocks and products.
                if (auctionMallRecyclerViewAdapter != null) {
                    auctionMallRecyclerViewAdapter.removeList();
                }
                auctionMallRecyclerViewAdapter = new AuctionMallRecyclerViewAdapter(getContext(), blocks, auction_products, null);
                recycler_top.setAdapter(auctionMallRecyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed product request ends the refresh quietly, with no toast, and keeps the
                // old list.
                refreshLayout.finishRefresh(100);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(stringRequestList);
    }

    private void getMoreData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        // Uses the current page counter; right after a refresh it is 2, so this asks for page=2.
        StringRequest stringRequest = new StringRequest(API.Auction_Filter + "?per_page=10&page=" + position, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The layout is null-checked here, as the response can arrive after the view is
                // gone.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(200);
                }

                Gson gson = new Gson();
                AuctionFavoriteListBean popularityBean = gson.fromJson(response, AuctionFavoriteListBean.class);
                // This local list shadows the field, hence the qualified field name below.
                List<AuctionFavoriteListBean.AuctionProductsBean> auction_products = popularityBean.getAuction_products();

                // Appends only to a non-empty page and only after a page-1 load has built the list
                // and adapter. The counter moves on only then, so an empty page or a failure
                // retries the same page; e.g. page 2 with 10 items makes it 3, and an empty page 3
                // leaves it at 3.
                if (!auction_products.isEmpty() && AuctionFilterListFragment.this.auction_products != null && auctionMallRecyclerViewAdapter != null) {
                    AuctionFilterListFragment.this.auction_products.addAll(auction_products);
                    auctionMallRecyclerViewAdapter.notifyDataSetChanged();
                    position = ++position;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(200);
                }

                // The toast is shown only while the fragment has a context.
                String errorMessage = ErrorUtils.getErrorMessage(error);
                if (getContext() != null) {
                    ToastUtils.showToast(getContext(), errorMessage);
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

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的像素值
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if it isn't found the id is
        // 0 and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Spacer at the top whose height is set to the status bar height.
     */
    private View view_status_height;

    private void initView() {
        view_status_height = rootView.findViewById(R.id.view_status_height);
        int statusBarHeight = getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = view_status_height.getLayoutParams();
        // Changes the spacer's existing layout params in place.
        layoutParams.height = statusBarHeight;

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Content can't be touched while a refresh is running.
        refreshLayout.setDisableContentWhenRefresh(true);

        recycler_top = rootView.findViewById(R.id.recycler_top);
        // Placeholder layout until the first page-1 response swaps in the grid.
        recycler_top.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Writes nothing to outState and does not call the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts scroll tracking again from the shown state with no travel counted.
        visible = true;
        distance = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After it is nulled, the next page-1 response skips removeList and load-more appends
        // nothing until a new adapter exists; clearing hasData lets the next visible change
        // refresh again.
        if (auctionMallRecyclerViewAdapter != null) {
            auctionMallRecyclerViewAdapter.removeList();
            auctionMallRecyclerViewAdapter = null;
        }
        hasData = false;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // hasData is set even when refreshLayout is still null and is cleared only when the view is
        // destroyed. The automatic refresh is therefore tried only on the first change to visible
        // for each view.
        if (isVisible && !hasData) {
            hasData = true;
            if (refreshLayout != null) {
                AliLogUtils.asyncUploadLog(getContext(), "拍卖tab", "打开拍卖首页");
                // Starts the refresh animation after 50 ms, which calls onRefresh and so initData.
                refreshLayout.autoRefresh(50);
            }
        }
    }
}
